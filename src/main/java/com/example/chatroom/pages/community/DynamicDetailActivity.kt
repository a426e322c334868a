/*
 * Shows one community post with its comments. The post id comes from the launching intent, and
 * CommunityApi.getDynamicDetail is called with a ResultCallback of kind 1 and a
 * DynamicDetailCallback of kind 2. A ScrollListener handles comment paging. The mutable state is
 * public so those helper objects can read and update it: the raw comments, the flattened
 * displayComments, the reply target, and the page, total and loading flags. replyTo fills in the
 * reply target and opens the keyboard, and buildDisplayComments rebuilds the order the list shows.
 */
package com.example.chatroom.pages.community

import app.callback.DynamicDetailCallback
import app.callback.CommunityTeamAdapter
import app.callback.DynamicDetailClickListener
import app.callback.ResultCallback
import app.callback.ScrollListener
import app.chat.CommunityApi
import app.chat.UiHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.chatroom.R
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.CommentModel
import com.example.chatroom.pages.model.community.DynamicModel

class DynamicDetailActivity : AppCompatActivity() {

    @JvmField var dynamic: DynamicModel? = null
    @JvmField val comments = ArrayList<CommentModel>()
    @JvmField val displayComments = ArrayList<CommentModel>()
    /**
     * replyTo sets this field together with replyToUserId and replyToNickName.
     */
    @JvmField var replyToCommentId = 0L
    @JvmField var replyToUserId = 0L
    @JvmField var replyToNickName = ""
    /**
     * Comment paging starts at page 1.
     */
    @JvmField var commentPage = 1
    @JvmField var commentTotal = 0
    @JvmField var loading = false

    lateinit var recycler: RecyclerView
    lateinit var etComment: EditText
    lateinit var adapter: CommunityTeamAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_detail)
        UiHelper.setupTransparentStatusBar(this)

        recycler = findViewById(R.id.detailRecycler)
        etComment = findViewById(R.id.etComment)

        adapter = CommunityTeamAdapter(this, 0)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnSend)?.setOnClickListener(DynamicDetailClickListener(this, 1))
        findViewById<View>(R.id.ivMore).setOnClickListener(DynamicDetailClickListener(this, 2))

        // 获取动态 ID
        val dynamicId = intent.getLongExtra("extra_dynamic_id", 0L)
        // A missing or zero id sends no request and shows no loading dialog, so the screen stays
        // empty.
        if (dynamicId > 0L) {
            UiHelper.showLoading(this, "加载中…")
            CommunityApi.getDynamicDetail(dynamicId, ResultCallback(this, 1), DynamicDetailCallback(this, 2))
        }

        // 评论分页
        recycler.addOnScrollListener(ScrollListener(0, this))

        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById<TextView>(R.id.tvTitle),
            findViewById<ImageView>(R.id.ivBack),
            rootView = findViewById(R.id.detailRoot)
        )
    }

    /** The editor (ActionClickListener kind 10) has closed: the post is loaded again, as saved. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The post is fetched again for request code 10 whatever the resultCode, using the id from
        // the original intent.
        if (requestCode == 10) {
            CommunityApi.getDynamicDetail(intent.getLongExtra("extra_dynamic_id", 0L), ResultCallback(this, 1), DynamicDetailCallback(this, 2))
        }
    }

    /**
     * Flattens comments so that each top-level comment is followed by its direct replies. For
     * example, [A(id 1, pid 0), C(id 2, pid 0), D(pid 2), B(pid 1)] becomes A, B, C, D. Top-level
     * comments keep their input order, and a reply whose pid matches no top-level comment is left
     * out.
     */
    fun buildDisplayComments() {
        displayComments.clear()
        // 一级评论（pid<=0）后依次跟随其二级评论（pid>0）
        val parentMap = comments.filter { it.pid <= 0L }
        val childMap = comments.filter { it.pid > 0L }
        for (parent in parentMap) {
            displayComments.add(parent)
            for (child in childMap.filter { it.pid == parent.commentId }) {
                displayComments.add(child)
            }
        }
    }

    fun replyTo(comment: CommentModel) {
        replyToCommentId = comment.commentId
        replyToUserId = comment.userId
        replyToNickName = comment.nickName
        // The hint shows the reply target until it is changed again.
        etComment.hint = "回复 ${comment.nickName}:"
        focusCommentInput()
    }

    fun focusCommentInput() {
        etComment.requestFocus()
        // The keyboard request is posted to the next frame so that it runs after the focus change
        // has taken effect.
        etComment.post {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    companion object {
        @JvmField var DEFAULT_SORT = 0

        @JvmStatic
        fun dpToPx(activity: DynamicDetailActivity, dp: Int): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75
            // gives 27.5 + 0.5 = 28.
            return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun openUserProfile(activity: DynamicDetailActivity, userId: Long) {
            val intent = Intent(activity, UserCommunityProfileActivity::class.java)
            intent.putExtra("extra_user_id", userId)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun currentUserId(): Long {
            // A user id that is empty or not numeric becomes 0.
            return ZLUserModel.shared().id.toLongOrNull() ?: 0L
        }
    }
}
