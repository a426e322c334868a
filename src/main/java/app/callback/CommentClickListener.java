/*
 * Click handler bound to one comment on the dynamic detail screen; the kind chosen at construction
 * decides whether a click starts a reply to that comment or opens the comment author's profile.
 */
package app.callback;

import android.view.View;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.model.community.CommentModel;

public final class CommentClickListener implements View.OnClickListener {

    public final int kind;

    public final DynamicDetailActivity activity;

    public final CommentModel model;

    public CommentClickListener(DynamicDetailActivity dynamicDetailActivity, CommentModel commentModel, int kind) {
        this.kind = kind;
        this.activity = dynamicDetailActivity;
        this.model = commentModel;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 replies to the stored comment; every other value opens the profile for the
        // comment's user id.
        switch (kind) {
            case 0:
                activity.replyTo(model);
                return;
            default:
                DynamicDetailActivity.openUserProfile(activity, model.getUserId());
                return;
        }
    }
}
