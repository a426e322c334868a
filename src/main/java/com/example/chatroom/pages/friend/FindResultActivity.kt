/*
 * Shows the results of either a user search or a group search, chosen by the group_mode extra.
 * onCreate reads the search criteria from the Intent, binds the views, installs the adapter for
 * the chosen mode and sends the first request through loadResults. Group mode posts to a group
 * search endpoint, while user mode sends a GET built by buildSearchParams. Both hand the response
 * to helper callbacks that receive this activity. The paging fields are public, and
 * updateEmptyView and updateFooter render list state. The theme listener added in onCreate is
 * removed in onDestroy.
 */
package com.example.chatroom.pages.friend

import app.callback.ActivityActionCallback
import app.callback.CallbackDispatcher
import app.callback.ActivityFinishClickListener
import app.callback.MultiTypeAdapter2
import app.callback.ResponseHandler
import app.callback.ScrollListener
import app.callback.UserGroupAdapter
import app.chatroom.friendcontrols.FindGroupModel
import app.chatroom.friendcontrols.FindResultClickHandler
import app.chatroom.friendcontrols.FindResultListReplacer
import app.chatroom.friendcontrols.RelationCallback
import app.group.notice.TeamResponseHandler
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.tools.LoadingStateView
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity

class FindResultActivity : AppCompatActivity() {

    lateinit var rv: RecyclerView
    lateinit var loadingResult: LoadingStateView

    lateinit var emptyView: View
    lateinit var tvEmptyTitle: TextView
    lateinit var tvEmptyDesc: TextView
    lateinit var tvFooter: TextView

    /**
     * Kept as a field so onDestroy can remove the same instance that onCreate registered under the
     * theme notification name.
     */
    val themeListener = ActivityActionCallback(6, this)

    lateinit var friendAdapter: MultiTypeAdapter2
    lateinit var groupAdapter: UserGroupAdapter

    lateinit var keyword: String
    /**
     * These initial values match the getIntExtra defaults used in onCreate; an online value of -1
     * means the online filter is left out of the request.
     */
    var sex = 2
    var online = -1
    var age = 0
    var searchType = 0

    /**
     * Decides which of the two lateinit adapters gets initialized and which endpoint loadResults
     * calls.
     */
    @JvmField var isGroupMode = false
    var groupKeyword = ""
    @JvmField var pageNum = 1
    @JvmField var isLoading = false
    @JvmField var hasMore = false
    @JvmField var lastPage = 0

    /**
     * Registered in a field initializer, so it happens during construction, as the Activity Result
     * API requires before the activity starts.
     */
    @JvmField val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(3, this) as ActivityResultCallback<ActivityResult>)

    companion object {
        const val DEFAULT_FLAG = 0
        @JvmField var INIT_MARKER = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_find_result)

        // Makes the status bar transparent, lets content draw behind the system bars and into
        // short-edge display cutouts.
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val params = window.attributes
        params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initTitleBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        // Only the value 1 selects group mode; a missing extra falls back to DEFAULT_FLAG (0) and
        // selects user search.
        isGroupMode = intent.getIntExtra("group_mode", DEFAULT_FLAG) == 1
        groupKeyword = intent.getStringExtra("group_keyword") ?: ""
        // Null extras become empty strings, so the lateinit keyword is always set before
        // buildSearchParams reads it.
        keyword = intent.getStringExtra("keyword") ?: ""
        sex = intent.getIntExtra("sex", 2)
        online = intent.getIntExtra("online", -1)
        age = intent.getIntExtra("age", DEFAULT_FLAG)
        searchType = intent.getIntExtra("search_type", DEFAULT_FLAG)

        findViewById<View>(ViewIds.ivBack).setOnClickListener(ActivityFinishClickListener(6, this))

        findViewById<TextView>(ViewIds.tvLoading)
        rv = findViewById<RecyclerView>(ViewIds.rvResult)
        loadingResult = findViewById<LoadingStateView>(ViewIds.loadingResult)

        emptyView = findViewById<View>(ViewIds.emptyView)
        tvEmptyTitle = findViewById<TextView>(ViewIds.tvEmptyTitle)
        tvEmptyDesc = findViewById<TextView>(ViewIds.tvEmptyDesc)
        tvFooter = findViewById<TextView>(ViewIds.tvFooter)

        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        tvTitle.text = if (isGroupMode) "群聊结果" else "查找结果"

        rv.layoutManager = LinearLayoutManager(this)
        // Only the adapter for the current mode is created, and the other lateinit stays unset and
        // would throw if read, so callers must branch on isGroupMode as updateFooter does.
        if (isGroupMode) {
            groupAdapter = UserGroupAdapter(
                FindResultClickHandler(this, 1),
                FindResultClickHandler(this, 2)
            )
            rv.adapter = groupAdapter
        } else {
            friendAdapter = MultiTypeAdapter2(
                FindResultClickHandler(this, 3)
            )
            rv.adapter = friendAdapter
        }
        rv.addOnScrollListener(ScrollListener(2, this))

        loadResults()
    }

    fun initTitleBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        val ivBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, navBar, tvTitle, ivBack, null, findViewById(ViewIds.rootLayout))
    }

    /**
     * Builds an insertion-ordered map with a fixed pageSize of 20. Example: with online -1 and an
     * empty keyword it holds the five base keys. With online 1 and keyword "abc" it adds online
     * and userName, giving seven keys.
     */
    fun buildSearchParams(pageNum: Int): LinkedHashMap<String, Any> {
        val params = linkedMapOf<String, Any>(
            Pair("pageNum", pageNum),
            Pair("pageSize", 20),
            Pair("sex", this@FindResultActivity.sex),
            Pair("age", this@FindResultActivity.age),
            Pair("searchType", this@FindResultActivity.searchType)
        )
        if (this@FindResultActivity.online != -1) params["online"] = this@FindResultActivity.online
        if (this@FindResultActivity.keyword.isNotEmpty()) params["userName"] = this@FindResultActivity.keyword
        return params
    }

    fun loadResults() {
        if (isGroupMode) {
            isLoading = true
            loadingResult.refreshTheme()
            // The group search always asks for page 1 with 20 items and ignores pageNum;
            // groupKeyword may be empty.
            val params = mapOf(
                Pair("pageNum", 1),
                Pair("pageSize", 20),
                Pair("name", this@FindResultActivity.groupKeyword)
            )
            ChatHttpClient.post("/gzjt-im/web/group/searchToJoin", params,
                RelationCallback(2, TeamResponseHandler(FindResultListReplacer(this, 0), 1)))
        } else {
            isLoading = true
            loadingResult.refreshTheme()
            // The user search also starts at page 1.
            val params = buildSearchParams(1)
            ChatHttpClient.get("/gzjt-user/base/searchFriendsDatiled", params,
                ResponseHandler(4, FindResultClickHandler(this, 0), FindResultListReplacer(this, 1)))
        }
    }

    /**
     * Uses the group's teamId as both the session id and the target id, with scene 2.
     */
    fun openChat(group: FindGroupModel) {
        val intent = Intent(this@FindResultActivity, ChatActivity::class.java)
        intent.putExtra("extra_sid", group.teamId)
        intent.putExtra("extra_scene", 2)
        intent.putExtra("extra_to_id", group.teamId)
        intent.putExtra("extra_to_name", group.name)
        intent.putExtra("extra_to_head", group.avatar)
        startActivity(intent)
    }

    /**
     * The title and description texts are only set when showing; hiding just sets the visibility
     * to GONE.
     */
    fun updateEmptyView(show: Boolean) {
        emptyView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            tvEmptyTitle.text = if (this@FindResultActivity.isGroupMode) "没有找到相关群聊" else "暂无查找结果"
            tvEmptyDesc.text = if (this@FindResultActivity.isGroupMode) "换个群名称试试" else "换个关键词试试，或检查搜索条件是否正确"
        }
    }

    /**
     * Reads the item count only from the adapter matching the current mode, which is the one
     * onCreate initialized. Example: 15 items with hasMore false shows the footer; with hasMore
     * true, or with 0 items, it is hidden.
     */
    fun updateFooter() {
        val count = if (this@FindResultActivity.isGroupMode) groupAdapter.items.size else (friendAdapter.items as ArrayList<*>).size
        if (!hasMore && count > 0) {
            tvFooter.visibility = View.VISIBLE
            tvFooter.text = "没有更多了"
        } else {
            tvFooter.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }
}
