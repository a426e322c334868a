/*
 * Handles clicks on a video feed item. Mode 0 toggles the caption between two lines and unlimited
 * lines; any other mode toggles playback of the holder's VideoView. Play state is shared with
 * ViewVisibilityTask through holder.paused, which decides whether the play indicator gets hidden
 * after its delay.
 */
package app.callback;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

public final class ExpandPlayToggleListener implements View.OnClickListener {
    static final int MODE_EXPAND = 0;
    static final int MODE_PLAY_TOGGLE = 1;

    public final VideoFeedViewHolder holder;
    public final int mode;

    public ExpandPlayToggleListener(VideoFeedViewHolder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_EXPAND: {
                TextView tv = holder.content;
                TextView btn = holder.expandButton;

                // Exactly two max lines counts as collapsed. Any other max line value is treated
                // as expanded and collapses back to two.
                if (tv.getMaxLines() == 2) {
                    tv.setMaxLines(Integer.MAX_VALUE);
                    btn.setText("收起");
                } else {
                    tv.setMaxLines(2);
                    btn.setText("展开");
                }
                return;
            }
            default: {
                VideoFeedViewHolder h = holder;
                View indicator = h.playIndicator;
                VideoView vv = h.videoView;
                if (vv.isPlaying()) {
                    vv.pause();
                    h.paused = true;
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    int d = vv.getDuration();
                    // A video that has reached its end restarts from the beginning. A duration of
                    // 0 or less skips this check.
                    if (d > 0 && vv.getCurrentPosition() >= d) vv.seekTo(0);
                    h.paused = false;
                    vv.start();
                    indicator.setVisibility(View.VISIBLE);
                    // The indicator stays visible for 500 ms, then ViewVisibilityTask hides it
                    // unless paused has been set again in the meantime.
                    indicator.postDelayed(new ViewVisibilityTask(h, ViewVisibilityTask.MODE_PLAY), 500);
                }
                return;
            }
        }
    }
}
