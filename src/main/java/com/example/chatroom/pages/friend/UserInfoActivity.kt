/*
 * Shows another user's profile page and the actions the viewer can take on it. onCreate sets the
 * layout and an edge-to-edge window, then binds the views and click listeners. It then starts
 * async requests for user info, relation status and album photos, passing this activity to their
 * callbacks. This class never assigns the public info and relation fields beyond their defaults;
 * getDisplayName, updateActionButtons and openChat read them. The lateinit views exist only after
 * onCreate binds them, and the theme listener added in onCreate is removed in onDestroy.
 */
package com.example.chatroom.pages.friend

import app.callback.ActivityActionCallback
import app.callback.CommonUtils
import app.callback.ThemeColorProvider
import app.chatroom.friendcontrols.FriendApi
import app.chatroom.friendcontrols.ImagePreviewClickListener
import app.chatroom.friendcontrols.UserInfoActivityCallback
import app.chatroom.friendcontrols.UserInfoClickListener
import app.chatroom.friendcontrols.UserInfoLoadCallback
import app.chatroom.friendcontrols.ActionResultCallback
import androidx.core.view.WindowCompat
import app.chat.ChatUtils
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ImMessageHelper
import app.chat.UiHelper
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.DynamicModel
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import kotlin.math.min
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds

/**
 * 对方个人信息页
 * 展示用户基本信息, 支持进入聊天/加为好友操作
 * 同时负责关系状态展示以及相册卡片加载
 */
class UserInfoActivity : ActivityHost() {

        // 基本信息 (从接口解析后赋值)
        @JvmField var avatarUrl = ""
        /**
         * A non-empty remark wins over nickName in getDisplayName, so it is also the name passed
         * to the chat page.
         */
        @JvmField var remark    = ""
        @JvmField var nickName  = ""
        @JvmField var userIdx = ""
        var vipActive         = false   // 会员是否开通
        var vipPlanName = ""
        var userRole = ""

        // 关系状态
        @JvmField var relationCode = 0
        /**
         * When true, and neither self nor blocked, only the send button shows in the bottom bar.
         */
        @JvmField var isFriend = false
        /**
         * Either block flag hides the bottom bar and relation tag, and makes openChat show a toast
         * instead of starting the chat.
         */
        @JvmField var isBlocked = false
        @JvmField var isBlockedByOther = false
        /**
         * 0 shows the temp-chat button, 2 disables and dims the add button with a "closed" label;
         * the default 1 shows neither effect.
         */
        @JvmField var relationType = 1
        /**
         * Changes the add-button label to accepting a request, but only when relationType is not
         * 2, which takes priority.
         */
        @JvmField var hasPendingRequest = false

        /**
         * Set in onCreate from the "userId" extra; it is read by isSelfUser, so calling that
         * before onCreate throws.
         */
        lateinit var targetUserId: String
        /**
         * These views are bound in onCreate before updateActionButtons runs; touching them earlier
         * throws UninitializedPropertyAccessException.
         */
        lateinit var tvRelation: TextView
        lateinit var bottomBar: View
        lateinit var btnSend: TextView
        lateinit var btnTemp: TextView
        lateinit var btnAdd: TextView
        lateinit var ivMore: View

        // 相册数据
        @JvmField var dynamicModel: DynamicModel? = null

        // 主题切换
        val themeListener = ActivityActionCallback(9, this)

        /** 根据主题调整导航栏、顶部渐变与页面背景 */
        fun setupNavBar() {
                // When the background extends under the top bar, the gradient is hidden and the
                // root keeps its existing background; otherwise the gradient shows over a solid
                // surface color.
                val extend = UiHelper.isPageBackgroundExtended()
                UiHelper.applyTopBar(this, findViewById(ViewIds.navBar), findViewById(ViewIds.tvTitle),
                        findViewById(ViewIds.ivBack), null,
                        findViewById(ViewIds.rootLayout)
                )
                val gradient = findViewById<View>(ViewIds.vTopGradient)
                val rootLayout = findViewById<View>(ViewIds.rootLayout)

                if (extend) {
                        gradient?.visibility = View.GONE
                } else {
                        gradient?.visibility = View.VISIBLE
                        // 使用 surface 实色底
                        if (rootLayout != null) {
                                // Falls back to the application instance; if both are null the
                                // color is 0, which is fully transparent.
                                val context = ChatUtils.appContext ?: IMApplication.instance
                                rootLayout.setBackgroundColor(
                                        if (context != null) ContextCompat.getColor(context, ColorRes.im_surface) else 0
                                )
                        }
                }
        }

        /**
         * Calls FriendApi.updateRelation between userId and targetUserId with an empty third
         * argument. The result goes to ActionResultCallback tagged 2, which also receives the
         * caller's callback and this activity.
         */
        fun loadUserInfo(userId: String, callback: () -> Any?) {
                FriendApi.updateRelation(userId, targetUserId, "", ActionResultCallback(2, callback, this))
        }

/**
 * 生命周期初始化
 */
override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(LayoutRes.activity_friend_user_info)

                // 沉浸式 (状态栏透明, 内容延伸到刘海区)
                val window = window
                // A transparent status bar plus setDecorFitsSystemWindows(false) lets content draw
                // behind the system bars, which setupNavBar then adjusts for.
                window.statusBarColor = Color.TRANSPARENT
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                // Must come after setContentView because it looks up views by id.
                setupNavBar()

                // 注册主题变更监听
                EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

                // A missing extra becomes "", which skips the user-info and album requests below.
                targetUserId = intent.getStringExtra("userId") ?: ""

                tvRelation = findViewById(ViewIds.tvRelation)
                bottomBar  = findViewById(ViewIds.bottomBar)
                btnSend    = findViewById(ViewIds.btnSend)
                btnTemp = findViewById(ViewIds.btnTempChat)
                btnAdd     = findViewById(ViewIds.btnAdd)
                ivMore = findViewById(ViewIds.ivMore)

                // 绑定点击事件
                findViewById<View>(ViewIds.ivBack).setOnClickListener(UserInfoClickListener(this, 0))
                // Each listener receives this activity and an index, 0 to 6, that tells the
                // clicked views apart.
                ivMore.setOnClickListener(UserInfoClickListener(this, 1))
                btnSend.setOnClickListener(UserInfoClickListener(this, 2))
                btnTemp.setOnClickListener(UserInfoClickListener(this, 3))
                btnAdd.setOnClickListener(UserInfoClickListener(this, 4))
                findViewById<ImageView>(ViewIds.ivAvatar).setOnClickListener(UserInfoClickListener(this, 5))

                if (targetUserId.isNotEmpty()) {
                        // The loading indicator is shown here but not hidden anywhere in this
                        // file.
                        UiHelper.showLoading(this, "加载中…")
                        // 加载用户信息 (通过接口)
                        FriendApi.getUserInfo(targetUserId, UserInfoActivityCallback(this, 0), ThemeColorProvider(1))
                }

                // With an empty targetUserId this is still false, so the relation request runs
                // with "". For example, uuid "u1" is not equal to "", so isSelfUser returns false.
                if (!isSelfUser()) {
                        FriendApi.getRelationStatus(targetUserId, UserInfoActivityCallback(this, 1))
                }

                // Runs before any response arrives, so the defaults apply. With isFriend false and
                // relationType 1, the add button shows "加为好友", temp chat is hidden and the tag
                // reads "陌生人".
                updateActionButtons()

                // 相册卡片 + 入口栏点击
                val albumClickListener = UserInfoClickListener(this, 6)
                // The card and its header share one listener, so both taps take the same path.
                findViewById<View>(ViewIds.cardAlbumFriend).setOnClickListener(albumClickListener)
                findViewById<View>(ViewIds.albumHeaderFriend).setOnClickListener(albumClickListener)

                // 加载主页相册数据
                if (targetUserId.isNotEmpty()) {
                        // The response goes to UserInfoLoadCallback tagged 1. bindAlbum hides the
                        // card when the list is empty.
                        ChatHttpClient.get("/gzjt-file/file/clouddisk/album/photos",
                                CommonUtils.singletonMap("userId", targetUserId),
                                UserInfoLoadCallback(this, 1))
                }
        }

        override fun onDestroy() {
                super.onDestroy()
                // Removes the same listener instance registered in onCreate, so no theme events
                // reach a destroyed activity.
                EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
        }

        /**
         * 计算最终展示名称
         * 优先使用好友备注，其次昵称，最后退化为默认文案。
         */
        fun getDisplayName(): String {
                // Example: remark "" and nickName "Amy" return "Amy"; both empty return the
                // default text.
                return when {
                        remark.isNotEmpty()  -> remark
                        nickName.isNotEmpty() -> nickName
                        else -> "未设置昵称"
                }
        }

        /** 重新拉取用户信息与关系状态 (同意好友申请后调用) */
        fun refreshUserInfo() {
                // Does not reload the album and does not call updateActionButtons itself.
                if (targetUserId.isNotEmpty()) {
                        FriendApi.getUserInfo(targetUserId, UserInfoActivityCallback(this, 0), ThemeColorProvider(1))
                }
                if (!isSelfUser()) {
                        FriendApi.getRelationStatus(targetUserId, UserInfoActivityCallback(this, 1))
                }
        }

        /** 判断当前查看的用户是否等于登录用户 */
        fun isSelfUser(): Boolean {
                // An empty uuid never counts as self, so without a logged-in uuid every profile is
                // treated as someone else's.
                return ZLUserModel.shared().uuid.let { it.isNotEmpty() && it == targetUserId }
        }

        /** 根据关系状态显示/隐藏底部操作按钮 */
        fun updateActionButtons() {
                val isSelf = isSelfUser()
                ivMore.visibility = if (isSelf) View.GONE else View.VISIBLE

                // Self and block checks come before isFriend, so a blocked friend gets no bottom
                // bar at all.
                if (isSelf || isBlocked || isBlockedByOther) {
                        bottomBar.visibility = View.GONE
                        tvRelation.visibility = View.GONE
                        return
                }

                if (isFriend) {
                        bottomBar.visibility = View.VISIBLE
                        btnSend.visibility = View.VISIBLE
                        btnTemp.visibility = View.GONE
                        btnAdd.visibility = View.GONE
                        tvRelation.visibility = View.GONE
                        return
                }

                // Stranger branch, reached only when not self, not blocked and not a friend.
                bottomBar.visibility = View.VISIBLE
                btnSend.visibility = View.GONE
                btnTemp.visibility =
                        if (relationType == 0) View.VISIBLE else View.GONE
                btnAdd.visibility = View.VISIBLE
                // Label priority is closed, then pending request, then the default. relationType 2
                // also disables the button and sets its alpha to 0.5.
                val isClosed = relationType == 2
                btnAdd.isEnabled = !isClosed
                btnAdd.text = when {
                        isClosed -> "对方已关闭加好友"
                        hasPendingRequest -> "同意好友申请"
                        else -> "加为好友"
                }
                btnAdd.alpha = if (isClosed) 0.5f else 1f

                // 以标签形式显示陌生人/已拉黑状态
                tvRelation.visibility = View.VISIBLE
                tvRelation.text = when {
                        isBlocked -> "已屏蔽"
                        isBlockedByOther -> "对方已屏蔽你"
                        else -> "陌生人"
                }
                val isDanger = isBlocked || isBlockedByOther
                tvRelation.setTextColor(
                        if (isDanger) {
                                val context = ChatUtils.appContext ?: IMApplication.instance
                                if (context != null) ContextCompat.getColor(context, ColorRes.im_danger) else 0
                        }
                        else Color.parseColor("#FF7A00")
                )
                // The tag background is rebuilt on each call as a pill with 10dp corners.
                tvRelation.background = GradientDrawable().apply {
                        cornerRadius = dpToPx(10).toFloat()
                        setColor(if (isDanger) Color.parseColor("#1FFF3B30") else Color.parseColor("#26FF9500"))
                }
        }

        /** 根据当前关系跳转会话页 */
        fun openChat() {
                // 拉黑状态阻止发消息
                if (isBlocked) { showToast("你已屏蔽对方，无法发送消息"); return }
                // Block checks run before the Intent is built, so a blocked relation never opens
                // ChatActivity.
                if (isBlockedByOther) { showToast("对方已屏蔽你，无法发送消息"); return }

                val myUuid = ZLUserModel.shared().uuid
                val intent = Intent(this, ChatActivity::class.java)
                // The session id is derived from both uuids through ImMessageHelper, so both ids
                // must be set.
                intent.putExtra("extra_sid",     ImMessageHelper.buildSessionId(myUuid, targetUserId))       // 会话ID
                intent.putExtra("extra_to_id",   targetUserId)           // 对方ID
                intent.putExtra("extra_scene",   1)                // 单聊场景
                intent.putExtra("extra_to_name", getDisplayName())    // 展示名称
                intent.putExtra("extra_to_head", avatarUrl)      // 头像
                startActivity(intent)
        }

        /** 简化 Toast 调用帮助方法 */
        fun showToast(msg: String) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }

        fun dpToPx(dp: Int): Int {
                // Adds 0.5 before truncating to round to the nearest pixel. Example: 10dp at
                // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
                return (dp * resources.displayMetrics.density + 0.5f).toInt()
        }

        /** 展示好友相册缩略图 (最多 5 张, 超出时第 5 张加遮罩) */
        fun bindAlbum(albums: List<String>) {
                val card = findViewById<View>(ViewIds.cardAlbumFriend)
                val container = findViewById<LinearLayout>(ViewIds.albumThumbsFriend)
                val tvCount = findViewById<TextView>(ViewIds.tvAlbumCountFriend)
                val count = albums.size

                // Returns before removeAllViews, so thumbnails from an earlier bind stay in the
                // hidden container.
                if (count == 0) {
                        card.visibility = View.GONE
                        return
                }
                card.visibility = View.VISIBLE
                tvCount.text = count.toString()
                // Clears earlier thumbnails so that repeated calls do not stack items.
                container.removeAllViews()

                val screenW = resources.displayMetrics.widthPixels
                val cardPadTotal = dpToPx(36)
                val gap = dpToPx(10)
                // Example: width 1080 at density 3 gives 25dp = 75, padding = 108, gaps = 4 × 30 =
                // 120. Then (1080 − 75 − 108 − 120) / 5 = 155 after integer division.
                val itemSize = (screenW - dpToPx(25) - cardPadTotal - gap * 4) / 5  // 5格，间距4个

                // Example: 8 photos give showCount 5 and shouldShowMore true, so only the fifth
                // tile gets the overlay.
                val showCount = min(count, 5)
                val shouldShowMore = count > 5

                for (i in 0 until showCount) {
                        val urlStr = albums[i]
                        // URLs already carrying image-processing parameters are kept as they are.
                        // Others get a 240×240 fill resize at quality 80, joined with "&" if a
                        // query exists, else "?"; for example, "a.jpg" becomes
                        // "a.jpg?x-oss-process=…".
                        val thumbUrl = if (urlStr.contains("x-oss-process")) urlStr
                        else "$urlStr${if (urlStr.contains('?')) '&' else '?'}x-oss-process=image/resize,m_fill,w_240,h_240,limit_1/quality,q_80"

                        val frameLayout = FrameLayout(this)
                        val lpFrame = LinearLayout.LayoutParams(itemSize, itemSize)
                        // Only items before the last get an end margin, which matches the four
                        // gaps counted in itemSize.
                        if (i < showCount - 1) lpFrame.marginEnd = gap
                        frameLayout.layoutParams = lpFrame

                        val imageView = RoundedCornerImageView(this)
                        imageView.layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageView.setRadiusDp(10)
                        Glide.with(this).load(thumbUrl)
                        .placeholder(DrawableRes.userpicture).centerCrop().into(imageView)
                        frameLayout.addView(imageView)

                        // Index 4 is the last visible tile, so the mask and chevron sit on the
                        // fifth thumbnail only when more photos exist.
                        if (shouldShowMore && i == 4) {
                                val overlay = View(this)
                                overlay.layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
                                val context = ChatUtils.appContext ?: IMApplication.instance
                                overlay.setBackgroundColor(
                                        if (context != null) ContextCompat.getColor(context, ColorRes.im_mask) else 0
                                )
                                frameLayout.addView(overlay)

                                val chevron = ImageView(this)
                                val chevronSize = dpToPx(26)
                                val lpChevron = FrameLayout.LayoutParams(chevronSize, chevronSize)
                                lpChevron.gravity = Gravity.CENTER
                                chevron.layoutParams = lpChevron
                                chevron.setImageResource(DrawableRes.ic_chevron_right)
                                chevron.setColorFilter(Color.WHITE)
                                frameLayout.addView(chevron)
                        }
                        // The preview gets the original URL, not the resized thumbnail URL.
                        imageView.setOnClickListener(ImagePreviewClickListener(this, urlStr, 0))
                        container.addView(frameLayout)
                }
        }

/**
 * 静态工具与解析
 */
companion object {

                @JvmField var DEFAULT_RELATION_NONE = 0

                /** 安全读取字符串字段 */
                fun getStringOrEmpty(key: String, dict: Map<String, Any?>): String {
                        // A missing key or null value gives "", as does a value whose text is
                        // "null". Any other value uses toString; for example, 123 becomes "123".
                        val v = dict[key] ?: return ""
                        val s = v.toString()
                        return if (s == "null") "" else s
                }
        }
}
