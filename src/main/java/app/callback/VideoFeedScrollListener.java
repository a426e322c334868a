/*
 * Drives the video feed screen from scroll events, with kind choosing the list. Kind 0 watches the
 * feed: when scrolling settles it refreshes playback, a vertical move hides the slide guide, and
 * nearing the end of dynamicList loads more. Other kinds page the comment list, fetching the next
 * page when nearing the end of tempList. Both paging paths skip while their ended or loading flag
 * is set. onScrolled fires on every scroll frame, so those flags are what stop repeated requests.
 */
package app.callback;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.VideoFeedActivity;
import kotlin.jvm.internal.Intrinsics;

public final class VideoFeedScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final VideoFeedActivity activity;

    public VideoFeedScrollListener(VideoFeedActivity videoFeedActivity, int kind) {
        this.kind = kind;
        this.activity = videoFeedActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 0:
                // State 0 is SCROLL_STATE_IDLE, so playback is recomputed once per settled scroll
                // rather than on every frame.
                if (newState == 0) {
                    this.activity.updatePlayback();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0:
                View slideGuide = this.activity.slideGuide;
                if (slideGuide == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("slideGuide");
                    throw null;
                }
                // A scroll of more than 8 px in either direction dismisses the guide, so tiny
                // jitters leave it showing.
                if (slideGuide.getVisibility() == View.VISIBLE && Math.abs(dy) > 8) {
                    this.activity.hideSlideGuide();
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                // Loads more when the last visible index reaches size minus 2, e.g. index 8 of 10
                // items. Without a LinearLayoutManager the index counts as 0, so this fires only
                // for lists of two items or fewer, an empty list included.
                if ((linearLayoutManager != null ? linearLayoutManager.findLastVisibleItemPosition() : 0) >= this.activity.dynamicList.size() - 2 && !this.activity.feedEnded && !this.activity.feedLoading) {
                    this.activity.loadMore();
                    return;
                }
                return;
            default:
                RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager2 = layoutManager2 instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager2 : null;
                // Unlike the feed, comment paging does nothing when the layout manager is not
                // linear.
                if (linearLayoutManager2 != null) {
                    int findLastVisibleItemPosition = linearLayoutManager2.findLastVisibleItemPosition();
                    VideoFeedActivity videoFeedActivity = this.activity;
                    // Fires three items from the end, e.g. at index 17 of 20 comments; commentPage
                    // is advanced before loadComments(false) is called.
                    if (findLastVisibleItemPosition >= videoFeedActivity.tempList.size() - 3 && !videoFeedActivity.commentsFinished && !videoFeedActivity.commentsLoading) {
                        videoFeedActivity.commentPage++;
                        videoFeedActivity.loadComments(false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
