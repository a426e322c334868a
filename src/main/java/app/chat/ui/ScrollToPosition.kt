/*
 * Handles a chat search response and one voice-playback event for ChatSearchActivity. On success
 * it clears the activity's loading flag, maps the response's data.list into SearchModel items and
 * posts them to the UI thread through ActionTarget. A non-200 code stops paging instead, and a
 * failure posts SearchTask to the UI thread. Of the voice callbacks, only onPlayStart does
 * anything.
 */
package app.chat.ui

import app.chat.TokenCallback
import app.chat.VoiceCallback
import app.chatroom.friendcontrols.ActionTarget
import com.example.chatroom.pages.message.ChatSearchActivity
import com.google.gson.reflect.TypeToken

class ScrollToPosition(private val activity: ChatSearchActivity) : TokenCallback, VoiceCallback {

    override fun onSuccess(data: Map<String, Any?>) {
        val act = activity
        val gson = act.gson
        act.loading = false
        // A missing or non-numeric code becomes -1, so it is treated as an error.
        val code = (data["code"] as? Number)?.toInt() ?: -1
        if (code != 200) {
            // Results are cleared only on the first page, so pages already loaded stay shown.
            if (act.pageNum == 1) ChatSearchActivity.resetResults(act)
            act.hasMore = false
            return
        }

        val payload = data["data"] as? Map<String, Any?>
        val listAny = payload?.get("list")
        val type = object : TypeToken<List<Map<String, Any?>>>() {}.type
        // A null or unparsable list falls back to an empty result
        val itemsRaw: List<Map<String, Any?>> = try { gson.fromJson<List<Map<String, Any?>>>(gson.toJson(listAny), type) ?: emptyList() } catch (e: Exception) { emptyList() }
        val mapped = itemsRaw.map { m ->
            SearchModel().apply {
                mid = m["mid"]?.toString() ?: ""
                // A number is used as is, and a numeric string such as "3" gives 3; a missing or
                // unparsable value such as "x" falls back to 1.
                subType = when (val st = m["subType"]) {
                    is Number -> st.toInt()
                    null -> 1
                    else -> st.toString().toIntOrNull() ?: 1
                }
                body = m["body"]?.toString() ?: ""
                fname = m["fname"]?.toString() ?: ""
                avatar = m["avatar"]?.toString() ?: ""
                createTime = m["createTime"]?.toString() ?: ""
                sname = m["sname"]?.toString() ?: ""
                groupName = m["groupName"]?.toString() ?: ""
                sessionName = m["sessionName"]?.toString() ?: ""
                if (body.isNotEmpty()) {
                    try {
                        // The body may hold JSON; if it does not parse, parsed becomes an empty
                        // map and fileName, url and duration are not set here.
                        val json = gson.fromJson(body, Map::class.java) as Map<String, Any?>
                        parsed = json
                        fileName = json["filename"]?.toString() ?: ""
                        url = json["url"]?.toString() ?: ""
                        // Gson reads JSON numbers in a Map as Double, so 12.0 becomes 12; a
                        // missing duration gives 0.
                        duration = (json["duration"] as? Number)?.toInt() ?: 0
                    } catch (_: Exception) {
                        parsed = emptyMap<String, Any?>()
                    }
                }
            }
        }

        activity.runOnUiThread(ActionTarget(18,act,mapped))
    }


    override fun onFailure(msg: String) {
        val act = activity
        act.loading = false
        act.runOnUiThread(SearchTask(act,1))
    }

    override fun onPlayStart(mid: String, subType: Int,    redPointHiden: Boolean) {
        // Only when redPointHiden is false does it clear the placeholder and refresh the result
        // list.
        if(redPointHiden == false) {
            activity.placeholder = ""
            activity.resultAdapter.notifyDataSetChanged()
            return
        }
    }

    override fun onRecordStart(){
    }
    override fun onRecordStop(){
    }

    override fun onRecordAmplitude(amp: Float, file:String){
    }
    override fun onRecordError(msg:String){
    }
    override fun onPlayState(sub: Int, file:String){
    }
    override fun onFinished(seconds: Int, path: String){
    }
    override fun onError(msg: String){
    }
    override fun onCancelled(){
    }

}
