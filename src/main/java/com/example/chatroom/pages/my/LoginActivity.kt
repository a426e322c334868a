/*
 * Runs the login screen, which handles account/password, WeChat and QQ sign-in and persists the
 * session from a login response. onCreate binds the views and hooks each one to a listener class
 * with an integer code. It restores the remember-password and agreement flags from AppPrefs and
 * creates the QQ and WeChat SDK clients once per process. The input, focus and failure callbacks
 * feed back into updateLoginButtonState and the label helpers. Theme colours are reapplied on
 * every resume and whenever a theme-change event arrives while the screen is in the foreground.
 */
package com.example.chatroom.pages.my

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.callback.DeferredAction
import app.chat.AppPrefs
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.WxApiHolder
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ActionClickListener
import app.theme.ActivityActionCallback
import app.theme.LoginClickListener
import app.theme.LoginFocusListener
import app.theme.LoginTextWatcher
import app.theme.ProtocolSpan
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload
import com.google.gson.Gson
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/**
 * 登录页面
 */
class LoginActivity : AppCompatActivity() {

    // ===================== 初始化 =====================

    companion object {

        /**
         * Mutable and exposed as a plain static field; nothing in this class reads it.
         */
        @JvmField var DEFAULT_INT = 0

        /** 读取布尔值，兼容 Boolean、数字 1 以及字符串 "true"/"1" */
        fun getBoolean(key: String, map: Map<String, Any?>?): Boolean {
            val value = map?.get(key) ?: return false
            if (value is Boolean) {
                return value
            }
            return if (value is Number) {
                value.toInt() == 1
            } else {
                value is String && (value == "true" || value == "1")
            }
        }

        /** 读取整数，兼容数字与数字字符串，失败时返回默认值 */
        @JvmStatic fun getInt(map: Map<String, Any?>?, key: String, defaultValue: Int): Int {
            // Numbers are truncated, so 3.7 becomes 3. A string such as "42" is parsed, but " 42",
            // "4.2" or "abc" fall back to defaultValue, as do a null map and a null value.
            val value = map?.get(key) ?: return defaultValue
            if (value is Number) {
                return value.toInt()
            }
            if (value is String) {
                val parsed = value.toIntOrNull()
                if (parsed != null) {
                    return parsed
                }
            }
            return defaultValue
        }

        /** 保存登录返回的用户信息并写入本地存储 */
        @JvmStatic fun saveUserInfo(accessToken: String, data: Map<String, Any?>?) {
            // Missing or null keys become "" through getString, so every text field of the payload
            // is non-null. The int and boolean fields fall back to 0 and false.
            val userId = getString("userId", data)
            val userName = getString("userName", data)
            val avatar = getString("avatar", data)
            val companyId = getString("companyId", data)
            val mobile = getString("mobile", data)
            val gender = getString("gender", data)
            val openId = getString("openId", data)
            val nickName = getString("nickName", data)
            val sex = getString("sex", data)
            val age = getInt(data, "age", 0)
            val email = getString("email", data)
            val autograph = getString("autograph", data)
            val phonenumber = getString("phonenumber", data)
            val realnameStatus = getInt(data, "realnameStatus", 0)
            val userRole = getString("userRole", data)
            val enableCallKit = getBoolean("enableCallKit", data)
            val vipEnabled = getBoolean("vipEnabled", data)
            val vipH5Url = getString("vipH5Url", data)
            val vipActive = getBoolean("vipActive", data)
            val vipLevel = getInt(data, "vipLevel", 0)
            val vipPlanName = getString("vipPlanName", data)
            val vipExpireTime = getString("vipExpireTime", data)
            // The shared model receives all fields. Only the nine keys below are also written to
            // AppPrefs, so the VIP, role, email and profile extras exist only in memory.
            ZLUserModel.updateShared(
                ZLUserModelUpdatePayload(
                    avatar = avatar,
                    nickName = nickName,
                    userName = userName,
                    sex = sex,
                    age = age,
                    email = email,
                    phonenumber = phonenumber,
                    userId = userId,
                    mobile = mobile,
                    gender = gender,
                    openId = openId,
                    companyId = companyId,
                    uuid = userId,
                    autograph = autograph,
                    accessToken = accessToken,
                    enableCallKit = enableCallKit,
                    realnameStatus = realnameStatus,
                    userRole = userRole,
                    vipEnabled = vipEnabled,
                    vipH5Url = vipH5Url,
                    vipActive = vipActive,
                    vipLevel = vipLevel,
                    vipPlanName = vipPlanName,
                    vipExpireTime = vipExpireTime
                )
            )
            AppPrefs.putString("accessToken", accessToken)
            AppPrefs.putString("userId", userId)
            // uuid is stored as a copy of userId, matching the payload's uuid. onCreate's
            // auto-skip checks this key together with accessToken.
            AppPrefs.putString("uuid", userId)
            AppPrefs.putString("userName", userName)
            AppPrefs.putString("avatar", avatar)
            AppPrefs.putString("companyId", companyId)
            AppPrefs.putString("mobile", mobile)
            AppPrefs.putString("gender", gender)
            AppPrefs.putString("openId", openId)
        }

        fun getString(key: String, res: Map<String, Any?>?): String {
            // Any value is stringified with toString, so a numeric id arrives as "123", or as
            // "123.0" if it was parsed as a Double.
            return res?.get(key)?.toString() ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while the screen is in the foreground. onPause removes it by the same
        // name and the same themeObserver instance, so both calls must keep using that one field.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        // Reapplied here because a theme change made while paused had no listener to deliver it.
        applyThemeColors()
    }

    override fun onPause() {
        super.onPause()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    /**
     * These views are assigned in onCreate after the early-return branch. Touching them before
     * that point, or after the branch finishes the activity, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etUsername: EditText
    lateinit var etPassword: EditText
    lateinit var tvUsernameLabel: TextView
    lateinit var tvPasswordLabel: TextView
    lateinit var btnLogin: TextView
    lateinit var tvRegister: TextView
    lateinit var tvLanguage: TextView
    lateinit var tvForgetPwd: TextView
    lateinit var layoutRememberPwd: LinearLayout
    lateinit var tvRememberIcon: ImageView
    lateinit var tvAgreeIcon: ImageView
    lateinit var tvAgreementText: TextView
    lateinit var btnWechatLogin: ImageView
    lateinit var btnQQLogin: ImageView

    @JvmField var agreedProtocol = false
    @JvmField var rememberPwd = false
    /**
     * While true, updateLoginButtonState keeps the button disabled. onLoginFailed clears it.
     */
    var isLoggingIn = false
    @JvmField var wechatLoggingIn = false
    @JvmField var qqLoggingIn = false

    private val gson = Gson()

    /**
     * A single instance is needed so that add and remove in onResume and onPause refer to the same
     * listener.
     */
    val themeObserver = ActivityActionCallback(0, this)

    // ===================== Lifecycle =====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched with the session IMApplication restored: the main screen opens instead of the form.
        if (intent?.action == Intent.ACTION_MAIN && AppPrefs.getString("accessToken").isNotEmpty() && AppPrefs.getString("uuid").isNotEmpty()) {
            startActivity(Intent(this, com.example.chatroom.pages.main.MainActivity::class.java))
            finish()
            return
        }
        // Reached only when the saved-session shortcut above did not finish the activity.
        setContentView(LayoutRes.activity_login_new)

        val window = this.window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Lets content draw under the status bar and the display cutout; the layout is responsible
        // for its own insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        etUsername = findViewById(ViewIds.etUsername)
        etPassword = findViewById(ViewIds.etPassword)
        tvUsernameLabel = findViewById(ViewIds.tvUsernameLabel)
        tvPasswordLabel = findViewById(ViewIds.tvPasswordLabel)
        btnLogin = findViewById(ViewIds.btnLogin)
        tvRegister = findViewById(ViewIds.tvRegister)
        tvLanguage = findViewById(ViewIds.tvLanguage)
        tvForgetPwd = findViewById(ViewIds.tvForgetPwd)
        layoutRememberPwd = findViewById(ViewIds.layoutRememberPwd)
        tvRememberIcon = findViewById(ViewIds.tvRememberIcon)
        val layoutAgreement: LinearLayout = findViewById(ViewIds.layoutAgreement)
        tvAgreeIcon = findViewById(ViewIds.tvAgreeIcon)
        tvAgreementText = findViewById(ViewIds.tvAgreementText)
        btnWechatLogin = findViewById(ViewIds.btnWechatLogin)
        btnQQLogin = findViewById(ViewIds.btnQQLogin)

        tvRememberIcon.setImageResource(DrawableRes.ic_check_unchecked)
        tvAgreeIcon.setImageResource(DrawableRes.ic_check_unchecked)

        setupAgreementText()

        // LIGHT_STATUS_BAR asks for dark status-bar icons over the light page background.
        this.window.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        this.window.statusBarColor = android.graphics.Color.TRANSPARENT

        // The integer passed to each listener selects which field or action it serves: 0 for
        // username, 1 for password.
        etUsername.onFocusChangeListener = LoginFocusListener(this, 0)
        etUsername.addTextChangedListener(LoginTextWatcher(this, 0))
        etPassword.onFocusChangeListener = LoginFocusListener(this, 1)
        etPassword.addTextChangedListener(LoginTextWatcher(this, 1))

        layoutRememberPwd.setOnClickListener(LoginClickListener(this, 4))
        // One shared DeferredAction backs both the agreement icon and its text, so tapping either
        // goes through the same action.
        val action = DeferredAction(3, this)
        tvAgreeIcon.setOnClickListener(ActionClickListener(action, 0))
        tvAgreementText.setOnClickListener(ActionClickListener(action, 1))
        tvForgetPwd.setOnClickListener(LoginClickListener(this, 5))
        tvRegister.setOnClickListener(LoginClickListener(this, 6))
        tvLanguage.setOnClickListener(LoginClickListener(this, 0))
        btnWechatLogin.setOnClickListener(LoginClickListener(this, 1))
        btnQQLogin.setOnClickListener(LoginClickListener(this, 2))
        btnLogin.setOnClickListener(LoginClickListener(this, 3))

        // 恢复记住密码状态
        rememberPwd = AppPrefs.getBoolean("isRememberPwd", false)
        tvRememberIcon.setImageResource(
            if (rememberPwd) DrawableRes.ic_check_checked else DrawableRes.ic_check_unchecked
        )

        // The saved credentials are put back into the fields only when the remember flag was
        // stored as true.
        if (rememberPwd) {
            val un = AppPrefs.getString("login_username")
            val pw = AppPrefs.getString("login_password")
            etUsername.setText(un)
            etPassword.setText(pw)
            Log.i("ZL_IM", "读取本地账号成功: $un")
        }

        // 恢复协议同意状态
        val hasAgreed = AppPrefs.getBoolean("hasAgreedProtocol", false)
        // Any stored username counts as prior agreement even if hasAgreedProtocol was never saved.
        // This check reads login_username whether or not rememberPwd is set.
        val hasRemember = AppPrefs.getString("login_username").isNotEmpty()
        agreedProtocol = hasAgreed || hasRemember
        tvAgreeIcon.setImageResource(
            if (agreedProtocol) DrawableRes.ic_check_checked else DrawableRes.ic_check_unchecked
        )

        // Runs after the restored text is set, so saved credentials that meet the length rules
        // enable the button immediately.
        updateLoginButtonState()
        applyThemeColors()

        // ====== 初始化 QQ SDK ======
        ChatUtils.appContext = applicationContext

        // 同意协议后才设置权限已授予
        if (AppPrefs.getBoolean("hasAgreedProtocol", false)) {
            // Uses only the stored hasAgreedProtocol flag, not the agreedProtocol value above,
            // which can also be true from a saved username.
            Tencent.setIsPermissionGranted(true)
        }

        val ctx = ChatUtils.appContext
        // The client lives in ChatUtils and survives this activity, so reopening the screen reuses
        // it instead of creating another.
        if (ChatUtils.tencentClient == null) {
            ChatUtils.tencentClient = Tencent.createInstance("YOUR_QQ_APP_ID", ctx)
            Log.i("ZL_IM", "QQLoginManager QQ SDK 初始化完成, appId=YOUR_QQ_APP_ID")
        }

        // ====== 初始化微信 SDK ======
        val wxCtx = applicationContext
        // Created and registered only once; later visits reuse the existing WxApiHolder.wxApi.
        if (WxApiHolder.wxApi == null) {
            WxApiHolder.wxApi = WXAPIFactory.createWXAPI(wxCtx, "YOUR_WECHAT_APP_ID", false)
            WxApiHolder.wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            Log.i("ZL_IM", "WechatLoginManager 微信 SDK 初始化完成, appId=YOUR_WECHAT_APP_ID")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These shared holders outlive the activity, so they are nulled here to stop them keeping
        // a reference to this destroyed screen.
        ChatUtils.loginCallback = null
        WxApiHolder.wxPrefStore = null
    }

    // ===================== UI =====================

    fun applyThemeColors() {
        // The first child of android.R.id.content is the inflated layout root; the safe call skips
        // the background if there is none.
        val content = findViewById<ViewGroup>(android.R.id.content)
        val rootView = content.getChildAt(0)
        // #F5F7FA is passed as the fallback argument alongside the auth.pageBackground key.
        rootView?.setBackgroundColor(ThemeManager.getColorOr(Color.parseColor("#F5F7FA"), "auth.pageBackground"))

        val topGradient = ThemeManager.parseGradient("auth.topGradient")
        // With no auth.topGradient entry, the view keeps whatever background it already had.
        if (topGradient != null) {
            val decor = findViewById<View>(ViewIds.topGradient)
            decor.background = topGradient.toDrawable(0f)
        }

        val buttonGradient = ThemeManager.parseGradient("auth.buttonGradient")
        if (buttonGradient != null) {
            val density = resources.displayMetrics.density
            // The corner radius is in pixels, so 26dp is scaled by density: at density 3 it
            // becomes 78px.
            btnLogin.setBackground(buttonGradient.toDrawable(26f * density))
        }

        val brand = ThemeManager.getBrandColor()
        tvRegister.setTextColor(brand)
        tvForgetPwd.setTextColor(brand)
        (layoutRememberPwd.getChildAt(1) as? TextView)?.setTextColor(brand)
        tvUsernameLabel.setTextColor(brand)
        tvPasswordLabel.setTextColor(brand)

        val density = resources.displayMetrics.density
        val focused = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16f * density
            setColor(0xE6FFFFFF.toInt())
            // The stroke width is truncated to whole pixels: at density 2.75 it is 1.4 × 2.75 =
            // 3.85, giving 3px.
            setStroke((1.4f * density).toInt(), brand)
        }
        val normal = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16f * density
            setColor(0x99FFFFFF.toInt())
            setStroke((1.0f * density).toInt(), 0xFFE5EBF2.toInt())
        }
        // The lambda builds a fresh StateListDrawable for each call, so the two fields do not
        // share one drawable's state. The focused entry must be added first, because the first
        // matching state wins and the empty array matches everything.
        val state = { android.graphics.drawable.StateListDrawable().apply {
            // newDrawable copies from the constant state; if that is null, the original drawable
            // object is used instead.
            addState(intArrayOf(android.R.attr.state_focused), focused.constantState?.newDrawable() ?: focused)
            addState(intArrayOf(), normal.constantState?.newDrawable() ?: normal)
        } }
        etUsername.background = state()
        etPassword.background = state()

        // Rebuilt here because the link colour comes from the brand colour, which may have just
        // changed.
        setupAgreementText()
    }

    // ===================== Agreement =====================

    fun setupAgreementText() {
        val fullText = "阅读并同意《用户协议》和《隐私政策》"
        val spannable = SpannableString(fullText)
        val defColor = ForegroundColorSpan(0xFF7E838E.toInt())
        val brand = ForegroundColorSpan(ThemeManager.getBrandColor())
        // The grey span covers the whole string; the brand spans added next sit on top of it for
        // the two titles.
        spannable.setSpan(defColor, 0, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val u1 = "《用户协议》"
        val u2 = "《隐私政策》"
        // In this string i1 is 5 and i2 is 12. Each title is 6 characters long, so the ranges are
        // 5–11 and 12–18, and 18 is the full length.
        val i1 = fullText.indexOf(u1)
        val i2 = fullText.indexOf(u2)

        // indexOf returns -1 if the title text is changed and no longer found, and that span is
        // then skipped.
        if (i1 >= 0) {
            spannable.setSpan(brand, i1, i1 + u1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ProtocolSpan(this, 0), i1, i1 + u1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (i2 >= 0) {
            spannable.setSpan(brand, i2, i2 + u2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ProtocolSpan(this, 1), i2, i2 + u2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        tvAgreementText.text = spannable
        // Without a movement method, the spans in a TextView get no taps.
        tvAgreementText.movementMethod = LinkMovementMethod.getInstance()
        // Stops the tapped span range from being painted with a highlight background.
        tvAgreementText.highlightColor = android.graphics.Color.TRANSPARENT
    }

    // ===================== 登录状态 =====================

    /** 账号密码登录失败：恢复按钮并提示 */
    fun onLoginFailed(message: String) {
        // The flag is cleared before updateLoginButtonState, or the button would stay disabled
        // after a failure.
        isLoggingIn = false
        UiHelper.hideLoading()
        btnLogin.text = "登录"
        updateLoginButtonState()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** 微信登录失败 */
    fun onWechatLoginError(message: String) {
        // Unlike onLoginFailed, this neither restores the button text nor re-evaluates the button.
        wechatLoggingIn = false
        UiHelper.hideLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** QQ 登录失败 */
    fun onQqLoginError(message: String) {
        qqLoggingIn = false
        UiHelper.hideLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun updateUsernameLabelVisibility(hasFocus: Boolean) {
        val hasText = etUsername.text.isNotEmpty()
        // The floating label stays visible while the field is focused or holds text, and is hidden
        // only when both are absent.
        tvUsernameLabel.visibility = if (hasFocus || hasText) View.VISIBLE else View.GONE
    }

    fun updatePasswordLabelVisibility(hasFocus: Boolean) {
        val hasText = etPassword.text.isNotEmpty()
        tvPasswordLabel.visibility = if (hasFocus || hasText) View.VISIBLE else View.GONE
    }

    fun updateLoginButtonState() {
        // The username needs at least 4 characters and the password at least 6. For example, "abc"
        // with "123456" stays disabled and is drawn at alpha 0.6.
        val enabled = etUsername.text.length >= 4 && etPassword.text.length >= 6 && !isLoggingIn
        btnLogin.isEnabled = enabled
        btnLogin.alpha = if (enabled) 1.0f else 0.6f
    }

    // ===================== 活动结果 =====================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the QQ login request code is forwarded to the SDK, together with the
        // ChatUtils.sharedHelper listener; any other result is ignored here.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ChatUtils.sharedHelper)
        }
    }
}
