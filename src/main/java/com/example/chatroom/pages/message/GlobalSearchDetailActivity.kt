/*
 * Shows the matched messages of one conversation handed over by the global search screen. onCreate
 * reads sid, scene, headPic, title, keyword and a JSON list of matches from the Intent. It turns
 * each entry into a MessageRecord whose preview comes from buildPreview, and fills messages before
 * attaching the adapter. highlightKeyword colours the keyword, and the theme listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.example.chatroom.pages.message

import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.callback.MultiTypeAdapter
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.MessageRecord
import androidx.core.view.WindowCompat
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.LayoutRes
import app.ids.ViewIds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.appcompat.app.AppCompatActivity as ActivityHost

/**
 * 全局搜索聊天记录详情页
 * 显示某个会话中匹配关键词的全部消息
 */
class GlobalSearchDetailActivity : ActivityHost() {

    /**
     * Filled once in onCreate from the msgList extra. Each record carries the conversation-level
     * sid, scene, headPic and title rather than per-message values.
     */
    @JvmField val messages = mutableListOf<MessageRecord>()
    var keyword = ""
    var sid = ""
    /**
     * Defaults to 1, the same fallback the search screen applies when a result has no scene.
     */
    var scene = 1
    var headPic = ""
    var title = ""
    val gson = Gson()

    val themeListener = ActivityActionCallback(15,this)

    companion object{
        @JvmField var DEFAULT_STATE = 0

        @JvmStatic
        fun highlightKeyword(activity: GlobalSearchDetailActivity, text: String): SpannableString {
            val span = SpannableString(text)
            if (activity.keyword.isEmpty()) return span
            val lower = text.lowercase()
            val kwLower = activity.keyword.lowercase()
            var start = 0
            while (true) {
                // Matching runs on lowercased copies, and each search resumes after the previous
                // hit, so "Abcabc" with keyword "BC" gets spans at 1..3 and 4..6.
                start = lower.indexOf(kwLower, start)
                if (start < 0) break
                span.setSpan(
                    ForegroundColorSpan(ThemeManager.getPrimaryColor()),
                    start, start + kwLower.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start += kwLower.length
            }
            return span
        }
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(this, findViewById(ViewIds.navBar),
            titleTv= findViewById<TextView>(ViewIds.tvTitle), batteryIcon= findViewById<ImageView>(ViewIds.btnBack),
            findViewById(ViewIds.navSeparator), findViewById(ViewIds.rootLayout))
    }

    fun buildPreview(subType: Int, bodyStr: String): String {
        // An empty body returns an empty preview without calling Gson.
        if (bodyStr.isEmpty()) return ""
        try {
            @Suppress("UNCHECKED_CAST")
            val m = gson.fromJson(bodyStr, Map::class.java) as Map<String, Any>
            // Uses the same precedence as the search screen: reply, text, content, then image,
            // file and location by subType or telltale keys, else the unknown-type label. For
            // example, {"address":"X"} with subType 0 gives "[位置] X".
            return when {
                m["replyMsg"] != null -> m["replyMsg"].toString()
                m["text"] != null -> m["text"].toString()
                m["content"] != null -> m["content"].toString()
                subType == 2 || m["type"]?.toString()?.contains("image") == true -> {
                    val filename = m["filename"]?.toString()?.takeIf { it.isNotEmpty() }
                    if (filename != null) "[图片] $filename" else "[图片]"
                }
                subType == 3 -> {
                    val filename = m["filename"]?.toString()?.takeIf { it.isNotEmpty() }
                    if (filename != null) "[文件] $filename" else "[文件]"
                }
                subType == 11 || m["address"] != null -> {
                    val name = m["name"]?.toString() ?: ""
                    val address = m["address"]?.toString() ?: ""
                    when {
                        name.isNotEmpty() && address.isNotEmpty() -> "[位置] $name - $address"
                        name.isNotEmpty() -> "[位置] $name"
                        address.isNotEmpty() -> "[位置] $address"
                        else -> "[位置]"
                    }
                }
                else -> "[未知消息类型]"
            }
        } catch (e: Exception) {
            // JSON 解析失败，保留原始字符串
        }
        // Reached only when parsing or the cast fails, so a body that is not JSON is shown as is.
        return bodyStr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_global_search_detail)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        setupNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification",themeListener)

        // Missing string extras fall back to empty strings and scene falls back to 1; these are
        // read before the list because every record copies them.
        sid = intent.getStringExtra("sid") ?: ""
        scene = intent.getIntExtra("scene", 1)
        headPic = intent.getStringExtra("headPic") ?: ""
        title = intent.getStringExtra("title") ?: ""
        keyword = intent.getStringExtra("keyword") ?: ""
        val msgListJson = intent.getStringExtra("msgList") ?: ""
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(ActivityFinishClickListener(12,this))
        // The header reads "<title> 的聊天记录" when a title was passed, otherwise the generic "聊天记录".
        findViewById<TextView>(ViewIds.tvTitle).text = if (title.isNotEmpty()) "$title 的聊天记录" else "聊天记录"
        if (msgListJson.isNotEmpty()) {
            try {
                // TypeToken keeps the generic element type so Gson yields a list of maps, and a
                // null result becomes an empty list.
                val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                val list: List<Map<String, Any>> = gson.fromJson(msgListJson, type) ?: emptyList()
                // If an entry throws during conversion the loop stops, but the records already
                // added stay in messages.
                for (msg in list) {
                    val subType = (msg["subType"] as? Number)?.toInt() ?: 0
                    val bodyStr = msg["body"]?.toString() ?: ""
                    val mid = msg["mid"]?.toString() ?: ""
                    val fname = msg["fname"]?.toString() ?: ""
                    messages.add(MessageRecord(
                        mid, fname, buildPreview(subType, bodyStr),
                        sid, scene, headPic, title, subType
                    ))
                }
            } catch (e: Exception) {}
        }

        val rv = findViewById<RecyclerView>(ViewIds.rvList)
        rv.layoutManager = LinearLayoutManager(this)
        // By this point messages is fully populated, before the adapter is attached.
        rv.adapter = MultiTypeAdapter(10, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification",themeListener)
    }
}
