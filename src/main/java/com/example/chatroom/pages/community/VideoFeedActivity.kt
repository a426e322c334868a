/*
 * Shows a full-screen vertical video feed: a RecyclerView paged by a PagerSnapHelper, where
 * updatePlayback plays the snapped item and pauses the one it replaces. Feed pages come from
 * CommunityApi using the query read from the intent. pageIndex, feedLoading and feedEnded keep
 * loadMore to one request at a time, and mergeVideoDynamics drops posts without video as well as
 * duplicates. A bottom comment panel loads comments page by page for currentDynamic, guarded by
 * commentsLoading. A slide guide with bouncing arrows appears at most once per calendar day and
 * hides itself after 3 s. onDestroy cancels its pending tasks and animations.
 */
package com.example.chatroom.pages.community

import app.callback.CommentListUpdater
import app.callback.FeedClickListener
import app.callback.ListMergeCallback
import app.callback.MessageCallback
import app.callback.ResultCallback
import app.callback.SlideGuideTouchListener
import app.callback.VideoFeedAdapter
import app.callback.VideoFeedScrollListener
import app.callback.VideoFeedTouchListener
import app.callback.VideoFeedViewHolder
import app.callback.ViewHideRunnable
import app.chat.AppPrefs
import app.chat.CommunityApi
import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.example.chatroom.pages.model.community.DynamicModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds

/**
 * 视频流：全屏上下滑动切换视频, 自动播放, 底部评论面板
 */
class VideoFeedActivity : ActivityHost() {

    @JvmField val dynamicList = ArrayList<DynamicModel>()
    lateinit var feedAdapter: VideoFeedAdapter
    lateinit var feedRecycler: RecyclerView
    /**
     * Makes each fling settle on a single item; updatePlayback asks it which view is snapped.
     */
    val pagerSnapHelper = PagerSnapHelper()

    /**
     * These query values are read once from the intent, and the first-page request and every
     * loadMore request send them unchanged, so later pages continue the same query.
     */
    var sortType = "square"
    var city: String? = null
    var searchKeyword = ""
    var randomSeed: Long = 0
    @JvmField var initialDynamicId: Long = 0

    /**
     * loadMore asks for pageIndex + 1 and passes that page number on to its callback.
     */
    @JvmField var pageIndex = 1
    @JvmField var recordedCount = 0
    /**
     * Set before each feed request; loadMore returns while it or feedEnded is true.
     */
    @JvmField var feedLoading = false
    @JvmField var feedEnded = false
    /**
     * The holder whose video updatePlayback last chose; null when nothing is snapped and after
     * onDestroy.
     */
    @JvmField var playingHolder: VideoFeedViewHolder? = null

    // 评论面板
    lateinit var commentPanel: View
    lateinit var commentMask: View
    lateinit var commentRecycler: RecyclerView
    lateinit var commentAdapter: VideoFeedAdapter
    lateinit var commentInput: EditText
    lateinit var commentTitle: TextView
    /**
     * loadComments returns at once while this is null.
     */
    @JvmField var currentDynamic: DynamicModel? = null
    @JvmField val tempList = ArrayList<Any>()
    /**
     * Page number sent to getCommentList; commentsLoading blocks a second request while one is in
     * flight.
     */
    @JvmField var commentPage = 1
    @JvmField var commentCount = 0
    @JvmField var commentsLoading = false
    @JvmField var commentsFinished = false

    // 滑动引导：每天首次进入时显示上下箭头浮层
    lateinit var slideGuide: View
    lateinit var guideUp: ImageView
    lateinit var guideDown: ImageView
    lateinit var edgeTipView: TextView
    /** 引导箭头的循环平移动画；[stopGuideAnimations] 取消，防止隐藏后继续平移 */
    val guideAnimators = ArrayList<Animator>()
    /** 引导 3s 后自动隐藏的任务；onDestroy 时移除 */
    val hideGuideTask = ViewHideRunnable(this, 7)

    @JvmField var swipeOffset = 0f
    @JvmField var lastRefreshTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_video_feed)
        // 视频全屏：黑色状态栏和导航栏
        window.statusBarColor = 0xFF000000.toInt()
        window.navigationBarColor = 0xFF000000.toInt()
        // 沉浸式全屏，隐藏状态栏和导航栏
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        // A missing sort falls back to "square" and a missing keyword to ""; city may stay null.
        sortType = intent.getStringExtra("extra_sort") ?: "square"
        city = intent.getStringExtra("extra_city")
        searchKeyword = intent.getStringExtra("extra_my_search") ?: ""
        randomSeed = intent.getLongExtra("extra_rand_seed", 0)
        initialDynamicId = intent.getLongExtra("extra_dynamic_id", 0)

        // 视频列表 - 垂直分页
        feedRecycler = findViewById(ViewIds.feedRecycler)
        feedAdapter = VideoFeedAdapter(this, 1)
        feedRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        feedRecycler.adapter = feedAdapter
        // Attaching the snap helper after the adapter and layout manager are set lets it page this
        // recycler one item at a time.
        pagerSnapHelper.attachToRecyclerView(feedRecycler)

        feedRecycler.addOnScrollListener(VideoFeedScrollListener(this, 0))
        feedRecycler.addOnItemTouchListener(VideoFeedTouchListener(this))

        findViewById<View>(ViewIds.ivBack).setOnClickListener(FeedClickListener(this, 3))

        // 滑动引导浮层
        slideGuide = findViewById(ViewIds.slideGuide)
        guideUp = findViewById(ViewIds.ivGuideUp)
        guideDown = findViewById(ViewIds.ivGuideDown)
        edgeTipView = findViewById(ViewIds.edgeTip)
        slideGuide.setOnClickListener(FeedClickListener(this, 4))
        slideGuide.setOnTouchListener(SlideGuideTouchListener(0, this))

        // 评论面板
        commentPanel = findViewById(ViewIds.commentPanel)
        commentMask = findViewById(ViewIds.commentMask)
        commentRecycler = findViewById(ViewIds.commentRecycler)
        commentInput = findViewById(ViewIds.etComment)
        commentTitle = findViewById(ViewIds.tvCommentTitle)

        // 评论面板高度 62%
        val panelParams = commentPanel.layoutParams
        val screenH = resources.displayMetrics.heightPixels
        panelParams.height = (screenH * 0.62f).toInt()
        commentPanel.layoutParams = panelParams

        commentAdapter = VideoFeedAdapter(this, 0)
        commentRecycler.layoutManager = LinearLayoutManager(this)
        commentRecycler.adapter = commentAdapter
        commentRecycler.addOnScrollListener(VideoFeedScrollListener(this, 1))

        findViewById<View>(ViewIds.ivCommentClose).setOnClickListener(FeedClickListener(this, 0))
        commentMask.setOnClickListener(FeedClickListener(this, 1))
        findViewById<View>(ViewIds.btnSend).setOnClickListener(FeedClickListener(this, 2))

        // 加载第一页数据
        feedLoading = true
        CommunityApi.getDynamicList(sortType, 0, 0, null, city, searchKeyword, randomSeed, 1, 10, ResultCallback(this, 6), MessageCallback(this, 0))

        // 每天首次进入显示引导：上下箭头循环动画，3s 后自动隐藏
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(Date())
        val lastShown = AppPrefs.getString("video_feed_guide_date")
        if (lastShown != today) {
            // The date is saved before the guide is shown, so a second launch on the same day
            // skips the guide.
            AppPrefs.putString("video_feed_guide_date", today)
            showSlideGuide()
        }
    }

    override fun onResume() {
        super.onResume()
        // The same colors and immersive flags are applied again on every resume, not only at
        // creation.
        window.statusBarColor = 0xFF000000.toInt()
        window.navigationBarColor = 0xFF000000.toInt()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // updatePlayback reads feedRecycler, so this lateinit check avoids an exception if it was
        // never assigned.
        if (::feedRecycler.isInitialized) updatePlayback()
    }

    override fun onPause() {
        super.onPause()
        // 离开页面时暂停当前视频
        playingHolder?.videoView?.takeIf { it.isPlaying }?.pause()
    }

    fun loadMore() {
        if (feedLoading || feedEnded) return
        feedLoading = true
        // With pageIndex 1 this requests page 2, and 2 is also handed to ListMergeCallback.
        val next = pageIndex + 1
        CommunityApi.getDynamicList(sortType, 0, 0, null, city, searchKeyword, randomSeed, next, 10, ListMergeCallback(this, next, 1), MessageCallback(this, 4))
    }

    fun updatePlayback() {
        val layoutManager = feedRecycler.layoutManager
        // Null when there is no layout manager or no view to snap to; in that case holder becomes
        // null as well.
        val snapView = layoutManager?.let { pagerSnapHelper.findSnapView(it) }
        // Views whose holder is not a VideoFeedViewHolder also give null through the safe cast.
        val holder = snapView?.let { feedRecycler.getChildViewHolder(it) } as? VideoFeedViewHolder
        val old = playingHolder
        // Identity comparison: the snapped item has not changed since the last call.
        if (holder === old) {
            // 仍是同一项：未在播放且未被暂停时恢复播放
            if (holder != null && !holder.videoView.isPlaying && !holder.paused) {
                holder.startPlay()
            }
        } else {
            // 切换到新的一项：暂停之前的播放，新的一项未被暂停时开始播放
            old?.videoView?.takeIf { it.isPlaying }?.pause()
            playingHolder = holder
            if (holder != null && !holder.paused) holder.startPlay()
        }
    }

    fun hideCommentPanel() {
        // Slides the panel down by its own height over 200 ms, which moves it fully out of view,
        // then runs ViewHideRunnable(this, 0); the mask fades to alpha 0 over the same 200 ms.
        commentPanel.animate().translationY(commentPanel.height.toFloat()).setDuration(200)
            .withEndAction(ViewHideRunnable(this, 0)).start()
        commentMask.animate().alpha(0f).setDuration(200).withEndAction(ViewHideRunnable(this, 3)).start()
    }

    /**
     * Scans only the children currently attached to the recycler, so a post whose item is off
     * screen returns null and the refresh methods below change nothing. A holder matches when its
     * lastPlayTime equals the model's dynamicId.
     */
    fun findHolderFor(model: DynamicModel): VideoFeedViewHolder? {
        for (i in 0 until feedRecycler.childCount) {
            val vh = feedRecycler.getChildViewHolder(feedRecycler.getChildAt(i)) as? VideoFeedViewHolder ?: continue
            if (vh.lastPlayTime == model.dynamicId) return vh
        }
        return null
    }

    // 滑动引导

    /** 显示引导浮层并启动上下箭头循环平移动画，保存引用以便隐藏时取消 */
    private fun showSlideGuide() {
        // Starts transparent and fades in over 250 ms.
        slideGuide.alpha = 0f
        slideGuide.visibility = View.VISIBLE
        slideGuide.animate().alpha(1f).setDuration(250).start()
        // Clears any earlier arrow animators first, so repeated calls do not leave duplicates
        // running or held in the list.
        stopGuideAnimations()
        // 12 is in dp, so it is scaled by density: at density 3 the up arrow moves 0 → −36 → 0 px
        // every 900 ms, forever, and the down arrow mirrors it.
        val d = resources.displayMetrics.density
        val up = ObjectAnimator.ofFloat(guideUp, "translationY", 0f, -12f * d, 0f).apply {
            duration = 900; repeatCount = ObjectAnimator.INFINITE
        }
        val down = ObjectAnimator.ofFloat(guideDown, "translationY", 0f, 12f * d, 0f).apply {
            duration = 900; repeatCount = ObjectAnimator.INFINITE
        }
        guideAnimators.add(up); guideAnimators.add(down)
        up.start(); down.start()
        // 3s 后自动消失
        slideGuide.removeCallbacks(hideGuideTask)
        slideGuide.postDelayed(hideGuideTask, 3000)
    }

    /** 取消引导动画并复位平移，供隐藏 / 销毁时使用 */
    fun stopGuideAnimations() {
        // Cancelling leaves each arrow at whatever offset the animation had reached, so the
        // translations are reset to 0 afterwards.
        guideAnimators.forEach { it.cancel() }
        guideAnimators.clear()
        guideUp.translationY = 0f
        guideDown.translationY = 0f
    }

    /** 淡出引导并停止动画 */
    fun hideSlideGuide() {
        // Does nothing when the guide is not visible, so repeated calls do not start the fade
        // again.
        if (slideGuide.visibility != View.VISIBLE) return
        slideGuide.removeCallbacks(hideGuideTask)
        stopGuideAnimations()
        slideGuide.animate().alpha(0f).setDuration(250).withEndAction(ViewHideRunnable(this, 2)).start()
    }

    /**
     * A single runnable instance, so removeCallbacks in showEdgeTip and onDestroy can find and
     * cancel the pending hide.
     */
    val hideTipTask = ViewHideRunnable(this, 8)

    /** 边界提示：淡入显示文字，1.5s 后隐藏 */
    fun showEdgeTip(text: String) {
        // Cancelling the earlier hide restarts the 1500 ms window: if a second tip comes 1 s after
        // the first, the tip stays until 1.5 s after the second.
        edgeTipView.removeCallbacks(hideTipTask)
        edgeTipView.text = text
        edgeTipView.alpha = 0f
        edgeTipView.visibility = View.VISIBLE
        edgeTipView.animate().alpha(1f).setDuration(200).start()
        edgeTipView.postDelayed(hideTipTask, 1500)
    }


    /** 合并动态（过滤无视频 + 去重） */
    fun mergeVideoDynamics(newList: List<DynamicModel>) {
        // Set of the ids already in the list, used for quick duplicate checks.
        val existed = dynamicList.map { it.dynamicId }.toMutableSet()
        for (model in newList) {
            // Posts with no video URL are skipped even if they are new.
            if (model.videoURLs().isEmpty()) continue
            if (!existed.contains(model.dynamicId)) {
                dynamicList.add(model)
                // Adding to the set also removes duplicates inside newList: [A, A, B with no
                // video] appends A once and nothing else.
                existed.add(model.dynamicId)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pending hide tasks and running animations are stopped here so that none of them run
        // against views after the activity is destroyed.
        slideGuide.removeCallbacks(hideGuideTask)
        edgeTipView.removeCallbacks(hideTipTask)
        stopGuideAnimations()
        slideGuide.animate().cancel()
        edgeTipView.animate().cancel()
        playingHolder = null
    }

    fun refreshFabulous(model: DynamicModel) {
        findHolderFor(model)?.let {
            // isFabulous == 1 shows the filled heart; any other value shows the outline. The count
            // text is updated at the same time.
            it.likeIcon.setImageResource(if (model.isFabulous == 1) DrawableRes.community_ic_heart_fill else DrawableRes.community_ic_heart_outline)
            it.likeNum.text = model.fabulousNum.toString()
        }
    }

    fun refreshFavorite(model: DynamicModel) {
        findHolderFor(model)?.let {
            it.favoriteIcon.setImageResource(if (model.isFavorite == 1) DrawableRes.community_ic_bookmark_fill else DrawableRes.community_ic_bookmark)
            it.favoriteNum.text = model.favoriteNum.toString()
        }
    }

    fun loadComments(refresh: Boolean) {
        // Needs a current post and no request in flight; the refresh flag is only passed on to
        // CommentListUpdater, and the page sent is the current commentPage.
        val current = currentDynamic ?: return
        if (commentsLoading) return
        commentsLoading = true
        CommunityApi.getCommentList(current.dynamicId, commentPage, CommentListUpdater(this, refresh), MessageCallback(this, 1))
    }

    override fun onBackPressed() {
        // While the comment panel is visible, Back closes the panel instead of leaving the screen.
        if (commentPanel.visibility == View.VISIBLE) hideCommentPanel() else super.onBackPressed()
    }
    companion object {
        @JvmField var DEFAULT_INDEX = 0
    }
}
