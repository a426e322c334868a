/*
 * Watches touches on the video feed without consuming them, to tell the user when a drag pushes
 * past the first or last item. A down event stores its raw Y in the activity's swipeOffset. Each
 * move measures the drag from there and may show an edge tip, stamping lastRefreshTime so tips
 * stay at least 1500 ms apart.
 */
package app.callback;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.VideoFeedActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class VideoFeedTouchListener implements RecyclerView.OnItemTouchListener {
    public final VideoFeedActivity activity;

    public VideoFeedTouchListener(VideoFeedActivity videoFeedActivity) {
        this.activity = videoFeedActivity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        int actionMasked = motionEvent.getActionMasked();
        VideoFeedActivity videoFeedActivity = this.activity;
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; other actions are ignored.
        if (actionMasked != 0) {
            if (actionMasked == 2) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                if (linearLayoutManager != null) {
                    // A positive value means the finger moved down. Down at 500 and now at 560
                    // gives 60, which is past the 40 px dead zone.
                    float rawY = motionEvent.getRawY() - videoFeedActivity.swipeOffset;
                    if (!(Math.abs(rawY) < 40.0f)) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        if (uptimeMillis - videoFeedActivity.lastRefreshTime >= 1500) {
                            int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            // The first-item tip needs item 0 fully visible and a downward drag.
                            // The last-item tip also needs feedEnded, so nothing shows while more
                            // items may still load.
                            if (findFirstCompletelyVisibleItemPosition == 0 && rawY > 0.0f) {
                                videoFeedActivity.showEdgeTip("已经是第一条了");
                                videoFeedActivity.lastRefreshTime = uptimeMillis;
                            } else if (videoFeedActivity.feedEnded && findLastCompletelyVisibleItemPosition == CollectionsKt.getLastIndex(videoFeedActivity.dynamicList) && rawY < 0.0f) {
                                videoFeedActivity.showEdgeTip("已经是最后一条了");
                                videoFeedActivity.lastRefreshTime = uptimeMillis;
                            }
                        }
                    }
                }
            }
        } else {
            videoFeedActivity.swipeOffset = motionEvent.getRawY();
        }
        // Returning false leaves scrolling to the RecyclerView, and onTouchEvent then receives
        // none of these events.
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
    }
}
