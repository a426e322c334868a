/*
 * Collects a real name and an ID card number and checks their format on the device. onCreate binds
 * the two inputs and the submit button, paints the button as a rounded shape in the theme's
 * primary color, and hands its clicks to RealnameVerifyClickListener. themeListener repaints that
 * shape when the theme changes. handleSubmit trims both fields and checks them in a fixed order,
 * showing one tip for the first failure.
 */
package com.example.chatroom.pages.my

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.example.chatroom.R

import app.chat.EventBus
import app.chat.EventListener
import app.chat.ThemeManager
import app.chat.UiHelper
import app.theme.RealnameVerifyClickListener

/**
 * 实名认证页面
 */
class RealnameVerifyActivity : AppCompatActivity() {

    companion object {
        @JvmField var DEFAULT_ZERO = 0

        /** 读取字符串字段，缺失时返回空串 */
        @JvmStatic
        fun readString(activity: RealnameVerifyActivity, map: Map<*, *>, key: String): String {
            // A missing key or a null value yields the empty string; anything else goes through
            // toString, so 42 becomes "42".
            return map[key]?.toString() ?: ""
        }
    }

    lateinit var nameInput: EditText
    lateinit var idCardInput: EditText
    private lateinit var submitButton: TextView

    @JvmField val namePattern = Regex("^[\u4e00-\u9fa5·.a-zA-Z]{2,20}$")
    /**
     * Requires exactly 18 characters: 17 digits followed by a digit, X or x. Only this shape is
     * tested.
     */
    @JvmField val idCardPattern = Regex("^[0-9]{17}[0-9Xx]$")

    /**
     * Builds a new drawable with the current primary color. The 23 dp corner is scaled by density,
     * so density 3 gives 69 px. It reads submitButton, so it relies on onCreate having assigned
     * it.
     */
    private val themeListener = EventListener { _ ->
        val d = resources.displayMetrics.density
        val corner = d * 23f
        val np = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = corner
            setColor(ThemeManager.getPrimaryColor())
        }
        submitButton.background = np
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realname_verify)

        val window = window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        nameInput = findViewById(R.id.etName)
        idCardInput = findViewById(R.id.etIdCard)
        submitButton = findViewById(R.id.btnSubmit)

        // Builds the same shape as themeListener, so the button looks the same before any theme
        // change.
        val d = resources.displayMetrics.density
        val np = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = d * 23f
            setColor(ThemeManager.getPrimaryColor())
        }
        submitButton.background = np

        submitButton.setOnClickListener(RealnameVerifyClickListener(this, 1))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun initNavBar() {
        val navBar = findViewById<View>(R.id.navBar)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val navSeparator = findViewById<View>(R.id.navSeparator)
        val rootLayout = findViewById<View>(R.id.rootLayout)
        UiHelper.applyTopBar(
            this,
            navBar,
            tvTitle,
            btnBack,
            navSeparator,
            rootLayout
        )
    }

    private fun handleSubmit() {
        // Trimming lets "  张三 " pass. The checks then run in order (empty name, name format, empty
        // ID, ID format), and only the first failure is reported.
        val name = nameInput.text.toString().trim()
        val idCard = idCardInput.text.toString().trim()

        if (name.isEmpty()) {
            showToast("请输入真实姓名")
            return
        }
        if (!name.matches(namePattern)) {
            showToast("请输入正确的真实姓名")
            return
        }
        if (idCard.isEmpty()) {
            showToast("请输入身份证号")
            return
        }
        if (!idCard.matches(idCardPattern)) {
            showToast("身份证号格式不正确")
            return
        }
    }

    fun showToast(msg: String) {
        // An empty message shows nothing.
        if (msg.isEmpty()) return
        UiHelper.showTip(this, msg)
    }
}
