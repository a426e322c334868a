/*
 * Lets the user pick chat sessions and forward messages to them. onCreate reads the message ids
 * and merge settings from the intent. It wires the three tab views and the cancel and confirm
 * buttons to listeners tagged 0 through 4, then loads tab 0 through selectTab. selectTab restyles
 * the tabs and posts a getSession request handled by a DialogHolder that gets the tab index.
 * forwardMessages reads the contacts list, builds one target entry per selected ShareTarget and
 * posts the transpond request with a CallbackDispatcher. A theme-change listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.example.chatroom.pages.message

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActivityActionCallback
import app.callback.MultiTypeAdapter
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.core.CallbackDispatcher
import res.R
import app.tasks.DialogHolder
import app.chat.ui.RepeatActivityClickListener
import app.chat.ui.ShareTarget
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel

/**
 * 转发聊天记录（RepeatActivity）
 *
 * Tab 切换（POST /gzjt-im/web/session/getSession，均带 uid 参数）：
 *   Tab 0 (最近联系人): 不带 scene
 *   Tab 1 (朋友):       scene=1
 *   Tab 2 (群聊):       scene=2
 *
 * 转发逻辑：
 *   POST /gzjt-im/web/message/transpond，用户选中会话列表后构建参数调用转发接口。
 *   msgTranspondList 每项包含 scene/toId/toName/toHeadPic。
 *   scene=2: toId=sid, toName=title, toHeadPic=head。
 *   其他:    toId=toId, toName=toName, toHeadPic=toHeadPic。
 *   sendType=2 时额外参数: mergeScene (仅 1 或 2，否则为 1), mergeTitle (为空时为"聊天记录")。
 *   固定参数: leaveMsg="", fid/fname/headPic=当前用户信息。
 */
class RepeatActivity : AppCompatActivity() {

    /**
     * Message ids to forward, parsed in onCreate and sent as forwardIdList; being lateinit,
     * forwardMessages must not run before onCreate.
     */
    lateinit var mids: ArrayList<String>
    var sessionId: String = ""
    var toId: String = ""
    var mergeTitle: String = ""
    /**
     * Falls back to 1 when the intent lacks mergeScene; forwardMessages also turns any value other
     * than 1 or 2 into 1.
     */
    var mergeScene: Int = 1
    @JvmField var containsMerge: Boolean = false

    lateinit var adapter: MultiTypeAdapter
    /**
     * Candidate targets; only entries whose selected flag is set become recipients in
     * forwardMessages.
     */
    @JvmField val contacts = mutableListOf<ShareTarget>()

    val tabViews = mutableListOf<TextView>()

    /**
     * The same instance is registered in onCreate and removed by name in onDestroy, so the
     * listener does not outlive the activity.
     */
    val themeObserver = ActivityActionCallback(19, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat)

        val window = window
        // A transparent status bar with decor not fitting system windows lets content draw behind
        // the bars, and the cutout mode extends it into short-edge cutouts.
        window.statusBarColor = 0
        WindowCompat.setDecorFitsSystemWindows(window,  false)
        window.attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        // Splitting on commas and dropping blanks means a missing extra gives an empty list and
        // "a,,b" gives [a, b].
        mids = ArrayList(intent.getStringExtra("mids").orEmpty().split(",").filter { it.isNotEmpty() })
        sessionId = intent.getStringExtra("sid").orEmpty()
        toId = intent.getStringExtra("toId").orEmpty()
        mergeTitle = intent.getStringExtra("mergeTitle").orEmpty()
        mergeScene = intent.getIntExtra("mergeScene", 1)
        containsMerge = intent.getBooleanExtra("containsMerge", false)

        val rvList = findViewById<RecyclerView>(R.id.rvList)
        adapter = MultiTypeAdapter(13, this)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        tabViews.addAll(listOf(
            findViewById(R.id.tabRecent),
            findViewById(R.id.tabFriend),
            findViewById(R.id.tabTeam)
        ))
        // Each tab gets a listener carrying its index 0 to 2; cancel and confirm use 3 and 4.
        tabViews[0].setOnClickListener(RepeatActivityClickListener(this, 0))
        tabViews[1].setOnClickListener(RepeatActivityClickListener(this, 1))
        tabViews[2].setOnClickListener(RepeatActivityClickListener(this, 2))
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(RepeatActivityClickListener(this, 3))
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(RepeatActivityClickListener(this, 4))

        // Shows and loads the recent-contacts tab first.
        selectTab(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this, findViewById(R.id.navBar), findViewById<TextView>(R.id.tvTitle),
            dividerView = findViewById(R.id.navSeparator), rootView = findViewById(R.id.rootLayout)
        )
        findViewById<TextView>(R.id.btnCancel).setTextColor(ThemeManager.getNavigationBarTint())
        findViewById<TextView>(R.id.btnConfirm).setTextColor(ThemeManager.getNavigationBarTint())
    }

    /**
     * 执行转发操作。
     *
     * 构建 msgTranspondList → POST /gzjt-im/web/message/transpond。
     *
     * @param sendType 发送类型；为 2（合并转发）时追加 mergeScene / mergeTitle
     */
    fun forwardMessages(sendType: Int) {
        val selectedContacts = contacts.filter { it.selected }
        // An empty selection stops here with a toast, so no request is sent.
        if (selectedContacts.isEmpty()) {
            Toast.makeText(this, "请至少选择一个目标", Toast.LENGTH_SHORT).show()
            return
        }
        val user = ZLUserModel.shared()

        // 构建 msgTranspondList: 每项包含 scene/toId/toName/toHeadPic
        val msgTranspondList = selectedContacts.map { c ->
            val toIdStr = if (c.scene == 2) c.sid else c.toId
            // Group targets (scene 2) send the session's sid, title and head, and every other
            // scene sends toId, toName and toHeadPic; a scene-2 target with sid "g1" goes out with
            // toId "g1".
            val toNameStr = if (c.scene == 2) c.title else c.toName
            val toHeadStr = if (c.scene == 2) c.head else c.toHeadPic
            mapOf(
                "scene" to c.scene,
                "toId" to toIdStr,
                "toName" to toNameStr,
                "toHeadPic" to toHeadStr
            )
        }

        // 构建转发请求参数
        val params = mutableMapOf<String, Any>(
            "fid" to user.uuid,
            "fname" to user.userName,
            "headPic" to user.avatar,
            "forwardIdList" to mids,
            "leaveMsg" to "",
            "sendType" to sendType,
            "msgTranspondList" to msgTranspondList
        )

        // sendType=2（合并转发）追加 mergeScene / mergeTitle
        if (sendType == 2) {
            // Only 1 and 2 pass through, so 0 or 3 becomes 1; an empty mergeTitle is replaced by
            // 聊天记录.
            val mScene = if (mergeScene == 1 || mergeScene == 2) mergeScene else 1
            params["mergeScene"] = mScene
            val mTitle = if (mergeTitle.isNotEmpty()) mergeTitle else "聊天记录"
            params["mergeTitle"] = mTitle
        }

        ChatHttpClient.post("/gzjt-im/web/message/transpond", params,
            CallbackDispatcher(12, this))
    }

    fun selectTab(tab: Int) {
        tabViews.forEachIndexed { i, tv ->
            val sel = i == tab
            // A resource id of 0 clears the background on unselected tabs.
            tv.setBackgroundResource(if (sel) R.drawable.bg_repeat_tab_sel else 0)
            // If neither context is available the text color is 0, which is fully transparent.
            val context = ChatUtils.appContext ?: IMApplication.instance
            tv.setTextColor(if (context == null) 0 else ContextCompat.getColor(context, if (sel) R.color.im_text_on_brand else R.color.im_text_primary))
            tv.setTypeface(Typeface.defaultFromStyle(if (sel) Typeface.BOLD else Typeface.NORMAL))
        }
        val m = hashMapOf<String, Any>()
        m["uid"] = ZLUserModel.shared().uuid
        // Tab 0 sends only uid, and tabs 1 and 2 add scene as the string "1" or "2"; any other
        // index also sends only uid.
        when (tab) {
            1 -> { m["scene"] = "1" }
            2 -> { m["scene"] = "2" }
        }
        ChatHttpClient.post("/gzjt-im/web/session/getSession", m,
            DialogHolder(tab, 4, this))
    }

    companion object {
        @JvmField var DEFAULT_SCENE_CODE = 0
    }
}
