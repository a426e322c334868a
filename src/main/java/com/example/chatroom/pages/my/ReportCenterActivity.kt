/*
 * Shows the user's report records in two tabs, reports they submitted (tab 0) and reports filed
 * against them (tab 1), with pull-to-refresh and an empty-state message. The current tab chooses
 * both the endpoint and the empty text, and selectTab restyles the tabs, moves the indicator and
 * reloads. loadRecords is the only place that starts a request, and its loading flag stops
 * overlapping requests. ReportCenterCallback handles each response, and the adapter, swipe refresh
 * and empty view are fields so that callback and the dispatchers built with this activity can
 * reach them.
 */
package com.example.chatroom.pages.my

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.callback.ActionDispatcher
import app.callback.CallbackDispatcher
import app.callback.MultiTypeAdapter2
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.ids.ColorRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.tasks.DispatchTask
import app.theme.ActivityActionCallback
import app.theme.ReportCenterCallback
import app.theme.ReportCenterClickListener
import com.example.chatroom.entryability.IMApplication

/**
 * 举报中心页面
 */
class ReportCenterActivity : ActivityHost() {

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var adapter: MultiTypeAdapter2
    lateinit var emptyView: View

    /**
     * Changed only through selectTab, and read by loadRecords and the empty-state text.
     */
    @JvmField var currentTab = 0  // 0=我的举报，1=被举报记录
    /**
     * Set before a request starts, so a second loadRecords call returns early while this one is
     * still true.
     */
    @JvmField var loading = false
    /**
     * Always reset to 1 by loadRecords, so each load asks for the first page of pageSize (20)
     * records.
     */
    @JvmField var pageNum = 1
    val pageSize = 20

    /**
     * Registered in onCreate and removed in onDestroy, so theme events reach this screen for its
     * whole lifetime, including while it is in the background.
     */
    val themeObserver = ActivityActionCallback(6, this)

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
        setContentView(LayoutRes.activity_report_center)
        val window: Window = window
        // Transparent status bar, edge-to-edge drawing and short-edge cutout mode, matching the
        // other pages in this package.
        window.statusBarColor = 0
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val dm = window.attributes
        dm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        findViewById<View>(ViewIds.btnBack).setOnClickListener(ReportCenterClickListener(this, 0))

        findViewById<View>(ViewIds.btnReport).setOnClickListener(ReportCenterClickListener(this, 1))

        findViewById<View>(ViewIds.tabSubmit).setOnClickListener(ReportCenterClickListener(this, 2))

        findViewById<View>(ViewIds.tabReceived).setOnClickListener(ReportCenterClickListener(this, 3))

        val rv = findViewById<RecyclerView>(ViewIds.rvRecords)
        rv.layoutManager = LinearLayoutManager(this)
        // Row actions from the adapter go through an ActionDispatcher built with this activity and
        // the integer 11.
        adapter = MultiTypeAdapter2(ActionDispatcher(11, this))
        rv.adapter = adapter

        swipeRefresh = findViewById(ViewIds.swipeRefresh)
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor())
        // The refresh listener is a CallbackDispatcher given this activity and the integer 21.
        swipeRefresh.setOnRefreshListener(CallbackDispatcher(21, this))

        emptyView = findViewById<View>(ViewIds.emptyView)
        // currentTab is still 0 here, so the first-tab message is shown until selectTab changes
        // tabs.
        findViewById<TextView>(ViewIds.emptyView).text = if (currentTab == 0) "暂无举报记录\n您还没有发起过举报，可点击右上角发起举报" else "暂无被举报记录\n您目前没有被举报，请继续遵守社区规范"

        val indicator = findViewById<View>(ViewIds.tabIndicator)
        val submitTab = findViewById<TextView>(ViewIds.tabSubmit)
        val receivedTab = findViewById<TextView>(ViewIds.tabReceived)
        // Posting the indicator task queues it on the tab's message queue, so it runs after
        // onCreate returns instead of during it.
        submitTab.post(DispatchTask(this, submitTab, receivedTab, indicator, 7))

        loadRecords()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    fun selectTab(tab: Int) {
        // Tapping the tab that is already selected does nothing and does not reload.
        if (currentTab == tab) return
        currentTab = tab

        val tvSubmit = findViewById<TextView>(ViewIds.tabSubmit)
        val tvReceived = findViewById<TextView>(ViewIds.tabReceived)
        // Colors fall back to 0 when no context is available
        val primaryContext: Context? = ChatUtils.currentContext ?: IMApplication.instance
        // Colors are resolved from the current chat context when there is one, otherwise from the
        // application instance.
        val cPrimary = if (primaryContext != null) ContextCompat.getColor(primaryContext, ColorRes.im_text_primary) else 0
        val secondaryContext: Context? = ChatUtils.currentContext ?: IMApplication.instance
        val cSecondary =
            if (secondaryContext != null) ContextCompat.getColor(secondaryContext, ColorRes.im_text_secondary) else 0

        // The selected tab gets the primary color in bold, and the other tab gets the secondary
        // color in the normal typeface.
        if (tab == 0) {
            tvSubmit.setTextColor(cPrimary)
            tvSubmit.setTypeface(Typeface.DEFAULT_BOLD)
            tvReceived.setTextColor(cSecondary)
            tvReceived.setTypeface(Typeface.DEFAULT)
        } else {
            tvSubmit.setTextColor(cSecondary)
            tvSubmit.setTypeface(Typeface.DEFAULT)
            tvReceived.setTextColor(cPrimary)
            tvReceived.setTypeface(Typeface.DEFAULT_BOLD)
        }

        val indicator = findViewById<View>(ViewIds.tabIndicator)
        val submitTab = findViewById<TextView>(ViewIds.tabSubmit)
        val receivedTab = findViewById<TextView>(ViewIds.tabReceived)
        // The indicator is repositioned with the same posted task used in onCreate.
        submitTab.post(DispatchTask(this, submitTab, receivedTab, indicator, 7))

        findViewById<TextView>(ViewIds.emptyView).text = if (currentTab == 0) "暂无举报记录\n您还没有发起过举报，可点击右上角发起举报" else "暂无被举报记录\n您目前没有被举报，请继续遵守社区规范"

        // Clearing the flag lets the reload for the new tab start even if a request for the old
        // tab is still outstanding.
        loading = false
        loadRecords()
    }

    // ═══════════════════════════════════════════
    // 数据加载
    // ═══════════════════════════════════════════

    fun loadRecords() {
        // The page is reset before the loading check, so a call rejected by the guard still puts
        // pageNum back to 1.
        pageNum = 1
        if (loading) return
        loading = true
        // Tab 0 reads the records the user submitted, and any other tab reads the records filed
        // against the user.
        val path = if (currentTab == 0) "/gzjt-im/web/feedback/mySubmitList" else "/gzjt-im/web/feedback/myReportList"
        ChatHttpClient.get(
            path,
            mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize
            ),
            ReportCenterCallback(this)
        )
    }

    companion object {
        @JvmField var DEFAULT_ZERO = 0
        @JvmField var INIT_MARKER = 0
    }
}
