/*
 * Shows one category's nice numbers, and lets the user filter them locally or search by keyword.
 * onCreate makes the page edge-to-edge, reads the category and title extras, wires up the search
 * box and the RecyclerView, and then calls requestList. requestList sends a GET whose response
 * goes to NiceNumberMallCallback. applyFilter rebuilds the adapter contents from items each time
 * the filter text changes. A theme-change listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.chatroom.R
import com.example.chatroom.pages.model.NiceNumberItemModel
import com.google.gson.Gson
import app.callback.ActionDispatcher
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.EventListener
import app.chat.UiHelper.Companion.applyTopBar
import app.chat.UiHelper.Companion.hideLoading
import app.chat.UiHelper.Companion.showLoading
import app.chat.ui.ChatEditorActionListener
import app.chat.ui.MultiModeAdapter
import app.theme.EditTextWatcher
import app.theme.MallClickListener
import app.theme.NiceNumberMallCallback

/**
 * 靓号商城列表页：一个分类（或全部分类下的关键字搜索）的靓号列表，积分兑换。
 * 由 NiceNumberActivity 的分类行打开，extra_category / extra_title 指定分类与标题。
 */
class NiceNumberMallActivity : AppCompatActivity() {

    @JvmField val gson = Gson()

    /** 接口返回的全部靓号；列表显示的是其按搜索框文字过滤后的结果。 */
    @JvmField val items = ArrayList<NiceNumberItemModel>()

    /** 我的积分（接口的 redBeanNumber），也交给列表判断积分是否足够。 */
    @JvmField var selectedPosition = 0

    /** 是否正显示关键字搜索的结果；清空搜索框时据此恢复标题并重新加载当前分类。 */
    @JvmField var isLoading = false

    /** 分类标题与分类 key，来自打开本页的 Intent。 */
    @JvmField var title: String = ""
    /**
     * An empty category means no category parameter is sent with the request.
     */
    @JvmField var category: String = ""

    /**
     * These are assigned in onCreate after setContentView. applyFilter touches adapter, so calling
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var titleView: TextView
    lateinit var pointsView: TextView
    lateinit var searchInput: EditText
    lateinit var adapter: MultiModeAdapter

    /**
     * Kept in a field so that onDestroy can remove the same listener instance it registered.
     */
    val themeObserver = EventListener { _ -> setupNavBar() }

    /**
     * Looks the bar views up by id on every call, so it only works after setContentView has
     * inflated the layout.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nice_number_mall)

        // Makes the status bar transparent and stops the decor from fitting system windows, so the
        // content draws behind the bars and into short-edge display cutouts.
        with(window) {
            statusBarColor = android.graphics.Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        category = intent.getStringExtra(EXTRA_CATEGORY) ?: ""
        // Without a title extra, the page falls back to "靓号商城".
        title = intent.getStringExtra(EXTRA_TITLE) ?: "靓号商城"

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        titleView = findViewById(R.id.tvTitle)
        titleView.text = title
        pointsView = findViewById(R.id.tvMyPoints)
        pointsView.text = "我的积分 $selectedPosition"
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(MallClickListener(this, 0))

        // 搜索框：输入时本地过滤，键盘搜索键按关键字在全部分类中搜索
        searchInput = findViewById(R.id.etSearch)
        val clearButton = findViewById<ImageView>(R.id.ivSearchClear)
        // The clear button starts hidden because the search box starts empty.
        clearButton.visibility = android.view.View.GONE
        // The word beside the clear button shows and hides with it.
        val clearWord = findViewById<TextView>(R.id.tvSearchClear)
        // This runs on every layout pass, so the word follows any later visibility change of the
        // button without the text watcher needing to know about it.
        clearButton.viewTreeObserver.addOnGlobalLayoutListener { clearWord.visibility = clearButton.visibility }
        clearButton.setOnClickListener(MallClickListener(this, 1))
        searchInput.addTextChangedListener(EditTextWatcher(clearButton, this, 1))
        searchInput.setOnEditorActionListener(ChatEditorActionListener(this, 2))

        // 列表：点击条目由 ActionDispatcher kind 10 弹出兑换确认
        adapter = MultiModeAdapter(ActionDispatcher(10, this))
        val rvNumbers = findViewById<RecyclerView>(R.id.rvNumbers)
        rvNumbers.layoutManager = LinearLayoutManager(this)
        rvNumbers.adapter = adapter

        // The first load sends no keyword, because requestList drops empty strings, and it shows
        // the loading indicator.
        requestList(category, "", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the showLoading call in requestList, so a loading indicator from an
        // unfinished request is dismissed when the page goes away.
        hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    /**
     * 加载靓号列表与我的积分；结果由 NiceNumberMallCallback 写入 items 与 selectedPosition。
     * 空的分类或关键字不作为参数发送。
     */
    fun requestList(category: String, keyword: String, withLoading: Boolean) {
        if (withLoading) showLoading(this, "加载中...")
        // The map keeps insertion order, and every request asks for page 1 with 100 items. With
        // category "digit4" and no keyword, the params are {pageNum=1, pageSize=100,
        // category=digit4}.
        val params = linkedMapOf<String, Any?>("pageNum" to 1, "pageSize" to PAGE_SIZE)
        if (category.isNotEmpty()) params["category"] = category
        if (keyword.isNotEmpty()) params["keyword"] = keyword
        ChatHttpClient.get("/gzjt-app/niceNumber/list", params, NiceNumberMallCallback(this, 1))
    }

    companion object {
        @JvmField var unsetValue = 0

        const val EXTRA_CATEGORY = "extra_category"
        const val EXTRA_TITLE = "extra_title"
        const val PAGE_SIZE = 100

        /** 按号码包含 text 过滤 items 并刷新列表；空白文字显示全部。 */
        @JvmStatic
        fun applyFilter(activity: NiceNumberMallActivity, text: String) {
            val keyword = text.trim()
            val shown = if (keyword.isEmpty()) ArrayList(activity.items)
                else activity.items.filter { it.number.contains(keyword) }
            activity.adapter.replaceItems(shown)
            // replaceItems resets selectedPosition; in this mode it holds the points balance.
            activity.adapter.selectedPosition = activity.selectedPosition
            // The whole list is rebound, because both the items and the points value may have
            // changed.
            activity.adapter.notifyDataSetChanged()
        }
    }
}
