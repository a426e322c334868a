/*
 * Delayed work posted for a video feed item; it reads the holder's shared state only when it
 * finally runs. MODE_PLAY hides the play indicator only if paused is still false, so a pause or
 * completion in between keeps the indicator visible. MODE_EXPAND shows the expand button only when
 * the caption was ellipsized.
 */
package app.callback;

import android.text.Layout;
import android.view.View;

/**
 * 视频流条目的两种延迟任务：
 * MODE_PLAY 未暂停时隐藏播放指示；MODE_EXPAND 按内容是否被省略决定展开按钮可见性。
 */
public final class ViewVisibilityTask implements Runnable {
    static final int MODE_PLAY = 0;
    static final int MODE_EXPAND = 1;

    public final VideoFeedViewHolder holder;
    public final int mode;

    public ViewVisibilityTask(VideoFeedViewHolder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_PLAY:
                if (!holder.paused) holder.playIndicator.setVisibility(View.GONE);
                break;
            default: {
                boolean needExpand = false;
                Layout layout = holder.content.getLayout();
                // The layout is null until the text has been measured; in that case the button
                // stays hidden.
                if (layout != null) {
                    int lines = Math.min(holder.content.getMaxLines(), layout.getLineCount());
                    // Checks the last laid-out line within maxLines; a positive ellipsis count means
                    // the text was cut there.
                    needExpand = lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
                }
                holder.expandButton.setVisibility(needExpand ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
