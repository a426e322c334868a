/*
 * Shows one of two screens, chosen by the "mode" intent extra. In "invite" mode it fills a group
 * header from intent extras, wires the back and action buttons, posts a group-member request and
 * returns before any list setup. In every other mode it builds an edge-to-edge picker with two
 * tabs over a RecyclerView backed by MultiTypeAdapter. The user tab runs loadSessions, which puts
 * the signed-in user's own card first and posts a session request. The group tab posts a
 * group-list request instead. updateList replaces sessions with a given list, hides the loading
 * dialog and refreshes the adapter.
 */
package com.example.chatroom.pages.message

import app.callback.ActionCallback
import app.callback.ActivityActionCallback
import app.callback.CommonUtils
import app.callback.MultiTypeAdapter
import app.callback.ResponseHandler
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.UiHelper
import app.chat.ui.CardEntry
import app.chat.ui.CardSelectClickListener
import app.chat.ui.CardSelectTeamsCallback
import app.chat.ui.ResponseParser
import app.chatroom.friendcontrols.RelationCallback
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 发送名片页：select 模式选择单聊/群聊名片，invite 模式展示群信息 */
class CardSelectActivity : AppCompatActivity() {
    /**
     * Starts at 0, matching the user list that onCreate loads, so a tap on the user tab at startup
     * is ignored by switchTab.
     */
    @JvmField var currentTab: Int = 0  // 0=单聊 1=群聊

    /**
     * Assigned only in select mode. Invite mode returns before these three are set, so calling
     * switchTab or updateList there would throw UninitializedPropertyAccessException.
     */
    lateinit var tabUser: TextView
    lateinit var tabGroup: TextView
    lateinit var adapter: MultiTypeAdapter
    /**
     * The group fields are filled from intent extras only in invite mode. A missing extra leaves
     * an empty string, or 0 for memberCount.
     */
    @JvmField var groupId: String = ""
    @JvmField var groupName: String = ""
    @JvmField var groupAvatar: String = ""
    @JvmField var memberCount: Int = 0
    @JvmField var createdTime: String = ""
    /**
     * Read by bindGroupHeader to pick the action label, so a change shows on screen only after
     * bindGroupHeader runs again.
     */
    @JvmField var joined: Boolean = false
    /**
     * Serializes the self card's map into the JSON string stored in its CardEntry.
     */
    @JvmField val gson = Gson()

    /**
     * Cleared and refilled in place by updateList; being a val, the list object itself is never
     * replaced.
     */
    @JvmField val sessions = ArrayList<CardEntry>()
    /**
     * Held in a field so that the instance registered in onCreate is the same one passed to
     * removeListenerByName in onDestroy.
     */
    val themeObserver = ActivityActionCallback(10, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to select mode, and so does any value other than "invite".
        val mode = intent.getStringExtra("mode") ?: "select"
        if (mode == "invite") {
            // 邀请模式：展示群信息卡片
            setContentView(LayoutRes.activity_card_invite)
            groupId = intent.getStringExtra("groupId") ?: ""
            groupName = intent.getStringExtra("groupName") ?: ""
            groupAvatar = intent.getStringExtra("groupAvatar") ?: ""
            memberCount = intent.getIntExtra("memberCount", 0)
            createdTime = intent.getStringExtra("createdTime") ?: ""
            findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(CardSelectClickListener(this, 3))
            bindGroupHeader()
            findViewById<TextView>(ViewIds.btnAction).setOnClickListener(CardSelectClickListener(this, 4))
            // 请求群成员列表
            ChatHttpClient.post(
                "/gzjt-im/web/group/getGroupMembers",
                CommonUtils.singletonMap("teamId", groupId),
                RelationCallback(2, ResponseParser(1, CardSelectTeamsCallback(this, 0)))
            )
            // Returning here skips all of the select-mode setup below: no theme listener, no tabs,
            // no adapter and no session load.
            return
        }
        setContentView(LayoutRes.activity_card_select)
        // A transparent status bar plus setDecorFitsSystemWindows(false) lets the layout draw
        // behind the system bars. The cutout mode lets it extend into short-edge display cutouts.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        tabUser     = findViewById(ViewIds.tabUser)
        tabGroup    = findViewById(ViewIds.tabGroup)

        val rvList = findViewById<RecyclerView>(ViewIds.rvList)
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(CardSelectClickListener(this, 0))
        adapter = MultiTypeAdapter(5, this)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        tabUser.setOnClickListener(CardSelectClickListener(this, 1))
        tabGroup.setOnClickListener(CardSelectClickListener(this, 2))

        // This is the initial load for tab 0. After this, switchTab reloads only when the tab
        // actually changes.
        loadSessions()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.btnBack),
            null,
            findViewById<View>(ViewIds.rootLayout)
        )
    }

    /**
     * The extras use the same keys that ChatDetailActivity reads. groupId serves as both the
     * session id and the peer id, and scene 2 is sent for this group chat.
     */
    fun openGroupChat() {
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("extra_sid", groupId)
            putExtra("extra_to_id", groupId)
            putExtra("extra_scene", 2)
            putExtra("extra_to_name", groupName)
            putExtra("extra_to_head", groupAvatar)
        }
        // CLEAR_TOP removes any activities above an existing ChatActivity in the task. finish()
        // then drops this picker, so pressing back does not return to it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    fun loadSessions() {
        UiHelper.showLoading(this, "加载中…")
        val result      = ArrayList<CardEntry>()
        val me          = ZLUserModel.shared()
        // Without a uuid the self card is skipped, but the session request below is still posted
        // with the empty uid.
        if (me.uuid.isNotEmpty()) {
            val avatar  = me.avatar
            // The name falls back from nickName to userName to the placeholder; e.g. nickName ""
            // and userName "li" gives "li". The JSON below still stores the raw, possibly empty,
            // nickName.
            val name    = me.nickName.ifEmpty { me.userName.ifEmpty { "未设置昵称" } }
            val cardJson = gson.toJson(mapOf(
                "cardType"  to "user",
                "id"        to me.id,
                "userId"    to me.uuid,
                "nickName"  to me.nickName,
                "userName"  to me.userName,
                "avatar"    to me.avatar
            ))
            result.add(CardEntry(avatar, name, "", cardJson, true))
        }

        // result already holds the self card, if there is one, and is handed to the response
        // handler together with the activity.
        ChatHttpClient.post(
            "/gzjt-im/web/session/getSession",
            mapOf("uid" to me.uuid, "scene" to "1"),
            ResponseHandler(12, this, result),
        )
    }

    fun bindGroupHeader() {
        findViewById<TextView>(ViewIds.tvGroupName).text = if (groupName.isEmpty()) "未命名群聊" else groupName
        findViewById<TextView>(ViewIds.tvMemberCount).text = "共 $memberCount 人"
        val tvCreated = findViewById<TextView>(ViewIds.tvCreated)
        // With no createdTime the row keeps its layout visibility; this method only ever makes it
        // visible.
        if (createdTime.isNotEmpty()) {
            tvCreated.visibility = View.VISIBLE
            tvCreated.text = "创建于 $createdTime"
        }
        findViewById<TextView>(ViewIds.btnAction).text = if (joined) "进入群聊" else "加入群聊"
        // An empty groupAvatar loads the default drawable. The corner radius is 10dp rounded to
        // the nearest pixel: density 2.75 gives 27.5 + 0.5 = 28 px.
        Glide.with(this)
            .load(groupAvatar.ifEmpty { DrawableRes.userpicture })
            .apply(RequestOptions().transform(RoundedCorners(
                (10 * resources.displayMetrics.density + 0.5f).toInt()))
                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
            .into(findViewById<ImageView>(ViewIds.ivGroupAvatar))
    }

    /**
     * list must not be sessions itself, because clear() would empty it before addAll copies from
     * it.
     */
    fun updateList(list: List<CardEntry>) {
        UiHelper.hideLoading()
        sessions.clear(); sessions.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun switchTab(tab: Int) {
        // Repeated taps on the active tab do nothing, so they trigger no duplicate request and no
        // second loading dialog.
        if (currentTab == tab) return
        currentTab = tab

        // Background resource 0 removes the selected background from the inactive tab.
        tabUser.setBackgroundResource(if (tab == 0) DrawableRes.bg_card_tab_sel else 0)
        tabGroup.setBackgroundResource(if (tab == 1) DrawableRes.bg_card_tab_sel else 0)
        // The inactive color comes from appContext or, failing that, the application instance.
        // With neither, the color is 0, which is fully transparent.
        tabUser.setTextColor(if (tab == 0) Color.parseColor("#297956") else (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
        tabGroup.setTextColor(if (tab == 1) Color.parseColor("#297956") else (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
        tabUser.typeface  = Typeface.defaultFromStyle(if (tab == 0) Typeface.BOLD else Typeface.NORMAL)
        tabGroup.typeface = Typeface.defaultFromStyle(if (tab == 1) Typeface.BOLD else Typeface.NORMAL)

        // Tab 0 reloads the user list each time it is selected again, and shows the loading dialog
        // again too.
        if (tab == 0) {
            loadSessions()
        } else {
            UiHelper.showLoading(this, "加载中…")
            val noGroupMine = CardSelectTeamsCallback(this, 1)
            val mineGroups = CardSelectTeamsCallback(this, 2)
            val uuid = ZLUserModel.shared().uuid
            // Falls back to userId when uuid is empty; e.g. a uuid of "" sends the userId value
            // under the "userId" key.
            val params = CommonUtils.singletonMap("userId", uuid.ifEmpty { ZLUserModel.shared().userId })
            ChatHttpClient.post(
                "/gzjt-im/web/member/getGroupMemberListByStaffId",
                params,
                RelationCallback(1, ActionCallback(7, mineGroups, noGroupMine))
            )
        }
    }

    companion object {
        @JvmField var DEFAULT_TAB = 0
        @JvmField var flags = 0
    }
}
