/*
 * Builds a community square screen: a channel tab row, a horizontal strip of topic cards, a
 * two-column feed with pull-to-refresh, a recommendation list and a publish button added in code.
 * onCreateView inflates and wires the views, applies the theme, requests topics and starts the
 * first feed load. onResume repeats the topic request on later resumes, and also reloads the feed
 * when tab 1 is selected. Each reloadFeed increments reloadCount and hands the new value to that
 * load's callbacks as a token. The views are lateinit and set only in onCreateView, so applyTheme
 * checks them before use.
 */
package app.callback

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ResponseCallback
import app.chat.ThemeManager
import app.ids.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.community.TopicModel

class SquareFragment : Fragment() {

    // ---- Views ----
    lateinit var rootView: View
    lateinit var channelRow: LinearLayout
    lateinit var topicScroll: HorizontalScrollView
    lateinit var topicRow: LinearLayout
    lateinit var refresh: SwipeRefreshLayout
    lateinit var recycler: RecyclerView
    lateinit var emptyView: View
    lateinit var recommendRecycler: RecyclerView

    // ---- State ----
    var isLoading = false
    /**
     * Reset to false by every reloadFeed.
     */
    @JvmField var isEndReached = false
    /**
     * Stays false until the first onResume, which only sets it, so the requests onCreateView just
     * made are not sent a second time.
     */
    var hasResumed = false
    @JvmField var totalCount = 0
    /**
     * Incremented by each reloadFeed; the new value is passed as the token to that reload's result
     * and error callbacks.
     */
    @JvmField var reloadCount = 0
    /**
     * Set to the current time when a reload starts on tab 1, and to 0 on any other tab.
     */
    @JvmField var requestTime = 0L
    /**
     * Set back to 1 by both reloadFeed and showFeed.
     */
    @JvmField var pageNumber = 1
    @JvmField var currentTab = 1  // 0=关注 1=广场 2=发现 3=cityName
    val cityName = "广州"
    val provinceName = "广东"
    @JvmField var searchKeyword = ""
    /**
     * Cleared and refilled by showFeed, then passed to squareAdapter; updateEmptyState reads its
     * size.
     */
    @JvmField val feedItems = ArrayList<Any>()
    @JvmField val recommendItems = ArrayList<Any>()
    /**
     * applyTheme rebuilds the topic row only while this list is non-empty.
     */
    @JvmField var topicList = emptyList<TopicModel>()

    // ---- Adapters ----
    @JvmField val squareAdapter = MultiTypeAdapter2(CommunityCallback(this, 2))
    @JvmField val recommendAdapter = UserGroupAdapter(CommunityCallback(this, 3), CommunityCallback(this, 4))

    // ---- Lifecycle ----

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_square, container, false)
        rootView = view
        channelRow = view.findViewById(R.id.channelRow)
        topicScroll = view.findViewById(R.id.topicScroll)
        topicRow = view.findViewById(R.id.topicRow)
        refresh = view.findViewById(R.id.squareRefresh)
        recycler = view.findViewById(R.id.squareRecycler)
        emptyView = view.findViewById(R.id.squareEmptyView)
        recommendRecycler = view.findViewById(R.id.recommendRecycler)

        // Two columns laid out vertically, so items of different heights are staggered.
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler.adapter = squareAdapter

        recommendRecycler.layoutManager = LinearLayoutManager(requireContext())
        recommendRecycler.adapter = recommendAdapter

        refresh.setColorSchemeColors(ThemeManager.getBrandColor())
        refresh.setOnRefreshListener(CallbackDispatcher(0, this))

        val topBar = view.findViewById<View>(R.id.squareTopBar)
        // Reads the platform status bar dimension; if it is missing or 0, falls back to 24dp
        // rounded, e.g. at density 2.75 it gives 24 * 2.75 + 0.5 = 66.5, which truncates to 66 px.
        val statusBarHeight = run {
            val ctx = requireContext()
            val id = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
            val px = if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
            px.let { if (it == 0) (24 * ctx.resources.displayMetrics.density + 0.5f).toInt() else it }
        }
        val topBarLp = topBar.layoutParams
        // The bar grows by the status bar height and gets the same top padding, so its content
        // sits below the status bar.
        topBarLp.height = dp(54) + statusBarHeight
        topBar.layoutParams = topBarLp
        topBar.setPadding(topBar.paddingLeft, statusBarHeight, topBar.paddingRight, topBar.paddingBottom)

        val searchIcon = view.findViewById<ImageView>(R.id.ivSquareSearch)
        searchIcon.setOnClickListener(CommunityClickListener(this, 1))
        ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(ThemeManager.getPrimaryColor()))

        // 浮动发布按钮
        val fabContainer = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(dp(48), dp(48), Gravity.END or Gravity.BOTTOM).apply {
                rightMargin = dp(16); bottomMargin = dp(16)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL; setColor(ThemeManager.getPrimaryColor())
            }
            elevation = dp(6).toFloat()
            outlineAmbientShadowColor = Color.argb(51, 0, 0, 0)
            outlineSpotShadowColor = Color.argb(51, 0, 0, 0)
        }
        fabContainer.addView(ImageView(requireContext()).apply {
            setImageResource(R.drawable.community_ic_plus)
            layoutParams = FrameLayout.LayoutParams(dp(15), dp(15), Gravity.START or Gravity.TOP).apply {
                topMargin = dp(10)
                // Horizontal margin of 16.5dp centres the 15dp icon in the 48dp circle: (48 - 15)
                // / 2 = 16.5.
                marginStart = (16.5f * resources.displayMetrics.density + 0.5f).toInt()
            }
        })
        fabContainer.addView(TextView(requireContext()).apply {
            text = "发布"
            setTextColor((ChatUtils.appContext ?: IMApplication.instance)
                ?.let { ContextCompat.getColor(it, R.color.im_text_on_brand) } ?: 0)
            textSize = 9f
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(12),
                Gravity.START or Gravity.TOP).apply {
                // The icon spans 10dp to 25dp from the top, so the 12dp label starts at 29dp and
                // ends at 41dp inside the 48dp circle.
                topMargin = dp(29)
            }
        })
        fabContainer.setOnClickListener(CommunityClickListener(this, 0))
        (rootView as? FrameLayout)?.addView(fabContainer)

        recycler.addOnScrollListener(ScrollListener(1, this))

        // Runs before the requests so the background, search icon tint and channel row are ready
        // first.
        applyTheme()
        CommunityApi.getLimitNumber(20, CommunityCallback(this, 1), StringMapper(8))
        reloadFeed()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume and removed in onStop, so theme events are only received while
        // the fragment is started.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        if (hasResumed) {
            CommunityApi.getLimitNumber(20, CommunityCallback(this, 1), StringMapper(8))
            // Only tab 1 refreshes its feed on resume; other tabs keep what they last loaded.
            if (currentTab == 1) reloadFeed()
        } else {
            hasResumed = true
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    /**
     * One instance is kept so that the add and remove calls pass the same listener object.
     */
    val themeListener = ActivityActionCallback(1, this)

    // ---- Theme ----

    fun applyTheme() {
        // Returns at once if the view has not been created yet.
        if (!this::rootView.isInitialized) return
        val v = rootView
        v.setBackgroundColor(ThemeManager.getPageBackgroundColor())
        rootView.findViewById<ImageView>(R.id.ivSquareSearch)?.let {
            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ThemeManager.getPrimaryColor()))
        }
        // Rebuilt because the selection indicator takes the current primary color only when
        // created.
        if (this::channelRow.isInitialized) buildChannelRow()
        if (topicList.isNotEmpty()) buildTopicRow()
    }

    // ---- Channel Tabs ----

    fun buildChannelRow() {
        // Old tab views are removed first, so repeated calls do not duplicate tabs.
        channelRow.removeAllViews()
        listOf("关注", "广场", "发现", cityName).forEachIndexed { index, text ->
            val wrapper = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .apply { marginEnd = dp(16) }
            }
            val label = TextView(requireContext()).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                // Zero height with weight 1 lets the label take whatever height the 3.5dp
                // indicator and its 7dp bottom margin leave.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0).apply { weight = 1f }
                setOnClickListener(MultiActionClickListener(index, 0, this@SquareFragment))
                tag = index
            }
            wrapper.addView(label)
            val indicator = View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (3.5f * resources.displayMetrics.density + 0.5f).toInt())
                    .apply { bottomMargin = dp(7) }
                background = GradientDrawable().apply {
                    cornerRadius = dp(2).toFloat()
                    setColor(ThemeManager.getPrimaryColor())
                }
            }
            wrapper.addView(indicator)
            channelRow.addView(wrapper)

            // The selected tab gets 24sp bold primary text and a visible indicator; others get
            // 18sp secondary text and an INVISIBLE indicator, which still keeps its space so all
            // labels line up.
            val isSelected = index == currentTab
            label.setTextColor(
                if (isSelected) (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
                else (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_secondary) } ?: 0)
            label.textSize = if (isSelected) 24f else 18f
            label.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            indicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }


    // ---- Topic Cards ----

    fun buildTopicRow() {
        // Cards from an earlier call are removed before the current topicList is rebuilt.
        topicRow.removeAllViews()
        val corner = (10 * resources.displayMetrics.density + 0.5f).toInt()
        val options = RequestOptions().transform(RoundedCorners(corner))
        topicList.forEach { topic ->
            val card = LayoutInflater.from(requireContext()).inflate(R.layout.community_item_topic_card, topicRow, false)
            val cover = card.findViewById<ImageView>(R.id.ivTopicCover)
            val stats = card.findViewById<TextView>(R.id.tvTopicStats)
            val badge = card.findViewById<TextView>(R.id.tvTopicBadge)
            val title = card.findViewById<TextView>(R.id.tvTopicTitle)

            // Blank picture URLs skip the load, leaving the cover as the layout defines it.
            if (!topic.pic.isBlank()) {
                Glide.with(requireContext()).load(topic.pic)
                    .apply(options).into(cover)
            }
            stats.text = "${topic.topicNumber}动态 ${topic.browseNumber}浏览"

            val badgeBg = GradientDrawable().apply { cornerRadius = dp(4).toFloat() }
            // Only the types "hot" and "new" show a badge, each with its own fixed fill; any other
            // type hides it.
            when (topic.type) {
                "hot" -> { badge.text = "hot"; badgeBg.setColor(0xFFFFAA33.toInt()); badge.visibility = View.VISIBLE }
                "new" -> { badge.text = "new"; badgeBg.setColor(0xFF43CD80.toInt()); badge.visibility = View.VISIBLE }
                else -> badge.visibility = View.GONE
            }
            badge.background = badgeBg

            // A "#" in the primary color followed by the title in the primary text color;
            // exclusive spans keep each color from spreading to text appended after it.
            title.text = SpannableStringBuilder().apply {
                val primaryColor = ThemeManager.getPrimaryColor()
                append("#", ForegroundColorSpan(primaryColor), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val titleColor = (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
                append(topic.title, ForegroundColorSpan(titleColor), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The click listener gets code 4 and the topic for this card.
            card.setOnClickListener(ClickDispatcher(4, this, topic))
            topicRow.addView(card)
        }
    }

    // ---- Data Loading ----

    fun reloadFeed() {
        // Paging and loading flags start over for every reload.
        pageNumber = 1; isLoading = false; isEndReached = false
        val token = ++reloadCount
        emptyView.visibility = View.GONE
        recycler.visibility = View.VISIBLE
        requestTime = if (currentTab == 1) System.currentTimeMillis() else 0L
        // Tab 3 skips the request below and starts a keyword chain at index 0 over city, province
        // and an empty keyword.
        if (currentTab == 3) {
            loadSearchPage(0, listOf(cityName, provinceName, ""))
            return
        }
        // Tab 3 has already returned, so getSearchKeyword yields null here; "myFollow" is sent
        // only for tab 0, and both callbacks carry this reload's token.
        CommunityApi.getDynamicList(getTabType(), 0, 0, null, getSearchKeyword(),
            if (currentTab == 0) "myFollow" else "", requestTime, 1, 10,
            DynamicListResultCallback(token, this, 1),
            RefreshErrorCallback(token, this, 1))
    }

    // Loads the feed filtered by the keyword at the given index of the list
    fun loadSearchPage(index: Int, keywords: List<String>) {
        // An index past the end, or the empty third keyword, leaves the keyword empty, and an
        // empty keyword is sent as null, e.g. index 2 sends null.
        val keyword = keywords.getOrNull(index) ?: ""
        // Both callbacks receive the current index and the full keyword list.
        CommunityApi.getDynamicList(getTabType(), 0, 0, null,
            if (keyword.isEmpty()) null else keyword, "", 0, 1, 10,
            ListChainStep(this, keyword, index, keywords), LocationFilterCallback(index, keywords, this))
    }

    /**
     * Tab 1 maps to "square" and tab 2 to "discover"; tabs 0 and 3 both map to "new".
     */
    fun getTabType(): String = when (currentTab) {
        1 -> "square"; 2 -> "discover"; else -> "new"
    }

    /**
     * On tab 3 a typed searchKeyword wins, and the city name is used while it is empty; other tabs
     * send no keyword.
     */
    fun getSearchKeyword(): String? = when {
        currentTab == 3 && searchKeyword.isEmpty() -> cityName
        currentTab == 3 -> searchKeyword
        else -> null
    }

    fun updateEmptyState() {
        // Only tab 0 can show the empty view; every other tab keeps the feed visible even with no
        // items.
        val empty = currentTab == 0 && feedItems.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        recycler.visibility = if (empty) View.GONE else View.VISIBLE
        // isLoading blocks a second recommendation request while it is true; this method sets it
        // but does not clear it.
        if (empty && !isLoading) {
            isLoading = true
            val params = mapOf(
                Pair("friendIds", emptyList<Any>()),
                Pair("chatIds", emptyList<Any>()),
                Pair("limit", 10))
            // Posts empty friendIds and chatIds lists with a limit of 10, wrapping the callback
            // with code 0, a mapper with code 7 and the number 5.
            ChatHttpClient.post(CommunityApi.buildUrl("/app/getRecommendUsers"),
                params, ResponseCallback(CommunityCallback(this, 0), StringMapper(7), 5))
        }
    }

    fun showFeed(total: Int, communityList: List<Any>) {
        // The list is replaced rather than appended, total and page are reset, and the refresh
        // spinner stops before the empty state is checked.
        feedItems.clear(); feedItems.addAll(communityList)
        totalCount = total; pageNumber = 1
        squareAdapter.setItems(feedItems)
        refresh.isRefreshing = false
        updateEmptyState()
    }

    /**
     * Converts dp to pixels rounding half up, e.g. 16dp at density 2.625 gives 42 + 0.5 = 42.5,
     * which truncates to 42.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
