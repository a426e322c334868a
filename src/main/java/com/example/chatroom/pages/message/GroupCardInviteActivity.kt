/*
 * Shows a group's invite card. onCreate copies the group id, name, avatar, member count and
 * creation time from the launching Intent into public fields. refreshInfo then draws those fields,
 * and checkGroupMembership posts the group id to the member-list endpoint through a chain of
 * callbacks that ends in GroupInfoCallback, which is bound to this activity. isMember starts false
 * and this file never assigns it, so the button shows the join label unless isMember is set before
 * refreshInfo runs. openChat passes the same group fields on to ChatActivity.
 */
package com.example.chatroom.pages.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActivityActionCallback
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import app.chat.ui.GroupInfoCallback
import app.chat.ui.GroupInviteClickListener
import app.chat.ui.ResponseParser
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.chatroom.friendcontrols.RelationCallback
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupCardInviteActivity : ActivityHost() {

    @JvmField var groupId: String = ""
    @JvmField var groupName: String = ""
    @JvmField var groupAvatar: String = ""
    @JvmField var memberCount: Int = 0
    @JvmField var createdTime: String = ""
    @JvmField var isMember: Boolean = false
    /**
     * Kept in a field so that onDestroy can remove the exact instance that onCreate added to the
     * bus.
     */
    val themeListener = ActivityActionCallback(16, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_card_invite)
        val window = window
        @Suppress("DEPRECATION")
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Together with the transparent status bar, this lets the layout draw under the system
        // bars, and the short-edge cutout mode on the next line extends it into a display cutout.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Must run after setContentView, because it looks up the bar's views by id.
        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        // Missing extras fall back to empty strings and 0, so the later isEmpty checks never meet
        // null.
        groupId = intent.getStringExtra("groupId") ?: ""
        groupName = intent.getStringExtra("groupName") ?: ""
        groupAvatar = intent.getStringExtra("groupAvatar") ?: ""
        memberCount = intent.getIntExtra("memberCount", 0)
        createdTime = intent.getStringExtra("createdTime") ?: ""
        // Both buttons share GroupInviteClickListener, and the second argument, 0 or 1, tells them
        // apart.
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(GroupInviteClickListener(this, 0))
        findViewById<TextView>(ViewIds.btnAction).setOnClickListener(GroupInviteClickListener(this, 1))
        // refreshInfo runs before the membership request is sent, so the first render uses the
        // current isMember value.
        refreshInfo()
        checkGroupMembership()
    }

    fun setupNavBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val titleView = findViewById<TextView>(ViewIds.tvTitle)
        val backButton = findViewById<ImageView>(ViewIds.btnBack)
        UiHelper.applyTopBar(this, navBar, titleView, backButton, null, findViewById<View>(ViewIds.rootLayout))
        val actionButton = findViewById<TextView>(ViewIds.btnAction)
        actionButton.background = UiHelper.createRoundedBackground(this, 28f)
    }

    /**
     * The body is a map with the single key teamId, and the reply passes through RelationCallback,
     * then ResponseParser, then GroupInfoCallback.
     */
    private fun checkGroupMembership() {
        val body = mapOf("teamId" to groupId)
        ChatHttpClient.post("/example-im/web/group/getGroupMembers", body, RelationCallback(2, ResponseParser(1, GroupInfoCallback(this, 0))))
    }

    fun refreshInfo() {
        // An empty name shows a fixed fallback label instead of a blank title.
        findViewById<TextView>(ViewIds.tvGroupName).setText(if (groupName.isEmpty()) "未命名群聊" else groupName)
        findViewById<TextView>(ViewIds.tvMemberCount).setText("共 $memberCount 人")
        val tvCreated = findViewById<TextView>(ViewIds.tvCreated)
        val formattedTime = formatCreatedTime(createdTime)
        // A blank result from formatCreatedTime hides the row with GONE so it takes no space;
        // otherwise the row shows the time after a fixed prefix.
        if (formattedTime.isNotEmpty()) {
            tvCreated.setVisibility(View.VISIBLE)
            tvCreated.setText("创建于 $formattedTime")
        } else {
            tvCreated.setVisibility(View.GONE)
        }
        findViewById<TextView>(ViewIds.btnAction).setText(if (isMember) "进入群聊" else "加入群聊")
        val avatarView = findViewById<ImageView>(ViewIds.ivGroupAvatar)
        // 无群头像时使用本地默认头像
        val displayUrl: Any = if (groupAvatar.isNotEmpty()) groupAvatar else DrawableRes.userpicture
        // displayUrl is typed Any because it is either the URL string or a drawable resource id,
        // and Glide loads both. The corner radius is 10dp in pixels, rounded: at density 2.75 that
        // is 27.5 + 0.5, which gives 28 px.
        Glide.with(this).load(displayUrl)
            .apply(RequestOptions()
                .transform(RoundedCorners((10 * resources.displayMetrics.density + 0.5f).toInt())) // 圆角弧度
                .placeholder(DrawableRes.userpicture)                                 // 加载中占位图
                .error(DrawableRes.userpicture))                                      // 加载失败
            .into(avatarView)
    }

    // Accepts ISO 8601 strings or Unix timestamps (seconds, or 13 digits for milliseconds)
    private fun formatCreatedTime(raw: String): String {
        // An empty result is the signal refreshInfo uses to hide the row.
        if (raw.isEmpty()) {
            return ""
        }
        // Only strings containing T are tried as ISO 8601. Patterns run in order, with fractional
        // seconds first; XXX matches offsets like +08:00 or Z, and Z matches +0800. Non-lenient
        // parsing rejects out-of-range fields. A pattern that fails throws, and the loop moves on
        // to the next one. Output is in the device's default time zone.
        if (raw.contains("T")) {
            for (pattern in listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )) {
                try {
                    val format: DateFormat = SimpleDateFormat(pattern, Locale.US)
                    format.isLenient = false
                    val date = format.parse(raw)
                    if (date != null) {
                        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Digit-only strings are epoch values: exactly 13 digits means milliseconds, any other
        // length means seconds, so 1700000000000 becomes 1700000000 seconds. Zero, or a number too
        // long for Long (toLongOrNull gives null, which maps to 0), falls through.
        if (raw.all { it.isDigit() }) {
            val value = raw.toLongOrNull() ?: 0L
            if (value > 0L) {
                val seconds = if (raw.length == 13) value / 1000L else value
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(seconds * 1000L))
            }
        }
        // Text that fits none of the formats is shown unchanged.
        return raw
    }

    fun openChat() {
        // The group id fills both extra_sid and extra_to_id, and extra_scene is set to 2.
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("extra_sid", groupId)
        intent.putExtra("extra_to_id", groupId)
        intent.putExtra("extra_scene", 2)
        intent.putExtra("extra_to_name", groupName)
        intent.putExtra("extra_to_head", groupAvatar)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same instance that onCreate added, under the same event name.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var DEFAULT_INT = 0
    }
}
