/*
 * Builds the community search screen: a back arrow, a keyword field and a search button, and a
 * two-column staggered grid. The button's click goes to a ClickDispatcher of kind 1, which is
 * given the keyword EditText and this activity. The grid is backed by a MultiTypeAdapter2 built
 * with a CommunitySearchCallback of kind 0.
 */
package com.example.chatroom.pages.community

import app.callback.ClickDispatcher
import app.callback.CommunitySearchCallback
import app.callback.MultiTypeAdapter2
import app.chat.UiHelper
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.chatroom.R

class CommunitySearchActivity : AppCompatActivity() {

    lateinit var adapter: MultiTypeAdapter2
    /**
     * Not filled in this class; it is public and starts empty.
     */
    @JvmField val searchResults = ArrayList<Any>()
    /**
     * Assigned in onCreate, so it must not be read before that.
     */
    lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_search)
        UiHelper.setupTransparentStatusBar(this)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val etKeyword = findViewById<EditText>(R.id.etKeyword)
        emptyView = findViewById(R.id.emptyView)

        // 搜索按钮
        findViewById<TextView>(R.id.btnSearch).setOnClickListener(ClickDispatcher(1, etKeyword, this))

        adapter = MultiTypeAdapter2(0, CommunitySearchCallback(this, 0))
        findViewById<RecyclerView>(R.id.searchRecycler).apply {
            // Two vertical columns whose items keep their own heights.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@CommunitySearchActivity.adapter
        }

        // Runs last, because it needs the nav bar, back arrow and root views that the layout
        // inflated above.
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            null,
            findViewById<ImageView>(R.id.ivBack),
            rootView = findViewById(R.id.searchRoot)
        )
    }
}
