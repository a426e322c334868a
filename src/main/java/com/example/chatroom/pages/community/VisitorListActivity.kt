/*
 * Lists visit records in a single list: onCreate sets up a vertical RecyclerView with a
 * MultiTypeAdapter that receives this activity, then sends two separate HTTP requests. One is a
 * GET for the today/yesterday records and the other a POST for the browse list with browseType 2.
 * Each request wraps a success handler given this activity and a StringMapper in a
 * ResponseCallback. visitorList is a public field so that objects holding the activity can reach
 * it.
 */
package com.example.chatroom.pages.community

import app.callback.ActionDispatcher
import app.callback.ActivityFinishClickListener
import app.callback.MultiTypeAdapter
import app.callback.StringMapper
import app.callback.TaggedCallback
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ResponseCallback
import app.chat.UiHelper
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.ids.LayoutRes
import app.ids.ViewIds

/**
 * 访问记录：今天/昨天的记录和浏览列表
 */
class VisitorListActivity : ActivityHost() {

    @JvmField val visitorList = ArrayList<Any>()
    lateinit var visitorAdapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_visitor_list)
        UiHelper.setupTransparentStatusBar(this)
        findViewById<View>(ViewIds.ivBack).setOnClickListener(ActivityFinishClickListener(3, this))

        visitorAdapter = MultiTypeAdapter(3, this)
        val rv = findViewById<RecyclerView>(ViewIds.visitorRecycler)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = visitorAdapter

        loadVisitors()

        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.ivBack),
            null,
            findViewById<View>(ViewIds.visitorRoot)
        )
    }

    private fun loadVisitors() {
        // 加载今天+昨天的
        val todayCallback = TaggedCallback(0, this)
        val todayFailure = StringMapper(16)
        val todayUrl = CommunityApi.buildUrl("/records/getTodayYesterday")
        ChatHttpClient.get(todayUrl, emptyMap<String, Any>(), ResponseCallback(todayCallback, todayFailure, 8))
        // 加载浏览记录（browseType = 2）
        val browseCallback = ActionDispatcher(1, this)
        val browseFailure = StringMapper(15)
        val browseUrl = CommunityApi.buildUrl("/records/getMyBrowseList")
        // POST body with browseType 2. This request is sent right after the first one, so both are
        // started from onCreate before the top bar is applied.
        ChatHttpClient.post(browseUrl, mapOf("browseType" to 2), ResponseCallback(browseCallback, browseFailure, 9))
    }
    companion object {
        @JvmField var INITIAL_STATE = 0
    }
}
