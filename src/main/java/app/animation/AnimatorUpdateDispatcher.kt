/*
 * Sends each ValueAnimator frame to one of four targets, chosen by kind. Kind 0 writes the
 * animated Float into a pull-to-refresh offset, 1 only redraws a voice wave view, 2 sets a ring's
 * progress from the animated fraction, and 3 rotates a spinner and redraws it.
 */
package app.animation

import android.animation.ValueAnimator
import com.example.chatroom.pages.message.widget.PullToRefreshLayout
import com.example.chatroom.pages.message.widget.VoiceWaveView
import com.example.chatroom.pages.my.AccountSecurityActivity
import com.example.chatroom.tools.ChaseSpinner

/** 动画更新监听：按 kind 把动画值分派给对应的目标对象。 */
class AnimatorUpdateDispatcher(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Any other kind does nothing. The target must have the type its kind casts to, or the
        // cast throws ClassCastException.
        when (kind) {
            0 -> { val layout = target as PullToRefreshLayout; val v = animation.animatedValue as Float; layout.currentOffset = v; layout.updateOffset(v); return }
            1 -> { (target as VoiceWaveView).invalidate(); return }
            2 -> { (target as AccountSecurityActivity).securityRing.progress = animation.animatedFraction; return }
            3 -> { val spinner = target as ChaseSpinner; val v = animation.animatedValue as Float; spinner.rotationAngle = v; spinner.invalidate(); return }
        }
    }
}
