/*
 * Keeps one floating call bubble inside the window of whichever non-call activity is in front,
 * using that activity's WindowManager. show and hide set the wantShow flag and post the real work
 * to the main looper. Lifecycle callbacks are registered on the first show; they move the bubble
 * to each newly resumed activity and remove it when the call screen comes back or the host
 * activity is destroyed. A one-second tick shows the elapsed time of the current session. The
 * position is stored in dp and shared by every host, so the bubble reappears where it was last
 * left.
 */
package com.example.chatroom.pages.livekit

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.example.chatroom.entryability.IMApplication
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 全局悬浮窗（小窗）：仅在需要通话小窗时显示，点击“最大化”回到通话界面。
 * 支持拖动，松手时吸附到屏幕左右边缘。
 */
object CallOverlayManager {
    /**
     * Read by onActivityResumed to decide whether a newly resumed activity gets the bubble; it
     * stays true until hide.
     */
    private var wantShow: Boolean = false
    private var floatingView: View? = null
    private var initialized: Boolean = false
    private var hostActivity: Activity? = null
    private var timeLabel: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    private const val W_DP = 72f
    private const val H_DP = 92f
    private const val EDGE_MARGIN_DP = 18f
    private const val BOTTOM_MARGIN_DP = 88f
    private const val TOP_MIN_DP = 88f

    /**
     * A value of -1 means the bubble has not been placed yet; buildLayoutParams then puts it at
     * the right edge.
     */
    private var posXDp = -1f
    private var posYDp = 100f

    private var resumedActivity: Activity? = null

    private var tickTask: RunnableTick? = null
    /**
     * Reschedules itself every 1000 ms; stopTick cancels it through tickTask. connectTime is
     * compared with epoch seconds, so a difference of 125 is shown as "02:05", and negative
     * differences are clamped to 0.
     */
    private class RunnableTick : Runnable {
        override fun run() {
            val s = LKCallSessionManager.getCurrentSession()
            // With no session left the overlay closes itself, and hide also stops this tick.
            if (s == null) { hide(); return }
            timeLabel?.text = if (s.connectTime > 0) {
                val diff = ((System.currentTimeMillis() / 1000) - s.connectTime).toInt().coerceAtLeast(0)
                "${String.format("%02d", diff / 60)}:${String.format("%02d", diff % 60)}"
            } else { "通话中" }
            tickTask = this
            handler.postDelayed(this, 1000)
        }
    }

    fun show() {
        // Runs before the post so the lifecycle callbacks are registered even if no activity is
        // resumed at that moment.
        ensureInit()
        wantShow = true
        handler.post { showOverlay() }
    }

    fun hide() {
        wantShow = false
        stopTick()
        handler.post { hideOverlay() }

    }

    private fun dpToPx(res: Resources, dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.displayMetrics).roundToInt()

    private fun attachTo(activity: Activity) {
        if (floatingView == null) createFloating()
        val v = floatingView ?: return
        // A View can sit in only one window, so it is removed from the previous host before it is
        // added to the new one.
        if (hostActivity === activity && v.isAttachedToWindow) return
        detachFromHost()
        hostActivity = activity
        try {
            val wm = activity.windowManager
            wm.addView(v, buildLayoutParams(activity.resources))
        } catch (_: Throwable) {
            // Clearing the host after a failed addView keeps detachFromHost from trying to remove
            // a view that was never added.
            hostActivity = null
        }
    }

    @JvmStatic fun showOverlay() {
        startTick()
        val target = resumedActivity
        // The bubble is never added over CallActivity; if nothing is resumed yet,
        // onActivityResumed attaches it later.
        if (target != null && target !is CallActivity) { attachTo(target) }
    }

    /**
     * Dropping the view references makes the next show inflate a fresh view.
     */
    @JvmStatic fun hideOverlay() { detachFromHost(); floatingView = null; timeLabel = null; hostActivity = null }

    private fun buildLayoutParams(res: Resources): WindowManager.LayoutParams {
        if (posXDp < 0f) {
            // Example: a screen 392 dp wide gives 392 - 72 - 18 = 302 dp from the left.
            posXDp = res.displayMetrics.widthPixels / res.displayMetrics.density - W_DP - EDGE_MARGIN_DP
        }
        return WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            format = PixelFormat.TRANSLUCENT
            // Not focusable, so the host activity keeps keyboard input; not touch modal, so
            // touches outside the bubble reach the activity.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            width = dpToPx(res, W_DP)
            height = dpToPx(res, H_DP)
            gravity = Gravity.START or Gravity.TOP
            x = dpToPx(res, posXDp)
            y = dpToPx(res, posYDp)
        }
    }

    private fun createFloating() {
        val app = IMApplication.instance ?: return
        val inflater = LayoutInflater.from(app)
        val root = inflater.inflate(com.example.chatroom.R.layout.view_call_floating, null, false)
        timeLabel = root.findViewById(com.example.chatroom.R.id.tvFloatingTime)
        root.findViewById<ImageView>(com.example.chatroom.R.id.ivFloatingPhone)?.setColorFilter(Color.parseColor("#34C759"))
        root.setOnTouchListener(FloatingTouchListener())
        floatingView = root
    }

    private fun detachFromHost() {
        val v = floatingView ?: return
        val activity = hostActivity ?: return
        try { if (v.isAttachedToWindow) activity.windowManager.removeView(v) } catch (_: Throwable) {}
        if (hostActivity === activity) hostActivity = null
    }

    private fun ensureInit() {
        if (initialized) return
        // If the application instance is not available, initialized stays false and the next show
        // tries again.
        val app = IMApplication.instance?.applicationContext as? Application ?: return
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        initialized = true
    }

    private fun startTick() {
        stopTick()
        val r = RunnableTick()
        tickTask = r
        handler.post(r)
    }

    private fun stopTick() { tickTask?.let { handler.removeCallbacks(it) }; tickTask = null }

    private fun maximize() {
        hide()
        LKCallSessionManager.resumeCallUi()
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            resumedActivity = activity
            // Only the view is removed here; wantShow stays set, so leaving the call screen
            // reattaches the bubble.
            if (activity is CallActivity) { detachFromHost(); hostActivity = null; return }
            if (wantShow) attachTo(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            if (activity === resumedActivity) resumedActivity = null
            // The view belonged to the destroyed window, so it is dropped and rebuilt on the next
            // attach.
            if (activity === hostActivity) { hostActivity = null; floatingView = null; timeLabel = null }
        }
    }

    private fun updatePosition(res: Resources, xDp: Float, yDp: Float) {
        val v = floatingView ?: return
        val activity = hostActivity ?: return
        // The dp position is stored before the window update, so later drags and snaps start from
        // it.
        posXDp = xDp; posYDp = yDp
        try { val lp = v.layoutParams as WindowManager.LayoutParams; lp.x = dpToPx(res, xDp); lp.y = dpToPx(res, yDp); activity.windowManager.updateViewLayout(v, lp) } catch (_: Throwable) {}
    }

    private fun animateTo(res: Resources, toXDp: Float, toYDp: Float) {
        val startX = posXDp; val startY = posYDp; val t0 = System.currentTimeMillis(); val dur = 220L
        val anim = object : Runnable {
            override fun run() {
                val t = (System.currentTimeMillis() - t0) / dur.toFloat(); val tt = t.coerceIn(0f, 1f)
                // Quadratic ease-out over 220 ms in frames of about 16 ms; halfway through (tt =
                // 0.5) the bubble has covered 0.75 of the distance.
                val eased = 1f - (1f - tt) * (1f - tt)
                val x = startX + (toXDp - startX) * eased; val y = startY + (toYDp - startY) * eased
                updatePosition(res, x, y)
                if (tt < 1f) handler.postDelayed(this, 16)
            }
        }
        handler.post(anim)
    }

    class FloatingTouchListener : View.OnTouchListener {
        private var downRawX = 0f; private var downRawY = 0f; private var startXDp = 0f; private var startYDp = 0f; private var moved = false
        override fun onTouch(v: View, e: MotionEvent): Boolean {
            val res = v.resources; val density = res.displayMetrics.density
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downRawX = e.rawX; downRawY = e.rawY; startXDp = posXDp; startYDp = posYDp; moved = false; return true }
                // Any movement drags the bubble, but only a move beyond 4 dp on either axis turns
                // the gesture into a drag instead of a tap.
                MotionEvent.ACTION_MOVE -> { val dxDp = (e.rawX - downRawX) / density; val dyDp = (e.rawY - downRawY) / density; if (abs(dxDp) > 4f || abs(dyDp) > 4f) moved = true; val newX = startXDp + dxDp; val newY = startYDp + dyDp; updatePosition(res, newX, newY); return true }
                // A cancelled gesture is handled like a release: with no drag it maximizes,
                // otherwise it snaps to an edge.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { if (!moved) { maximize(); return true }; snapToEdge(res); return true }
            }
            return true
        }
        private fun snapToEdge(res: Resources) {
            val density = res.displayMetrics.density; val screenW = res.displayMetrics.widthPixels / density; val screenH = res.displayMetrics.heightPixels / density
            val centerX = posXDp + W_DP / 2f; val leftX = EDGE_MARGIN_DP; val rightX = screenW - W_DP - EDGE_MARGIN_DP
            // The bubble's center is compared with the screen's middle. On a 400 dp screen, a
            // center at 150 snaps to x = 18, and a center at 250 snaps to 400 - 72 - 18 = 310.
            val targetX = if (centerX < screenW / 2f) leftX else rightX
            // Vertically the bubble is kept at least 88 dp from the top and 88 dp above the bottom
            // edge.
            val targetY = posYDp.coerceIn(TOP_MIN_DP.toFloat(), (screenH - H_DP - BOTTOM_MARGIN_DP))
            animateTo(res, targetX, targetY)
        }
    }
}
