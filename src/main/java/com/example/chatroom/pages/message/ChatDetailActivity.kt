/*
 * Builds the chat settings screen from intent extras that name the session, peer and scene, plus
 * the initial mute and pin flags. onCreate binds the header and restores the two switches before
 * attaching their listeners. It shows the report/block, recall and burn-after-reading rows, and
 * wires the remark card, only for a scene-1 chat with a real peer, and it starts their status
 * requests. Two EventBus observers are registered in onCreate and removed in onDestroy, using the
 * same instances. saveBurnSetting posts the burn setting, and burnSaving blocks overlapping saves.
 */
package com.example.chatroom.pages.message

import app.callback.ActionCallback
import app.callback.ActionDispatcher
import app.callback.StringMapper
import app.chat.BurnSettingApi
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ResponseCallback
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.ChatDetailCallback2
import app.chat.ui.ChatDetailClickListener
import app.chat.ui.ChatDetailMessageHandler
import app.chat.ui.ChatDetailResultCallback
import app.chat.ui.ChatDetailSwitchListener
import app.chat.ui.ChatDetailTextHandler
import app.chat.ui.CheckChangeListener
import app.chatroom.friendcontrols.FriendApi
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.web.WebActivity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

/** 聊天设置页 */
class ChatDetailActivity : AppCompatActivity() {
    /**
     * Both observers are kept as fields so that onDestroy removes the exact instances onCreate
     * registered.
     */
    val themeObserver = ChatDetailResultCallback(this, 1)
    val finishObserver = ChatDetailResultCallback(this, 0)
    @JvmField var sessionId = ""
    @JvmField var peerId = ""
    /**
     * Defaults to 1 when the extra is missing; the peer-only rows below require exactly 1.
     */
    @JvmField var scene = 1
    @JvmField var peerName = ""
    @JvmField var peerAvatar = ""
    /**
     * Both are ints read from the intent, where 1 means on and any other value leaves the switch
     * off.
     */
    @JvmField var disturbEnabled = 0
    @JvmField var topEnabled = 0
    /**
     * Becomes true only once both switches have their restored state and their listeners.
     */
    @JvmField var listenersReady = false

    @JvmField var blocked = false
    @JvmField var remark = ""
    @JvmField var muted = false
    @JvmField var burnChecked = false
    @JvmField var burnSeconds = 30       // 默认30秒
    /**
     * Guard flag for saveBurnSetting. Its true value makes further saves return early.
     */
    @JvmField var burnSaving = false
    @JvmField var pinned = false
    @JvmField var recallChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_chat_detail)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        initNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        // 监听群创建完成通知（finishGroupCreateIntermediate）
        EventBus.addListenerByName("zl_finishGroupCreateIntermediate", finishObserver)

        sessionId    = intent.getStringExtra("extra_sid") ?: ""
        peerId = intent.getStringExtra("extra_to_id") ?: ""
        scene = intent.getIntExtra("extra_scene", 1)
        peerName = intent.getStringExtra("extra_to_name") ?: ""
        // An empty peerAvatar loads the default drawable below. The 10dp corner is truncated to
        // whole pixels, e.g. density 2.75 gives 27 px.
        peerAvatar = intent.getStringExtra("extra_to_head") ?: ""
        disturbEnabled = intent.getIntExtra("extra_disturb", 0)
        topEnabled = intent.getIntExtra("extra_top", 0)

        // 返回
        findViewById<View>(ViewIds.btnDetailBack).setOnClickListener(ChatDetailClickListener(this, 4))

        // 头像 + 名字
        Glide.with(this)
            .load(peerAvatar.ifEmpty { DrawableRes.userpicture })
            .apply(RequestOptions()
                .transform(RoundedCorners((10 * resources.displayMetrics.density).toInt()))
                .placeholder(DrawableRes.userpicture)
                .error(DrawableRes.userpicture))
            .into(findViewById<ImageView>(ViewIds.ivDetailAvatar))
        // An empty name is shown as "--".
        findViewById<TextView>(ViewIds.tvDetailName).text = peerName.ifEmpty { "--" }
        findViewById<View>(ViewIds.layoutMember).setOnClickListener(ChatDetailClickListener(this, 5))
        findViewById<View>(ViewIds.btnAddMember).setOnClickListener(ChatDetailClickListener(this, 6))
        findViewById<View>(ViewIds.btnSearchChat).setOnClickListener(ChatDetailClickListener(this, 7))

        // Switch 恢复状态
        val swDisturb: SwitchCompat = findViewById(ViewIds.swDisturb)
        val swTop: SwitchCompat = findViewById(ViewIds.swTop)
        tintSwitch(swDisturb); tintSwitch(swTop)
        // isChecked is set before the listeners are attached, so restoring the saved state does
        // not trigger them.
        swDisturb.isChecked = disturbEnabled == 1
        swTop.isChecked = topEnabled == 1
        swDisturb.setOnCheckedChangeListener(ChatDetailSwitchListener(this, swDisturb, 0))
        swTop.setOnCheckedChangeListener(ChatDetailSwitchListener(this, swTop, 1))
        listenersReady = true

        // 清空记录
        findViewById<View>(ViewIds.btnClearChat).setOnClickListener(ChatDetailClickListener(this, 8))
        // The peer rows need scene 1, a non-empty peerId and a peerId other than "file". For
        // example, scene 2, as CardSelectActivity.openGroupChat sends, hides them all.
        val shouldShowBlock = scene == 1 && peerId.isNotEmpty() && peerId != "file"
        findViewById<View>(ViewIds.layoutReportBlock).visibility = if (shouldShowBlock) View.VISIBLE else View.GONE
        if (shouldShowBlock) {
            findViewById<View>(ViewIds.btnReport).setOnClickListener(ChatDetailClickListener(this, 9))
            findViewById<View>(ViewIds.btnBlock).setOnClickListener(ChatDetailClickListener(this, 0))
            // The result is delivered to an ActionDispatcher tagged 3 that is bound to this
            // activity.
            FriendApi.getRelationStatus(peerId, ActionDispatcher(3, this))
        }

        val shouldShowRemark = scene == 1 && peerId.isNotEmpty() && peerId != "file"
        // Only the click listener is set here; unlike the other rows, this block leaves
        // layoutRemarkCard's visibility unchanged.
        if (shouldShowRemark) {
            findViewById<View>(ViewIds.layoutRemarkCard).setOnClickListener(ChatDetailClickListener(this, 2))
            // 查询好友关系状态
            ChatHttpClient.post(
                "/gzjt-im/web/friend/relationStatus",
                mapOf(
                    "userId" to ZLUserModel.shared().uuid,
                    "toId" to peerId),
                ChatDetailCallback2(this, 2)
            )
        }

        val showRecall = scene == 1 && peerId.isNotEmpty() && peerId != "file"
        // The recall row is hidden with GONE rather than left in place, so it takes no space for
        // group or "file" chats.
        findViewById<View>(ViewIds.layoutRecallRow).visibility = if (showRecall) View.VISIBLE else View.GONE
        if (showRecall) {
            findViewById<View>(ViewIds.layoutRecallRow).setOnClickListener(ChatDetailClickListener(this, 1))
        }

        // 阅后即焚
        val showBurn = scene == 1 && peerId.isNotEmpty() && peerId != "file"
        findViewById<View>(ViewIds.layoutBurnRow).visibility = if (showBurn) View.VISIBLE else View.GONE
        if (showBurn) {
            val swBurn: SwitchCompat = findViewById(ViewIds.swBurn)
            tintSwitch(swBurn)
            // CheckChangeListener is attached before the server state arrives. If the callback
            // below sets isChecked on swBurn, this listener fires for that change too.
            swBurn.setOnCheckedChangeListener(CheckChangeListener(this, 0))
            findViewById<View>(ViewIds.btnBurnDuration).setOnClickListener(ChatDetailClickListener(this, 3))
            // 加载服务端阅后即焚开关状态
            BurnSettingApi.setBurnSetting(peerId, ActionCallback(3, this, swBurn),
                StringMapper(20))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.removeListenerByName("zl_finishGroupCreateIntermediate", finishObserver)
    }

    // -------------------- NavBar --------------------

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.btnDetailBack),
            findViewById<View>(ViewIds.navSeparator),
            findViewById<View>(ViewIds.rootLayout)
        )
        // Colors are read once here, so a later primary color change needs initNavBar to run
        // again.
        val primaryColor = ThemeManager.getPrimaryColor()
        findViewById<View>(ViewIds.btnAddMember).background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8f * resources.displayMetrics.density
            // Without any context, the fill color falls back to 0, which is fully transparent.
            setColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_surface) } ?: 0)
            // The stroke is 1dp truncated to pixels (density 1.5 gives 1 px). Its color is the
            // primary color with the alpha byte replaced by 0x26, e.g. 0xFF3366CC becomes
            // 0x263366CC.
            setStroke((1 * resources.displayMetrics.density).toInt(),
                (0x26000000 or (primaryColor and 0xFFFFFF)))
        }
    }

    // -------------------- 主题 --------------------

    fun tintSwitch(sw: SwitchCompat) {
        // ColorStateList uses the first state set that matches, so the checked state must come
        // before the empty catch-all.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        // The checked track uses the current primary color and the unchecked track the strong
        // divider color; the thumb has one color in all states. These values are captured now, so
        // a theme change needs tintSwitch to run again.
        sw.trackTintList  = ColorStateList(states, intArrayOf(
            ThemeManager.getPrimaryColor(),
            (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_divider_strong) } ?: 0))
        sw.thumbTintList  = ColorStateList.valueOf(
            (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_on_brand) } ?: 0)
    }

    // -------------------- 拉黑 --------------------

    fun updateBlockText() {
        // The label reflects blocked at call time, so this must be called again after blocked
        // changes.
        findViewById<TextView>(ViewIds.tvBlockTitle).text = if (blocked) "取消拉黑" else "拉黑此人"
    }

    // -------------------- 阅后即焚 --------------------

    fun saveBurnSetting(enabled: Boolean) {
        // Nothing in this method sets burnSaving back to false, so later calls return early until
        // it is reset.
        if (burnSaving) return
        burnSaving = true
        // Sends the requested enabled state together with the current burnSeconds, which is 30
        // unless it has been changed.
        val params = mapOf(
            "ownerId" to ZLUserModel.shared().uuid,
            "peerId" to peerId,
            "burnEnabled" to enabled,
            "burnSeconds" to burnSeconds
        )
        // Both handlers receive the same enabled value that was sent in the request.
        ChatHttpClient.post("/gzjt-im/web/burn/save", params,
            ResponseCallback(
                ChatDetailMessageHandler(this, enabled),
                ChatDetailTextHandler(this, enabled),
                1))
    }

    fun updateBurnDurationText() {
        // e.g. a burnSeconds of 30 shows "30秒".
        findViewById<TextView>(ViewIds.tvBurnDuration).text = "${burnSeconds}秒"
    }

    // -------------------- VIP --------------------

    fun openVipCenter() {
        val vipH5Url = ZLUserModel.shared().vipH5Url
        // An empty vipH5Url shows a toast instead of opening the web page.
        if (vipH5Url.isNotEmpty()) {
            startActivity(Intent(this, WebActivity::class.java).putExtra("extra_url", vipH5Url)
                .putExtra("extra_title", "会员中心"))
            return
        }
        Toast.makeText(this, "开通会员请联系客服", Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField var DEFAULT_VALUE = 0
    }
}
