/*
 * Runnable posted against the video feed screen, with its action chosen by kind: it hides the
 * comment panel, edge tip, slide guide or comment mask, finishes the activity, updates playback,
 * slides the comment panel in, hides the slide guide, or fades out the edge tip. The fade-out
 * chains a new instance of kind 1 as its end action, so the tip is set GONE only after the 200 ms
 * alpha animation completes.
 */
package app.callback;

import android.view.View;

import com.example.chatroom.pages.community.VideoFeedActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ViewHideRunnable implements Runnable {

    public final int kind;

    public final VideoFeedActivity activity;

    public ViewHideRunnable(VideoFeedActivity viewFeedActivity, int kind) {
        this.kind = kind;
        this.activity = viewFeedActivity;
    }

    @Override
    public final void run() {
        // A null view field goes to Intrinsics.throwUninitializedPropertyAccessException and then throw null, which raises a
        // NullPointerException if it is reached.
        switch (kind) {
            case 0:
                // GONE also takes the view out of layout, unlike INVISIBLE, so nearby views can
                // take its space.
                View view = activity.commentPanel;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commentPanel");
                    throw null;
                }
            case 1:
                View view2 = activity.edgeTipView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("edgeTip");
                    throw null;
                }
            case 2:
                View view3 = activity.slideGuide;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("slideGuide");
                    throw null;
                }
            case 3:
                View view4 = activity.commentMask;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commentMask");
                    throw null;
                }
            case 4:
                activity.finish();
                return;
            case 5:
                activity.updatePlayback();
                return;
            case 6:
                View view5 = activity.commentPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commentPanel");
                    throw null;
                }
                // The panel starts one full height below its resting place and then animates back
                // to zero translation over 220 ms; a 600-pixel panel starts 600 pixels lower and
                // slides up. If the panel has not been laid out yet, its height is 0 and it
                // appears without sliding.
                view5.setTranslationY(view5.getHeight());
                View view6 = activity.commentPanel;
                if (view6 != null) {
                    view6.animate().translationY(0.0f).setDuration(220L).start();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commentPanel");
                    throw null;
                }
                View mask = activity.commentMask;
                if (mask == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commentMask");
                    throw null;
                }
                // The mask is reset to fully transparent and fades in over the same 220 ms, so
                // panel and mask arrive together.
                mask.setAlpha(0.0f);
                View mask2 = activity.commentMask;
                if (mask2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commentMask");
                    throw null;
                }
                mask2.animate().alpha(1.0f).setDuration(220L).start();
                return;
            case 7:
                activity.hideSlideGuide();
                return;
            default:
                View view7 = activity.edgeTipView;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("edgeTip");
                    throw null;
                }
                // A tip that is already invisible or gone is left untouched.
                if (view7.getVisibility() == View.VISIBLE) {
                    View view8 = activity.edgeTipView;
                    if (view8 != null) {
                        // withEndAction runs only when the animation ends normally; if the fade is
                        // cancelled, the tip stays VISIBLE at whatever alpha it had reached.
                        view8.animate().alpha(0.0f).setDuration(200L).withEndAction(new ViewHideRunnable(activity, 1)).start();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("edgeTip");
                        throw null;
                    }
                }
        }
    }
}
