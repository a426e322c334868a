/*
 * Wraps one content view and adds a header row, made of a spinner and hint text, at index 0 for
 * pull-down-to-refresh. onInterceptTouchEvent takes over a mainly vertical downward drag only when
 * the content cannot scroll further up. onTouchEvent then shifts the content by half the finger
 * distance. On release it either settles at the header height and calls the refresh listener, or
 * springs back. While refreshing, every touch is passed through until finishRefresh animates the
 * content back and hides the header. The drag code and the animator share currentOffset.
 */
package com.example.chatroom.pages.message.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.ChatUtils
import app.ids.ColorRes
import com.example.chatroom.entryability.IMApplication
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * 下拉刷新布局
 *
 * 使用方式：在布局中包裹一个内容视图。
 * 下拉时顶部显示刷新指示器，释放后触发 refreshListener。
 */
class PullToRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private var refreshListener: SwipeRefreshLayout.OnRefreshListener? = null

    // 内部 view
    private var contentView: View? = null

    lateinit var headerView: LinearLayout

    private lateinit var progressBar: ProgressBar

    private lateinit var headerText: TextView

    // 状态
    private var isRefreshing = false

    /**
     * 60 dp is both the header's height and the pull distance that triggers a refresh.
     */
    private val headerHeight = dpToPx(60f)

    var currentOffset = 0f

    companion object {
        private const val initialValue = 0
    }

    // 下拉阻尼系数
    private val dragFactor = 0.5f

    // 是否在拖动中
    private var isDragging = false

    private var dragStartY = 0f

    // 触摸阈值
    private val touchSlop = dpToPx(8f)

    private var downX = 0f

    private var downY = 0f

    init {
        // 创建 Header view
        headerView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, headerHeight
            )
            visibility = View.GONE
        }

        // 创建 ProgressBar
        progressBar = ProgressBar(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dpToPx(20f), dpToPx(20f)
            ).apply {
                marginEnd = dpToPx(8f)
            }
            visibility = View.GONE
        }

        // 创建文字
        headerText = TextView(context).apply {
            text = "下拉刷新"
            textSize = 14f
            setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0
            )
        }

        headerView.addView(progressBar)
        headerView.addView(headerText)
        // The header is added during construction, before inflation appends the XML children, so
        // the wrapped content ends up at index 1.
        addView(headerView, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 索引 0 为 header，索引 1 为内容视图
        if (childCount > 1) {
            contentView = getChildAt(1)
        }
    }

    // 处理下拉手势

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While a refresh is running, returning false leaves all touches to the content.
        if (isRefreshing) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragging = false
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // 检测下拉
                val deltaY = ev.y - downY
                // Only a downward move of more than 8 dp counts, so upward moves never start a
                // pull.
                if (deltaY > touchSlop) {
                    // 内容视图是否位于顶部
                    val scrollView = contentView
                    // canScrollVertically(-1) is true while the content can still scroll up, so a
                    // pull starts only at the top of the list.
                    if (scrollView == null || !scrollView.canScrollVertically(-1)) {
                        val deltaX = abs(ev.x - downX)
                        // The gesture must be more vertical than horizontal. For example, dy 30
                        // with dx 10 is intercepted, but dx 40 is not.
                        if (deltaX < abs(deltaY)) {
                            isDragging = true
                            // The drag origin resets to where interception happened, so the offset
                            // starts at zero and does not jump by the slop distance.
                            dragStartY = ev.y
                            return true // 拦截
                        }
                    }
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isRefreshing) return false
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) return false
                val deltaY = ev.y - dragStartY
                // Example: a finger 200 px below dragStartY gives an offset of 100. Moving above
                // the start clamps the offset to 0.
                val offset = (deltaY * dragFactor).coerceAtLeast(0f)
                currentOffset = offset
                updateOffset(offset)

                // 判断是否达到刷新阈值
                if (currentOffset >= headerHeight) {
                    headerText.text = "释放刷新"
                } else {
                    headerText.text = "下拉刷新"
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    // Releasing at or past the header height keeps the header shown at exactly
                    // that height. Otherwise the content animates back to 0.
                    if (currentOffset >= headerHeight) {
                        // 触发刷新
                        isRefreshing = true
                        animateOffsetTo(headerHeight.toFloat())
                        progressBar.visibility = View.VISIBLE
                        headerText.text = "正在刷新..."
                        refreshListener?.onRefresh()
                    } else {
                        // 回弹
                        animateOffsetTo(0f)
                        // The delay matches the 250 ms animation, so the header disappears only
                        // after the content has returned.
                        postDelayed({
                            headerView.visibility = View.GONE
                        }, 250)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Moves only the content and never writes currentOffset. The header is shown here, but hiding
     * it is left to the delayed callbacks.
     */
    fun updateOffset(offset: Float) {
        contentView?.let {
            it.translationY = offset
        }
        if (offset > 0) {
            headerView.visibility = View.VISIBLE
        }
    }

    private fun animateOffsetTo(target: Float) {
        ValueAnimator.ofFloat(currentOffset, target).apply {
            duration = 250
            // Each frame writes currentOffset, so later threshold checks and animations start from
            // the animated position.
            addUpdateListener { currentOffset = it.animatedValue as Float; updateOffset(currentOffset) }
            start()
        }
    }

    /** 外部调用结束刷新 */
    fun finishRefresh() {
        // Calls made without an active refresh do nothing, so repeated calls are harmless.
        if (!isRefreshing) return
        isRefreshing = false
        progressBar.visibility = View.GONE
        animateOffsetTo(0f)
        postDelayed({
            headerView.visibility = View.GONE
        }, 250)
    }

    fun setOnRefreshListener(l: SwipeRefreshLayout.OnRefreshListener) {
        this.refreshListener = l
    }

    private fun dpToPx(dp: Float): Int {
        // Rounds to the nearest pixel. Example: 8 dp at density 2.625 is 21.0, plus 0.5 gives
        // 21.5, which truncates to 21.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}
