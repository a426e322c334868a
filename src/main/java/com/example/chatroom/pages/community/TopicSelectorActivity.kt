/*
 * Lets the user pick a topic from a tree. onCreate sets up a single-column list, shows a loading
 * dialog and fetches the tree with a GET request. The response goes to a ResponseCallback holding
 * two TopicSelectorCallback instances with indices 0 and 1. The back and confirm buttons use
 * TopicSelectorClickListener with indices 0 and 1.
 */
package com.example.chatroom.pages.community

import app.callback.MultiTypeAdapter
import app.callback.TopicSelectorCallback
import app.callback.TopicSelectorClickListener
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ResponseCallback
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * TopicSelectorActivity - topic tree selector.
 */
class TopicSelectorActivity : ActivityHost() {

    /**
     * 0 means no topic has been chosen.
     */
    @JvmField var selectedTopicId = 0L

    lateinit var topicTreeAdapter: MultiTypeAdapter
    /**
     * Starts empty, as does filterText; nothing in onCreate fills either.
     */
    @JvmField val topicNodes = ArrayList<Any>()
    @JvmField var filterText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_topic_selector)
        UiHelper.setupTransparentStatusBar(this)

        // Top bar
        findViewById<View>(ViewIds.ivBack).setOnClickListener(TopicSelectorClickListener(this, 0))

        // Confirm button
        findViewById<TextView>(ViewIds.btnConfirm).setOnClickListener(TopicSelectorClickListener(this, 1))

        // Topic tree adapter setup
        val treeRecycler = findViewById<RecyclerView>(ViewIds.topicTreeRecycler)
        treeRecycler.layoutManager = LinearLayoutManager(this)
        // Built and attached before the request is sent, so it is in place when the tree arrives.
        topicTreeAdapter = MultiTypeAdapter(2, this)
        treeRecycler.adapter = topicTreeAdapter

        // Load topic tree
        UiHelper.showLoading(this, "加载中…")
        // onCreate itself never hides the loading dialog shown just above.
        ChatHttpClient.get(CommunityApi.buildUrl("/topic/dynamics"), emptyMap<String, Any>(), ResponseCallback(TopicSelectorCallback(this, 0), TopicSelectorCallback(this, 1), 7))

        val toolbarRow = findViewById<View>(ViewIds.navBar)
        val toolbarTitle = findViewById<TextView>(ViewIds.tvTitle)
        val toolbarBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, toolbarRow, toolbarTitle, toolbarBack, null, findViewById(ViewIds.selectorRoot))

        // Rounded background for primary button
        findViewById<TextView>(ViewIds.btnConfirm).background = UiHelper.createRoundedBackground(this, 24f)
    }
    companion object {
        @JvmField var DEFAULT_VALUE = 0
    }

}
