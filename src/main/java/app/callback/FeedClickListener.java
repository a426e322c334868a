/*
 * Click handler for the video feed screen, with the action chosen by kind: kinds 0 and 1 close the
 * comment panel, 2 posts a comment, 3 finishes the activity and other values hide the slide guide.
 * Posting passes the trimmed input to CommunityApi.addComment together with an ErrorRunnable and a
 * MessageCallback of kind 2, which shows any string it receives as a tip.
 */
package app.callback;

import android.view.View;
import android.widget.EditText;

import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import app.chat.CommunityApi;
import kotlin.jvm.internal.Intrinsics;

public final class FeedClickListener implements View.OnClickListener {

    public final int kind;

    public final VideoFeedActivity activity;

    public FeedClickListener(VideoFeedActivity viewFeedActivity, int kind) {
        this.kind = kind;
        this.activity = viewFeedActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.hideCommentPanel();
                return;
            case 1:
                activity.hideCommentPanel();
                return;
            case 2:
                EditText editText = activity.commentInput;
                // An unset input field means the view was never bound; the Kotlin helper throws
                // before any text is read.
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etComment");
                    throw null;
                }
                String text = CommonUtils.getTrimmedText(editText);
                DynamicModel dynamicModel = activity.currentDynamic;
                // Nothing is sent when no dynamic is current or the trimmed text is empty, so
                // input of only spaces is ignored.
                if (dynamicModel == null || text.length() == 0) {
                    return;
                }
                final VideoFeedActivity viewFeedActivity = activity;
                CommunityApi.addComment(dynamicModel.getDynamicId(), text, 0L, 0L, "", new ErrorRunnable(viewFeedActivity, dynamicModel), new MessageCallback(activity, 2));
                return;
            case 3:
                activity.finish();
                return;
            default:
                activity.hideSlideGuide();
                return;
        }
    }
}
