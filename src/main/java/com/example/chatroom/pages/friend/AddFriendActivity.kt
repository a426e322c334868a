/*
 * Shows a user's avatar, display name and ID taken from the launching intent, with a message box
 * and a submit button for a friend request. onCreate reads five string extras, each defaulting to
 * empty, derives a display name, loads the avatar through Glide with rounded corners, and wires
 * the back, character-count and submit handlers. Submitting is handed to AddFriendClickListener,
 * which receives the target ID, the message EditText, the avatar and the display name. The theme
 * listener is registered by name in onCreate and is removed with the same instance and name in
 * onDestroy.
 */
package com.example.chatroom.pages.friend

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.chat.EventBus
import app.chat.UiHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.R
import app.chatroom.friendcontrols.AddFriendClickListener
import app.chatroom.friendcontrols.CharCounterWatcher

/**
 * 添加好友页面。
 *
 * - 头像、昵称 + ID。
 * - 留言输入框（提示 "对 XXX 说点什么..."）与字数统计。
 */
@SuppressLint("SetTextI18n")
class AddFriendActivity : AppCompatActivity() {

    @JvmField var dirty = false
    val themeListener = ActivityActionCallback(2, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        // A transparent status bar plus setDecorFitsSystemWindows(false) lets the layout draw
        // behind the system bars, and SHORT_EDGES lets it extend into a display cutout;
        // setupNavBar then receives rootLayout along with the bar views.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        val targetUserId = intent.getStringExtra("targetUserId") ?: ""
        val avatar = intent.getStringExtra("avatar") ?: ""
        val nickName = intent.getStringExtra("nickName") ?: ""
        val userName = intent.getStringExtra("userName") ?: ""
        val customId = intent.getStringExtra("id") ?: ""

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(ActivityFinishClickListener(4, this))
        // Fallback order is nickname, then user name, then the placeholder; for example, nickName
        // "" and userName "amy" gives "amy".
        val displayName = nickName.ifEmpty { userName }.ifEmpty { "未设置昵称" }
        findViewById<TextView>(R.id.tvName).text = displayName
        findViewById<TextView>(R.id.tvId).text = "ID：" + customId.ifEmpty { "--" }

        val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
        // The corner radius is 10dp in pixels, rounded to nearest by adding 0.5 before truncating:
        // at density 3.0 that is 30.5, which becomes 30 px.
        val avatarOpt = RequestOptions()
            .transform(
                RoundedCorners(
                    (10 * resources.displayMetrics.density + 0.5f).toInt()
                )
            )
            .placeholder(R.drawable.userpicture)
            .error(R.drawable.userpicture)
            .placeholder(R.drawable.userpicture)
            .error(R.drawable.userpicture)
        Glide.with(this)
            .load(if (avatar.isEmpty()) R.drawable.userpicture else avatar)
            .apply(avatarOpt)
            .into(ivAvatar)

        // The placeholder is kept out of the hint by using "对方" instead, so a nickname that
        // literally equals the placeholder also gets "对方".
        val nameForMessage = if (displayName == "未设置昵称") "对方" else displayName
        val etMessage = findViewById<EditText>(R.id.etMessage)
        etMessage.hint = "对" + nameForMessage + "说点什么..."
        val tvCount = findViewById<TextView>(R.id.tvCount)
        etMessage.addTextChangedListener(CharCounterWatcher(tvCount, 0))

        // The listener is given the EditText view itself rather than a string copied from it now.
        findViewById<View>(R.id.btnSubmit).setOnClickListener(
            AddFriendClickListener(
                this,
                targetUserId,
                etMessage,
                avatar,
                displayName
            )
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
        findViewById<TextView>(R.id.btnSubmit)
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
