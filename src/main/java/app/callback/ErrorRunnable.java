package app.callback;

import android.view.View;

import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.model.community.DynamicModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Success results of the video feed's requests about one dynamic. The (activity, model) form takes
 * the comment that addComment returned (possibly null); the (model, activity) form takes the
 * follow state that addAndCancelFollow returned.
 */
public final class ErrorRunnable implements Function1 {

    public final int kind;

    public final VideoFeedActivity activity;

    public final DynamicModel model;

    /** Kind 0: a comment was posted from the comment panel. */
    public ErrorRunnable(VideoFeedActivity activity, DynamicModel model) {
        this.kind = 0;
        this.activity = activity;
        this.model = model;
    }

    /** Kind 1: the author's follow state changed. */
    public ErrorRunnable(DynamicModel model, VideoFeedActivity activity) {
        this.kind = 1;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final Object invoke(Object p1) {
        VideoFeedActivity videoFeedActivity = this.activity;
        DynamicModel dynamicModel = this.model;
        switch (kind) {
            case 0: {
                // A null comment leaves the list as it is; the input is still cleared.
                CommentModel comment = (CommentModel) p1;
                if (comment != null) {
                    videoFeedActivity.tempList.add(comment);
                    dynamicModel.setCommentNum(dynamicModel.getCommentNum() + 1);
                    videoFeedActivity.commentCount = dynamicModel.getCommentNum();
                }
                videoFeedActivity.commentInput.setText("");
                videoFeedActivity.commentTitle.setText(dynamicModel.getCommentNum() + "条评论");
                videoFeedActivity.commentAdapter.notifyDataSetChanged();
                VideoFeedViewHolder holder = videoFeedActivity.findHolderFor(dynamicModel);
                if (holder != null) {
                    holder.commentNum.setText(String.valueOf(dynamicModel.getCommentNum()));
                }
                return Unit.INSTANCE;
            }
            default: {
                // The "+" follow controls show only while the author is not followed.
                boolean followed = (Boolean) p1;
                dynamicModel.setUserFollow(followed ? 1 : 0);
                VideoFeedViewHolder holder = videoFeedActivity.findHolderFor(dynamicModel);
                if (holder != null) {
                    int visibility = followed ? View.GONE : View.VISIBLE;
                    holder.followBg.setVisibility(visibility);
                    holder.followPlus.setVisibility(visibility);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
