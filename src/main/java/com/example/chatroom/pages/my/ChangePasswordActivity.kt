/*
 * Lets the signed-in user set a new password, after first binding a phone number when the account
 * has none. onCreate reads the shared user model's phonenumber, falling back to mobile, to set
 * needBindPhone. That flag shows or hides the phone and code rows and sets the tip and submit text
 * to match. Clicks go to ChangePasswordClickListener by tag. The countdown timer and secondsLeft
 * are held here so that onDestroy can cancel a running timer.
 */
package com.example.chatroom.pages.my

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import app.callback.ActivityActionCallback
import app.chat.EventBus
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ChangePasswordClickListener
import androidx.core.view.WindowCompat
import com.example.chatroom.pages.model.ZLUserModel
import androidx.appcompat.app.AppCompatActivity as ActivityHost

class ChangePasswordActivity : ActivityHost() {
    lateinit var etPhone: EditText
    lateinit var etCode: EditText
    lateinit var etPwd: EditText
    lateinit var etConfirm: EditText
    lateinit var btnCode: TextView
    lateinit var btnSubmit: TextView
    /**
     * True when both phonenumber and mobile are empty; decides which rows and texts onCreate
     * shows.
     */
    @JvmField var needBindPhone = false
    /**
     * Null until a countdown starts; onDestroy cancels it so it cannot tick after the activity is
     * gone.
     */
    @JvmField var countdown: CountDownTimer? = null
    @JvmField var secondsLeft = 0

    val themeListener = ActivityActionCallback(25, this)

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(ViewIds.navBar),
            findViewById(ViewIds.tvTitle),
            findViewById(ViewIds.btnBack),
            findViewById(ViewIds.navSeparator),
            findViewById(ViewIds.rootLayout)
        )
        
        // Looked up again by id because initNavBar runs before onCreate assigns the btnSubmit
        // field, so reading the field here would throw.
        val btnSubmit = findViewById<TextView>(ViewIds.btnSubmit)
        btnSubmit.background = UiHelper.createRoundedBackground(this, 23.0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_change_password)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        initNavBar()

        // Paired with removal in onDestroy, which uses the same themeListener instance.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(ViewIds.btnBack).setOnClickListener(ChangePasswordClickListener(this, 0))

        etPhone = findViewById(ViewIds.etPhone)
        etCode = findViewById(ViewIds.etCode)
        etPwd = findViewById(ViewIds.etPwd)
        etConfirm = findViewById(ViewIds.etConfirm)
        btnCode = findViewById(ViewIds.btnCode)
        btnSubmit = findViewById(ViewIds.btnSubmit)

        val model = ZLUserModel.shared()
        val phone = model.phonenumber.ifEmpty { model.mobile }
        // An empty phonenumber with a non-empty mobile still counts as bound, so the phone rows
        // stay hidden.
        needBindPhone = phone.isEmpty()

        if (needBindPhone) {
            findViewById<View>(ViewIds.rowPhone).visibility = View.VISIBLE
            findViewById<View>(ViewIds.rowCode).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvTip).text = "该账号尚未绑定手机号，请先绑定手机号并设置登录密码，密码长度至少 6 位"
            findViewById<TextView>(ViewIds.btnSubmit).text = "确认绑定并设置"
        } else {
            findViewById<View>(ViewIds.rowPhone).visibility = View.GONE
            findViewById<View>(ViewIds.rowCode).visibility = View.GONE
            findViewById<TextView>(ViewIds.tvTip).text = "请设置新密码，长度至少 6 位"
            findViewById<TextView>(ViewIds.btnSubmit).text = "确认修改"
        }

        // Tag 1 is the code button, tags 2 and 3 are the two eye toggles and tag 4 is submit; tag
        // 0 was given to the back button above.
        btnCode.setOnClickListener(ChangePasswordClickListener(this, 1))
        findViewById<View>(ViewIds.btnPwdEye).setOnClickListener(ChangePasswordClickListener(this, 2))
        findViewById<View>(ViewIds.btnConfirmEye).setOnClickListener(ChangePasswordClickListener(this, 3))
        btnSubmit.setOnClickListener(ChangePasswordClickListener(this, 4))
    }

    override fun onDestroy() {
        super.onDestroy()
        countdown?.cancel()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
