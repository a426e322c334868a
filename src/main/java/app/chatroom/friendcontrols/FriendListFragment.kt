/*
 * Shows the signed-in user's friend list as a header entry followed by one titled block per
 * letter, with a letter index bar and pull-to-refresh. Each onResume calls loadFriends, which
 * clears three loaded flags, shows a progress indicator and starts two friend-list requests and
 * one group-notice request through ContactsAction callbacks. updateAdapter flattens sections into
 * the adapter's item list and letter table, and checkLoadComplete hides the indicators only once
 * all three flags are true. The reload listener lives from onCreateView to onDestroyView, and the
 * theme listener lives from onStart to onStop; applyTheme recolours the views and resizes the
 * navigation bar for the status bar.
 */
package app.chatroom.friendcontrols

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.CallbackDispatcher
import app.callback.ClickDispatcher
import app.callback.ActivityFinishClickListener
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.ui.ResponseParser
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.tools.LoadingStateView

/**
 * 好友列表 Fragment
 */
class FriendListFragment : Fragment() {

    /**
     * These views are bound in onCreateView; reading them earlier throws, which is why applyTheme
     * and checkLoadComplete check isInitialized first.
     */
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadingFriend: LoadingStateView
    lateinit var rv: RecyclerView
    lateinit var indexBar: LinearLayout
    lateinit var indexHint: TextView

    lateinit var adapter: FriendAdapter
    /**
     * Read only by updateAdapter, so assigning a new list changes nothing on screen until
     * updateAdapter runs.
     */
    @JvmField var sections: List<FriendSection> = emptyList()

    /**
     * Both counts are copied into the adapter at the start of every updateAdapter call.
     */
    @JvmField var requestCount: Int = 0
    @JvmField var groupCount: Int = 0

    /**
     * loadFriends resets the three loaded flags together, and checkLoadComplete needs all three
     * true; hasLoadedOnce makes later loads use the swipe spinner instead of the full loading
     * view.
     */
    @JvmField var friendsLoaded = false
    var hasLoadedOnce = false
    @JvmField var blackListLoaded = false
    @JvmField var noticeLoaded = false

    /** 根布局 */
    lateinit var rootView: View

    // ===== 事件监听器 =====
    val reloadListener = ActionListener(this, 0)

    /**
     * Registered in onStart and removed in onStop, so theme changes are only heard while the
     * fragment is started.
     */
    val themeListener = ActionListener(this, 1)

    val layoutListener = FragmentTask(this, 0)

    /** 按分组重建列表数据：顶部入口 + 每个字母的标题与好友 */
    fun updateAdapter() {
        // Once the fragment is detached there is no adapter state worth rebuilding, so the call
        // does nothing.
        if (!isAdded) return
        // The loop reads this local copy, so it walks a single list even if the field is replaced
        // meanwhile.
        val sections = this.sections
        adapter.requestCount = requestCount
        adapter.groupCount = groupCount
        adapter.items.clear()
        adapter.itemsByKey.clear()
        adapter.letters.clear()
        // The header always takes index 0, so the first section title lands at index 1.
        adapter.items.add(HeaderItem.instance)
        for (section in sections) {
            // itemsByKey points at the row just after the title. Example: header at 0 and title
            // "A" at 1 give A → 2; with three A friends at 2 to 4, title "B" sits at 5, so B → 6.
            val position = adapter.items.size
            val letter = section.letter
            adapter.items.add(SectionItem(letter))
            adapter.letters.add(letter)
            adapter.itemsByKey[letter] = position + 1
            for (friend in section.friends) {
                // The cast throws if a section holds any element that is not a FriendModel.
                adapter.items.add(FriendItem(friend as FriendModel))
            }
        }
        adapter.notifyDataSetChanged()

        // Posted to the list's message queue, so the task runs after this call returns and the
        // data-change notice has been handled.
        rv.post(FragmentTask(this, 1))
        // Closes the indicators only if the blacklist and notice flags are already set as well.
        checkLoadComplete()
    }

    /**
     * 应用主题颜色
     *
     * 导航栏高度与顶部内边距随状态栏高度调整；页面背景延伸到顶部时导航栏与分隔线透明
     */
    fun applyTheme() {
        // The theme listener or onStart can call this before a view exists, so it returns until
        // onCreateView has set rootView.
        if (!::rootView.isInitialized) return
        rootView.setBackgroundColor(ThemeManager.getPageBackgroundColor())

        val navBar = rootView.findViewById<View>(ViewIds.nav_bar)
        navBar?.let { bar ->
            val ctx = requireContext()
            // Uses the platform dimen for the status bar height, or 24dp when it is missing.
            // Example at density 3: 72px status bar plus 44dp = 132px content gives a 204px bar
            // with 72px top padding.
            val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (resourceId > 0) ctx.resources.getDimensionPixelSize(resourceId) else 0
            val statusBarHeightF = if (statusBarHeight > 0) statusBarHeight.toFloat() else (24f * ctx.resources.displayMetrics.density + 0.5f)
            val navBarContentHeight = (44f * resources.displayMetrics.density + 0.5f).toInt()

            val params = bar.layoutParams
            params.height = navBarContentHeight + statusBarHeightF.toInt()
            bar.layoutParams = params
            bar.setPadding(
                bar.paddingLeft,
                statusBarHeightF.toInt(),
                bar.paddingRight,
                0
            )
        }

        // Transparent bars need both a non-empty background type and the extendToTop flag.
        val extendToTop = ThemeManager.getString("common.pageBackground.type", "").isNotEmpty()
            && ThemeManager.getBoolean("common.pageBackground.extendToTop", false)

        if (extendToTop) {
            navBar?.setBackgroundColor(Color.TRANSPARENT)
            rootView.findViewById<View>(ViewIds.nav_separator)?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            navBar?.setBackgroundColor(ThemeManager.getSurfaceColor())
            rootView.findViewById<View>(ViewIds.nav_separator)
                ?.let { it.setBackgroundColor(ThemeManager.getBorderColor()) }
        }

        rootView.findViewById<TextView>(ViewIds.tv_nav_title)
            ?.setTextColor(ThemeManager.getTextPrimaryColor())
        rootView.findViewById<TextView>(ViewIds.tvBlackList)
            ?.setTextColor(ThemeManager.getTextPrimaryColor())
        swipeRefresh.setColorSchemeColors(ThemeManager.getBrandColor())
        // Rebinding every row lets the rows redraw with the new theme.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
        // The bar is rebuilt only if it already has letters, so a theme change never creates it
        // before data has arrived.
        if (::indexBar.isInitialized && indexBar.childCount > 0) {
            rebuildIndexBar()
        }
    }

    /**
     * Replaces the index bar with one 24×25dp TextView per letter, in adapter order, each wired to
     * a ClickDispatcher that carries its letter.
     */
    fun rebuildIndexBar() {
        indexBar.removeAllViews()
        val letters = adapter.letters
        // With no sections the bar stays empty after the clear above.
        if (letters.isEmpty()) return

        val inflater = LayoutInflater.from(requireContext())

        for (letter in letters) {
            val textView = TextView(requireContext()).apply {
                text = letter
                textSize = 11f
                setTextColor(ThemeManager.getTextSecondaryColor())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ((24f * this@FriendListFragment.resources.displayMetrics.density + 0.5f).toInt()),
                    ((25f * this@FriendListFragment.resources.displayMetrics.density + 0.5f).toInt())
                )
            }
            textView.setOnClickListener(ClickDispatcher(9, this, letter))
            indexBar.addView(textView)
        }
    }

    /**
     * Nothing changes until all three loads report. hasLoadedOnce is set only when the view
     * exists, so a completion before onCreateView keeps the first-load view for the next load.
     */
    fun checkLoadComplete() {
        if (friendsLoaded && noticeLoaded && blackListLoaded) {
            if (::swipeRefresh.isInitialized) {
                swipeRefresh.isRefreshing = false
                if (::loadingFriend.isInitialized) {
                    loadingFriend.hide()
                }
                hasLoadedOnce = true
            }
        }
    }

    /** 加载好友列表、请求计数、群组数量 */
    fun loadFriends() {
        // Flags are cleared before the requests start, so a result from an earlier round cannot
        // finish this one.
        friendsLoaded = false
        blackListLoaded = false
        noticeLoaded = false

        // The first load shows the full-page loading view; later loads show the pull-to-refresh
        // spinner.
        if (hasLoadedOnce) {
            swipeRefresh.isRefreshing = true
        } else {
            loadingFriend.show()
        }

        // Two list requests differ only in their first argument, and each has its own pair of
        // ContactsAction callbacks.
        FriendApi.getMyFriends(1, ContactsAction(this, 0), ContactsAction(this, 1))

        FriendApi.getMyFriends(-1, ContactsAction(this, 2), ContactsAction(this, 3))

        // The notice reply passes through RelationCallback, then ResponseParser, and reaches
        // ContactsAction kind 4. The request body is empty.
        val noticeCallback = ContactsAction(this, 4)
        val noticeWrapper = ResponseParser(3, noticeCallback)
        val noticeResponse = RelationCallback(2, noticeWrapper)
        ChatHttpClient.post(
            "/gzjt-im/web/group/getGroupNotice",
            emptyMap<String, Any?>(),
            noticeResponse
        )
    }

    // ===== 生命周期 =====

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigning rootView here lets applyTheme's guard pass for the rest of the view's life.
        val view = inflater.inflate(LayoutRes.fragment_friend, container, false).also { rootView = it }

        // 保存 findViewById 结果
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh)
        loadingFriend = view.findViewById(ViewIds.loadingFriend)
        rv = view.findViewById(ViewIds.rvFriend)
        indexBar = view.findViewById(ViewIds.indexBar)
        indexHint = view.findViewById(ViewIds.tvIndexHint)

        // 初始化适配器
        adapter = FriendAdapter(
            ContactsAction(this, 5),
            ContactsAction(this, 6)
        )

        // 配置列表与下拉刷新
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter

        swipeRefresh.setColorSchemeColors(ThemeManager.getBrandColor())
        swipeRefresh.setOnRefreshListener(CallbackDispatcher(4, this))

        view.findViewById<View>(ViewIds.tvBlackList).setOnClickListener(ActivityFinishClickListener(7, this))

        // Paired with the removal in onDestroyView, so a destroyed view never receives reload
        // events.
        EventBus.addListenerByName("zl_reloadFriendList", reloadListener)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.removeListenerByName("zl_reloadFriendList", reloadListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list each time the user comes back to this
        // screen.
        loadFriends()
    }

    override fun onStart() {
        super.onStart()
        // applyTheme runs right after registering, so a theme changed while the fragment was
        // stopped still shows.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        applyTheme()
    }

    override fun onStop() {
        super.onStop()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }
}
