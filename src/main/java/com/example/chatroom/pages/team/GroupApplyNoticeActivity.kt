/*
 * Shows a two-tab screen of group join applications: applications the user received, and the
 * user's own applications. Tab clicks, pull-to-refresh and onCreate all go through requestList.
 * requestList either reuses a tab's cached list or posts a request whose response goes to an
 * ApplyNoticeCallback chain. finishRefresh stops whichever progress view was shown and calls
 * refreshList, which copies the current tab's cached list into the NoticeAdapter and toggles the
 * empty view. The per-tab lists and loaded flags are public fields so that callback objects
 * holding this activity can fill them.
 */
package com.example.chatroom.pages.team

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActionDispatcher
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.ResponseParser
import androidx.core.content.ContextCompat
import app.chatroom.friendcontrols.RelationCallback
import app.group.notice.ApplyNoticeCallback
import app.group.notice.NoticeAdapter
import app.ids.ColorRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ActivityActionCallback
import androidx.core.view.WindowCompat
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.tools.LoadingStateView

class GroupApplyNoticeActivity : ActivityHost() {
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadingNotice: LoadingStateView
    lateinit var adapter: NoticeAdapter
    lateinit var emptyView: View
    lateinit var tvEmpty: TextView
    lateinit var segReceived: TextView
    lateinit var segMine: TextView

    /**
     * Holds 0 (defaultTab) for received applications and 1 for the user's own; every list, flag
     * and label choice below branches on it.
     */
    @JvmField var tab = 0
    /**
     * These per-tab flags decide whether requestList may reuse the cached list; nothing in this
     * class sets them, so the response callbacks are expected to.
     */
    @JvmField var receivedLoaded = false
    @JvmField var mineLoaded = false
    /**
     * Set at the first finishRefresh and never reset here; it is shared by both tabs, so once any
     * load has finished, later loads on either tab show the swipe spinner rather than
     * loadingNotice.
     */
    var refreshed = false

    /**
     * These are caches per tab; refreshList copies them into adapter.items, so clearing the
     * adapter never empties these lists.
     */
    @JvmField val receivedList = ArrayList<Any>()
    @JvmField val myApplyList = ArrayList<Any>()

    /**
     * Registered in onCreate and removed in onDestroy, so theme-change notifications reach this
     * activity only while it exists.
     */
    val themeObserver = ActivityActionCallback(10, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_group_apply_notice)
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = 1

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        findViewById<View>(ViewIds.ivBack).setOnClickListener { finish() }
        emptyView = findViewById(ViewIds.emptyView)
        tvEmpty = findViewById(ViewIds.tvEmpty)
        segReceived = findViewById(ViewIds.segReceived)
        segMine = findViewById(ViewIds.segMine)
        // Passing false lets a tab that was already loaded redraw from its cache without a new
        // request.
        segReceived.setOnClickListener {
            tab = defaultTab
            updateSegments()
            requestList(false)
        }
        segMine.setOnClickListener {
            tab = 1
            updateSegments()
            requestList(false)
        }

        swipeRefresh = findViewById(ViewIds.swipeRefresh)
        loadingNotice = findViewById(ViewIds.loadingNotice)
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor())
        // Pull-to-refresh passes force=true, which skips the cache check in requestList.
        swipeRefresh.setOnRefreshListener { requestList(true) }

        val rvNotice = findViewById<RecyclerView>(ViewIds.rvNotice)
        rvNotice.layoutManager = LinearLayoutManager(this)
        // The two callbacks differ only by their integer argument; both hold this activity.
        adapter = NoticeAdapter(
            ApplyNoticeCallback(this, 1),
            ApplyNoticeCallback(this, 2)
        )
        rvNotice.adapter = adapter

        // Segments are styled before the first load so that the selected tab is highlighted even
        // while loading.
        updateSegments()
        requestList(false)
    }
    fun setupNavBar() {
        UiHelper.applyTopBar(this, findViewById(ViewIds.navBar), findViewById(ViewIds.tvTitle), findViewById(ViewIds.ivBack), null, findViewById(ViewIds.rootLayout))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    /**
     * For example, with tab 1, mineLoaded true and force false, it only calls refreshList; with
     * force true it posts getMyApplyList and shows a progress view first.
     */
    fun requestList(force: Boolean) {
        val loaded = if (tab == defaultTab) receivedLoaded else mineLoaded
        if (loaded && !force) {
            refreshList()
            return
        }
        // Before the first finishRefresh, the full loading view is shown; after it, the
        // pull-to-refresh spinner is shown.
        if (refreshed) swipeRefresh.isRefreshing = true
        else loadingNotice.show()
        if (tab == defaultTab) {
            // Both endpoints take an empty body, but the received tab's response passes through
            // ResponseParser and the mine tab's response through ActionDispatcher before reaching
            // ApplyNoticeCallback.
            ChatHttpClient.post("/gzjt-im/web/group/getGroupNotice", emptyMap<String, Any>(), RelationCallback(2, ResponseParser(3, ApplyNoticeCallback(this, 3))))
        } else {
            ChatHttpClient.post("/gzjt-im/web/group/getMyApplyList", emptyMap<String, Any>(), RelationCallback(2, ActionDispatcher(16, ApplyNoticeCallback(this, 0))))
        }
    }

    /**
     * Clears both progress indicators whichever one was shown, so it is safe to call after either
     * kind of load.
     */
    fun finishRefresh() {
        swipeRefresh.isRefreshing = false
        loadingNotice.hide()
        refreshed = true
        refreshList()
    }

    /**
     * The adapter receives a fresh copy of the source list followed by a full
     * notifyDataSetChanged, so no item diffing takes place.
     */
    fun refreshList() {
        val source = if (tab == defaultTab) receivedList else myApplyList
        // Set to true only while the user's own applications are shown.
        adapter.updating = tab == 1
        adapter.items.clear()
        adapter.items.addAll(source)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (source.isEmpty()) View.VISIBLE else View.GONE
        // The empty-state text is updated on every call, even when the list has items and the
        // empty view is hidden.
        tvEmpty.text = if (tab == defaultTab) "暂无待处理的加群申请" else "暂无我的申请记录"
    }

    fun updateSegments() {
        val primary = ThemeManager.getPrimaryColor()
        styleSegment(segReceived, tab == defaultTab, primary)
        styleSegment(segMine, tab == 1, primary)
    }

    /**
     * This rounds to the nearest pixel; for example, dp(8) at density 2.75 gives 22 + 0.5 = 22.5,
     * which truncates to 22.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        const val defaultTab = 0
        @JvmField var INIT_MARKER = 0

        // A selected segment gets a filled rounded background of about 6dp in the primary color
        // and the on-brand text color; an unselected segment drops its background and uses the
        // secondary text color.
        fun styleSegment(item: TextView, selected: Boolean, primaryColor: Int) {
            if (selected) {
                val bg = GradientDrawable()
                bg.cornerRadius = 6f * item.resources.displayMetrics.density
                bg.setColor(primaryColor)
                item.background = bg
                // The color is resolved through the application context rather than the item's
                // context; if neither context source is available, the text color falls back to
                // the int 0.
                val context = ChatUtils.appContext ?: IMApplication.instance
                item.setTextColor(if (context != null) ContextCompat.getColor(context, ColorRes.im_text_on_brand) else 0)
            } else {
                item.background = null
                val context = ChatUtils.appContext ?: IMApplication.instance
                item.setTextColor(if (context != null) ContextCompat.getColor(context, ColorRes.im_text_secondary) else 0)
            }
        }

    }
}
