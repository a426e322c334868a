/*
 * Shows one user's profile page: it reads the target user id from the launching intent, wires the
 * back, follow and chat buttons, and builds a two-column staggered grid for that user's posts.
 * onCreate starts two requests through CommunityApi, one for the user's home info and one for the
 * first page of their posts, and then styles the top bar. The results are handed to callback
 * objects that receive this activity, which is why userHomeInfo and dynamics are public fields.
 * refreshFollowButton does nothing until userHomeInfo has been set.
 */
package com.example.chatroom.pages.community

import app.callback.MultiTypeAdapter2
import app.callback.ResultCallback
import app.callback.StringMapper
import app.callback.UserProfileCallback
import app.callback.UserProfileClickListener
import app.chat.CommunityApi
import app.chat.UiHelper
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.UserHomeInfoModel
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.ids.LayoutRes
import app.ids.ViewIds

/**
 * 用户主页：用户信息、动态列表，以及关注和私聊按钮
 */
class UserCommunityProfileActivity : ActivityHost() {

    lateinit var dynamicAdapter: MultiTypeAdapter2
    @JvmField val dynamics = ArrayList<Any>()
    /**
     * Stays 0 when the intent carries no "extra_user_id"; that 0 is then used in both requests.
     */
    @JvmField var userId: Long = 0
    @JvmField var userHomeInfo: UserHomeInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_user_profile)
        UiHelper.setupTransparentStatusBar(this)

        userId = intent.getLongExtra("extra_user_id", 0)
        findViewById<View>(ViewIds.ivBack).setOnClickListener(UserProfileClickListener(this, 0))
        findViewById<TextView>(ViewIds.btnFollow).setOnClickListener(UserProfileClickListener(this, 1))
        findViewById<TextView>(ViewIds.btnChat).setOnClickListener(UserProfileClickListener(this, 2))

        // 动态列表
        dynamicAdapter = MultiTypeAdapter2(0, UserProfileCallback(this, 0))
        val rv = findViewById<RecyclerView>(ViewIds.profileDynamicRecycler)
        // Two columns that grow vertically, so posts of different heights are packed into
        // staggered rows.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.adapter = dynamicAdapter

        loadUserHomeInfo()
        loadDynamics()

        UiHelper.applyTopBar(
            this,
            findViewById<View>(ViewIds.navBar),
            findViewById<TextView>(ViewIds.tvTitle),
            findViewById<ImageView>(ViewIds.ivBack),
            null,
            findViewById<View>(ViewIds.profileRoot)
        )
    }

    private fun loadUserHomeInfo() {
        CommunityApi.getUserHomeInfo(userId, UserProfileCallback(this, 1), StringMapper(12))
    }

    private fun loadDynamics() {
        // Same argument layout as the video feed's request, but with userId in the third slot, no
        // city, an empty keyword and a seed of 0, asking for page 1 with 10 items.
        CommunityApi.getDynamicList(
            "new", 0, userId, null, null,
            "", 0, 1, 10, ResultCallback(this, 5), StringMapper(14)
        )
    }

    fun refreshFollowButton() {
        // Returns until the home info has been stored, so calling this early has no effect.
        val info = userHomeInfo ?: return
        val btn = findViewById<TextView>(ViewIds.btnFollow)
        // A missing or non-numeric own id becomes 0. If the intent also lacked a user id, 0 == 0
        // and both buttons are hidden.
        val selfId = ZLUserModel.shared().id.toLongOrNull() ?: 0L
        if (userId == selfId) {
            btn.visibility = View.GONE
            findViewById<TextView>(ViewIds.btnChat).visibility = View.GONE
        } else {
            // Only isFollowed == 1 shows "已关注"; every other value, including 0, shows "关注".
            btn.text = if (info.isFollowed == 1) "已关注" else "关注"
        }
    }
    companion object {
        @JvmField var DEFAULT_VALUE = 0
        @JvmField var initialFlag = 0
    }
}
