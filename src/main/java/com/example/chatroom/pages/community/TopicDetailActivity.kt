/*
 * Shows one topic: it reads the topic id from the intent and sets up a two-column staggered grid.
 * It then sends two requests, one for the topic's info and one for its dynamics. The responses go
 * to TopicDetailCallback and ResultCallback instances told apart by index, and the adapter's
 * callback is the same TopicDetailCallback class with index 0.
 */
package com.example.chatroom.pages.community

import app.callback.MultiTypeAdapter2
import app.callback.ResultCallback
import app.callback.StringMapper
import app.callback.TopicDetailCallback
import app.callback.TopicDetailClickListener
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ResponseCallback
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.chatroom.pages.model.community.TopicModel
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * TopicDetailActivity - topic detail page.
 */
class TopicDetailActivity : ActivityHost() {

    /**
     * 0 when the extra is missing; both requests are still sent with that id.
     */
    var topicId = 0L
    @JvmField var topic: TopicModel? = null

    /**
     * Assigned in onCreate before the recycler receives it; access before then throws.
     */
    lateinit var topicAdapter: MultiTypeAdapter2
    @JvmField val dynamicList = ArrayList<Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_topic_detail)
        UiHelper.setupTransparentStatusBar(this)
        topicId = intent.getLongExtra("extra_topic_id", 0L)

        // Top bar
        findViewById<View>(ViewIds.ivBack).setOnClickListener(TopicDetailClickListener(this, 0))

        // Follow button
        findViewById<TextView>(ViewIds.btnFollowTopic).setOnClickListener(TopicDetailClickListener(this, 1))

        // Created and attached before the requests are sent, so the adapter is in place whenever
        // their results arrive.
        topicAdapter = MultiTypeAdapter2(0, TopicDetailCallback(this, 0))
        val recy = findViewById<RecyclerView>(ViewIds.topicDetailRecycler)
        recy.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recy.adapter = topicAdapter

        // Topic info
        ChatHttpClient.post(CommunityApi.buildUrl("/topic/getTopicInfo"), mapOf("id" to topicId), ResponseCallback(TopicDetailCallback(this, 1), StringMapper(10), 6))

        // Dynamics of this topic
        CommunityApi.getDynamicList("new", topicId, 0L, null, null, "", 0L, 1, 10, ResultCallback(this, 4), StringMapper(9))

        val toolbarRow = findViewById<View>(ViewIds.navBar)
        val toolbarTitle = findViewById<TextView>(ViewIds.tvTitle)
        val toolbarBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, toolbarRow, toolbarTitle, toolbarBack, null, findViewById(ViewIds.topicDetailRoot))
    }

    companion object {
        @JvmField var DEFAULT_VALUE = 0
    }

}
