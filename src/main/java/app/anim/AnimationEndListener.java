package app.anim;

import android.view.animation.Animation;

import kotlin.jvm.functions.Function0;

/**
 * Runs an action once the animation it listens to has ended. Start and repeat are ignored.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final int kind;
    public final Function0 action;

    public AnimationEndListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.action.invoke();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
