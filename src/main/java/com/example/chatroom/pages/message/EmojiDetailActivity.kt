/*
 * Shows one emoji package: a header filled from intent extras, an add or remove button, and a
 * four-column grid filled from a GET request for the package's items. loadEmojis first refreshes
 * the loading, retry and empty views through updateViewState, then sends the request with a
 * DialogHolder callback that is given the page argument and the activity. scheduleRetry calls
 * loadEmojis again on mainHandler with a growing delay until the attempt count reaches 2, then
 * sets loadFailed and hands off to an EmojiDetailRefresher on the UI thread. onRequestFinished
 * clears refreshing and re-enables the action button, and onDestroy cancels pending retries.
 */
package com.example.chatroom.pages.message

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callback.ActivityActionCallback
import app.callback.CallbackDispatcher
import app.callback.MultiTypeAdapter
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.EmojiDetailClickListener
import app.chat.ui.EmojiDetailRefresher
import app.tasks.DialogHolder

import com.bumptech.glide.Glide
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication

import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

class EmojiDetailActivity : ActivityHost() {

    /**
     * Shared with scheduleRetry for delayed retries; onDestroy clears every pending message on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    lateinit var coverView: ImageView
    lateinit var actionButton: TextView
    lateinit var vipBadge: TextView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var loadingBar: ProgressBar
    lateinit var retryView: TextView
    lateinit var emptyView: TextView
    @JvmField var emojiAdapter: MultiTypeAdapter? = null

    @JvmField var packageId = 0L
    var emojiPackageName = ""
    @JvmField var coverUrl = ""
    var packageDesc = ""
    var updateTime = ""
    /**
     * Drives the label, background and text color chosen in updateActionButton.
     */
    @JvmField var added = false
    var packageType = 1
    @JvmField var refreshing = false
    /**
     * showEmpty and loadFailed are read by updateViewState to choose which placeholder to show
     * while emojis is empty.
     */
    var showEmpty = false
    @JvmField var loadFailed = false
    @JvmField val emojis = ArrayList<Any>()
    val themeListener = ActivityActionCallback(12, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_detail)

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        // Defaults when extras are missing: packageId 0, empty strings, added false and
        // packageType 1.
        packageId = intent.getLongExtra("packageId", 0L)
        emojiPackageName = intent.getStringExtra("packageName").orEmpty()
        coverUrl = intent.getStringExtra("coverUrl").orEmpty()
        packageDesc = intent.getStringExtra("packageDesc").orEmpty()
        updateTime = intent.getStringExtra("updateTime").orEmpty()
        added = intent.getBooleanExtra("isAdded", false)
        packageType = intent.getIntExtra("packageType", 1)

        findViewById<View>(R.id.btnBack).setOnClickListener(EmojiDetailClickListener(this, 0))
        coverView = findViewById(R.id.ivCover)
        actionButton = findViewById(R.id.btnAction)
        vipBadge = findViewById(R.id.tvVipBadge)
        refreshLayout = findViewById(R.id.swipeRefresh)
        loadingBar = findViewById(R.id.detailLoadingBar)
        retryView = findViewById(R.id.detailRetry)
        emptyView = findViewById(R.id.detailEmpty)
        findViewById<android.widget.TextView>(R.id.tvName).text = emojiPackageName
        // The update line stays blank when no update time was passed, and the description falls
        // back to a fixed placeholder.
        findViewById<android.widget.TextView>(R.id.tvUpdateTime).text =
            if (updateTime.isNotEmpty()) "更新于 $updateTime" else ""
        findViewById<android.widget.TextView>(R.id.tvDesc).text =
            packageDesc.ifEmpty { "暂无描述" }
        // The badge is shown only for packageType 2.
        vipBadge.visibility = if (packageType == 2) View.VISIBLE else View.GONE

        updateActionButton()
        actionButton.setOnClickListener(EmojiDetailClickListener(this, 1))
        retryView.setOnClickListener(EmojiDetailClickListener(this, 2))
        refreshLayout.setColorSchemeColors(ThemeManager.getPrimaryColor())
        refreshLayout.setOnRefreshListener(CallbackDispatcher(12, this))

        val recyclerView = findViewById<RecyclerView>(R.id.rvEmojis)
        // Four columns per row.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        emojiAdapter = MultiTypeAdapter(7, this)
        recyclerView.adapter = emojiAdapter

        // With no cover URL nothing is loaded and the view keeps whatever the layout gives it.
        if (coverUrl.isNotEmpty()) {
            Glide.with(this).load(coverUrl).into(coverView)
        }

        // Starts at 0, the same number scheduleRetry treats as the first attempt.
        loadEmojis(0)
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            null,
            findViewById<ImageView>(R.id.btnBack),
            null,
            findViewById(R.id.rootLayout)
        )
    }

    /**
     * The page argument is passed to DialogHolder unchanged; scheduleRetry reuses it as the retry
     * attempt number.
     */
    fun loadEmojis(page: Int) {
        updateViewState()
        ChatHttpClient.get(
            "/gzjt-im/imEmoticonMag/client/item/list",
            mapOf("packageId" to packageId),
            DialogHolder(page, 2, this)
        )
    }

    fun updateActionButton() {
        actionButton.text = if (added) "移除" else "添加"
        actionButton.setBackgroundResource(
            if (added) R.drawable.bg_emoji_added_btn else R.drawable.bg_emoji_add_btn
        )
        // Falls back to color 0, which is transparent, when neither context is available.
        actionButton.setTextColor(
            if (added) {
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_danger) } ?: 0
            } else {
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_on_brand) } ?: 0
            }
        )
    }

    /**
     * Precedence runs from loaded items, to failure, to empty, to loading; e.g. with items
     * present, a set loadFailed still shows nothing but the grid.
     */
    fun updateViewState() {
        if (emojis.isNotEmpty()) {
            loadingBar.visibility = View.GONE
            retryView.visibility = View.GONE
            emptyView.visibility = View.GONE
            return
        }
        if (loadFailed) {
            loadingBar.visibility = View.GONE
            emptyView.visibility = View.GONE
            retryView.visibility = View.VISIBLE
            return
        }
        if (showEmpty) {
            loadingBar.visibility = View.GONE
            retryView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            return
        }
        retryView.visibility = View.GONE
        emptyView.visibility = View.GONE
        loadingBar.visibility = View.VISIBLE
    }

    /**
     * Dropping the handler's callbacks keeps a queued retry from calling loadEmojis on a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        @JvmField var DEFAULT_ZERO = 0
        @JvmField var INIT_MARKER = 0

        @JvmStatic
        fun toLongValue(activity: EmojiDetailActivity, value: Any?): Long =
            (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull() ?: 0L

        @JvmStatic
        fun scheduleRetry(activity: EmojiDetailActivity, attempt: Int) {
            // Attempt 0 retries after 500 ms as attempt 1, attempt 1 retries after 1000 ms as
            // attempt 2, and attempt 2 stops, so there are at most three requests.
            if (attempt >= 2) {
                activity.loadFailed = true
                activity.runOnUiThread(EmojiDetailRefresher(activity, 0))
            } else {
                // Back off a little longer on each further attempt
                activity.mainHandler.postDelayed(
                    Runnable { activity.loadEmojis(attempt + 1) },
                    (attempt + 1) * 500L
                )
            }
        }

        @JvmStatic
        fun onRequestFinished(activity: EmojiDetailActivity) {
            activity.refreshing = false
            activity.actionButton.isEnabled = true
        }
    }
}
