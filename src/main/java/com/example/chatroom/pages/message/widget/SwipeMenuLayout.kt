/*
 * Builds a row whose first child, the content, slides left over its second child, the menu, to
 * reveal it. onInterceptTouchEvent records the down point and decides from the first move past the
 * touch slop whether the gesture is horizontal. onTouchEvent then moves the content's
 * translationX, kept between minus the menu width and zero, and on release snaps it open or closed
 * with a 200 ms animation. The companion's openedMenu is shared by all instances, so opening one
 * row closes the one opened before.
 */
package com.example.chatroom.pages.message.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 左滑菜单布局
 *
 * 同时只能保持一个菜单展开
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    var contentView: View? = null

    private var menuView: View? = null

    /**
     * Becomes true only when a release snaps the content open, and false in closeMenu. In both
     * cases it changes before the animation finishes.
     */
    @JvmField var isMenuOpen = false

    private var downRawX = 0f

    private var downRawY = 0f

    private var startTranslationX = 0f

    private var hasMoved = false

    private var isHorizontalSwipe = false

    private var touchedMenuArea = false

    /**
     * Kept so that a new touch or a new animation cancels the running one instead of both writing
     * translationX.
     */
    var offsetAnimator: ValueAnimator? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录起始坐标并消耗事件
                downRawX = ev.rawX
                startTranslationX = contentView?.translationX ?: 0f
                // Claiming the down event makes the following move and up events come here when no
                // child consumed the down.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downRawX
                val menuWidth = (menuView?.width ?: 0).toFloat()
                // Until the menu has a measured width there is nothing to reveal, so the move is
                // not handled.
                if (menuWidth <= 0f) {
                    return false
                }
                if (!isHorizontalSwipe) {
                    val dy = ev.rawY - downRawY
                    // The event is consumed without moving anything until the movement passes the
                    // slop. Once the direction is judged vertical, later moves are also consumed
                    // without sliding.
                    if (hasMoved || (abs(dx) <= touchSlop && abs(dy) <= touchSlop)) return true
                    hasMoved = true
                    isHorizontalSwipe = abs(dx) > abs(dy)
                    if (!isHorizontalSwipe) return true
                    // Stops ancestors such as a scrolling list from taking over the horizontal
                    // drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }

                // Example: with a 200 px menu and starting closed, a 150 px left drag gives -150
                // and a 300 px drag clamps to -200. A rightward drag from closed stays at 0.
                val targetTx = (startTranslationX + dx).coerceIn(-menuWidth, 0f)
                contentView?.translationX = targetTx
                updateMenuVisibility()

                // Dragging this row closes any other open row and records this row as the shared
                // open one.
                val currentOpened = openedMenu
                if (currentOpened != null && currentOpened != this) {
                    currentOpened.closeMenu()
                }
                openedMenu = this
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指抬起：根据偏移量决定展开或关闭菜单，并消耗事件
                if (!isHorizontalSwipe && isMenuOpen) {
                    closeMenu()
                    openedMenu = null
                } else {
                    val currentTx = contentView?.translationX ?: 0f
                    val menuW = (menuView?.width ?: 0).toFloat()
                    // The snap threshold is half the menu width. With a 200 px menu, releasing at
                    // -120 opens the menu fully and releasing at -80 closes it.
                    if (menuW > 0 && currentTx < -menuW / 2f) {
                        val width = (menuView?.width ?: 0).toFloat()
                        if (width > 0) {
                            animateContentTo(-width)
                            isMenuOpen = true
                            if (openedMenu != this) {
                                openedMenu?.closeMenu()
                                openedMenu = this
                            }
                        }
                    } else {
                        closeMenu()
                    }
                }
                // Reset here so the next gesture decides its direction again. hasMoved is cleared
                // on the next down in onInterceptTouchEvent.
                isHorizontalSwipe = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    // ========= 手势拦截 =========

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a running snap so the new gesture starts from the content's current
                // position.
                offsetAnimator?.cancel()
                downRawX = ev.rawX
                downRawY = ev.rawY
                startTranslationX = contentView?.translationX ?: 0f
                hasMoved = false
                isHorizontalSwipe = false

                if (isMenuOpen) {
                    val menuW = menuView?.width ?: 0
                    // While open, the menu covers the rightmost menu-width of the row. A touch
                    // there goes to the menu's own children, and any other touch is intercepted so
                    // onTouchEvent can close the row.
                    touchedMenuArea = menuW > 0 && ev.x >= width - menuW
                    return !touchedMenuArea
                }
                touchedMenuArea = false

                // 如果另一个菜单已展开则关闭
                val current = openedMenu
                // A down on this row while another row is open closes that row and consumes the
                // whole gesture, so the tap does not also act on this row's content.
                if (current != null && current != this) {
                    current.closeMenu()
                    openedMenu = null
                    // 拦截本次事件序列
                    return true
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchedMenuArea) return false
                if (!hasMoved) {
                    val dx = ev.rawX - downRawX
                    val dy = ev.rawY - downRawY
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        hasMoved = true
                        // 根据首次滑动方向判定：水平优先则拦截，竖直则放行给父级处理
                        isHorizontalSwipe = abs(dx) > abs(dy)
                        if (isHorizontalSwipe) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Once the gesture is horizontal, the moves are taken from the children and
                // handled by onTouchEvent.
                if (isHorizontalSwipe) return true
            }
        }
        return false
    }

    // ========= 点击 =========

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun animateContentTo(target: Float) {
        val content = contentView ?: return
        offsetAnimator?.cancel()
        val current = content.translationX
        // Skips creating an animator when the content is already at the target.
        if (current == target) return

        offsetAnimator = ValueAnimator.ofFloat(current, target).apply {
            duration = 200L
            addUpdateListener { anim ->
                content.translationX = anim.animatedValue as Float
                updateMenuVisibility()
            }
            start()
        }
    }

    /** 关闭菜单（带动画） */
    fun closeMenu() {
        animateContentTo(0f)
        isMenuOpen = false
        // Clears the shared reference only when it points here, so closing this row never forgets
        // another open row.
        if (openedMenu == this) openedMenu = null
    }

    /** 根据 content 偏移量决定菜单是否显示 */
    fun updateMenuVisibility() {
        val tx = contentView?.translationX ?: 0f
        // The half-pixel threshold treats a content at or very near zero as closed. INVISIBLE,
        // unlike GONE, keeps the menu laid out so its width stays available as the drag limit.
        menuView?.visibility = if (tx < -0.5f) View.VISIBLE else View.INVISIBLE
    }

    // ========= 生命周期 =========

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 第一个子 view 为内容，第二个为菜单
        if (childCount >= 1) {
            contentView = getChildAt(0)
        }
        if (childCount >= 2) {
            menuView = getChildAt(1)
        }
        // The content gets the higher Z so it draws above the menu while covering it.
        menuView?.translationZ = 0f
        contentView?.translationZ = 1f
        contentView?.translationX = 0f
        isMenuOpen = false
        updateMenuVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On reattach, an open row becomes the shared open row if none is set, and otherwise
        // closes so only one row stays open.
        if (isMenuOpen && openedMenu != this) {
            if (openedMenu == null) openedMenu = this else closeMenu()
        }
    }

    override fun onDetachedFromWindow() {
        // A detached row stops being the shared open row.
        if (openedMenu == this) openedMenu = null
        super.onDetachedFromWindow()
    }

    companion object {

        /**
         * Shared by every instance and read and written only from these touch and lifecycle
         * callbacks.
         */
        @JvmField var openedMenu: SwipeMenuLayout? = null
    }
}
