/*
 * An overlay that centers a ChaseSpinner above a "加载中…" label. It starts GONE. Because it is
 * clickable, while visible it consumes taps that would otherwise reach the views beneath it.
 * show() re-reads the theme colors before making the overlay visible, so a theme change made while
 * it was hidden shows up on the next display. hide() only changes visibility.
 */
package com.example.chatroom.tools

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ThemeManager

/**
 * 站内加载态视图：追逐点动画（ChaseSpinner）+ "加载中…" 文字。
 *
 * 用法：在布局里放一个 LoadingStateView，加载时 `show()`，完成后 `hide()`。
 * 颜色跟随主题主色（ThemeManager.primaryColor）。
 */
class LoadingStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private val spinner: ChaseSpinner
    private val loadingText: TextView

    init {
        // 可点击，拦截对下层内容的点击
        isClickable = true
        // Hidden by default, so placing the view in a layout has no visible effect until show() is
        // called.
        visibility = GONE

        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        spinner = ChaseSpinner(context).apply {
            // Converts 46dp to pixels, rounded to the nearest pixel by adding 0.5 before
            // truncating. At density 3 this gives 138.5, which becomes 138.
            val size = (46 * resources.displayMetrics.density + 0.5f).toInt()
            layoutParams = LinearLayout.LayoutParams(size, size)
        }
        loadingText = TextView(context).apply {
            text = "加载中…"
            setTextColor(ThemeManager.getTextSecondaryColor())
            textSize = 13f
            gravity = Gravity.CENTER
            // Sets a 12dp gap between the spinner and the label, converted and rounded the same
            // way as the spinner size.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (12 * resources.displayMetrics.density + 0.5f).toInt() }
        }
        column.addView(spinner)
        column.addView(loadingText)
        // The column wraps its content and sits centered in the frame, whatever size the frame is
        // given.
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

    }

    /** 显示加载态 */
    fun show() { refreshTheme(); visibility = VISIBLE }

    /** 隐藏加载态 */
    fun hide() { visibility = GONE }

    /** 刷新主题（主色、次要文字色） */
    fun refreshTheme() {
        // ChaseSpinner reads its color only at construction, so both colors are re-read here to
        // follow the current theme.
        loadingText.setTextColor(ThemeManager.getTextSecondaryColor())
        spinner?.let {
            // Invalidating redraws the dots in the new color at once, even if no animation frame
            // is pending.
            it.paint.color = ThemeManager.getPrimaryColor()
            it.invalidate()
        }
    }
}
