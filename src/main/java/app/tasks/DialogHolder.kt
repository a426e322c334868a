/*
 * A single holder whose behaviour is picked by the integer kind set at construction, with payload
 * and count reused differently for each kind. As a TokenCallback, onSuccess and onFailure cast
 * payload to one of four activities, read the response map's code and data, and update that
 * activity's lists or show toasts. The same class also serves as a growable char buffer (a
 * CharArray payload plus a filled length in count) read back by toString, as a monitor whose count
 * can be awaited, or as a token value and type pair. Every method casts payload directly, so a
 * kind paired with the wrong payload type throws ClassCastException.
 */
package app.tasks

import android.graphics.Bitmap
import android.widget.Toast
import app.chat.EventBus
import app.chat.TokenCallback
import app.chat.ui.EmojiDetailRefresher
import app.chat.ui.EmojiInfo
import app.chat.ui.EnshrineErrorToast
import app.chat.ui.EnshrineRemoveTask
import app.chat.ui.ShareTarget
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.EmojiDetailActivity
import com.example.chatroom.pages.message.EnshrineListActivity
import com.example.chatroom.pages.message.RepeatActivity
import java.util.Arrays
import livekit.org.webrtc.Logging

class DialogHolder : TokenCallback {
    val kind: Int
    var count = 0
    var payload: Any? = null

    constructor(count: Int, kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
        this.count = count
    }
    /**
     * The payload must be Cloneable here; only the parameter order differs from the constructor
     * above.
     */
    constructor(count: Int, payload: Cloneable, kind: Int) {
        this.kind = kind
        this.count = count
        this.payload = payload
    }
    /**
     * Leaves payload null and count 0, so any method that casts payload throws a null-cast error
     * on an object built this way.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind // unused flag
    }
    /**
     * Kind 15 stores JPEG with 100 in count; every other kind gets a fresh plain object, which
     * waitForBusyCount can use as its lock.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                payload = Bitmap.CompressFormat.JPEG
                count = 100
            }
            else -> payload = Any()
        }
    }

    override fun onFailure(s: String) {
        when (kind) {
            // Kind 1 ignores failures; the user only hears back on success.
            1 -> Unit
            2 -> {
                val activity: EmojiDetailActivity = payload as EmojiDetailActivity
                // Failures and non-200 responses both go through the same retry scheduling, with
                // count passed along.
                EmojiDetailActivity.scheduleRetry(activity, count)
            }
            3 -> {
                val activity: EnshrineListActivity = payload as EnshrineListActivity
                activity.runOnUiThread(EnshrineErrorToast(activity, 1))
            }
            else -> {
                val activity: RepeatActivity = payload as RepeatActivity
                // An empty failure message is replaced by a fixed fallback text so the toast is
                // never blank.
                val msg: String = if (s.length == 0) "加载失败" else s
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSuccess(map: Map<String, Any?>) {
        when (kind) {
            1 -> {
                val activity: ChatActivity = payload as ChatActivity
                // A missing or non-numeric code counts as failure, so only an explicit 200 reaches
                // the success branch.
                val code: Number? = map.get("code") as? Number
                if (code != null && code.toInt() == 200) {
                    // count picks the message: 0 shows the first text, any other value shows the
                    // second.
                    Toast.makeText(activity, if (count == 0) "已移到最前" else "已删除", Toast.LENGTH_SHORT).show()
                    activity.reloadCollectEmojis()
                    EventBus.postEventByName("zl_collectEmojiChanged", emptyMap<String, Any>())
                } else {
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val activity: EmojiDetailActivity = payload as EmojiDetailActivity
                val emptyList: MutableList<EmojiInfo> = activity.emojis as MutableList<EmojiInfo>
                // A missing code becomes -1, so it falls through to the retry path.
                val code: Int = (map.get("code") as? Number)?.toInt()?:-1
                if (code == 200) {
                    // The activity's list is cleared in place and refilled, so the activity keeps
                    // its own reference to the list.
                    emptyList.clear()
                    val data: List<*>? = map.get("data") as? List<*>
                    if (data != null) {
                        for (entry: Any? in data) {
                            val item: Map<*, *> = entry as? Map<*, *> ?: continue
                            val id: Long = EmojiDetailActivity.toLongValue(activity, item["id"])
                            val packageId: Long = EmojiDetailActivity.toLongValue(activity, item["packageId"])
                            var imgUrl: String = item["imgUrl"]?.toString()?:""
                            // A value whose text is exactly "null" is treated as empty, the same
                            // as a missing key.
                            if (imgUrl == "null") {
                                imgUrl = ""
                            }

                            var name: String = item["name"]?.toString()?:""
                            if (name == "null") {
                                name = ""
                            }

                            emptyList.add(
                                EmojiInfo(
                                        imgUrl, id, name, packageId
                                )
                            )
                        }
                    }

                    // These flags are set even when data is absent or empty, so the refresher then
                    // shows an empty list instead of an error.
                    activity.showEmpty = true
                    activity.loadFailed = false
                    activity.runOnUiThread(EmojiDetailRefresher(activity, 1))
                } else {
                    EmojiDetailActivity.scheduleRetry(activity, count)
                }
            }
            3 -> {
                val activity: EnshrineListActivity = payload as EnshrineListActivity
                // The whole response and count are handed to the UI-thread task without being
                // parsed here.
                activity.runOnUiThread(EnshrineRemoveTask(activity, map, count))
            }
            else -> {
                val activity: RepeatActivity = payload as RepeatActivity
                val code: Int = (map.get("code") as? Number)?.toInt()?:-1
                if (code != 200) {
                    // A non-200 or missing code shows the server's msg if present, else a fixed
                    // fallback.
                    val msg: String = map.get("msg")?.toString()?:"加载失败"
                    Toast.makeText(activity, msg as CharSequence, Toast.LENGTH_SHORT).show()
                } else {
                    val data: List<*>? = map.get("data") as? List<*>
                    if (data != null) {
                        val list: MutableList<ShareTarget> = mutableListOf()
                        // count acts as the list type here; type 1 also drops entries whose toId
                        // is "file".
                        val listType: Int = count
                        for (any: Any? in data) {
                            val item: Map<*, *> = any as? Map<*, *> ?: continue
                            val sid: String = item.get("sid")?.toString()?:""
                            val toId: String = item["toId"]?.toString()?:""
                            // skip file transfer chats and the excluded session or target
                            if (listType == 1 && toId == "file" ||
                                activity.sessionId.length > 0 && sid == activity.sessionId ||
                                activity.toId.length > 0 && toId == activity.toId
                            ) {
                                continue
                            }

                            // scene defaults to 1 when missing or not numeric; other missing
                            // fields become empty strings.
                            list.add(
                                    ShareTarget(
                                            (item.get("scene") as? Number)?.toInt()?:1,
                                            sid,
                                            toId,
                                            item.get("toName")?.toString()?:"",
                                            item.get("title")?.toString()?:"",
                                            item.get("head")?.toString()?:"",
                                            item.get("toHeadPic")?.toString()?:"",
                                    )
                            )
                        }

                        // The contacts are replaced only when data is a list, so a 200 reply
                        // without data leaves the current list and adapter untouched.
                        activity.contacts.clear()
                        activity.contacts.addAll(list)
                        activity.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Blocks until count is 0 or below; whatever lowers count must notify on the same payload
     * monitor while holding it, or this never returns.
     */
    fun waitForBusyCount() {
        var interrupted: Boolean = false
        val lock: java.lang.Object = payload as java.lang.Object
        synchronized(lock) {
            while (count > 0) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    Logging.e("HardwareVideoEncoder", "Interrupted while waiting on busy count", e)
                    interrupted = true
                }
            }
        }

        if (interrupted) {
            // The interrupt status is restored after waiting so callers can still see it.
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Copies text into the buffer starting at count and then moves count forward; an empty string
     * leaves everything as is.
     */
    fun appendText(text: String) {
        val length: Int = text.length
        if (length == 0) {
            return
        }
        ensureCapacity(count, length)
        val buffer: CharArray = payload as CharArray
        val currentCount: Int = count
        text.toCharArray(buffer, currentCount, 0, text.length)
        count += length
    }

    /**
     * For example, a 16-char buffer with offset 10 and length 8 needs 18, grows to 20 (twice the
     * offset); with offset 0 and length 20 it grows to exactly 20. Because the check uses <=, a
     * buffer that exactly fits is still replaced.
     */
    fun ensureCapacity(offset: Int, length: Int) {
        val minCapacity: Int = length + offset
        val buffer: CharArray = payload as CharArray
        val currentCapacity: Int = buffer.size
        if (currentCapacity <= minCapacity) {
            val newCapacity: Int = offset * 2
            val resizedBuffer: CharArray = Arrays.copyOf(buffer, if (minCapacity < newCapacity) newCapacity else minCapacity)
            payload = resizedBuffer
        }
    }

    override fun toString(): String {
        return when (kind) {
            9 -> {
                "tokenValue = ${payload as String}/tokenType = $count"
            }
            16 -> {
                // Only the first count chars are used, so spare capacity left by ensureCapacity
                // never shows up in the string.
                return String(
                        payload as CharArray,
                        0,
                        count
                )
            }
            else -> {
                super.toString()
            }
        }
    }
}
