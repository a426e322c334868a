/*
 * Builds and styles the "my" profile screen: it lays out the header, stats, menu rows, VIP card
 * and logout card, then wires clicks to small listener objects tagged with numeric codes. Each
 * time the fragment resumes it fires requests for personal data, growth data and today/yesterday
 * records, and refreshes the VIP card from the shared user model. Theme colors are applied in
 * applyStyles on every start and whenever the theme listener is notified; it reads ThemeManager
 * tokens to pick backgrounds, card drawables and text colors. Logout clears caches, network state
 * and the user model before restarting at LoginActivity in a fresh task.
 */
package app.theme

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.callback.ActionDispatcher
import app.callback.ActivityFinishClickListener
import app.callback.CommonUtils
import app.callback.StringMapper
import app.callback.TaggedCallback
import app.callback.ThemeColorProvider
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.CommunityApi
import app.chat.EventBus
import app.chat.ResponseCallback
import app.chat.ThemeManager
import app.chat.UiHelper
import chat.socket.ChatWebSocketManager
import okhttp3.OkHttpClient
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.model.GrowthModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.my.LoginActivity
import com.google.gson.Gson

/**
 * Profile tab fragment whose view state is rebuilt in onCreateView and restyled in applyStyles,
 * both of which rely on rootView being set first.
 */
class MyFragment : Fragment() {

    @JvmField val gson = Gson()

    @JvmField var needsRefresh = false
    /**
     * Set in onCreateView; applyStyles checks isInitialized because it can be reached through the
     * theme listener.
     */
    lateinit var rootView: View

    lateinit var avatarView: ImageView
    @JvmField var nameView: TextView? = null
    @JvmField var pageTitle: String = ""

    @JvmField var growthModel: GrowthModel? = null

    /** 主题变化回调 */
    val themeListener = DispatchCallback(this, 0)

    // ── 功能入口 ──
    val menuIds = intArrayOf(
        R.id.menuSecurity, R.id.menuNiceNumber, R.id.menuTheme,
        R.id.menuPrivacy, R.id.menuHelp, R.id.menuShare, R.id.menuUpgrade, R.id.menuAbout
    )

    // ──────────────────────────────── Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_my, container, false)
        rootView = root
        // ── 状态栏高度自适应 ──
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform dimension is missing, which leaves the height
        // at 0 and selects the fallback below.
        val sbHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        // 24dp rounded to pixels, used only when no status bar height is found; at density 3.0
        // this is (72 + 0.5).toInt() = 72.
        val fallbackDp = (24 * resources.displayMetrics.density + 0.5f).toInt()
        val padTop = if (sbHeight > 0) sbHeight else fallbackDp
        // 导航栏高度
        val navBarH = (44 * resources.displayMetrics.density + 0.5f).toInt()
        // The nav bar grows by the status bar height so its content sits below the system bar.
        root.findViewById<View>(R.id.nav_bar).setPadding(0, padTop, 0, 0)
        // The scroll view starts below both bars; for example 72px status bar plus 44dp at density
        // 3.0 (132px) gives 204px of top padding.
        root.findViewById<ScrollView>(R.id.my_scroll)
            .setPadding(0, padTop + navBarH, 0, 0)
        // ── 初始化头部 ──
        avatarView = root.findViewById(R.id.ivAvatar)
        (avatarView as RoundedCornerImageView).setRadiusDp(15)
        nameView = root.findViewById(R.id.tvName)
        root.findViewById<View>(R.id.btnEdit).setOnClickListener(FragmentClickListener(this, 10))

        // ── 点击事件 ──
        root.findViewById<View>(R.id.profile_card).setOnClickListener(FragmentClickListener(this, 1))
        avatarView.setOnClickListener(FragmentClickListener(this, 2))
        root.findViewById<View>(R.id.level_row).setOnClickListener(FragmentClickListener(this, 3))
        root.findViewById<View>(R.id.btnSign).setOnClickListener(FragmentClickListener(this, 4))
        root.findViewById<View>(R.id.btnPointCap).setOnClickListener(FragmentClickListener(this, 5))
        root.findViewById<View>(R.id.btnNavService).setOnClickListener(FragmentClickListener(this, 6))
        root.findViewById<View>(R.id.tvVipOpenBtn).setOnClickListener(FragmentClickListener(this, 7))
        root.findViewById<View>(R.id.stat_follow).setOnClickListener(FragmentClickListener(this, 8))
        root.findViewById<View>(R.id.stat_fans).setOnClickListener(FragmentClickListener(this, 9))
        root.findViewById<View>(R.id.stat_topic).setOnClickListener(FragmentClickListener(this, 13))
        root.findViewById<View>(R.id.stat_dynamic).setOnClickListener(FragmentClickListener(this, 11))
        root.findViewById<View>(R.id.stat_visitor).setOnClickListener(FragmentClickListener(this, 12))
        // The tag passed to each SettingsItemAction is what tells the rows apart; the order of
        // these calls does not matter.
        bindMenuItem(
            root, R.id.menuSecurity, R.drawable.ic_my_security,
            "账号与安全", SettingsItemAction(this, 5)
        )
        bindMenuItem(
            root, R.id.menuNiceNumber, R.drawable.ic_my_nice_number,
            "靓号商城", SettingsItemAction(this, 6)
        )
        bindMenuItem(
            root, R.id.menuTheme, R.drawable.ic_my_theme,
            "主题设计", SettingsItemAction(this, 0)
        )
        bindMenuItem(
            root, R.id.menuPrivacy, R.drawable.ic_my_privacy,
            "隐私设置", SettingsItemAction(this, 1)
        )
        bindMenuItem(
            root, R.id.menuHelp, R.drawable.ic_my_help,
            "帮助中心", SettingsItemAction(this, 2)
        )
        bindMenuItem(
            root, R.id.menuShare, R.drawable.ic_my_person,
            "好友分享", SettingsItemAction(this, 3)
        )
        bindMenuItem(
            root, R.id.menuUpgrade, R.drawable.ic_my_upgrade,
            "版本升级", SettingsItemAction(this, 4)
        )
        bindMenuItem(
            root, R.id.menuAbout, R.drawable.ic_my_help,
            "关于我们", SettingsItemAction(this, 7)
        )
        root.findViewById<View>(R.id.logout_card).setOnClickListener(FragmentClickListener(this, 0))
        // Sets the VIP card once before onResume, so the card does not show the layout default
        // while waiting.
        refreshVipCard()
        return root
    }

    override fun onDestroyView() {
        UiHelper.dismissHud(false)
        // Unregisters by event name rather than by callback instance, since the callback added in
        // onViewCreated is a new object each time and no reference to it is kept.
        EventBus.listenersByName.remove("zl_userInfoUpdated")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered per view, paired with the removal in onDestroyView.
        EventBus.addListenerByName("zl_userInfoUpdated", DispatchCallback(this, 1))
    }

    override fun onResume() {
        super.onResume()
        // All three loads run on every resume, so the data is fetched again whenever the tab comes
        // back to the foreground.
        loadPersonalData()
        loadTodayYesterday()
        ChatHttpClient.get("/gzjt-app/growth/my", emptyMap<String, Any?>(), ProfileCallback(this, 1))
        refreshVipCard()
    }

    fun refreshVipCard() {
        // Returns early when the fragment is not attached, since the views and resources used
        // below belong to an attached fragment.
        if (!isAdded) return
        val user = ZLUserModel.shared()
        val decor = rootView.findViewById<View>(R.id.vip_decor_view)
        val memberView = rootView.findViewById<View>(R.id.vip_member_view)
        // When VIP is disabled the decor view replaces the member card and none of the member
        // texts are touched.
        if (!user.vipEnabled) {
            // VIP 未启用：decor 可见，memberView 隐藏
            decor.visibility = View.VISIBLE
            memberView.visibility = View.GONE
            return
        }
        // VIP 已启用：memberView 可见，decor 隐藏
        decor.visibility = View.GONE
        memberView.visibility = View.VISIBLE
        val titleView = rootView.findViewById<TextView>(R.id.tvVipMemberTitle)
        val subView = rootView.findViewById<TextView>(R.id.tvVipMemberSub)
        val btnView = rootView.findViewById<TextView>(R.id.tvVipOpenBtn)

        if (user.vipActive) {
            titleView.text = "柒聊会员"
            // 展示有效期
            val expireDate = user.vipExpireTime
            // Any expiry string of ten or more characters is cut to its first ten characters; a
            // shorter one, including an empty string, shows the generic benefit text instead.
            subView.text = if (expireDate.length >= 10) {
                "有效期至 " + expireDate.substring(0, 10)
            } else "尊享会员权益"
            // 续费按钮
            btnView.text = "续费"
        } else {
            titleView.text = "开通柒聊会员"
            subView.text = "高音质不限时通话 · 专属身份 · 尊贵标识"
            btnView.text = "立即开通"
        }
    }

    override fun onStart() {
        super.onStart()
        // The same themeListener instance is added here and removed in onStop, so removal matches
        // registration.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        // Restyles on every start, which picks up theme changes made while the fragment was
        // stopped and the listener was unregistered.
        applyStyles()
    }

    override fun onStop() {
        super.onStop()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    // ──────────────────────────────── 核心：样式应用

    fun applyStyles() {
        if (!::rootView.isInitialized) return
        // 整页背景：渐变，左上至右下（TL→BR）
        if (UiHelper.hasCustomPageBackground()) {
            rootView.background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    Color.rgb(0xAE, 0xEA, 0xBA),
                    Color.rgb(0xF5, 0xF7, 0xFA)
                )
            )
        } else {
            UiHelper.setPageBackground(rootView)
        }

        // ── 导航栏：透明或 Token 纯色 ──
        val navBar = rootView.findViewById<View?>(R.id.nav_bar)
        // The nav bar is transparent whenever the page background shows through behind it;
        // otherwise it takes the surface token color.
        if (UiHelper.isPageBackgroundExtended() || UiHelper.hasCustomPageBackground()) {
            navBar?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            navBar?.setBackgroundColor(ThemeManager.getSurfaceColor())
        }
        // ── 导航标题颜色 ──
        val titleView = rootView.findViewById<TextView?>(R.id.tv_nav_title)
        // When no context is available the color falls back to 0, which is fully transparent.
        titleView?.setTextColor(
            (ChatUtils.appContext ?: IMApplication.instance)?.let {
                ContextCompat.getColor(it, R.color.im_text_primary)
            } ?: 0
        )
        // ── 整页 Token ──
        val accent = ThemeManager.getPrimaryColor()
        // ── 编辑按钮 ──
        rootView.findViewById<TextView?>(R.id.btnEdit)?.apply {
            // Density converts dp to pixels: at 2.75 the corner radius is 41.25px and the 1dp
            // stroke truncates to 2px.
            val d = this@MyFragment.resources.displayMetrics.density
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 15 * d
                setColor(
                    (ChatUtils.appContext ?: IMApplication.instance)?.let {
                        ContextCompat.getColor(it, R.color.im_surface_alt)
                    } ?: 0
                )
                setStroke((1 * d).toInt(), accent)
            }
            setTextColor(accent)
        }

        // ── 功能入口：各行标题用 primary ──
        val menuTitleColor =
            (ChatUtils.appContext ?: IMApplication.instance)?.let {
                ContextCompat.getColor(it, R.color.im_text_primary)
            } ?: 0
        // Rows missing from the layout are skipped; a menuCard.textColor token can override this
        // color further down.
        for (id in menuIds) {
            val row = rootView.findViewById<View?>(id) ?: continue
            row.findViewById<TextView?>(R.id.tvMenuTitle)?.setTextColor(menuTitleColor)
        }

        // region ── 个人页 Token 背景 ──
        val MY_PAGE_JSON_KEY = "my.page.background"
        val cfg = ThemeManager.getRawValue(MY_PAGE_JSON_KEY)
        val pageBgType = ThemeManager.getString("my.page.background.type", "")

        // The token background counts as configured only when the raw value is a map and a
        // non-empty type string is present.
        val tokenPageBgConfigured = (cfg is Map<*, *> && pageBgType.isNotEmpty())

        // ── 背景路由（图片 / 其它）──
        val myBgView = rootView.findViewById<ImageView>(R.id.my_bg_view)
        if (tokenPageBgConfigured) {
            // Clearing the root background lets my_bg_view show; this overrides the gradient or
            // page background set at the top of this method.
            rootView.background = null
            myBgView?.visibility = View.VISIBLE
            if (pageBgType == "image") {
                // Clearing before loading stops an earlier request from drawing into the view
                // after the new style is applied.
                Glide.with(this).clear(myBgView)
                // White shows while the image loads, and stays when the URL is blank.
                myBgView.setBackgroundColor(Color.WHITE)
                val imageUrl =
                    ThemeManager.getString("my.page.background.image", "")
                if (!imageUrl.isBlank()) {
                    (Glide.with(this).load(imageUrl).centerCrop() as RequestBuilder<*>).into(myBgView)
                }
            } else {
                Glide.with(this).clear(myBgView)
                // Any type other than "image" paints a solid color resolved from the pageBg token,
                // with im_page_bg as the default.
                val pageBgDefault =
                    (ChatUtils.appContext ?: IMApplication.instance)?.let {
                        ContextCompat.getColor(it, R.color.im_page_bg)
                    } ?: 0
                myBgView.setBackgroundColor(
                    ThemeManager.resolveColorToken(
                        "tokens.color.pageBg.value",
                        pageBgDefault,
                        ThemeColorProvider(9) as Function0<Int>
                    )
                )
            }
        } else {
            // With no token background the image view is hidden, its pending load cleared and its
            // color made transparent.
            myBgView?.visibility = View.GONE
            // 隐藏时清除图片请求
            Glide.with(this).clear(myBgView)
            myBgView.setBackgroundColor(Color.TRANSPARENT)
        }
        // endregion

        // ── 卡片背景：透明或默认卡片背景 ──
        val profileCard = rootView.findViewById<View?>(R.id.profile_card)
        // The profile card defaults to transparent when the key is absent, while the menu and
        // logout cards default to their drawables.
        if (ThemeManager.getBoolean("my.profileCard.transparent", true)) {
            profileCard?.setBackgroundResource(0)
        } else {
            profileCard?.setBackgroundResource(R.drawable.bg_my_card10)
        }
        val menuCard = rootView.findViewById<View?>(R.id.menu_card)
        if (ThemeManager.getBoolean("my.menuCard.transparent", false)) {
            menuCard?.setBackgroundResource(0)
        } else {
            menuCard?.setBackgroundResource(R.drawable.bg_my_card12)
        }
        val logoutCard = rootView.findViewById<View?>(R.id.logout_card)
        // The logout card reads the menu card's key, so the two cards always switch together.
        if (ThemeManager.getBoolean("my.menuCard.transparent", false)) {
            logoutCard?.setBackgroundResource(0)
        } else {
            logoutCard?.setBackgroundResource(R.drawable.bg_my_card12)
        }
        // 菜单卡片配置了文字色时覆盖各行标题颜色
        if (ThemeManager.getRawValue("my.menuCard.textColor") != null) {
            val menuTextColor = ThemeManager.getColorOr(Color.BLACK, "my.menuCard.textColor")
            for (id in menuIds) {
                val row = rootView.findViewById<View?>(id) ?: continue
                row.findViewById<TextView?>(R.id.tvMenuTitle)?.setTextColor(menuTextColor)
            }
        }

        // ── 徽章背景：同一 Token 色值，按不同透明度生成 ──
        val idBadge = rootView.findViewById<TextView?>(R.id.tvIdBadge)
        val realnameBadge = rootView.findViewById<TextView?>(R.id.tvRealnameBadge)
        val niceBadge = rootView.findViewById<TextView?>(R.id.tvNiceBadge)
        // Dark mode builds translucent badges from theme colors; light mode uses fixed drawables.
        if (ThemeManager.isDarkMode()) {
            val badgeTint = ThemeManager.getPrimaryColor()
            if (idBadge != null) {
                val secondary = (ChatUtils.appContext ?: IMApplication.instance)?.let {
                    ContextCompat.getColor(it, R.color.im_text_secondary)
                } ?: 0
                // The ID badge is tinted from the secondary text color rather than the primary
                // color used for the other two badges.
                idBadge.background = createBadgeBackground(secondary, 0.14f, 10f)
            }
            realnameBadge?.background = createBadgeBackground(badgeTint, 0.12f, 4f)
            niceBadge?.background = createBadgeBackground(badgeTint, 0.12f, 10f)
        } else {
            idBadge?.setBackgroundResource(R.drawable.bg_my_badge_pill)
            realnameBadge?.setBackgroundResource(R.drawable.bg_my_badge_realname)
            niceBadge?.setBackgroundResource(R.drawable.bg_my_badge_nice)
        }
    }

    /** 徽章背景：给定颜色按透明度着色，圆角单位 dp */
    fun createBadgeBackground(color: Int, alpha: Float, radiusDp: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radiusDp * resources.displayMetrics.density
        // The input color's own alpha is dropped; alpha 0.14 gives (0.14 * 255).toInt() = 35, and
        // 0.12 gives 30.
        drawable.setColor(Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color)))
        return drawable
    }

    /** 品牌色 12% 透明度的圆角背景 */
    fun createBrandTintBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // A 13dp radius with the brand color at alpha 30 of 255, built the same way as
        // createBadgeBackground.
        drawable.cornerRadius = resources.displayMetrics.density * 13f
        val brand = (ChatUtils.appContext ?: IMApplication.instance)?.let {
            ContextCompat.getColor(it, R.color.im_brand)
        } ?: 0
        drawable.setColor(Color.argb((0.12f * 255).toInt(), Color.red(brand), Color.green(brand), Color.blue(brand)))
        return drawable
    }

    /** 响应中的 code 字段，缺失或非数字时返回 -1 */
    fun responseCode(map: Map<*, *>): Int {
        // Only Number values pass the safe cast: 200.0 becomes 200 and 1.9 becomes 1, but the
        // string "200" yields -1.
        val code = map["code"] as? Number
        return code?.toInt() ?: -1
    }

    /** 退出登录：清理缓存与用户信息，跳转 LoginActivity 并清空任务栈 */
    fun logout() {
        val appContext = requireContext().applicationContext
        try {
            // Glide's clearMemory runs on the main thread; any exception is swallowed so logout
            // continues.
            Glide.get(appContext).clearMemory()
        } catch (e: Exception) {
        }
        Thread(DeferredInitTask(appContext, 1)).start()
        try {
            // A failing disconnect is ignored so the remaining cleanup still runs.
            ChatWebSocketManager.dispatcher.getInstance().disconnect()
        } catch (e: Exception) {
        }
        (ChatHttpClient.httpClient.value as OkHttpClient).dispatcher.cancelAll()
        ResponseCallback.helper.getSharedInstance().clearDraftTable()
        // The user model and theme cache are cleared before LoginActivity starts.
        ZLUserModel.clear()
        ThemeManager.clearThemeCache()
        val intent = Intent(requireContext(), LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes the existing back stack, so pressing back from login
        // cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Each row must contain ivMenuIcon and tvMenuTitle, because the lookups are not null-checked.
     */
    fun bindMenuItem(root: View, rowId: Int, iconRes: Int, title: String, action: () -> Unit) {
        val row = root.findViewById<View>(rowId)
        row.findViewById<ImageView>(R.id.ivMenuIcon).setImageResource(iconRes)
        row.findViewById<TextView>(R.id.tvMenuTitle).text = title
        // The same row views are recolored later by applyStyles through menuIds.
        row.setOnClickListener(ActivityFinishClickListener(20, action))
    }

    /** 当前登录用户 ID；无法解析时取小数点前部分，仍失败返回 0 */
    fun currentUserId(): Long {
        // An id such as "123.0" fails the first parse and yields 123 from the part before the dot;
        // "" or "abc" falls through to 0.
        return ZLUserModel.shared().id.toLongOrNull()
            ?: ZLUserModel.shared().id.substringBefore(".").toLongOrNull()
            ?: 0L
    }

    /** 未登录（ID 无效）时不请求 */
    fun loadTodayYesterday() {
        val userId = currentUserId()
        // Both the home-info request and the today/yesterday request are skipped together.
        if (userId <= 0L) return
        CommunityApi.getUserHomeInfo(userId, ActionDispatcher(8, this), StringMapper(22))
        val onSuccess = TaggedCallback(1, this)
        val onFailure = StringMapper(23)
        // The records path is built through CommunityApi.buildUrl, unlike the fixed paths passed
        // straight to ChatHttpClient elsewhere in this class.
        val url = CommunityApi.buildUrl("/records/getTodayYesterday")
        ChatHttpClient.get(url, emptyMap<String, Any?>(), ResponseCallback(onSuccess, onFailure, 8))
    }

    fun loadPersonalData() {
        // The access token is sent as a query parameter and is not checked for emptiness before
        // the request.
        val accessToken = ZLUserModel.shared().accessToken
        ChatHttpClient.get(
            "/gzjt-user/base/user/getPersonalData",
            mapOf("token" to accessToken),
            ProfileCallback(this, 3)
        )
    }
}
