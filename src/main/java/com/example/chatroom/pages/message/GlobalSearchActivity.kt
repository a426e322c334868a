/*
 * Runs a global search screen that groups matches into friend, team and message sections and sends
 * a tapped result either to a chat or to a detail screen. parseResult turns raw result maps into
 * ImMessage objects, deriving their preview text from a JSON message body. rebuildRows flattens
 * searchGroups together with friendMatches, teamMatches and otherMatches into the rows list the
 * adapter shows, capping collapsed sections at three items. onResultClick uses a row's type to
 * choose the destination, and highlightKeyword colours each occurrence of the current keyword.
 * onCreate must run first, since it binds the lateinit views and adapter that the other methods
 * use.
 */
package com.example.chatroom.pages.message

import androidx.core.view.WindowCompat
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.callback.MultiTextWatcher
import app.callback.MultiTypeAdapter
import app.callback.ViewActionTask
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.ContactRow
import app.chat.ui.FriendInfo
import app.chat.ui.GroupSection
import app.chat.ui.ImMessage
import app.chat.ui.TeamInfo
import app.chatroom.friendcontrols.ActionTarget
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatActivity as ActivityHost

class GlobalSearchActivity : ActivityHost() {

    lateinit var etKeyword: EditText
    lateinit var layoutLoading: View
    lateinit var tvEmpty: TextView
    lateinit var adapter: MultiTypeAdapter

    @JvmField val gson = Gson()
    /**
     * Sets the section order of the result list. Each group's type string selects which match list
     * fills it ("friend", "team", anything else means messages), and its expanded flag lifts the
     * three-item cap.
     */
    @JvmField val searchGroups = mutableListOf<GroupSection>()
    @JvmField val friendMatches = mutableListOf<FriendInfo>()
    @JvmField val teamMatches = mutableListOf<TeamInfo>()
    @JvmField val otherMatches = mutableListOf<ImMessage>()
    /**
     * Display rows rebuilt from scratch by rebuildRows. Type 0 is a section header, 1 a friend, 2
     * a team and 3 a message, and the second field is the index of the owning group.
     */
    @JvmField val rows = mutableListOf<ContactRow>()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var pendingRequest: ActionTarget? = null
    /**
     * Compared against DEFAULT_STATE in updateLoadingVisibility, where any value other than 0
     * posts the loading task.
     */
    @JvmField var loadState = 0
    /**
     * Current search text. An empty value disables highlighting, and the value is forwarded to the
     * detail screen.
     */
    @JvmField var keyword = ""

    val themeListener = ActivityActionCallback(14,this)

    companion object{
        const val DEFAULT_STATE = 0

        fun parseCode(activity: GlobalSearchActivity, map: Map<String, Any>): Int {
            // Accepts any Number, so a code read as 200.0 yields 200, while a missing or
            // non-numeric code yields -1.
            val codeNum = map["code"] as? Number
            return codeNum?.toInt() ?: -1
        }

        fun updateLoadingVisibility(activity: GlobalSearchActivity) {
            // Nothing is posted while the state is the default 0; otherwise the task is queued on
            // the loading view's message queue.
            if (activity.loadState != DEFAULT_STATE) {
                activity.layoutLoading.post(ViewActionTask(14, activity))
            }
        }

        @JvmStatic
        fun highlightKeyword(activity: GlobalSearchActivity, text: String): SpannableString {
            val span = SpannableString(text)
            if (activity.keyword.isEmpty()) return span
            // Both strings are lowercased so matching ignores case, while the spans are set on the
            // original text.
            val lower = text.lowercase()
            val kwLower = activity.keyword.lowercase()
            var start = 0
            while (true) {
                start = lower.indexOf(kwLower, start)
                if (start < 0) break
                span.setSpan(
                    ForegroundColorSpan(ThemeManager.getPrimaryColor()),
                    start, start + kwLower.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Skipping past the whole match keeps spans from overlapping. For "Hello hello"
                // with keyword "LO", spans cover 3..5 and 9..11; in "aaa" the keyword "aa" is
                // marked once, at 0..2.
                start += kwLower.length
            }
            return span
        }

        fun onResultClick(activity: GlobalSearchActivity, row: ContactRow) {
            // Row types match those written by rebuildRows. Header rows (type 0), any other value,
            // and a row whose entity is null all fall through without action.
            when (row.type) {
                1 -> {
                    // ✅ 好友：直接用 friend 实体
                    val friend = row.friend ?: return
                    // The session id joins the current user's uuid (or userId when uuid is empty)
                    // with the friend id, e.g. "u1_f9". Scene 1 and an empty target mid open the
                    // conversation without targeting a message.
                    val friendId = friend.userId
                    activity.openChat(
                        ZLUserModel.shared().uuid.ifEmpty { ZLUserModel.shared().userId } + "_" + friendId,
                        1, friendId, friend.userName, friend.avatar, ""
                    )
                }
                2 -> {
                    val team = row.team ?: return
                    // Team results reuse sid as both the session id and the target id.
                    activity.openChat(team.sid, team.scene, team.sid, team.title, team.head, "")
                }
                3 -> {
                    val msg = row.im ?: return
                    val fname = msg.fname
                    val preview = msg.msgList

                    // ✅ 聊天记录：matchCount > 1 且有预览列表时，跳转详情页
                    if (msg.matchCount > 1 && preview.isNotEmpty()) {
                        activity.startActivity(
                            Intent(activity, GlobalSearchDetailActivity::class.java)
                                .putExtra("sid", msg.sid)
                                .putExtra("scene", msg.scene)
                                .putExtra("headPic", msg.headPic)
                                .putExtra("title", msg.title.ifEmpty { fname })
                                .putExtra("keyword", activity.keyword)
                                .putExtra("msgList", activity.gson.toJson(preview))
                        )
                        return
                    }

                    var targetId = msg.sid
                    // In scene 1 the sid is split on '_' and the first non-empty part that differs
                    // from the current user's id becomes the peer. "u1_u2" with own id u1 gives
                    // u2, while "u1_u1" finds no other part and keeps the whole sid.
                    if (msg.scene == 1) {
                        val myUuid = ZLUserModel.shared().uuid.ifEmpty { ZLUserModel.shared().userId }
                        targetId = msg.sid.split("_").firstOrNull { it != myUuid && it.isNotEmpty() } ?: msg.sid
                    }
                    // Passing msg.mid lets the chat screen target the matched message. The title
                    // falls back to the sender name fname when empty.
                    activity.openChat(msg.sid, msg.scene, targetId, msg.title.ifEmpty { fname }, msg.headPic, msg.mid)
                }
            }
        }

        fun parseResult(activity: GlobalSearchActivity, map: Map<String, Any>): ImMessage {
            // Numeric fields are read through Number, so integer and floating values both work.
            // Missing ones default to 0, except scene, which defaults to 1.
            val subType = (map["subType"] as? Number)?.toInt() ?: 0
            // latestMessageBody takes priority over body as the preview source. If neither exists,
            // the preview stays empty and the JSON step is skipped.
            var preview = map["latestMessageBody"]?.toString()
                ?: map["body"]?.toString()
                ?: ""
            val mid = map["mid"]?.toString() ?: ""
            val fid = map["fid"]?.toString() ?: ""
            val fname = map["fname"]?.toString() ?: ""
            val toId = map["toId"]?.toString() ?: ""
            val sid = map["sid"]?.toString() ?: ""
            val headPic = map["headPic"]?.toString() ?: ""
            val title = map["title"]?.toString() ?: ""
            val scene = (map["scene"] as? Number)?.toInt() ?: 1
            val type = (map["type"] as? Number)?.toInt() ?: 0
            val matchCount = (map["matchCount"] as? Number)?.toInt() ?: 0
            val createTime = map["createTime"]?.toString() ?: ""

            if (preview.isNotEmpty()) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val msgMap = activity.gson.fromJson(preview, Map::class.java) as Map<String, Any>
                    // Keys are checked in a fixed order, so a body holding both text and an
                    // address shows the text. subType 2 with {"filename":"a.png"} gives "[图片]
                    // a.png", and a location with only a name gives "[位置] name". If parsing fails,
                    // the raw string is kept.
                    preview = when {
                        msgMap["replyMsg"] != null -> msgMap["replyMsg"].toString()
                        msgMap["text"] != null -> msgMap["text"].toString()
                        msgMap["content"] != null -> msgMap["content"].toString()
                        subType == 2 || msgMap["type"]?.toString()?.contains("image") == true -> {
                            val filename = msgMap["filename"]?.toString()?.takeIf { it.isNotEmpty() }
                            if (filename != null) "[图片] $filename" else "[图片]"
                        }
                        subType == 3 -> {
                            val filename = msgMap["filename"]?.toString()?.takeIf { it.isNotEmpty() }
                            if (filename != null) "[文件] $filename" else "[文件]"
                        }
                        subType == 11 || msgMap["address"] != null -> {
                            val name = msgMap["name"]?.toString() ?: ""
                            val address = msgMap["address"]?.toString() ?: ""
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
            }

            return ImMessage(
                mid, fid, fname, toId, sid, headPic,
                title, scene, type, subType,
                matchCount, createTime, preview
            )
        }
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(this, findViewById(ViewIds.navBar), null, null,
            findViewById(ViewIds.navSeparator), findViewById(ViewIds.rootLayout))
        findViewById<TextView>(ViewIds.btnCancel).setTextColor(ThemeManager.getNavigationBarTint())
    }

    fun openChat(
        sid: String, scene: Int, toId: String, toName: String,
        toHead: String, targetMid: String
    ) {
        // Each argument travels as an Intent extra under an extra_ prefixed key. Callers pass an
        // empty targetMid when no specific message is targeted.
        startActivity(
            Intent(this, ChatActivity::class.java)
                .putExtra("extra_sid", sid)
                .putExtra("extra_to_id", toId)
                .putExtra("extra_scene", scene)
                .putExtra("extra_to_name", toName)
                .putExtra("extra_to_head", toHead)
                .putExtra("extra_target_mid", targetMid)
        )
    }

    fun rebuildRows() {
        // Clearing first makes every call a full rebuild rather than an append.
        rows.clear()
        searchGroups.forEachIndexed { gi, group ->
            rows.add(ContactRow(0, gi, null, null, null, 0))
            val list: List<Any?> = when (group.type) {
                "friend" -> friendMatches
                "team" -> teamMatches
                else -> otherMatches
            }
            // Collapsed sections show at most three items. Five friend matches give a header plus
            // three rows when collapsed and a header plus five when expanded; an empty list gives
            // only the header.
            val size = if (group.expanded) list.size else minOf(3, list.size)
            for (i in 0 until size) {
                // Items are indexed from the same list that size was taken from, so i stays within
                // that list's bounds.
                rows.add(when (group.type) {
                    "friend" -> ContactRow(1, gi, friendMatches[i], null, null, 0)
                    "team" -> ContactRow(2, gi, null, teamMatches[i], null, 0)
                    else -> ContactRow(3, gi, null, null, otherMatches[i], 0)
                })
            }
        }
        // The whole list is refreshed because rows was rebuilt wholesale. adapter must already be
        // set by onCreate, or this lateinit access throws.
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById lookup below.
        setContentView(LayoutRes.activity_global_search)
        window.statusBarColor = Color.TRANSPARENT
        // Content is laid out edge to edge behind the transparent status bar and into short-edge
        // cutouts, and setupNavBar runs only after this and after the layout exists.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        setupNavBar()

        // Registered here and removed in onDestroy under the same event name, so the two calls
        // form a pair.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        etKeyword = findViewById(ViewIds.etKeyword)
        layoutLoading = findViewById(ViewIds.layoutLoading)
        tvEmpty = findViewById(ViewIds.tvEmpty)

        findViewById<TextView>(ViewIds.btnCancel).setOnClickListener(ActivityFinishClickListener(11,this))

        val rv = findViewById<RecyclerView>(ViewIds.rvResult)
        // The adapter is created before the text watcher is attached, so the lateinit adapter
        // exists before rebuildRows can read it.
        adapter = MultiTypeAdapter(9,this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        etKeyword.addTextChangedListener(MultiTextWatcher(this,4))
        etKeyword.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }
}
