/*
 * Lists the user's blocked contacts in a RecyclerView with pull-to-refresh. onCreate binds the
 * refresh, loading and empty views and creates the adapter, then calls loadBlackList, which shows
 * a spinner and posts to the black-list endpoint with an empty body. The response goes through
 * ResponseHandler to two BlackListCallback instances built with 2 and 1. The adapter gets a third
 * one built with 0, and all three receive this activity. The theme listener is registered by name
 * in onCreate and removed in onDestroy.
 */
package com.example.chatroom.pages.friend

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.callback.MultiTypeAdapter2
import app.callback.ResponseHandler
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import com.example.chatroom.R
import com.example.chatroom.tools.LoadingStateView
import app.chatroom.friendcontrols.BlackListCallback

/**
 * 黑名单页面。
 *
 * 接口：/gzjt-im/web/friend/getBlackList（无参数）
 */
@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class BlackListActivity : AppCompatActivity() {

    val themeListener = ActivityActionCallback(4, this)
    /**
     * These lateinit views are assigned in onCreate before the first loadBlackList call. Calling
     * loadBlackList earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadingView: LoadingStateView
    lateinit var emptyView: View

    @JvmField var adapter: MultiTypeAdapter2? = null

    // true when the load was started by pull-to-refresh
    @JvmField var loading = false

    fun loadBlackList() {
        // A pull-to-refresh load keeps the SwipeRefreshLayout spinner, so only other loads show
        // the full loading view.
        if (loading) {
            swipeRefresh.isRefreshing = true
        } else {
            loadingView.show()
        }
        ChatHttpClient.post(
            "/gzjt-im/web/friend/getBlackList", emptyMap<String, Any>(),
            ResponseHandler(1, BlackListCallback(this, 2), BlackListCallback(this, 1))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(ActivityFinishClickListener(5, this))

        swipeRefresh = findViewById(R.id.swipeRefresh)
        loadingView = findViewById(R.id.loadingBlackList)
        emptyView = findViewById(R.id.emptyView)
        // The refresh colour is read from ThemeManager only once, here at creation.
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor())
        // The flag is set before loadBlackList is called so that the swipe spinner is used instead
        // of the loading view.
        swipeRefresh.setOnRefreshListener {
            loading = true
            loadBlackList()
        }

        val rv = findViewById<RecyclerView>(R.id.rvBlackList)
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter is attached to the list before the first loadBlackList call is made.
        adapter = MultiTypeAdapter2(BlackListCallback(this, 0))
        rv.adapter = adapter

        loadBlackList()
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.ivBack),
            null,
            findViewById(R.id.rootLayout),
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var UNUSED_INT = 0
        @JvmField var INIT_MARKER = 0
    }
}
