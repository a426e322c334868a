/*
 * Shows an emoji package store with three tabs (all, mine, VIP), backed by allItems, mineItems and
 * vipItems and chosen by tabIndex. onCreate binds the views, registers three event-bus observers
 * that onDestroy removes again, and starts loading all three lists. fetchPackages hands server
 * results to a DispatchTask on the UI thread, while loadUserPackages goes through
 * CallbackDispatcher. Tab changes and the all-packages load end by calling updateEmptyState and
 * updateFooter, which read currentList and currentPageSize. Preview icons for each package are
 * requested by loadPackageItems, cached in packageItems and drawn into visible rows by
 * refreshItemRow and showPreviewIcons, while scheduleRetry queues delayed retries on mainHandler.
 */
package com.example.chatroom.pages.message

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.TokenCallback
import com.bumptech.glide.Glide
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.web.WebActivity
import com.example.chatroom.tools.LoadingStateView
import app.chat.ChatUtils
import app.chat.ChatHttpClient
import app.chat.UiHelper
import app.chat.EventBus
import app.chat.ThemeManager
import app.core.CallbackDispatcher
import res.R
import app.chat.ui.EmoticonItem
import app.chat.ui.EmojiPackage
import app.chat.ui.EmojiListCallback
import app.chat.ui.PackageViewHolder
import app.chat.ui.ResponseParser
import app.chat.ui.EmojiPageLoadTask
import app.chat.ui.EmojiStoreCallback
import app.chat.ui.EmojiStoreCallback3
import app.tasks.DispatchTask
import app.callback.MultiTypeAdapter
import app.callback.ScrollListener
import kotlin.math.min

class EmojiStoreActivity : AppCompatActivity() {

    lateinit var layoutStore: View
    lateinit var layoutDetail: View
    lateinit var loadingStore: LoadingStateView
    lateinit var headerImage: ImageView
    lateinit var headerTitle: TextView
    lateinit var headerDesc: TextView
    lateinit var tabAll: TextView
    lateinit var tabMine: TextView
    lateinit var tabVip: TextView
    lateinit var tabIndicator: View
    lateinit var btnDetailAction: TextView
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var footerRow: LinearLayout
    lateinit var footerProgressBar: ProgressBar
    lateinit var tvFooter: TextView
    lateinit var emptyView: LinearLayout
    lateinit var tvEmptyTitle: TextView
    lateinit var tvEmptyDesc: TextView
    lateinit var btnEmptyAction: TextView
    /**
     * 0 is the all tab, 1 is mine and 2 is VIP; currentList, currentPageSize, updateEmptyState and
     * the swipe-refresh handler all switch on it, and any other value falls back to the all tab.
     */
    @JvmField
    var tabIndex = 0

    @JvmField
    val allItems = ArrayList<EmojiPackage>()
    @JvmField
    val mineItems = ArrayList<EmojiPackage>()
    @JvmField
    val vipItems = ArrayList<EmojiPackage>()

    /**
     * Preview emoticons keyed by package id; refreshItemRow reads it and draws nothing for an id
     * with no entry.
     */
    @JvmField
    val packageItems = HashMap<Long, List<EmoticonItem>>()
    /**
     * Page sizes for each tab, read through currentPageSize by updateFooter.
     */
    @JvmField
    var pageSizeAll = 7

    @JvmField
    var pageSizeMine = 7

    @JvmField
    var pageSizeVip = 7

    /**
     * Package ids with an item request in flight; loadPackageItems checks this set, so a second
     * call for the same id sends no request.
     */
    @JvmField
    val loadingIds = LinkedHashSet<Long>()
    /**
     * Package ids whose preview load was given up by scheduleRetry after its last attempt.
     */
    @JvmField
    val failedIds = LinkedHashSet<Long>()

    lateinit var adapter: MultiTypeAdapter

    /**
     * Main-looper handler for delayed retries; onDestroy clears all of its callbacks, so no retry
     * runs after the activity is destroyed.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val pendingIds = LinkedHashSet<Long>()

    @JvmField
    var isLoadingMore = false

    /**
     * Observers are kept in fields so that onDestroy removes exactly the instances onCreate
     * registered, under the same event names.
     */
    @JvmField
    val themeObserver = EmojiStoreCallback(this, 0)
    @JvmField
    val packageObserver = EmojiStoreCallback(this, 1)
    @JvmField
    val userInfoObserver = EmojiStoreCallback(this, 2)

    /**
     * While the detail layout is visible, back returns to the store layout instead of leaving the
     * activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (layoutDetail.visibility == View.VISIBLE) {
            showStoreLayout()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_store)
        // Draws edge to edge: transparent status bar, content laid out behind the system bars and
        // into short-edge display cutouts.
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        UiHelper.applyTopBar(this, null, rootView = findViewById(R.id.rootLayout))
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.addListenerByName("zl_emojiPackageChanged", packageObserver)
        EventBus.addListenerByName("zl_userInfoUpdated", userInfoObserver)
        layoutStore = findViewById(R.id.layoutStore)
        layoutDetail = findViewById(R.id.layoutDetail)
        loadingStore = findViewById(R.id.loadingStore)
        headerImage = findViewById(R.id.ivHeader)
        headerTitle = findViewById(R.id.tvHeaderTitle)
        headerDesc = findViewById(R.id.tvHeaderDesc)
        tabAll = findViewById(R.id.tvTabAll)
        tabMine = findViewById(R.id.tvTabMine)
        tabVip = findViewById(R.id.tvTabVip)
        tabIndicator = findViewById(R.id.tabIndicator)
        val detailHeader = findViewById<ImageView>(R.id.ivDetailHeader)
        btnDetailAction = findViewById(R.id.btnDetailAction)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        footerRow = findViewById(R.id.footerRow)
        footerProgressBar = findViewById(R.id.footerProgressBar)
        tvFooter = findViewById(R.id.tvFooter)
        emptyView = findViewById(R.id.emptyView)
        val emptyIcon = findViewById<ImageView>(R.id.ivEmptyIcon)
        tvEmptyTitle = findViewById(R.id.tvEmptyTitle)
        tvEmptyDesc = findViewById(R.id.tvEmptyDesc)
        btnEmptyAction = findViewById(R.id.btnEmptyAction)

        findViewById<View>(R.id.ivStoreBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnDetailBack).setOnClickListener { showStoreLayout() }
        tabAll.setOnClickListener { selectTab(0) }
        tabMine.setOnClickListener { selectTab(1) }
        tabVip.setOnClickListener { selectTab(2) }
        btnDetailAction.setOnClickListener {
            // "开通会员" 跳 vipH5Url webview
            openVipPage()
        }
        btnEmptyAction.setOnClickListener {
            // 空状态开通会员入口跳 vipH5Url
            openVipPage()
        }
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor())
        swipeRefresh.setOnRefreshListener {
            // A pull to refresh reloads only the list of the current tab.
            if (tabIndex == 1) loadUserPackages() else if (tabIndex == 2) loadVipPackages() else {
                fetchPackages(1, allItems, true) {
                    runOnUiThread {
                        // The spinner is stopped on the UI thread once the all-packages request
                        // calls back.
                        swipeRefresh.isRefreshing = false
                    }
                }
            }
        }

        val recycler = findViewById<RecyclerView>(R.id.rvPackages)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = MultiTypeAdapter(8, this)
        recycler.adapter = adapter
        recycler.addOnScrollListener(ScrollListener(4, this))

        // All three lists are requested at start, but only the all-packages callback updates the
        // empty state and footer, which matches tabIndex starting at 0.
        fetchPackages(1, allItems, true) {
            // 初始加载完成后，更新空状态和底部显示
            runOnUiThread {
                updateEmptyState()
                updateFooter()
            }
        }
        loadUserPackages()
        loadVipPackages()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.removeListenerByName("zl_emojiPackageChanged", packageObserver)
        EventBus.removeListenerByName("zl_userInfoUpdated", userInfoObserver)
        mainHandler.removeCallbacksAndMessages(null)
    }


    fun currentPageSize() = when (tabIndex) {
        1 -> pageSizeMine
        2 -> pageSizeVip
        else -> pageSizeAll
    }



    /**
     * Loads type 2 packages into vipItems with no theme refresh and an empty completion, so the
     * footer and empty state are not updated from here.
     */
    fun loadVipPackages() {
        fetchPackages(2, vipItems, false) {}
    }


    /**
     * Hides the detail layout and its back button and shows the store; used by the detail back
     * button and by onBackPressed.
     */
    fun showStoreLayout() {
        layoutDetail.visibility = View.GONE
        findViewById<View>(R.id.btnDetailBack).visibility = View.GONE
        layoutStore.visibility = View.VISIBLE
    }

    fun currentList(): ArrayList<EmojiPackage> {
        return when (tabIndex) {
            1 -> mineItems
            2 -> vipItems
            else -> allItems
        }
    }

    fun openVipPage() {
        val vipH5Url = ZLUserModel.shared().vipH5Url
        // An empty vipH5Url shows a toast instead of opening WebActivity.
        if (vipH5Url.length > 0) {
            startActivity(
                Intent(this, WebActivity::class.java).putExtra("extra_url", vipH5Url)
                    .putExtra("extra_title", "开通会员")
            )
            return
        }
        Toast.makeText(this, "开通会员请联系客服", Toast.LENGTH_SHORT).show()
    }

    /**
     * Answers from mineItems only, so the result reflects the last loaded user package list.
     */
    fun hasPackage(packageId: Long): Boolean {
        return mineItems.any { it.id == packageId }
    }


    fun loadPackageItems(packageId: Long, page: Int, callback: ResponseParser?) {
        if (loadingIds.contains(packageId)) return
        loadingIds.add(packageId)
        // The page and the optional parser travel with the package id into EmojiListCallback.
        ChatHttpClient.get("/example-im/imEmoticonMag/client/item/list", mapOf("packageId" to packageId), EmojiListCallback(this, packageId, page, callback))
    }

    fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel: 60 dp at density 2.75 gives 165 + 0.5 = 165.5, which
        // truncates to 165.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    // 拉取用户的表情包列表
    fun loadUserPackages() {
        ChatHttpClient.get("/example-im/imEmoticonMag/client/user/package/list", emptyMap<Any, Any>(), CallbackDispatcher(11, this))
    }

    /**
     * Rebinds every row; scheduleRetry calls it on the UI thread after marking a package as
     * failed.
     */
    fun notifyAdapter() {
        adapter.notifyDataSetChanged()
    }


    /**
     * packageType chooses the server list (1 with allItems and 2 with vipItems at the call sites),
     * and target is handed to DispatchTask together with the result. retry only decides whether
     * loadingStore refreshes its theme first. Both success and failure are moved onto the UI
     * thread, and only the success path receives callback.
     */
    fun fetchPackages(packageType: Int, target: ArrayList<EmojiPackage>, retry: Boolean, callback: Function1<Any?, Unit>) {
        if (retry) loadingStore.refreshTheme()
        ChatHttpClient.get(
            "/example-im/imEmoticonMag/client/package/list",
            mapOf("packageType" to packageType),
            object : TokenCallback {
                override fun onSuccess(result: Map<String, Any?>) { runOnUiThread(DispatchTask(this@EmojiStoreActivity, result, target, callback, 5)) }
                override fun onFailure(msg: String) { runOnUiThread(EmojiStoreCallback3(this@EmojiStoreActivity, msg, 1)) }
            }
        )
    }

    /**
     * Redraws previews only when the package's row is on screen; each adapter position is used
     * directly as an index into currentList.
     */
    fun refreshItemRow(packageId: Long) {
        val recycler = findViewById<RecyclerView>(R.id.rvPackages)
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val list = currentList()
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        for (position in start..end) {
            // Skips positions outside the list, including -1..-1 when nothing is visible, because
            // -1 is not a valid index.
            if (position !in list.indices) continue
            if (list[position].id == packageId) {
                // Stops at the first row with a matching id; if that row has no bound
                // PackageViewHolder or the package has no cached icons, nothing is drawn.
                val holder = recycler.findViewHolderForAdapterPosition(position) as? PackageViewHolder ?: return
                showPreviewIcons(holder, packageItems[packageId] ?: return)
                return
            }
        }
    }

    fun showPreviewIcons(holder: PackageViewHolder, icons: List<EmoticonItem>) {
        holder.loadingBar.visibility = View.GONE
        holder.retryView.visibility = View.GONE
        // Old previews are removed first, so redrawing the same row does not stack icons.
        holder.previewLayout.removeAllViews()
        // Each icon is a 60 dp square followed by a 12 dp gap.
        val itemSize = dpToPx(60)
        val gap = dpToPx(12)

        icons.forEach { item ->
            val emojiView = ImageView(this)
            // 设置表情图片布局参数
            val params = LinearLayout.LayoutParams(itemSize, itemSize).apply {
                marginEnd = gap
            }
            emojiView.layoutParams = params
            emojiView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this).load(item.imgUrl).into(emojiView)
            holder.previewLayout.addView(emojiView)
        }
    }


    fun selectTab(index: Int) {
        // Selecting the tab that is already active returns early, so nothing is reloaded.
        if (tabIndex == index) return
        tabIndex = index
        listOf(tabAll, tabMine, tabVip).forEachIndexed { i, view ->
            val selected = i == tabIndex
            val colorRes = if (selected) R.color.im_text_primary else R.color.im_text_tertiary
            // The color comes from the app context; when neither context is available, the text
            // color is 0.
            val context: Context? = ChatUtils.appContext ?: IMApplication.instance
            view.setTextColor(if (context == null) 0 else ContextCompat.getColor(context, colorRes))
            view.setTextSize(if (selected) 16f else 15f)
            view.setTypeface(if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
        // The indicator moves 90 dp per tab, so tab 2 shifts it by 180 dp before conversion to
        // pixels.
        tabIndicator.translationX = dpToPx(tabIndex * 90).toFloat()
        // Rows, the empty state and the footer are first redrawn from the cached list, and then
        // the tab's list is requested again.
        adapter.notifyDataSetChanged()
        updateEmptyState()
        updateFooter()
        if (index == 1) {
            loadUserPackages()
        } else if (index == 2) {
            loadVipPackages()
        } else {
            fetchPackages(1, allItems, true) {
                runOnUiThread {
                    updateEmptyState()
                    updateFooter()
                }
            }
        }
    }

    /**
     * The empty view appears only when the current list is empty; only the VIP tab shows the
     * action button, which opens the VIP page.
     */
    fun updateEmptyState() {
        val list = currentList()
        val empty = list.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        if (!empty) return
        when (tabIndex) {
            1 -> {
                tvEmptyTitle.text = "还没有添加表情"
                tvEmptyDesc.text = "去表情专辑挑选喜欢的表情，添加到这里吧"
                btnEmptyAction.visibility = View.GONE
            }
            2 -> {
                tvEmptyTitle.text = "会员专属表情，即将上线"
                tvEmptyDesc.text = "开通会员，第一时间解锁专属表情，敬请期待"
                btnEmptyAction.visibility = View.VISIBLE
            }
            else -> {
                tvEmptyTitle.text = "暂无表情"
                tvEmptyDesc.text = "表情专辑正在准备中，稍后再来看看吧"
                btnEmptyAction.visibility = View.GONE
            }
        }
    }

    fun updateFooter() {
        val total = currentList().size
        // With 5 packages and a page size of 7, shown is 5, equal to total, so the no-more text
        // appears; with 10 packages shown is 7, so the load-more text appears.
        val shown = min(total, currentPageSize())
        // An empty list hides the whole footer.
        if (total <= 0) {
            footerRow.visibility = View.GONE
            return
        }
        footerRow.visibility = View.VISIBLE
        // The progress bar is hidden whenever the footer shows, so the footer shows only text.
        footerProgressBar.visibility = View.GONE
        tvFooter.text = if (shown >= total) "没有更多了" else "上拉加载更多"
    }


    companion object {
        @JvmField
        val stable = 0
        @JvmField var CODE = 0
        @JvmField var DEFAULT_INT = 0
        @JvmField var DEFAULT_TAB = 0
        @JvmField var DEFAULT_VALUE = 0
        @JvmField var INIT_TRIGGER = 0

        @JvmStatic
        fun responseCode(activity: EmojiStoreActivity, map: Map<*, *>): Int {
            // A missing or non-numeric code yields -1.
            return (map["code"] as? Number)?.toInt() ?: -1
        }

        @JvmStatic
        fun parsePackage(activity: EmojiStoreActivity, data: Any?): EmojiPackage? {
            val map = data as? Map<*, *> ?: return null
            // A missing or zero packageType becomes 1, and usable defaults to true when it is
            // absent or not a Boolean; text fields go through parseText, so null becomes an empty
            // string.
            val packageType = parseLong(map["packageType"]).toInt()
            return EmojiPackage(
                parseLong(map["id"]),
                parseText(map["name"]),
                parseText(map["coverUrl"]),
                parseText(map["desc"]),
                parseText(map["updateTime"]),
                if (packageType == 0) 1 else packageType,
                map["usable"] as? Boolean ?: true
            )
        }

        // 超过重试次数后标记为失败，否则延迟重新加载
        @JvmStatic
        fun scheduleRetry(activity: EmojiStoreActivity, packageId: Long, attempt: Int) {
            // Attempts 0 and 1 are retried after (attempt + 1) * 500, which is 500 ms and then
            // 1000 ms; attempt 2 or higher marks the id as failed and redraws the rows.
            if (attempt >= 2) {
                activity.failedIds.add(packageId)
                activity.runOnUiThread(Runnable { activity.notifyAdapter() })
                return
            }
            // The retry is posted on mainHandler, so onDestroy cancels any retry that is still
            // waiting.
            activity.mainHandler.postDelayed(EmojiPageLoadTask(activity, packageId, attempt), (attempt + 1) * 500L)
        }

        @JvmStatic
        fun parseLong(value: Any?): Long {
            (value as? Number)?.let { return it.toLong() }
            return value?.toString()?.toLongOrNull() ?: 0L
        }

        @JvmStatic
        fun parseText(value: Any?): String {
            // Both null and the literal text "null" become an empty string.
            val text = value?.toString() ?: return ""
            return if (text == "null") "" else text
        }
    }
}
