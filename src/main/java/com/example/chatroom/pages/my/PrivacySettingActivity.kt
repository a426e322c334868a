/*
 * Shows and edits the user's privacy options through seven switches and two value rows, backed by
 * integer fields that mirror server flags. onCreate binds the rows and wires each switch to
 * onSettingChanged with a type code from 101 to 107. It then calls loadSettings, which GETs a user
 * privacy endpoint and an IM setting list, each with a PrivacyResultCallback. refreshViews copies
 * the integer fields into the switches and labels, and onSettingChanged does the reverse before
 * POSTing the changed keys. The loading flag is shared by these paths, so switch changes made
 * while it is set trigger no saves.
 */
package com.example.chatroom.pages.my

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication

import app.callback.DeferredAction2
import app.chat.AppPrefs
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.EventListener
import app.chat.ThemeManager
import app.chat.UiHelper
import app.theme.PrivacyResultCallback
import app.theme.PrivacySettingCallback
import app.theme.PrivacySettingClickListener
import kotlin.jvm.internal.Ref

/**
 * 隐私设置页面
 */
class PrivacySettingActivity : AppCompatActivity() {

    companion object {
        @JvmField var DEFAULT_ZERO = 0

        /** 读取整型配置项，空值、"null" 或无法解析时返回默认值 */
        @JvmStatic
        fun readInt(activity: PrivacySettingActivity, map: Map<*, *>, key: String, defaultValue: Int): Int {
            // Number values are cut down by toInt, so 2.7 gives 2, and Strings go through
            // toIntOrNull. Every other type, including Boolean, falls through to defaultValue, as
            // do null, the literal text "null", and strings such as "abc" or " 1", because
            // toIntOrNull does not trim.
            val value = map[key]
            if (value != null && value != "null") {
                if (value is Number) {
                    return value.toInt()
                }
                if (value is String) {
                    val parsed = value.toIntOrNull()
                    if (parsed != null) {
                        return parsed
                    }
                }
            }
            return defaultValue
        }
    }

    // ── Views ──
    private lateinit var switchSearchMaster: SwitchCompat
    private lateinit var switchSearchName: SwitchCompat
    private lateinit var switchSearchPhone: SwitchCompat
    private lateinit var switchSearchId: SwitchCompat
    private lateinit var tvFriendModeValue: TextView
    lateinit var switchTempChat: SwitchCompat
    private lateinit var switchReceipt: SwitchCompat
    private lateinit var switchHideOnline: SwitchCompat

    // ── 本地状态 ──
    @JvmField var loading = false

    /**
     * Each flag holds 1 for on and 0 for off unless noted, and the defaults stand until replaced.
     * friendAddMode uses 0 (temp chat switch on), 1 (shown as 需要验证) and 2 (shown as 禁止加我).
     * phoneVisibleMode 0, 1 and 2 select own, friends and everyone. hideOnlineStatus is inverted
     * against its switch, so 0 means the online status is shown.
     */
    @JvmField var allowSearch = 1
    @JvmField var allowSearchName = 1
    @JvmField var allowSearchPhone = 1
    @JvmField var allowSearchId = 1
    @JvmField var friendAddMode = 1
    @JvmField var readReceiptEnabled = 1
    @JvmField var phoneVisibleMode = 1
    @JvmField var hideOnlineStatus = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)

        // A transparent status bar together with setDecorFitsSystemWindows(false) lets the layout
        // draw behind the system bars, and SHORT_EDGES extends it into a display cutout.
        val window = window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        // themeListener is a property initialized when the object is built, so it already exists
        // here even though it is declared last. onDestroy removes this same instance under the
        // same name.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        switchSearchMaster = bindSwitchRow(R.id.rowSearchMaster, "允许被搜索")
        switchSearchName = bindSwitchRow(R.id.rowSearchName, "允许用户名搜索")
        switchSearchPhone = bindSwitchRow(R.id.rowSearchPhone, "允许手机号搜索")
        switchSearchId = bindSwitchRow(R.id.rowSearchId, "允许用户ID搜索")
        switchTempChat = bindSwitchRow(R.id.rowTempChat, "是否开启临时聊天")
        switchReceipt = bindSwitchRow(R.id.rowReceipt, "向对方发送已读回执")
        switchHideOnline = bindSwitchRow(R.id.rowHideOnline, "显示在线状态")

        tvFriendModeValue = findViewById(R.id.tvFriendModeValue)

        // Both rows use one listener class; the second argument, 1 for friend mode and 2 for phone
        // visibility, tells the two instances apart.
        findViewById<View>(R.id.rowFriendMode).setOnClickListener(PrivacySettingClickListener(this, 1))
        findViewById<View>(R.id.rowPhoneVisible).setOnClickListener(PrivacySettingClickListener(this, 2))

        // The listeners are attached before loadSettings runs. Their codes do not follow row
        // order: temp chat is 107, receipt 105 and online status 106.
        switchSearchMaster.setOnCheckedChangeListener { _, c -> onSettingChanged(101, c) }
        switchSearchName.setOnCheckedChangeListener { _, c -> onSettingChanged(102, c) }
        switchSearchPhone.setOnCheckedChangeListener { _, c -> onSettingChanged(103, c) }
        switchSearchId.setOnCheckedChangeListener { _, c -> onSettingChanged(104, c) }
        switchTempChat.setOnCheckedChangeListener { _, c -> onSettingChanged(107, c) }
        switchReceipt.setOnCheckedChangeListener { _, c -> onSettingChanged(105, c) }
        switchHideOnline.setOnCheckedChangeListener { _, c -> onSettingChanged(106, c) }

        // 开关配色：选中为主题色，未选中为分割线色，滑块为品牌文字色
        val onColor = ThemeManager.getPrimaryColor()
        // The off color comes from the app context, or IMApplication.instance when that is null.
        // If both are null it falls back to color 0.
        val offContext = ChatUtils.appContext ?: IMApplication.instance
        val offColor = if (offContext == null) 0 else ContextCompat.getColor(offContext, R.color.im_divider_strong)

        // The checked state is listed first because the first matching state wins. The empty array
        // matches every state, so placing it first would give checked switches the off color as
        // well.
        val trackTint = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(onColor, offColor)
        )
        val whiteContext = ChatUtils.appContext ?: IMApplication.instance
        val onWhite = if (whiteContext == null) 0 else ContextCompat.getColor(whiteContext, R.color.im_text_on_brand)
        val thumbTint = ColorStateList.valueOf(onWhite)

        // All seven switches share the same two tint lists.
        for (sw in listOf(switchSearchMaster, switchSearchName, switchSearchPhone, switchSearchId, switchTempChat, switchReceipt, switchHideOnline)) {
            sw.trackTintList = trackTint
            sw.thumbTintList = thumbTint
        }

        loadSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears a loading indicator from loadSettings that would otherwise remain if the page
        // closes before the requests finish.
        UiHelper.hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun initNavBar() {
        val navBar = findViewById<View>(R.id.navBar)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val navSeparator = findViewById<View>(R.id.navSeparator)
        val rootLayout = findViewById<View>(R.id.rootLayout)
        UiHelper.applyTopBar(this, navBar, tvTitle, btnBack, navSeparator, rootLayout)
    }

    /**
     * Each row is looked up first, and its title and switch are found inside it, so rows that
     * reuse the ids tvSwitchTitle and switchItem do not collide.
     */
    private fun bindSwitchRow(itemId: Int, title: String): SwitchCompat {
        val itemView = findViewById<View>(itemId)
        itemView.findViewById<TextView>(R.id.tvSwitchTitle).text = title
        return itemView.findViewById(R.id.switchItem)
    }

    fun loadSettings() {
        // loading is raised before the requests start, and onSettingChanged ignores every switch
        // event until it is cleared.
        loading = true
        UiHelper.showLoading(this, "加载中…")

        // 两个请求都返回后再刷新界面
        var finished = 0

        fun checkDone() {
            finished++
            if (finished == 2) {
                UiHelper.hideLoading()
                refreshViews()
                loading = false
                Log.d(javaClass.simpleName, "隐私设置加载完成")
            }
        }

        // The shared counter plays the part of checkDone: the second reply ends the loading.
        val done = DeferredAction2(3, Ref.IntRef(), this)
        // Both requests share the same done object, and their callbacks differ only by index: 0
        // for the user privacy endpoint and 1 for the IM setting list.
        ChatHttpClient.get("/gzjt-user/web/user/privacySetting", emptyMap<String, Any?>(), PrivacyResultCallback(this, done, 0))

        ChatHttpClient.get("/gzjt-im/web/setting/list", emptyMap<String, Any?>(), PrivacyResultCallback(this, done, 1))
    }

    /**
     * Setting isChecked to a different value fires that switch's listener, so callers hold loading
     * true when those events must be ignored. Example: friendAddMode 0 checks the temp chat switch
     * and still shows 需要验证, because only 2 maps to 禁止加我.
     */
    fun refreshViews() {
        switchSearchMaster.isChecked = allowSearch == 1
        switchSearchName.isChecked = allowSearchName == 1
        switchSearchPhone.isChecked = allowSearchPhone == 1
        switchSearchId.isChecked = allowSearchId == 1
        switchTempChat.isChecked = friendAddMode == 0
        switchReceipt.isChecked = readReceiptEnabled == 1
        switchHideOnline.isChecked = hideOnlineStatus == 0
        tvFriendModeValue.text = when (friendAddMode) {
            2 -> "禁止加我"
            else -> "需要验证"
        }
        findViewById<TextView>(R.id.tvPhoneVisibleValue).text = when (phoneVisibleMode) {
            0 -> "仅自己可见"
            2 -> "所有人可见"
            else -> "仅好友可见"
        }
    }

    fun onSettingChanged(type: Int, checked: Boolean) {
        // Events that arrive while loading is true change neither the fields nor the server.
        if (loading) return
        when (type) {
            // The master switch sets all four search flags to one value. refreshViews then moves
            // the three child switches to match, and the four flags are posted together.
            101 -> {
                allowSearch = if (checked) 1 else 0
                allowSearchName = if (checked) 1 else 0
                allowSearchPhone = if (checked) 1 else 0
                allowSearchId = if (checked) 1 else 0
                refreshViews()
                ChatHttpClient.post(
                    "/gzjt-user/web/user/privacySetting",
                    mapOf(
                        "allowSearch" to allowSearch,
                        "allowSearchName" to allowSearchName,
                        "allowSearchPhone" to allowSearchPhone,
                        "allowSearchId" to allowSearchId
                    ),
                    PrivacySettingCallback(this, 0)
                )
            }
            // Each child switch updates its own flag, then saveSearchSettings recomputes the
            // master flag and posts all four.
            102 -> {
                allowSearchName = if (checked) 1 else 0
                saveSearchSettings()
            }
            103 -> {
                allowSearchPhone = if (checked) 1 else 0
                saveSearchSettings()
            }
            104 -> {
                allowSearchId = if (checked) 1 else 0
                saveSearchSettings()
            }
            105 -> {
                readReceiptEnabled = if (checked) 1 else 0
                // The flag is stored twice: as a Boolean in local preferences, and as 1 or 0 on
                // the server.
                AppPrefs.putBoolean("read_receipt_enabled", checked)
                saveSettings(mapOf("read_receipt_enabled" to readReceiptEnabled))
            }
            106 -> {
                // The switch is labelled as showing the online status, so checked is stored as
                // hideOnline 0 and unchecked as 1.
                hideOnlineStatus = if (checked) 0 else 1
                ChatHttpClient.post(
                    "/gzjt-user/web/user/privacySetting",
                    mapOf("hideOnline" to hideOnlineStatus),
                    PrivacySettingCallback(this, 0)
                )
            }
            107 -> {
                // Checking the switch always gives 0. Unchecking keeps 2 only if the mode was
                // already 2 before this event, and otherwise gives 1. Example: from mode 2,
                // turning temp chat on gives 0, and turning it off again gives 1, not 2.
                val wasBlock = friendAddMode == 2
                friendAddMode = when {
                    checked -> 0
                    wasBlock -> 2
                    else -> 1
                }
                refreshViews()
                saveSettings(mapOf("friend_add_mode" to friendAddMode))
            }
        }
    }

    /**
     * Posts only the keys passed in, so the receipt and friend-mode cases each send a single-entry
     * map. Callback index 1 separates these posts from the user privacy posts, which use 0.
     */
    fun saveSettings(params: Map<String, Any?>) {
        ChatHttpClient.post("/gzjt-im/web/setting/save", params, PrivacySettingCallback(this, 1))
    }

    private fun saveSearchSettings() {
        // Example: with name 0, phone 0 and id 1 the master flag is 1. Turning id off leaves all
        // three at 0, so the master becomes 0 and its switch unchecks.
        allowSearch = if (allowSearchName == 1 || allowSearchPhone == 1 || allowSearchId == 1) 1 else 0
        // loading is held true around refreshViews, so listeners fired by switches whose checked
        // state it changes are ignored.
        loading = true
        refreshViews()
        loading = false
        ChatHttpClient.post(
            "/gzjt-user/web/user/privacySetting",
            mapOf(
                "allowSearch" to allowSearch,
                "allowSearchName" to allowSearchName,
                "allowSearchPhone" to allowSearchPhone,
                "allowSearchId" to allowSearchId
            ),
            PrivacySettingCallback(this, 0)
        )
    }

    /**
     * Option 0 maps to mode 1 and option 1 to mode 2, so this picker never yields 0. It saves the
     * same friend_add_mode key that the temp chat switch uses.
     */
    private fun showFriendModePicker() {
        val options = arrayOf("需要验证", "禁止加我")
        android.app.AlertDialog.Builder(this)
            .setTitle("加我为好友方式")
            .setItems(options) { _, which ->
                friendAddMode = when (which) {
                    1 -> 2
                    else -> 1
                }
                refreshViews()
                saveSettings(mapOf("friend_add_mode" to friendAddMode))
            }
            .show()
    }

    /**
     * The chosen index is stored as phoneVisibleMode as it is, since the option order matches the
     * labels refreshViews shows for 0, 1 and 2. Only the local field and the label change here.
     */
    private fun showPhoneVisiblePicker() {
        val options = arrayOf("仅自己可见", "仅好友可见", "所有人可见")
        android.app.AlertDialog.Builder(this)
            .setTitle("显示我的手机号")
            .setItems(options) { _, which ->
                phoneVisibleMode = which
                refreshViews()
            }
            .show()
    }

    /**
     * Re-applies the top bar styling whenever the theme-change notification is posted.
     */
    private val themeListener = EventListener { _ -> initNavBar() }
}
