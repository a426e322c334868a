/*
 * Shows the red bean balance and a list of records, which can be reloaded by pulling down.
 * onCreate sets up the RecyclerView with a MultiTypeAdapter, the SwipeRefreshLayout and an empty
 * view, then calls loadRedBeamData. That method sends two GETs whose RedBeanCallback instances are
 * told apart by index: 0 for the balance and 1 for the list. recordAdapter, refreshLayout and
 * emptyView are public, so code outside the class can reach them.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.chatroom.R
import com.example.chatroom.pages.model.RedBeanModel
import com.google.gson.Gson

import app.callback.MultiTypeAdapter

import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.EventListener
import app.chat.ThemeManager
import app.chat.UiHelper
import app.theme.RedBeanCallback

/**
 * 零头币（红豆）页面
 */
class RedBeanActivity : AppCompatActivity() {

    @JvmField val gson = Gson()

    // ── Views ──
    lateinit var recordAdapter: MultiTypeAdapter
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var emptyView: View

    /**
     * Built when the object is constructed, so it exists before onCreate registers it; it
     * re-applies the top bar when the theme changes.
     */
    private val themeListener = EventListener { _ -> initNavBar() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redbean)

        val window = window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        // The recharge button only shows a tip and sends no request.
        findViewById<View>(R.id.btnRecharge).setOnClickListener { showToast("充值功能开发中") }
        // The dialog has only a title and an OK button with a null listener, so OK just closes it.
        findViewById<View>(R.id.tipCard).setOnClickListener {
            android.app.AlertDialog.Builder(this)
                .setTitle("零头币（红豆）")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        // 初始化流水列表
        val rvRecords = findViewById<RecyclerView>(R.id.rvRecords)
        // LinearLayoutManager defaults to a vertical list.
        rvRecords.layoutManager = LinearLayoutManager(this)
        recordAdapter = MultiTypeAdapter()
        rvRecords.adapter = recordAdapter

        refreshLayout = findViewById(R.id.swipeRefresh)
        // The spinner color is read once here, so a later theme change reaches the nav bar through
        // themeListener but not this spinner.
        refreshLayout.setColorSchemeColors(ThemeManager.getPrimaryColor())
        // Each pull sends both requests again, the balance as well as the list.
        refreshLayout.setOnRefreshListener { loadRedBeamData() }
        emptyView = findViewById(R.id.emptyView)

        // The first load runs as soon as the views are bound, without waiting for a pull.
        loadRedBeamData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener instance that onCreate registered under this name.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun initNavBar() {
        val navBar = findViewById<View>(R.id.navBar)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val navSeparator = findViewById<View>(R.id.navSeparator)
        val rootLayout = findViewById<View>(R.id.rootLayout)
        UiHelper.applyTopBar(this, navBar, tvTitle, btnBack, navSeparator, rootLayout)
    }

    // ── 网络加载 ──
    private fun loadRedBeamData() {
        // 加载余额
        ChatHttpClient.get("/gzjt-app/redBean/getRedBeanPayment", emptyMap<String, Any?>(), RedBeanCallback(this, 0))

        // 加载列表
        ChatHttpClient.get("/gzjt-app/redBean/list", emptyMap<String, Any?>(), RedBeanCallback(this, 1))
    }

    // ── 工具方法 ──
    private fun showToast(msg: String) {
        // Every tip on this page goes through UiHelper.showTip, with the activity as context.
        UiHelper.showTip(this, msg)
    }

    companion object {
        @JvmField var DEFAULT_ZERO = 0
        @JvmField var INIT_MARKER = 0
    }
}
