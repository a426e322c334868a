/*
 * Shows one page of follow data, either people, topics or fans, chosen by the extra_type intent
 * extra. The title is picked from the type, a MultiTypeAdapter of kind 0 backs the list, and a
 * single GET to /follow/list asks for page 1 of 20 items. The response goes through a
 * ResponseCallback that combines a ResultCallback of kind 2 with a StringMapper of kind 1. The
 * companion helpers read typed values from a parameter map and fall back to 0 or "" when a value
 * is missing or has another type.
 */
package com.example.chatroom.pages.community

import app.callback.StringMapper
import app.callback.ResultCallback
import app.callback.MultiTypeAdapter
import app.chat.ResponseCallback
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.UiHelper
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.chatroom.R

class FollowListActivity : AppCompatActivity() {

    lateinit var adapter: MultiTypeAdapter
    @JvmField var listType = 1 // 2=话题, 3=粉丝, 其他=人
    @JvmField val items = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_list)
        UiHelper.setupTransparentStatusBar(this)

        // A missing extra keeps type 1, which shows the title for followed people.
        listType = intent.getIntExtra("extra_type", 1)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = when (listType) {
            2 -> "关注的话题"
            3 -> "我的粉丝"
            else -> "关注的人"
        }

        adapter = MultiTypeAdapter(0, this)

        findViewById<RecyclerView>(R.id.followRecycler).apply {
            layoutManager = LinearLayoutManager(this@FollowListActivity)
            adapter = this@FollowListActivity.adapter
        }

        val url = CommunityApi.buildUrl("/follow/list")
        // listType is sent as the type parameter, so the server-side filter matches the title.
        ChatHttpClient.get(
            url,
            mapOf("type" to listType, "pageNum" to 1, "pageSize" to 20),
            ResponseCallback(ResultCallback(this, 2), StringMapper(1), 4)
        )

        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById<TextView>(R.id.tvTitle),
            findViewById<ImageView>(R.id.ivBack),
            rootView = findViewById(R.id.followRoot)
        )
    }

    companion object {
        @JvmField var DEFAULT_PAGE = 0

        @JvmStatic
        fun getIntParam(activity: FollowListActivity, params: Map<String, Any?>, paramName: String): Int {
            // A missing key or a non-number gives 0; a Double of 3.9 gives 3, because toInt
            // truncates.
            return (params[paramName] as? Number)?.toInt() ?: 0
        }

        @JvmStatic
        fun getStringParam(activity: FollowListActivity, params: Map<String, Any?>, paramName: String): String {
            // Any value that is not a String, including null, gives an empty string.
            return params[paramName] as? String ?: ""
        }

        @JvmStatic
        fun getLongParam(paramName: String, params: Map<String, Any?>): Long {
            // Same as getIntParam but widened to Long; this one takes no activity argument.
            return (params[paramName] as? Number)?.toLong() ?: 0
        }
    }
}
