/*
 * Shows a group's avatar, name and a member-count subtitle taken from intent extras, with a button
 * to apply to join the group. onCreate reads the extras and keeps only the group ID in a field,
 * then fills the views. It hands this activity to ApplyJoinClickListener, built with 0 for the
 * back icon and 1 for the send button. The theme listener is added by name here and removed with
 * the same instance in onDestroy.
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
import app.callback.ActivityActionCallback
import app.callback.CommonUtils
import app.chat.EventBus
import app.chat.UiHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.R
import app.chatroom.friendcontrols.ApplyJoinClickListener

/**
 * 申请加群页面。
 *
 * - 群头像 + 群名 + 副标题（成员数 · 简介）
 * - 发送申请按钮
 */
@SuppressLint("SetTextI18n")
class ApplyJoinGroupActivity : AppCompatActivity() {

    /**
     * This is public and lasts for the activity's lifetime, unlike the other extras, which are
     * only used locally to fill views. It is empty when the extra is absent.
     */
    @JvmField var groupId: String = ""
    val themeListener = ActivityActionCallback(3, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_join_group)

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        groupId = intent.getStringExtra("group_id") ?: ""
        val groupName = intent.getStringExtra("group_name") ?: ""
        val groupAvatar = intent.getStringExtra("group_avatar") ?: ""
        val memberCount = intent.getIntExtra("group_member", 0)
        val intro = intent.getStringExtra("group_intro") ?: ""

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(ApplyJoinClickListener(this, 0))
        val ivAvatar = findViewById<ImageView>(R.id.ivApplyAvatar)
        // The radius is 10dp converted to whole pixels. The default picture is shown while the
        // image loads and again if loading fails.
        val avatarOpt = RequestOptions()
            .transform(
                RoundedCorners(
                    (10 * resources.displayMetrics.density + 0.5f).toInt()
                )
            )
            .placeholder(R.drawable.userpicture)
            .error(R.drawable.userpicture)
        Glide.with(this)
            .load(if (groupAvatar.isEmpty()) R.drawable.userpicture else groupAvatar)
            .apply(avatarOpt)
            .into(ivAvatar)
        findViewById<TextView>(R.id.tvApplyName).text = groupName.ifEmpty { "未命名群聊" }
        // Negative counts are clamped, so -3 or a missing extra (default 0) both give "0人". A
        // non-empty intro is then passed with the " · " separator to CommonUtils.concat3.
        var sub = Math.max(memberCount, 0).toString() + "人"
        if (intro.isNotEmpty()) sub = CommonUtils.concat3(sub, " · ", intro)
        findViewById<TextView>(R.id.tvApplySub).text = sub
        findViewById<View>(R.id.btnSendApply).setOnClickListener(
            ApplyJoinClickListener(this, 1)
        )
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
        // This must run after setContentView, because the button is found by ID. It gives the send
        // button a 24f rounded background from UiHelper.
        findViewById<TextView>(R.id.btnSendApply)
            .background = UiHelper.createRoundedBackground(this, 24f)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var UNUSED_INT = 0
    }
}
