/*
 * Handles taps on one video-feed item. VideoFeedAdapter builds one listener per control with an
 * action number, the feed activity and the item's DynamicModel, and onClick switches on that
 * number. Like and favourite taps change the model and refresh the activity's views before calling
 * CommunityApi, passing ReactionToggleAction the state from before the tap. Follow taps go
 * straight to CommunityApi with ErrorRunnable and MessageCallback. A comment tap resets the
 * activity's shared comment-paging state, shows the panel and starts loading.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.chat.CommunityApi;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicActionListener implements View.OnClickListener {
    /**
     * The adapter uses 0 for the avatar, 1 for the follow background, 2 for the follow plus icon,
     * 3 for like, 4 for comment and 5 for favourite. Any value above 4 reaches the favourite
     * branch.
     */
    public final int action;
    public final VideoFeedActivity activity;
    /**
     * This is the same object held in the activity's dynamicList, so the in-place changes below
     * are what later binds display.
     */
    public final DynamicModel model;

    public DynamicActionListener(VideoFeedActivity videoFeedActivity, DynamicModel dynamicModel, int i) {
        this.action = i;
        this.activity = videoFeedActivity;
        this.model = dynamicModel;
    }

    @Override
    public final void onClick(View view) {
        VideoFeedActivity videoFeedActivity = this.activity;
        DynamicModel dynamicModel = this.model;
        switch (this.action) {
            case 0: {
                long userId = dynamicModel.getUserId();
                // Fails with a NullPointerException if the activity reference is null, before the
                // Intent is built.
                videoFeedActivity.getClass();
                Intent intent = new Intent(videoFeedActivity, UserCommunityProfileActivity.class);
                // Sent as a long extra under extra_user_id; the receiving screen must read that
                // key as a long.
                intent.putExtra("extra_user_id", userId);
                videoFeedActivity.startActivity(intent);
                return;
            }
            case 1: {
                // Cases 1 and 2 are identical, so the follow background and the plus icon both
                // send the same follow-toggle request for the author's user id.
                CommunityApi.addAndCancelFollow(dynamicModel.getUserId(), new ErrorRunnable(dynamicModel, videoFeedActivity), new MessageCallback(videoFeedActivity, 3));
                return;
            }
            case 2: {
                CommunityApi.addAndCancelFollow(dynamicModel.getUserId(), new ErrorRunnable(dynamicModel, videoFeedActivity), new MessageCallback(videoFeedActivity, 3));
                return;
            }
            case 3: {
                // Any value other than 1 counts as not liked, so the tap sets the flag to 1 and
                // adds one. With flag 1 and 12 likes, the model becomes 0 and 11 before the
                // request is sent.
                boolean wasFabulous = dynamicModel.isFabulous() == 1;
                boolean nowFabulous = !wasFabulous;
                dynamicModel.setFabulous(nowFabulous ? 1 : 0);
                dynamicModel.setFabulousNum(dynamicModel.getFabulousNum() + (nowFabulous ? 1 : -1));
                // The screen shows the new state before the server answers; wasFabulous goes to
                // ReactionToggleAction so it receives the pre-tap value.
                videoFeedActivity.refreshFabulous(dynamicModel);
                CommunityApi.addAndCancelFabulous(dynamicModel.getDynamicId(), new ThemeColorProvider(0), new ReactionToggleAction(dynamicModel, wasFabulous, videoFeedActivity, 1));
                return;
            }
            case 4:
                // The comment list is shared activity state. Switching to this dynamic empties
                // tempList, which the comment adapter counts, restarts paging at page 1 and clears
                // the finished flag before loadComments(true) runs.
                videoFeedActivity.currentDynamic = dynamicModel;
                videoFeedActivity.tempList.clear();
                videoFeedActivity.commentPage = 1;
                videoFeedActivity.commentCount = dynamicModel.getCommentNum();
                videoFeedActivity.commentsFinished = false;
                TextView textView = videoFeedActivity.commentTitle;
                // Each view reference below must already be set. If one is null, Intrinsics.throwUninitializedPropertyAccessException is
                // called with its name and then throw null raises a NullPointerException.
                if (textView != null) {
                    // For a dynamic with 5 comments the title reads "5条评论".
                    textView.setText(dynamicModel.getCommentNum() + "条评论");
                    RecyclerView.Adapter adapter = videoFeedActivity.commentAdapter;
                    if (adapter != null) {
                        // Notified right after tempList was emptied, so the panel opens with an
                        // empty list until the load adds rows.
                        adapter.notifyDataSetChanged();
                        View mask = videoFeedActivity.commentMask;
                        if (mask != null) {
                            mask.setVisibility(View.VISIBLE);
                            View panel = videoFeedActivity.commentPanel;
                            if (panel != null) {
                                panel.setVisibility(View.VISIBLE);
                                View postTarget = videoFeedActivity.commentPanel;
                                if (postTarget != null) {
                                    // ViewHideRunnable (case 6) is only queued through the panel
                                    // here. It runs on a later UI-thread turn, after this handler
                                    // has returned and loadComments has started.
                                    postTarget.post(new ViewHideRunnable(videoFeedActivity, 6));
                                    videoFeedActivity.loadComments(true);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("commentPanel");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("commentPanel");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("commentMask");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("commentAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvCommentTitle");
                throw null;
            default: {
                // Same optimistic pattern as the like branch. With favourite flag 0 and 3
                // favourites, the model becomes 1 and 4 before addAndCancelFavorite is called.
                boolean wasFavorite = dynamicModel.isFavorite() == 1;
                boolean nowFavorite = !wasFavorite;
                dynamicModel.setFavorite(nowFavorite ? 1 : 0);
                dynamicModel.setFavoriteNum(dynamicModel.getFavoriteNum() + (nowFavorite ? 1 : -1));
                videoFeedActivity.refreshFavorite(dynamicModel);
                CommunityApi.addAndCancelFavorite(dynamicModel.getDynamicId(), new ThemeColorProvider(0), new ReactionToggleAction(dynamicModel, wasFavorite, videoFeedActivity, 0));
                return;
            }
        }
    }
}
