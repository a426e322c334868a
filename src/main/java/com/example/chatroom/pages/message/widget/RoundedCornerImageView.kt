/*
 * Clips the image to a rounded rectangle by installing an outline provider and enabling
 * clipToOutline. The radius therefore applies to everything the view draws.
 */
package com.example.chatroom.pages.message.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角 ImageView，通过 ViewOutlineProvider 实现不增加过度绘制的圆角裁剪
 */
class RoundedCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs, 0) {

    var cornerRadius = 10 * resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    /**
     * Converts dp to pixels and invalidates the outline, because getOutline runs again only then.
     * Assigning cornerRadius directly does not refresh the clip.
     */
    fun setRadiusDp(dpValue: Int) {
        cornerRadius = dpValue * resources.displayMetrics.density
        invalidateOutline()
    }
}
