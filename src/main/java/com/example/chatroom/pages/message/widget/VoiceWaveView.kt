/*
 * Draws five rounded vertical bars centered in the view. They show a fixed symmetric profile, or,
 * while playing is true, a staggered wave computed from the time elapsed since playback started.
 * The animator supplies no drawing values; it only triggers invalidate each frame, and onDraw
 * reads the clock itself. Attaching restarts the animator if still playing, and detaching cancels
 * it.
 */
package com.example.chatroom.pages.message.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.sin

/**
 * 语音播放波形动画视图 5 根圆角竖条 + 不规则错位跳动
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    /** 是否正在播放 */
    var playing = false
        set(isPlaying) {
            // Assigning the current value again does nothing, so the start time is not reset and
            // the animator is not restarted.
            if (field == isPlaying) return
            field = isPlaying
            if (isPlaying) {
                playStartTime = System.currentTimeMillis()
                // The animator is created on the first play and reused afterwards.
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 1000L
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                        interpolator = LinearInterpolator()
                        addUpdateListener { invalidate() }
                    }
                }
                animator?.start()
            } else {
                animator?.cancel()
                invalidate()
            }
        }

    /** 各竖条静止时的高度占比 */
    companion object {
        /**
         * The array index matches bar position from left to right.
         */
        private val BAR_SCALES = floatArrayOf(0.3f, 0.5f, 0.7f, 0.5f, 0.3f)
    }

    /** 竖条宽度 */
    private val barWidth: Float

    /** 竖条间距 */
    private val barGap: Float

    /** 竖条最小高度 */
    private val minBarHeight: Float

    private val barPaint: Paint

    private var playStartTime = 0L

    private var animator: ValueAnimator? = null

    private val barRect = RectF()

    init {
        val scale = resources.displayMetrics.density
        barWidth = 3f * scale
        barGap = 2.5f * scale
        minBarHeight = 4f * scale
        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    }

    /** 设置竖条颜色 */
    fun setBarColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return

        // Example: at density 2, bars are 6 px and gaps 5 px, so the total is 5×6 + 4×5 = 50 px.
        // In a 60 px wide view, startX is therefore 5.
        val totalBarWidth = 5f * barWidth + 4f * barGap
        val startX = (w - totalBarWidth) / 2f
        val maxBarHeight = if (playing) h * 0.8f else h * 0.75f
        val time = if (playing) (System.currentTimeMillis() - playStartTime) / 1000.0 else 0.0

        for (i in 0 until 5) {
            val scale = if (playing) {
                // Time advances 4 radians per second and each bar lags the previous one by 0.4π,
                // so the bars peak one after another. The second sine, at 1.7× speed, makes the
                // motion irregular.
                val t = time * 4.0
                val phase = i / 2.5 * PI
                val raw = sin(t - phase) * 0.7 + sin(t * 1.7 - phase * 1.8) * 0.3
                // raw stays within -1..1 and is mapped to 0.12..1.0: -1 gives 0.12, 0 gives 0.56
                // and 1 gives 1.0.
                val norm = 0.12 + (raw + 1.0) * 0.44
                norm.coerceIn(0.12, 1.0).toFloat()
            } else {
                BAR_SCALES[i]
            }
            // Example: while playing with h = 40 px at density 2, max is 32 and min is 8, so a
            // scale of 0.56 gives 24×0.56 + 8 = 21.44 px.
            val barH = (maxBarHeight - minBarHeight) * scale + minBarHeight

            val left = startX + i * (barWidth + barGap)
            val top = (h - barH) / 2f
            barRect.set(left, top, left + barWidth, top + barH)
            canvas.drawRoundRect(barRect, barWidth / 2f, barWidth / 2f, barPaint)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (playing) animator?.start()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
