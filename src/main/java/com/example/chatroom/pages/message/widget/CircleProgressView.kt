/*
 * Draws a circular progress indicator: a full ring as the track and, on top of it, an arc that
 * starts at the top and sweeps progress × 360 degrees. Each property setter updates its value or
 * the matching paint and then calls invalidate, so onDraw always reads the current state.
 */
package com.example.chatroom.pages.message.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.chat.ChatUtils
import app.ids.ColorRes
import com.example.chatroom.entryability.IMApplication
import androidx.core.content.ContextCompat
import kotlin.math.min

/**
 * 圆形进度条：圆环轨道 + 弧形进度
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    var progress: Float = 0f // 0~1
        set(value) {
            // Out-of-range input is clamped: 1.5 becomes 1 (full ring) and -0.2 becomes 0 (no arc
            // is drawn).
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /**
     * Defaults to 4 dp in pixels, so 12 px on a density-3 screen.
     */
    var lineWidth: Float = 4f * resources.displayMetrics.density
        set(value) {
            field = value
            trackPaint.strokeWidth = value
            progressPaint.strokeWidth = value
            invalidate()
        }

    // 无可用 Context 时颜色为 0
    var trackColor = (ChatUtils.appContext ?: IMApplication.instance)
        ?.let { ContextCompat.getColor(it, ColorRes.im_divider_strong) } ?: 0
        set(value) {
            field = value
            trackPaint.color = value
            invalidate()
        }

    var progressColor = (ChatUtils.appContext ?: IMApplication.instance)
        ?.let { ContextCompat.getColor(it, ColorRes.im_success) } ?: 0
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }

    /**
     * The paints are declared after the color and width properties, so their initializers read
     * those defaults. The setters later keep both paints in sync.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = trackColor
        strokeWidth = lineWidth
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = progressColor
        strokeWidth = lineWidth
        // The round cap gives the progress arc rounded ends.
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val centerY = height / 2f
        val outerRadius = min(width, height) / 2f
        // The stroke is centered on the path, so the radius is inset by half the line width to
        // keep the ring inside the view. Example: a 100×80 view with a 12 px line gives 40 − 6 =
        // 34.
        val radius = outerRadius - lineWidth / 2f
        if (radius <= 0) return

        canvas.drawCircle(centerX, centerY, radius, trackPaint)

        if (progress > 0) {
            // At -90° the arc starts at twelve o'clock and runs clockwise; a progress of 0.25
            // sweeps 90°.
            val sweepAngle = 360f * progress
            canvas.drawArc(
                centerX - radius, centerY - radius, centerX + radius, centerY + radius,
                -90f, sweepAngle, false, progressPaint
            )
        }
    }
}
