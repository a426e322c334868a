/*
 * Shows the account and security screen: a masked phone number, the account id, the real-name
 * status, and rows that each get an AccountSecurityClickListener with their own index. onCreate
 * also starts a security check once: it picks a random duration, runs the ring animation and the
 * pulsing shield, requests the security status with AccountDeletionCallback, and posts
 * timeoutRunnable for that same duration. applyCheckResult paints an outcome only when
 * checkRequested and resultReady are both true and checkResult is no longer -1. onResume rebinds
 * the account rows and requests the real-name info again.
 */
package com.example.chatroom.pages.my

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.animation.AnimatorUpdateDispatcher
import app.callback.ActivityActionCallback
import app.callback.ViewActionTask
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.CircleProgressView
import com.example.chatroom.pages.model.ZLUserModel
import androidx.appcompat.app.AppCompatActivity
import kotlin.random.Random
import app.theme.AccountDeletionCallback
import app.theme.AccountSecurityClickListener
import app.theme.RealnameStatusCallback

/**
 * 账号与安全页面
 */
class AccountSecurityActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so timeoutRunnable runs on the UI thread; onDestroy removes it so
     * it cannot fire after the screen is gone.
     */
    val handler = Handler(Looper.getMainLooper())
    var animDuration = 0L
    /**
     * applyCheckResult waits while this is -1, treats 0 as safe and 1 as medium risk, and treats
     * any value above 1 as high risk; a value below -1, such as -2, is shown as a failed check.
     */
    @JvmField var checkResult = -1   // -1 = 进行中
    /**
     * Set when a check starts and cleared by applyCheckResult, so each check's result is painted
     * once.
     */
    var checkRequested = false
    /**
     * applyCheckResult needs this to be true as well as checkResult to differ from -1.
     */
    @JvmField var resultReady = false
    /**
     * When non-empty, replaces the default detail line for medium- and high-risk results.
     */
    @JvmField var customDetail: String? = null
    /**
     * Sets the tvReportCount color (0 or less secondary, 1 warning, 2 or more danger) and feeds
     * the default risk detail line.
     */
    @JvmField var reportCount = 0
    val themeListener = ActivityActionCallback(23, this)
    /**
     * These four views are assigned in onCreate; stopShieldAnimation and applyCheckResult use
     * them, so neither may run before those lookups.
     */
    lateinit var securityShield: ImageView
    lateinit var securityRing: CircleProgressView
    lateinit var securityStatus: TextView
    lateinit var securityDetail: TextView

    val timeoutRunnable = ViewActionTask(21, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)

        window.apply {
            statusBarColor = 0
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        securityShield = findViewById(R.id.securityShield)
        securityRing = findViewById(R.id.securityRing)
        securityStatus = findViewById(R.id.securityStatus)
        securityDetail = findViewById(R.id.securityDetail)

        findViewById<View>(R.id.btnBack).setOnClickListener(
            AccountSecurityClickListener(this, 0)
        )

        findViewById<View>(R.id.rowPhone).setOnClickListener(
            AccountSecurityClickListener(this, 1)
        )

        findViewById<View>(R.id.rowPwd).setOnClickListener(
            AccountSecurityClickListener(this, 2)
        )

        findViewById<View>(R.id.rowReport).setOnClickListener(
            AccountSecurityClickListener(this, 3)
        )

        findViewById<View>(R.id.rowRealname).setOnClickListener(
            AccountSecurityClickListener(this, 4)
        )

        findViewById<View>(R.id.rowDelete).setOnClickListener(
            AccountSecurityClickListener(this, 5)
        )

        bindAccountInfo()
        bindRealnameStatus()

        ChatHttpClient.get("/gzjt-app/app/realname/info", emptyMap<String, Any?>(), RealnameStatusCallback(this))

        // ----- 安全检测扫描动画 -----
        if (checkRequested) return
        // Resetting checkResult and resultReady makes applyCheckResult wait for fresh data from
        // this check.
        checkRequested = true
        checkResult = -1
        resultReady = false
        // nextInt(1001) yields 0..1000, so the check lasts 2000–3000 ms; for example, 437 gives
        // 2437 ms, and the timeout is posted with the same delay.
        animDuration = (Random.nextInt(1001) + 2000).toLong()
        val primary = ThemeManager.getPrimaryColor()
        securityShield.setColorFilter(primary)
        securityStatus.text = "账号安全检测中..."
        securityStatus.setTextColor(primary)
        securityDetail.text = "正在检查账号是否存在安全风险"
        // Falls back to IMApplication.instance when appContext is null; if both are null, the
        // color is 0, which is fully transparent.
        val ctxThem = ChatUtils.appContext ?: IMApplication.instance
        securityDetail.setTextColor(
            if (ctxThem != null) ContextCompat.getColor(ctxThem, R.color.im_text_secondary)
            else 0
        )
        securityRing.progressColor = ThemeManager.getPrimaryColor()
        securityRing.trackColor = if (ctxThem != null) ContextCompat.getColor(ctxThem, R.color.im_divider_strong) else 0
        securityRing.visibility = View.VISIBLE
        securityRing.progress = 0f
        // Runs for animDuration and hands each frame to AnimatorUpdateDispatcher;
        // stopShieldAnimation cancels it.
        securityRing.animate()
            .setDuration(animDuration)
            .setUpdateListener(AnimatorUpdateDispatcher(2, this))
            .start()
        // Scales the shield from 1.0 to 1.08 around its center, 600 ms each way, reversing until
        // clearAnimation is called in stopShieldAnimation.
        val fadeIn = ScaleAnimation(
            1f, 1.08f, 1f, 1.08f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 600
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        securityShield.startAnimation(fadeIn)
        ChatHttpClient.get(
            "/gzjt-im/web/feedback/mySecurityStatus",
            emptyMap<String, Any?>(),
            AccountDeletionCallback(this, 0)
        )
        // Removing any pending copy first keeps only one timeout queued.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, animDuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(timeoutRunnable)
        stopShieldAnimation()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    override fun onResume() {
        super.onResume()
        bindAccountInfo()
        bindRealnameStatus()
        // Runs on every resume, so a real-name change made on another screen is picked up; on
        // first launch this repeats the request already sent in onCreate.
        ChatHttpClient.get("/gzjt-app/app/realname/info", emptyMap<String, Any?>(), RealnameStatusCallback(this))
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.btnBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
    }

    fun bindAccountInfo() {
        val user = ZLUserModel.shared()

        // phonenumber takes priority and mobile is the fallback; a number of 7 or more digits
        // keeps its first 3 and last 4, so 12345678901 shows as 123****8901, while shorter numbers
        // show unmasked.
        val phone = user.phonenumber.ifEmpty { user.mobile }
        findViewById<TextView>(R.id.tvPhoneValue).text =
            if (phone.isEmpty()) "未绑定"
            else if (phone.length >= 7) phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
            else phone

        val accountId = user.id
        findViewById<TextView>(R.id.tvIdValue).text =
            if (accountId.isEmpty()) "--" else accountId

        updateTextColors()
    }

    /**
     * Called after each rebind so the colors follow the current phone, real-name and report state;
     * missing contexts give color 0.
     */
    fun updateTextColors() {
        val ctx = ChatUtils.appContext ?: IMApplication.instance
        val secondaryColor = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_text_secondary) else 0
        val warnColor = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_warning) else 0
        val dangerColor = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_danger) else 0
        val user = ZLUserModel.shared()
        val phone = user.phonenumber.ifEmpty { user.mobile }
        findViewById<TextView>(R.id.tvPhoneValue).setTextColor(
            if (phone.isEmpty()) warnColor else secondaryColor
        )
        val verifyStatus = user.realnameStatus
        // Only status 1 counts as verified; any other value shows the warning color, as
        // bindRealnameStatus also treats it.
        val isVerified = verifyStatus == 1
        findViewById<TextView>(R.id.tvRealnameValue).setTextColor(
            if (isVerified) secondaryColor else warnColor
        )
        val reportCountColor = when {
            reportCount <= 0 -> secondaryColor
            reportCount == 1 -> warnColor
            else -> dangerColor
        }
        findViewById<TextView>(R.id.tvReportCount).setTextColor(
            reportCountColor
        )
    }

    fun bindRealnameStatus() {
        val user = ZLUserModel.shared()
        val verifyStatus = user.realnameStatus
        val isVerified = verifyStatus == 1

        findViewById<TextView>(R.id.tvRealnameValue).text =
            if (isVerified) "已认证" else "未认证"

        // 已认证时隐藏箭头和点击
        findViewById<View>(R.id.ivRealnameArrow).visibility =
            if (isVerified) View.GONE else View.VISIBLE
        // A verified row loses its arrow and stops taking clicks, so listener 4 fires only while
        // the account is unverified.
        findViewById<View>(R.id.rowRealname).isClickable = !isVerified

        updateTextColors()
    }

    /**
     * Called both from onDestroy and when a result is applied; the ring is hidden so only the
     * result icon and text remain.
     */
    fun stopShieldAnimation() {
        securityShield.clearAnimation()
        securityRing.animate().cancel()
        securityRing.visibility = View.GONE
    }

    fun applyCheckResult() {
        if (!checkRequested || !resultReady) return
        if (checkResult == -1) return
        // Cleared before painting, so later calls return at the first guard until a new check sets
        // it again.
        checkRequested = false
        stopShieldAnimation()

        val ctx = ChatUtils.appContext ?: IMApplication.instance
        val color: Int
        val text: String
        val detail: String

        when {
            checkResult < 0 -> {
                color = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_text_secondary) else 0
                text = "检测失败"
                detail = "网络异常，请稍后重试"
            }
            checkResult == 0 -> {
                color = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_success) else 0
                text = "账号安全未发现异常"
                detail = "账号状态良好，请安心使用"
            }
            else -> {
                // Example: checkResult 2, customDetail null and reportCount 3 give high risk with
                // the detail "检测到 3 条举报记录"; with reportCount 0 the detail falls back to
                // "账号被标记为异常".
                detail = customDetail?.takeIf { it.isNotEmpty() }
                    ?: if (reportCount >= 1) "检测到 $reportCount 条举报记录" else "账号被标记为异常"
                when (checkResult) {
                    1 -> {
                        color = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_warning) else 0
                        text = "账号存在中风险"
                    }
                    else -> {
                        color = if (ctx != null) ContextCompat.getColor(ctx, R.color.im_danger) else 0
                        text = "账号存在高风险"
                    }
                }
            }
        }

        securityShield.setColorFilter(color)
        securityStatus.text = text
        securityStatus.setTextColor(color)
        securityDetail.text = detail
        securityDetail.setTextColor(
            if (ctx != null) ContextCompat.getColor(ctx, R.color.im_text_secondary)
            else 0
        )
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
