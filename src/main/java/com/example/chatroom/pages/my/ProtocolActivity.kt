package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.callback.ActivityFinishClickListener
import app.chat.EventBus
import app.chat.UiHelper
import app.theme.ActivityActionCallback
import com.example.chatroom.R

/**
 * 协议页面：extra_type 为 0 时显示用户协议，为 1 时显示隐私政策
 */
class ProtocolActivity : AppCompatActivity() {

    val themeListener = ActivityActionCallback(2, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)

        window.apply {
            statusBarColor = 0
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        initTitleBar()
        // The same themeListener instance is removed again in onDestroy.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(
            ActivityFinishClickListener(21, this)
        )

        // Any value other than 1 shows the user agreement.
        val isPrivacy = intent.getIntExtra("extra_type", DEFAULT_TYPE) == 1
        findViewById<TextView>(R.id.tvTitle).text = if (isPrivacy) "隐私政策" else "用户协议"
        findViewById<TextView>(R.id.tvContent).text = if (isPrivacy) PRIVACY_TEXT else AGREEMENT_TEXT
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun initTitleBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.ivBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
    }

    companion object {
        const val DEFAULT_TYPE = 0

        val AGREEMENT_TEXT = """
            欢迎使用柒聊。在注册和使用本应用前，请仔细阅读本协议。
            
            1. 你应使用真实、合法的信息注册账号，并妥善保管账号和密码，账号下的行为由你本人负责。
            
            2. 你不得利用本应用发布或传播违法、侵权、骚扰、欺诈等内容，违反者我们有权限制或停止提供服务。
            
            3. 我们会持续维护和改进服务，但不保证服务不会中断；因不可抗力造成的损失，我们不承担责任。
            
            4. 我们可能根据需要修改本协议，修改后的协议在应用内公布后生效。继续使用即视为同意修改后的协议。
        """.trimIndent()

        val PRIVACY_TEXT = """
            我们重视你的个人信息与隐私保护。本政策说明我们如何收集、使用和保护你的信息。
            
            1. 我们收集的信息：注册时提供的账号、手机号或邮箱，以及为提供聊天服务所必需的消息与设备信息。
            
            2. 信息的使用：仅用于提供、维护和改进服务，保障账号安全，以及在你同意时发送通知。
            
            3. 信息的共享：除法律法规要求或获得你的同意外，我们不会向第三方提供你的个人信息。
            
            4. 你的权利：你可以在应用内查看、更正个人信息，也可以申请注销账号。
            
            如对本政策有疑问，可通过帮助中心与我们联系。
        """.trimIndent()
    }
}
