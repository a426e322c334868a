/*
 * A GridLayout that, on every measure pass, sizes each child to an equal share of the padded
 * content area so that all cells come out uniform.
 */
package com.example.chatroom.pages.message

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout

class EvenGridLayout(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // maxOf(1, ...) prevents division by zero when no column or row count is set.
        val spanCount = maxOf(1, columnCount)
        val rows = maxOf(1, rowCount)
        val contentWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val contentHeight = View.MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        // Example: a width of 1000 with 20 px of padding on each side and 4 columns gives 960 / 4
        // = 240 per cell.
        val itemWidth = contentWidth / spanCount
        val itemHeight = contentHeight / rows
        for (i in 0 until childCount) {
            val lp = getChildAt(i).layoutParams as GridLayout.LayoutParams
            // Sizes of 0 or less are skipped, and a size is written only when it differs; this
            // happens before super.onMeasure so the measure pass uses the new sizes.
            if (itemWidth > 0 && lp.width != itemWidth) lp.width = itemWidth
            if (itemHeight > 0 && lp.height != itemHeight) lp.height = itemHeight
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
