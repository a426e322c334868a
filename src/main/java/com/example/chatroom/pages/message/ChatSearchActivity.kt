/*
 * Runs a message search screen for one chat session, with a keyword box, a row of filter tabs, a
 * start and end date pair and a paged result list. Filter and paging state lives in public mutable
 * fields, and each listener built in onCreate is handed the activity itself. requestSearch turns
 * that state into a request map and posts it with a ScrollToPosition callback, and resetAndSearch
 * starts again from page one. The theme listener is registered in onCreate and removed in
 * onDestroy, and the companion holds helpers that act on a given activity.
 */
package com.example.chatroom.pages.message

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.ActivityActionCallback
import app.callback.MultiActionClickListener
import app.callback.MultiTextWatcher
import app.callback.MultiTypeAdapter
import app.callback.ScrollListener
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.VoiceManager
import app.chat.ui.ChatEditorActionListener
import app.chat.ui.ChatSearchClickListener
import app.chat.ui.ChatSearchDateListener
import app.chat.ui.ScrollToPosition
import app.chat.ui.SearchTask

import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.google.gson.Gson

import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import java.util.Calendar

class ChatSearchActivity : ActivityHost() {
    
    lateinit var keywordInput: EditText
    lateinit var dateLayout: LinearLayout
    lateinit var startDateButton: TextView
    lateinit var endDateButton: TextView
    lateinit var emptyView: TextView
    lateinit var resultAdapter: MultiTypeAdapter
    var searchHelper: VoiceManager? = null
    @JvmField var searchTask: SearchTask? = null

    val gson = Gson()
    /**
     * Backing list for the result rows; resetResults empties it and tells the adapter.
     */
    @JvmField val results = ArrayList<Any>()
    /**
     * tabTitles and tabTypeCodes line up by index, one tab per title; the first and last codes are
     * both empty.
     */
    val tabTitles = arrayOf("全部", "图片", "视频", "音频", "文件", "链接", "日期")
    @JvmField val tabTypeCodes = arrayOf("", "2", "5", "68", "3", "12", "")
    /**
     * Index of the highlighted tab; updateTabStyles compares each child position against it.
     */
    @JvmField var tabIndex = 0
    @JvmField var subTypeFilter = ""
    @JvmField var startDate = ""
    @JvmField var endDate = ""
    /**
     * Pages are 1-based; resetAndSearch puts pageNum back to 1, and each request asks for pageSize
     * rows.
     */
    @JvmField var pageNum = 1
    @JvmField val pageSize = 30
    @JvmField var hasMore = true
    /**
     * Set to true by requestSearch before posting, so overlapping calls are dropped until the flag
     * is cleared again.
     */
    @JvmField var loading = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    
    var sessionId = ""
    var toId = ""
    var toName = ""
    var toHead = ""
    var scene = 1
    
    var placeholder = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_search)

        // Draws edge to edge: a transparent status bar, content laid out behind the system bars,
        // and into short-edge display cutouts.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        // Missing string extras become empty strings and scene defaults to 1; an empty sessionId
        // makes every requestSearch return at once.
        sessionId = intent.getStringExtra("extra_sid").orEmpty()
        scene = intent.getIntExtra("extra_scene", 1)
        toId = intent.getStringExtra("extra_to_id").orEmpty()
        toName = intent.getStringExtra("extra_to_name").orEmpty()
        toHead = intent.getStringExtra("extra_to_head").orEmpty()

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(ChatSearchClickListener(this, 0))
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(ChatSearchClickListener(this, 1))

        keywordInput = findViewById(R.id.etKeyword)
        dateLayout = findViewById(R.id.layoutDate)
        startDateButton = findViewById(R.id.btnStartDate)
        endDateButton = findViewById(R.id.btnEndDate)
        emptyView = findViewById(R.id.tvEmpty)

        val rvResult = findViewById<RecyclerView>(R.id.rvResult)
        resultAdapter = MultiTypeAdapter(6, this)
        rvResult.layoutManager = LinearLayoutManager(this)
        rvResult.adapter = resultAdapter
        rvResult.addOnScrollListener(ScrollListener(3, this))

        val tabContainer = findViewById<LinearLayout>(R.id.tabContainer)
        // Tabs are built before updateTabStyles runs, because that method styles whatever children
        // the container holds; each click listener is given its tab index.
        tabTitles.forEachIndexed { index, title ->
            val tab = TextView(this).apply {
                setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                text = title
                textSize = 15f
                setOnClickListener(MultiActionClickListener(index, 2, this@ChatSearchActivity))
            }
            tabContainer.addView(tab)
        }
        updateTabStyles()

        startDateButton.setOnClickListener(ChatSearchClickListener(this, 2))
        endDateButton.setOnClickListener(ChatSearchClickListener(this, 3))
        keywordInput.addTextChangedListener(MultiTextWatcher(this, 2))
        keywordInput.setOnEditorActionListener(ChatEditorActionListener(this, 0))

        searchHelper = VoiceManager(this, ScrollToPosition(this))
        // The first search runs right away with an empty keyword and default filters.
        resetAndSearch()
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            null,
            findViewById<ImageView>(R.id.btnBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
        findViewById<TextView>(R.id.btnCancel).setTextColor(ThemeManager.getNavigationBarTint())
    }

    /**
     * Rounds to the nearest pixel, e.g. 12 dp at density 2.75 gives 33.0 + 0.5 = 33.5, truncated
     * to 33.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The dialog opens on today's date; isStart tells the listener which end of the range is being
     * set.
     */
    fun showDatePicker(isStart: Boolean) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            this,
            ChatSearchDateListener(isStart, this),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Clearing loading here lets a new search go out even if an earlier request never reset the
     * flag.
     */
    fun resetAndSearch() {
        pageNum = 1
        hasMore = true
        loading = false
        requestSearch()
    }

    /**
     * An unselected tab whose color cannot be resolved, because neither context is available, gets
     * color 0, which is fully transparent.
     */
    fun updateTabStyles() {
        val container = findViewById<LinearLayout>(R.id.tabContainer)
        for (index in 0 until container.childCount) {
            val tab = container.getChildAt(index) as TextView
            val selected = index == tabIndex
            tab.setTextColor(
                if (selected) {
                    ThemeManager.getPrimaryColor()
                } else {
                    (ChatUtils.appContext ?: IMApplication.instance)
                        ?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0
                }
            )
            tab.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    fun requestSearch() {
        // With hasMore false, page 1 is still requested but page 2 or later is not; an empty
        // session or a request already in flight also stops here.
        if (sessionId.isEmpty() || loading || (!hasMore && pageNum > 1)) {
            return
        }
        loading = true
        val params = HashMap<String, Any>()
        params["sid"] = sessionId
        params["scene"] = scene
        params["fidList"] = emptyList<Any>()
        params["type"] = 10
        params["fid"] = ""
        // The keyword is trimmed, so input made only of spaces goes out as an empty string.
        params["keyword"] = keywordInput.text.toString().trim()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        // A non-empty filter is sent as a number, e.g. "68" becomes Int 68; an empty one stays the
        // empty string.
        params["subType"] = if (subTypeFilter.isEmpty()) "" else subTypeFilter.toInt()
        params["startDate"] = startDate
        params["endDate"] = endDate
        ChatHttpClient.post("/gzjt-im/web/message/searchMsg", params, ScrollToPosition(this))
    }

    val themeListener: ActivityActionCallback

    /**
     * Runs during construction, so the same listener instance exists for both the add in onCreate
     * and the remove in onDestroy.
     */
    init {
        themeListener = ActivityActionCallback(11, this)
    }

    /**
     * Playback is stopped and the helper dropped before the listener is removed and the platform
     * teardown runs.
     */
    override fun onDestroy() {
        searchHelper?.stopPlayback()
        searchHelper = null
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
        super.onDestroy()
    }

    companion object {
        @JvmField var DEFAULT_ZERO = 0

        @JvmStatic
        fun buildCallSummary(data: Map<String, Any?>, isVideo: Boolean): String {
            val prefix = if (isVideo) "[视频通话] " else "[语音通话] "
            return prefix + when (data["event"]?.toString()) {
                "invite" -> "发起通话"
                "accept" -> "已接听"
                "reject" -> "已拒绝"
                "cancel" -> "已取消"
                "hangup" -> "已结束"
                "timeout" -> "未接听"
                else -> ""
            }
        }

        @JvmStatic
        fun resetResults(activity: ChatSearchActivity) {
            activity.results.clear()
            activity.resultAdapter.notifyDataSetChanged()
            activity.emptyView.visibility = View.VISIBLE
        }
    }
}
