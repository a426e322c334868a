/*
 * Moves the target view horizontally by each frame's animated Float, then asks the owning
 * SwipeMenuLayout to update its menu visibility.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View
import com.example.chatroom.pages.message.widget.SwipeMenuLayout

/**
 * 视图动画更新监听：
 *  kind=0 按动画值设置 target 的 translationX 并刷新 SwipeMenuLayout；kind=1 重绘 owner 所持视图的父视图。
 */
class SwipeMenuAnimationListener private constructor(
    val kind: Int,
    val target: View,
    val owner: Any,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The only public constructor fixes kind at 0, so the SwipeMenuLayout cast below always holds.
     */
    constructor(target: View, owner: SwipeMenuLayout) : this(0, target, owner)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // The animator must produce Float values, for example from ofFloat, or this cast
                // throws.
                val v = animation.animatedValue as Float
                target.translationX = v
                (owner as SwipeMenuLayout).updateMenuVisibility()
            }
        }
    }
}
