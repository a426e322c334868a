/*
 * Binds a phone number to the signed-in account, or replaces the existing one. onCreate sets
 * isUnbound when the user model has neither phonenumber nor mobile, and uses it to choose the
 * title and submit text. ChangePhoneClickListener handles back, the code button and submit by tags
 * 0 to 2. A running countdown is stored here and cancelled in onDestroy, which also removes the
 * theme listener added in onCreate.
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
import app.theme.ChangePhoneClickListener
import androidx.core.view.WindowCompat
import com.example.chatroom.pages.model.ZLUserModel
import androidx.appcompat.app.AppCompatActivity as ActivityHost

class ChangePhoneActivity : ActivityHost() {
    lateinit var etPhone: EditText
    lateinit var etCode: EditText
    lateinit var btnCode: TextView
    lateinit var btnSubmit: TextView
    @JvmField var isUnbound = false
    /**
     * Non-null only once a countdown has started; onDestroy cancels it so no tick reaches a
     * destroyed activity.
     */
    @JvmField var countdown: CountDownTimer? = null
    @JvmField var secondsLeft = 0

    val themeListener = ActivityActionCallback(26, this)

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
        // field.
        val btnSubmit = findViewById<TextView>(ViewIds.btnSubmit)
        btnSubmit.background = UiHelper.createRoundedBackground(this, 23.0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_change_phone)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        initNavBar()

        // Removed in onDestroy with this same instance.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(ViewIds.btnBack).setOnClickListener(ChangePhoneClickListener(this, 0))

        etPhone = findViewById(ViewIds.etPhone)
        etCode = findViewById(ViewIds.etCode)
        btnCode = findViewById(ViewIds.btnCode)
        btnSubmit = findViewById(ViewIds.btnSubmit)

        val model = ZLUserModel.shared()
        val phone = model.phonenumber.ifEmpty { model.mobile }
        // phonenumber is used when it is non-empty, otherwise mobile; isUnbound is true only when
        // both are empty.
        isUnbound = phone.isEmpty()

        findViewById<TextView>(ViewIds.tvTitle).text = if (isUnbound) "绑定手机号" else "更换手机号"
        btnSubmit.text = if (isUnbound) "确认绑定" else "确认更换"

        btnCode.setOnClickListener(ChangePhoneClickListener(this, 1))
        btnSubmit.setOnClickListener(ChangePhoneClickListener(this, 2))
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
