/*
 * Shows a fixed about-us text under a themed top bar, with the window drawn edge to edge and a
 * back button; themeListener is registered by name in onCreate and removed by the same name and
 * instance in onDestroy, so those two calls must stay paired.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.chat.EventBus
import app.chat.UiHelper
import com.example.chatroom.R
import androidx.appcompat.app.AppCompatActivity

/**
 * 关于我们页面
 */
class AboutUsActivity : AppCompatActivity() {

    /**
     * Held in a field so the exact instance passed to addListenerByName can be handed to
     * removeListenerByName in onDestroy.
     */
    val themeListener = ActivityActionCallback(22, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // A transparent status bar plus setDecorFitsSystemWindows(false) lets the layout draw
        // under the system bars, and short-edges mode lets it extend into a cutout on the short
        // screen edges.
        window.apply {
            statusBarColor = 0
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Must stay after setContentView, because initNavBar looks its views up by id in the
        // inflated layout.
        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(
            ActivityFinishClickListener(17, this)
        )

        // trimIndent drops the blank first and last lines and the shared leading indent, so the
        // blank lines in between remain as paragraph breaks.
        val aboutText = """
            柒聊是一款专注即时沟通与温暖陪伴的社交应用，致力于为用户提供便捷、高效、安全的聊天服务。
            
            在这里，你可以与好友轻松交流、分享生活、传递温暖，也可以通过平台客服与帮助中心快速解决使用中的问题。
            
            我们持续优化产品体验，重视每一位用户的反馈，感谢你的支持与陪伴。
        """.trimIndent()
        findViewById<TextView>(R.id.tvAbout).text = aboutText
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.btnBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
