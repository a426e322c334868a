/*
 * Loads one report's detail by the "fid" string from the launching intent and passes the response
 * to ReportDetailCallback. Setup of the top bar, theme observer and back button happens first, so
 * the page still has working chrome when no id is given.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.view.WindowCompat
import app.callback.ActivityFinishClickListener
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ActivityActionCallback
import app.theme.ReportDetailCallback

/**
 * 举报详情页面
 */
class ReportDetailActivity : ActivityHost() {

    /**
     * Empty until onCreate reads the "fid" extra, and it remains empty when the extra is missing.
     */
    var feedId: String = ""

    val themeObserver = ActivityActionCallback(7, this)

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.btnBack),
            findViewById<View>(ViewIds.navSeparator),
            findViewById<View>(ViewIds.rootLayout)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_report_detail)
        val window: Window = window
        window.statusBarColor = 0
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val dm = window.attributes
        dm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        // The observer is added before the early return below, so onDestroy can always remove it.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        findViewById<View>(ViewIds.btnBack).setOnClickListener(ActivityFinishClickListener(22, this))
        feedId = intent.getStringExtra("fid") ?: ""
        // Without an id no request is sent, and the page keeps its layout without loaded data.
        if (feedId.isEmpty()) return

        ChatHttpClient.get(
            "/gzjt-im/web/feedback/mySubmitDetail",
            mapOf("fid" to feedId),
            ReportDetailCallback(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    companion object {
        @JvmField var DEFAULT_ZERO = 0
    }
}
