package com.example.chatroom.pages.my

import G.n_2
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.example.chatroom.R
import core.ApiClient
import app.chat.EventBus
import core.applyTopBar
import core.hideLoading
import k.j_2

class HelpCenterActivity : j_2() {
    val themeObserver: (Any) -> Unit = { _ ->
        setupNavBar()
    }

    val helpItems = mutableListOf<Any>()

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
            n_2.Q(this, false)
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

        findViewById<View>(R.id.menuDelete).setOnClickListener {
        }
        findViewById<View>(R.id.menuReport).setOnClickListener {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any loading indicator still showing when the page goes away.
        hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    override fun onResume() {
        super.onResume()
        // The current time makes each request's parameters differ, so the list is fetched again on
        // every resume and not served from a cache.
        val params = mapOf("_t" to System.currentTimeMillis().toString())
       ApiClient.get("/gzjt-app/base/help/list", params) { data, err ->
           if (data!= null) {
               // The list changes only when there is data and no error; otherwise the earlier
               // items stay.
               if (err == null) {
                   // 移除已添加的 item，避免重复显示
                   helpItems.clear()
                   // The whole response goes in as a single element.
                   helpItems.add(data)
               }
           }
       }
    }
}
