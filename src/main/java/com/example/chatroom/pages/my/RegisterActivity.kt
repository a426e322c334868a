/*
 * Drives the account registration screen: it binds the phone-or-email account, password and
 * verification-code fields, hands every button click to a RegisterClickListener keyed by an
 * integer, and asks the server for two dictionary types through RegisterCallback. The state fields
 * hold what those helpers read and write, including the account type, whether registration is
 * switched on, the allowed types, the code countdown and the email-domain popup.
 * refreshAccountFields rebuilds the account row and the register button from that state.
 * applyTheme redraws the themed backgrounds, runs on creation and on every resume, and is also
 * reachable through themeObserver while the activity is resumed.
 */
package com.example.chatroom.pages.my

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.view.WindowCompat
import app.callback.MultiTextWatcher
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ActivityActionCallback
import app.theme.FocusBackgroundListener
import app.theme.RegisterCallback
import app.theme.RegisterClickListener

class RegisterActivity : ActivityHost() {

    lateinit var etAccount: EditText
    lateinit var etPassword: EditText
    lateinit var etCode: EditText
    lateinit var tvAccountLabel: TextView
    lateinit var btnSwitchType: TextView
    lateinit var btnCode: TextView
    lateinit var btnRegister: TextView

    /**
     * Only the exact value "phone" selects phone mode in refreshAccountFields; any other string is
     * treated as email.
     */
    @JvmField var accountType: String = "phone"
    @JvmField var registerEnabled: Boolean = false
    /**
     * When this holds more than one entry, and registerEnabled is true, refreshAccountFields shows
     * the type switch button.
     */
    @JvmField val registerTypes: ArrayList<String> = arrayListOf()

    @JvmField var countdownSeconds: Int = 0
    @JvmField var countDownTimer: CountDownTimer? = null

    var submitting = false
    @JvmField var passwordVisible = false

    @JvmField val
    emailDomains = arrayOf("qq.com", "163.com", "126.com", "gmail.com", "outlook.com", "hotmail.com", "foxmail.com", "sina.com", "139.com", "icloud.com")
    @JvmField var popupWindow: PopupWindow? = null

    /**
     * One instance is kept so the same object that onResume adds to the EventBus can be removed
     * again in onPause.
     */
    val themeObserver = ActivityActionCallback(5, this)
    val accountTextWatcher = MultiTextWatcher(this, 6)

    companion object {
        @JvmField var DEFAULT_ZERO = 0

        @JvmStatic
        fun getResponseCode(activity: RegisterActivity, map: Map<*, *>): Int {
            // A missing key or a non-numeric value gives -1; for example {"code": 200.0} yields
            // 200, but {"code": "200"} yields -1 because a String is not a Number.
            return (map["code"] as? Number)?.toInt() ?: -1
        }
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_auth_register)
        val window: Window = window
        // A status bar color of 0 is fully transparent, and with setDecorFitsSystemWindows(false)
        // the layout draws behind the system bars and into short-edge display cutouts.
        window.statusBarColor = 0
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val dm = window.attributes
        dm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        etAccount = findViewById<EditText>(ViewIds.etAccount)
        etPassword = findViewById<EditText>(ViewIds.etPassword)
        etCode = findViewById<EditText>(ViewIds.etCode)
        tvAccountLabel = findViewById<TextView>(ViewIds.tvAccountLabel)
        btnSwitchType = findViewById<TextView>(ViewIds.btnSwitchType)
        btnCode = findViewById<TextView>(ViewIds.btnCode)
        btnRegister = findViewById<TextView>(ViewIds.btnRegister)

        // Each listener gets this activity and a different integer, so one listener class serves
        // back, type switch, send code, register and password visibility.
        findViewById<TextView>(ViewIds.btnBack).setOnClickListener(RegisterClickListener(this, 0))
        btnSwitchType.setOnClickListener(RegisterClickListener(this, 1))
        btnCode.setOnClickListener(RegisterClickListener(this, 2))
        btnRegister.setOnClickListener(RegisterClickListener(this, 3))
        findViewById<ImageView>(ViewIds.ivPwdEye).setOnClickListener(RegisterClickListener(this, 4))
        etAccount.addTextChangedListener(accountTextWatcher)
        // All three boxes share the same listener setup, so the bordered container around a field
        // changes with that field's focus rather than the EditText itself.
        etAccount.onFocusChangeListener = FocusBackgroundListener(findViewById<LinearLayout>(ViewIds.boxAccount), this, 1)
        etPassword.onFocusChangeListener = FocusBackgroundListener(findViewById<LinearLayout>(ViewIds.boxPassword), this, 1)
        etCode.onFocusChangeListener = FocusBackgroundListener(findViewById<LinearLayout>(ViewIds.boxCode), this, 1)

        applyTheme()

        // Both dictionary types go in one comma-separated parameter, so a single request returns
        // them and RegisterCallback handles the response.
        ChatHttpClient.get("/gzjt-user/sysDict/dictData/getDictsByTypes", mapOf("dictTypes" to "sys_register_switch,sys_register_type"), RegisterCallback(this, 0))
    }

    override fun onDestroy() {
        // Canceling the countdown and dismissing the popup keeps them from firing or staying
        // attached after the activity's window is gone.
        countDownTimer?.cancel()
        popupWindow?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The observer is registered only between onResume and onPause, so theme change events are
        // not delivered while the screen is in the background.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    override fun onResume() {
        super.onResume()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        // The theme is reapplied here because events sent while paused were missed.
        applyTheme()
    }

    fun refreshAccountFields() {
        val phone = accountType == "phone"
        tvAccountLabel.text = if (phone) "手机号" else "邮箱账号"
        etAccount.hint = if (phone) "请输入手机号" else "请输入邮箱账号"
        etAccount.inputType = if (phone) InputType.TYPE_CLASS_PHONE else (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // With registration off, the switch button stays hidden even when several types are
        // configured.
        btnSwitchType.visibility = if (registerEnabled && registerTypes.size > 1) View.VISIBLE else View.GONE
        btnRegister.text = if (registerEnabled) "注册" else "注册功能已关闭"
        btnRegister.alpha = 1f
    }

    fun applyTheme() {
        val decor = findViewById<ViewGroup>(android.R.id.content)
        // The first child of android.R.id.content is the root of the layout set in onCreate, and
        // its own first child receives the top gradient.
        val root = decor.getChildAt(0) as ViewGroup
        // The color #F5F7FA is passed as the fallback for the "auth.pageBackground" key.
        root.setBackgroundColor(ThemeManager.getColorOr(Color.parseColor("#F5F7FA"), "auth.pageBackground"))

        val topGradient = ThemeManager.parseGradient("auth.topGradient")
        if (topGradient != null) {
            root.getChildAt(0)?.background = topGradient.toDrawable(0f)
        }

        val btnBgColor = ThemeManager.parseGradient("auth.buttonGradient")
        if (btnBgColor != null) {
            val density = resources.displayMetrics.density
            // The corner radius is in pixels, so 26 dp at density 3.0 becomes 78 px.
            btnRegister.background = btnBgColor.toDrawable(density * 26f)
        }

        val primary = ThemeManager.getBrandColor()
        btnCode.setTextColor(primary)

        // Each box is rebuilt with its field's current focus, so a theme change while a field is
        // focused keeps the focused look in the new brand color.
        findViewById<LinearLayout>(ViewIds.boxAccount).background = createInputBackground(etAccount.hasFocus())
        findViewById<LinearLayout>(ViewIds.boxPassword).background = createInputBackground(etPassword.hasFocus())
        findViewById<LinearLayout>(ViewIds.boxCode).background = createInputBackground(etCode.hasFocus())

        tintChildIcons(ViewIds.boxAccount)
        tintChildIcons(ViewIds.boxPassword)
        tintChildIcons(ViewIds.boxCode)
    }

    /**
     * Focused boxes get about 90 percent opaque white (alpha 0xE6) with a 1.4 dp brand-color
     * stroke; unfocused boxes get 60 percent (alpha 0x99) with a 1 dp gray stroke.
     */
    fun createInputBackground(focused: Boolean): GradientDrawable {
        val dm = resources.displayMetrics
        val density = dm.density
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16f * density
            if (focused) {
                setColor(0xE6FFFFFF.toInt())
                // The stroke width is cut to whole pixels, so at density 2.75, 1.4 dp is 3.85 px
                // and becomes 3.
                setStroke((1.4f * density).toInt(), ThemeManager.getBrandColor())
            } else {
                setColor(0x99FFFFFF.toInt())
                setStroke((1f * density).toInt(), 0xFFE5EBF2.toInt())
            }
        }
    }

    /**
     * The parameter is a view id, and only direct ImageView children of that box are tinted, not
     * ones nested deeper.
     */
    fun tintChildIcons(layoutRes: Int) {
        val box = findViewById<LinearLayout>(layoutRes)
        for (i in 0 until box.childCount) {
            val child = box.getChildAt(i)
            if (child is ImageView) {
                child.setColorFilter(0xFF919AA6.toInt())
            }
        }
    }
}
