/*
 * Shows a help center screen with an edge-to-edge window and a themed top bar, which is re-applied
 * whenever a theme-change notification arrives. Two menu rows share one click-listener class, told
 * apart by tags 1 and 2. The help list is requested again each time the screen resumes, and
 * onDestroy removes the theme listener and hides any loading indicator.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.example.chatroom.R
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.EventListener
import app.chat.UiHelper.Companion.applyTopBar
import app.chat.UiHelper.Companion.hideLoading
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.theme.HelpCenterCallback
import app.theme.HelpCenterClickListener

class HelpCenterActivity : AppCompatActivity() {
    val themeObserver = EventListener { _ ->
        setupNavBar()
    }

    @JvmField val helpItems = arrayListOf<Any>()

    fun setupNavBar() {
        applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.btnBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
    }

    fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)

        with(window) {
            statusBarColor = android.graphics.Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        setupNavBar()

        // 注册一个主题变更监听器观察者，确保在页面销毁时移除
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        // 返回按钮
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.menuDelete).setOnClickListener(HelpCenterClickListener(this, 1))
        findViewById<View>(R.id.menuReport).setOnClickListener(HelpCenterClickListener(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any loading indicator still showing if the screen closes while a request is
        // pending.
        hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    override fun onResume() {
        super.onResume()
        // The current time gives each request a distinct query value, so a response cached by URL
        // is not reused.
        val params = mapOf("_t" to System.currentTimeMillis().toString())
       // Because this runs in onResume, the list is fetched again each time the user returns to
       // the screen.
       ChatHttpClient.get("/gzjt-app/base/help/list", params, HelpCenterCallback(this, 1))
    }

    companion object {
        @JvmField var defaultValue = 0
    }
}
