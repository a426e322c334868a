/*
 * Resets a password from an account, a code and a new password on a themed screen. onCreate binds
 * the three fields and the code button and routes clicks to ForgetPwdClickListener by tags 0 to 3.
 * It gives each field a FocusBackgroundListener on its surrounding box before the first
 * applyTheme. applyTheme pulls colors and gradients from ThemeManager and rebuilds each box
 * background from the current focus. It runs again on every onResume, where the theme listener is
 * added; onPause removes that listener.
 */
package com.example.chatroom.pages.my

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.callback.ActivityActionCallback
import app.chat.EventBus
import app.chat.ThemeManager
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.FocusBackgroundListener
import app.theme.ForgetPwdClickListener
import androidx.core.view.WindowCompat
import androidx.appcompat.app.AppCompatActivity as ActivityHost

class ForgetPwdActivity : ActivityHost() {
    lateinit var etAccount: EditText
    lateinit var etCode: EditText
    lateinit var etPassword: EditText
    lateinit var btnCode: TextView
    @JvmField var countdown: CountDownTimer? = null
    var isCounting = false
    @JvmField var secondsLeft = 0
    @JvmField var passwordVisible = false

    fun applyTheme() {
        // Assumes the content view's first child is a ViewGroup; that view's own first child
        // receives the top gradient.
        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

        val bgColor = ThemeManager.getColorOr(Color.parseColor("#F5F7FA"), "auth.pageBackground")
        rootView.setBackgroundColor(bgColor)
        // Gradients are optional: a missing key leaves the existing background untouched.
        ThemeManager.parseGradient("auth.topGradient")?.let {
            rootView.getChildAt(0)?.setBackground(it.toDrawable(0f))
        }
        ThemeManager.parseGradient("auth.buttonGradient")?.let {
            findViewById<TextView>(ViewIds.btnSubmit).setBackground(it.toDrawable(resources.displayMetrics.density * 26.0f))
        }

        btnCode.setTextColor(ThemeManager.getBrandColor())

        // Box backgrounds follow whichever field holds focus right now, so re-theming keeps a
        // focused box's focused look.
        findViewById<LinearLayout>(ViewIds.boxAccount).setBackground(createInputBackground(etAccount.hasFocus()))
        findViewById<LinearLayout>(ViewIds.boxCode).setBackground(createInputBackground(etCode.hasFocus()))
        findViewById<LinearLayout>(ViewIds.boxPassword).setBackground(createInputBackground(etPassword.hasFocus()))
        tintIcons(ViewIds.boxAccount)
        tintIcons(ViewIds.boxCode)
        tintIcons(ViewIds.boxPassword)
    }

    /**
     * Focused boxes get a thicker stroke in the brand color: at density 3, 1.4 * 3 = 4.2 truncates
     * to 4 px, against 3 px when unfocused, with 16dp corners in both cases.
     */
    fun createInputBackground(focused: Boolean): GradientDrawable {
        val density = resources.displayMetrics.density
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16f * density
            if (focused) {
                setColor(-419430401)
                setStroke((1.4f * density).toInt(), ThemeManager.getBrandColor())
            } else {
                setColor(-1711276033)
                setStroke((1.0f * density).toInt(), -1709070)
            }
        }
    }

    fun tintIcons(viewId: Int) {
        val layout = findViewById<LinearLayout>(viewId)
        // Only direct ImageView children are tinted; views nested deeper are skipped.
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child is ImageView) child.setColorFilter(-7234906)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_forget_pwd)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        etAccount = findViewById(ViewIds.etAccount)
        etCode = findViewById(ViewIds.etCode)
        etPassword = findViewById(ViewIds.etPassword)
        btnCode = findViewById(ViewIds.btnCode)

        findViewById<TextView>(ViewIds.btnBack).setOnClickListener(ForgetPwdClickListener(this, 0))
        btnCode.setOnClickListener(ForgetPwdClickListener(this, 1))
        findViewById<TextView>(ViewIds.btnSubmit).setOnClickListener(ForgetPwdClickListener(this, 2))

        findViewById<ImageView>(ViewIds.ivPwdEye).setOnClickListener(ForgetPwdClickListener(this, 3))

        etAccount.onFocusChangeListener = FocusBackgroundListener(findViewById(ViewIds.boxAccount), this, 0)
        etCode.onFocusChangeListener = FocusBackgroundListener(findViewById(ViewIds.boxCode), this, 0)
        etPassword.onFocusChangeListener = FocusBackgroundListener(findViewById(ViewIds.boxPassword), this, 0)
        // Runs after the lateinit fields are set, since applyTheme reads btnCode and each field's
        // focus.
        applyTheme()
    }

    fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * Cancels any running countdown so it cannot tick after destroy.
     */
    override fun onDestroy() { countdown?.cancel(); super.onDestroy() }

    override fun onPause() {
        super.onPause()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed in onPause, so theme events reach this screen only
        // while it is resumed; calling applyTheme here picks up changes made while paused.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        applyTheme()
    }

    /**
     * Declared after its use in onResume but initialized at construction, so it is ready before
     * any lifecycle callback runs.
     */
    val themeListener = ActivityActionCallback(27, this)

    companion object {
        const val DEFAULT_STATE = 0
    }
}
