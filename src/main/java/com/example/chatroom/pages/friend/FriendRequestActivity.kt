/*
 * Shows a refreshable list fed by FriendApi.getMyFriends. onCreate makes the window edge-to-edge,
 * styles the title bar and registers the theme listener. It also sets up the SwipeRefreshLayout
 * and a FriendRequestAdapter built from the current user id and three callbacks holding this
 * activity, then calls loadRequests. Both the refresh gesture and the initial load go through
 * dispatcher or callback objects that receive this activity. onDestroy removes the theme listener.
 */
package com.example.chatroom.pages.friend

import app.callback.ActionCallback
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.callback.CallbackDispatcher
import app.chatroom.friendcontrols.FriendApi
import app.chatroom.friendcontrols.FriendRequestAdapter
import app.chatroom.friendcontrols.FriendRequestCallback
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.tools.LoadingStateView
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity

class FriendRequestActivity : AppCompatActivity() {

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadingRequest: LoadingStateView
    lateinit var emptyView: View

    lateinit var requestAdapter: FriendRequestAdapter
    @JvmField var isRefreshing = false

    val themeListener = ActivityActionCallback(7, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_friend_request)

        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val params = window.attributes
        params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initTitleBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(ViewIds.ivBack).setOnClickListener(ActivityFinishClickListener(8, this))

        emptyView = findViewById<View>(ViewIds.emptyView)
        swipeRefresh = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
        loadingRequest = findViewById<LoadingStateView>(ViewIds.loadingRequest)
        // The spinner color is read from ThemeManager once, at creation.
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor())
        swipeRefresh.setOnRefreshListener(CallbackDispatcher(5, this))

        // The same user id is passed both to the adapter and to its ActionCallback.
        val currentUserId = FriendApi.currentUserId()
        val rvRequest = findViewById<RecyclerView>(ViewIds.rvRequest)
        rvRequest.layoutManager = LinearLayoutManager(this)
        requestAdapter = FriendRequestAdapter(currentUserId,
            ActionCallback(1, this, currentUserId),
            FriendRequestCallback(this, 0),
            FriendRequestCallback(this, 1))
        rvRequest.adapter = requestAdapter

        loadRequests()
    }

    fun initTitleBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        val ivBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, navBar, tvTitle, ivBack, null, findViewById(ViewIds.rootLayout))
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun loadRequests() {
        // When isRefreshing is true, the swipe spinner is shown; otherwise refreshTheme is called
        // on the full-page loading view. This class never changes isRefreshing itself.
        if (isRefreshing) swipeRefresh.isRefreshing = true else loadingRequest.refreshTheme()
        FriendApi.getMyFriends(0,
            FriendRequestCallback(this, 2),
            FriendRequestCallback(this, 3))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var DEFAULT_FLAG = 0
        @JvmField var INIT_MARKER = 0
    }
}
