/*
 * Draws a spinner of 12 dots on a circle, each dimmer than the one before. Rotating rotationAngle
 * moves the whole ring. Attaching to a window starts a one-second linear 0–360 animator that
 * repeats forever; each frame stores the angle and invalidates. Detaching cancels the animator and
 * clears the flag, so the next attach starts a fresh one. The paint color is read from the theme
 * once at construction, and callers can recolor it because paint is public.
 */
package com.example.chatroom.tools

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.chat.ThemeManager
import kotlin.math.cos
import kotlin.math.sin

/**
 * 追逐点加载动画（12 个随透明度渐变的圆点旋转）。
 * 颜色随主题主色变化（ThemeManager.primaryColor）。
 */
class ChaseSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dotCount = 12
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ThemeManager.getPrimaryColor()
    }
    private var animator: ValueAnimator? = null
    var rotationAngle = 0f
    /**
     * This guard stops a second attach from starting an extra animator while one is already
     * running.
     */
    private var animating = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animating) return
        animating = true
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { this@ChaseSpinner.rotationAngle = it.animatedValue as Float
                invalidate() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animator = null
        animating = false
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat(); val height = height.toFloat()
        val centerX = width / 2f; val centerY = height / 2f
        // Each dot's diameter is 0.1521739 of the shorter side. For a 46px view, the diameter is
        // 7px, so the radius is 3.5. The orbit radius is (46 − 7) / 2 = 19.5, which places the
        // dots' outer edges at the view's edge.
        val radius = minOf(width, height) * 0.1521739f / 2f
        val orbitRadius = (minOf(width, height) - minOf(width, height) * 0.1521739f) / 2f
        for (index in 0 until dotCount) {
            // Alpha falls linearly from 255 at index 0 to about 32 at index 11, because (1 − 11/12
            // × 0.95) × 255 ≈ 32.9.
            val alpha = ((1f - index.toFloat() / dotCount * 0.95f) * 255).toInt().coerceIn(0, 255)
            paint.alpha = alpha
            // The dots sit 30° apart, and 12 × 30 = 360. Using sin for x and minus cos for y puts
            // index 0 at the top, and an increasing angle moves the dots clockwise.
            val angle = Math.toRadians((index * 30f + rotationAngle).toDouble())
            val dx = centerX + (orbitRadius * sin(angle)).toFloat()
            val dy = centerY - (orbitRadius * cos(angle)).toFloat()
            canvas.drawCircle(dx, dy, radius, paint)
        }
    }
}
