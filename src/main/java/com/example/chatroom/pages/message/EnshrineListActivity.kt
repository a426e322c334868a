/*
 * Shows the shared user's enshrine records in a list filtered by a row of category tabs and a
 * search keyword, with a selectMode flag under which a bottom bar offers select all, send and
 * delete. onCreate reads the chat target from the intent extras, wires the back, action and
 * bottom-bar buttons to EnshrineListClickListener with distinct indices, builds the tab row and
 * then fetches the list. Each fetch goes through loadEnshrineList, which turns selectedTab and
 * keyword into request parameters and hands the reply to EnshrineRequestCallback. The
 * selectedItems list is shared with the adapter, and updateBottomBar reads it together with the
 * adapter's selected positions, while showTranspondDialog asks for confirmation before forwarding
 * to the current target.
 */
package com.example.chatroom.pages.message

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.callback.MultiActionClickListener
import app.callback.MultiTextWatcher
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import com.example.chatroom.pages.model.ZLEnshrineModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.tools.LoadingStateView
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.appcompat.app.AlertDialog
import app.ids.ColorRes
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.core.view.WindowCompat
import app.chat.ui.EnshrineItemHandler
import app.chat.ui.EnshrineListAdapter
import app.chat.ui.EnshrineListClickListener
import app.chat.ui.EnshrineRequestCallback

class EnshrineListActivity : ActivityHost() {

    companion object {
        @JvmField var INITIAL_VALUE = 0

        /**
         * Reads the "code" entry as any Number and truncates it to Int, so a Double 200.0 gives
         * 200; a missing, null or non-numeric value gives -1.
         */
        @JvmStatic
        fun getResponseCode(activity: EnshrineListActivity, map: Map<*, *>): Int {
            return (map["code"] as? Number)?.toInt() ?: -1
        }
    }

    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: EnshrineListAdapter
    lateinit var emptyText: TextView
    lateinit var loadingView: LoadingStateView
    private lateinit var tabContainer: LinearLayout
    lateinit var actionText: TextView
    private lateinit var bottomBar: LinearLayout
    private lateinit var hintText: TextView
    private lateinit var selectAllText: TextView
    private lateinit var sendText: TextView
    private lateinit var deleteText: TextView

    @JvmField val gson = Gson()
    /**
     * The adapter gets this same instance in onCreate, so its size is the total that
     * updateBottomBar compares against the selected count.
     */
    @JvmField val selectedItems = ArrayList<ZLEnshrineModel>()

    /**
     * One tab is built per title, and a tab's index in this list is the value selectedTab holds
     * and loadEnshrineList maps to sub types.
     */
    private val tabTitles = listOf("全部", "内容", "视频", "图片", "文档", "音频", "链接", "位置")
    private val tabViews = ArrayList<TextView>()
    @JvmField var selectedTab = 0

    @JvmField var selectMode = false
    @JvmField var scene = 0
    @JvmField var toId = ""
    @JvmField var toName = ""
    @JvmField var toHeadPic = ""
    @JvmField var sid = ""
    @JvmField var title = ""
    @JvmField var head = ""
    @JvmField var keyword = ""
    /**
     * Kept in a field so onDestroy removes the same instance that onCreate registers with
     * EventBus.
     */
    private val themeListener = ActivityActionCallback(13, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_enshrine_list)
        // A transparent status bar and setDecorFitsSystemWindows(false) let the layout draw behind
        // the system bars, and the cutout mode also lets it draw into short-edge display cutouts.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        // Missing extras fall back to 0 or to empty strings, so these fields are never null.
        scene = intent.getIntExtra("scene", 0)
        toId = intent.getStringExtra("toId") ?: ""
        toName = intent.getStringExtra("toName") ?: ""
        toHeadPic = intent.getStringExtra("toHeadPic") ?: ""
        sid = intent.getStringExtra("sid") ?: ""
        title = intent.getStringExtra("title") ?: ""
        head = intent.getStringExtra("head") ?: ""

        findViewById<View>(ViewIds.btnBack).setOnClickListener(EnshrineListClickListener(this, 0))
        actionText = findViewById(ViewIds.tvAction)
        actionText.setOnClickListener(EnshrineListClickListener(this, 1))

        val etSearch = findViewById<EditText>(ViewIds.etSearch)
        etSearch.addTextChangedListener(MultiTextWatcher(this, 3))

        val tabScroll = findViewById<HorizontalScrollView>(ViewIds.tabScroll)
        tabContainer = findViewById(ViewIds.tabContainer)
        recyclerView = findViewById(ViewIds.rvList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Header, footer and empty view are EnshrineItemHandler instances that differ only by
        // their index.
        adapter = EnshrineListAdapter(selectedItems)
        adapter.sectionHeader = EnshrineItemHandler(this, 0)
        adapter.sectionFooter = EnshrineItemHandler(this, 1)
        adapter.emptyView = EnshrineItemHandler(this, 2)
        recyclerView.adapter = adapter

        emptyText = findViewById(ViewIds.tvEmpty)
        loadingView = findViewById(ViewIds.progressLoading)
        bottomBar = findViewById(ViewIds.bottomBar)
        hintText = findViewById(ViewIds.tvHint)
        selectAllText = findViewById(ViewIds.tvSelectAll)
        selectAllText.setOnClickListener(EnshrineListClickListener(this, 2))
        sendText = findViewById(ViewIds.tvSend)
        sendText.setOnClickListener(EnshrineListClickListener(this, 3))
        deleteText = findViewById(ViewIds.tvDelete)
        deleteText.setOnClickListener(EnshrineListClickListener(this, 4))

        // Clearing the container and tabViews together keeps the child order matched to the list
        // indices, which selectTab relies on.
        tabContainer.removeAllViews()
        tabViews.clear()
        val dm = resources.displayMetrics
        tabTitles.forEachIndexed { index, title ->
            val tabView = TextView(this)
            tabView.text = title
            tabView.textSize = 15f
            // Converts 12 dp to pixels, for example 36 px at density 3.0.
            val padding = (12 * dm.density).toInt()
            tabView.setPadding(padding, 0, padding, 0)
            tabView.gravity = Gravity.CENTER
            // Each tab's click listener is created with that tab's own index.
            tabView.setOnClickListener(MultiActionClickListener(index, 4, this))
            tabContainer.addView(tabView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            ))
            tabViews.add(tabView)
        }

        // selectTab has to run before loadEnshrineList because the request reads selectedTab, and
        // tabViews has to be filled first for the styling to apply.
        selectTab(0)
        loadEnshrineList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.btnBack),
            findViewById<View>(ViewIds.navSeparator),
            findViewById<View>(ViewIds.rootLayout),
        )
    }

    /**
     * Builds the search parameters from the shared user's uuid, a fixed type of 10, the current
     * tab and the keyword, then shows the loading view before posting.
     */
    fun loadEnshrineList() {
        val user = ZLUserModel.shared()
        val params = LinkedHashMap<String, Any?>()
        params["userId"] = user.uuid
        params["type"] = 10
        // Tab 0, and any index outside 1 to 7, leaves subTypeList out of the request; tab 5 is the
        // only one that sends two values, [6, 8].
        val subTypeList = when (selectedTab) {
            1 -> listOf(1)
            2 -> listOf(5)
            3 -> listOf(2)
            4 -> listOf(3)
            5 -> listOf(6, 8)
            6 -> listOf(1)
            7 -> listOf(11)
            else -> null
        }
        if (subTypeList != null) {
            params["subTypeList"] = subTypeList
        }
        // An empty keyword leaves the key out of the map instead of sending an empty string.
        if (keyword.isNotEmpty()) {
            params["keyword"] = keyword
        }
        // The callback handles the response.
        loadingView.visibility = View.VISIBLE
        ChatHttpClient.post("/gzjt-im/web/enshrine/search", params, EnshrineRequestCallback(this, 2))
    }

    /**
     * Only records the index and restyles the tabs without fetching, so changing tabs needs a
     * separate call to loadEnshrineList before the list reflects it.
     */
    fun selectTab(index: Int) {
        selectedTab = index
        tabViews.forEachIndexed { i, tv ->
            val selected = i == index
            tv.setTextColor(getColor(if (selected) ColorRes.im_text_primary else ColorRes.im_text_secondary))
            tv.paint.isFakeBoldText = selected
        }
    }

    /**
     * Builds a confirmation dialog for forwarding items one at a time, showing how many there are
     * and a target name: title when scene is 2, otherwise toName.
     */
    fun showTranspondDialog(items: List<String>) {
        val view = LayoutInflater.from(this).inflate(LayoutRes.dialog_enshrine_transpond, null)
        view.findViewById<TextView>(ViewIds.tvTranspondHint).text = "[逐条转发]共${items.size}条消息"
        view.findViewById<TextView>(ViewIds.tvTranspondName).text = when (scene) {
            2 -> title
            else -> toName
        }

        val alertDialog = AlertDialog.Builder(this).setView(view).create()
        // Clears the dialog window's background so that only the inflated layout's own background
        // shows.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        view.findViewById<View>(ViewIds.btnTranspondCancel).setOnClickListener(ActivityFinishClickListener(10, alertDialog))
        view.findViewById<View>(ViewIds.btnTranspondSend).setOnClickListener(app.chat.ui.MultiActionClickListener(view, alertDialog, this, items, 0))

        alertDialog.show()
    }

    /**
     * Hides the bar outside select mode; otherwise it shows the selected count, enables send and
     * delete only when at least one item is selected, and switches the select-all label once every
     * item is selected.
     */
    fun updateBottomBar() {
        if (!selectMode) {
            bottomBar.visibility = View.GONE
            return
        }
        bottomBar.visibility = View.VISIBLE
        val count = adapter.selectedPositions.size
        val total = selectedItems.size
        hintText.text = if (count > 0) "已选择 $count 项" else "请选择"
        val enabled = count > 0
        sendText.alpha = if (enabled) 1f else 0.4f
        deleteText.alpha = if (enabled) 1f else 0.4f
        sendText.isEnabled = enabled
        deleteText.isEnabled = enabled
        // Example: with 3 of 3 selected it shows the deselect-all label; with an empty list both
        // count and total are 0, and the total > 0 check keeps the plain select-all label.
        selectAllText.text = if (total > 0 && count == total) "取消全选" else "全选"
    }

}
