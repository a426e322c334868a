package app.callback;

import android.view.MotionEvent;
import android.view.View;

import com.example.chatroom.pages.community.VideoFeedActivity;

/**
 * Touch listener of the video feed's slide guide: the first touch on the guide hides it. The event
 * is not consumed, so the guide's click listener still runs.
 */
public final class SlideGuideTouchListener implements View.OnTouchListener {

    public final int kind;

    public final VideoFeedActivity activity;

    public SlideGuideTouchListener(int kind, VideoFeedActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.hideSlideGuide();
        }
        return false;
    }
}
