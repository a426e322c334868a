/*
 * Result handlers for the dynamic detail screen. Each handler is bound to one
 * DynamicDetailActivity and picked by kind. Kinds 0 to 2 and 4 take a message string and show it
 * as a tip, and kinds 2 and 4 first hide the loading indicator. Kind 3 takes the comment returned
 * from posting: it adds it to the list, puts the input back into its empty state and redraws the
 * list. Any kind above 4 only clears the activity's loading flag.
 */
package app.callback;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.model.community.CommentModel;

import app.chat.UiHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicDetailCallback implements Function1 {
    public final int kind;
    public final DynamicDetailActivity activity;

    public DynamicDetailCallback(DynamicDetailActivity dynamicDetailActivity, int kind) {
        this.kind = kind;
        this.activity = dynamicDetailActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        DynamicDetailActivity dynamicDetailActivity = this.activity;
        // kind selects which result handler runs
        switch (kind) {
            case 0: {
                String message = (String) obj;
                // A null message fails here, before any tip is shown.
                Intrinsics.checkNotNullParameter(message, "it");
                UiHelper.showTip(dynamicDetailActivity, message);
                return unit;
            }
            case 1: {
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                UiHelper.showTip(dynamicDetailActivity, message);
                return unit;
            }
            case 2: {
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                // Unlike kinds 0 and 1, this kind also hides the loading indicator before the tip.
                UiHelper.hideLoading();
                UiHelper.showTip(dynamicDetailActivity, message);
                return unit;
            }
            case 3: {
                // The new comment may be null. Even then the input and reply state are reset and
                // the list is rebuilt.
                CommentModel commentModel = (CommentModel) obj;
                UiHelper.hideLoading();
                if (commentModel != null) {
                    dynamicDetailActivity.comments.add(commentModel);
                }
                TextView textView = dynamicDetailActivity.etComment;
                // etComment must already be set up. Otherwise this throws and nothing below runs,
                // which leaves the comment added but the list not redrawn.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etComment");
                    throw null;
                }
                textView.setText("");
                // Clear the reply target after the comment was posted
                dynamicDetailActivity.replyToCommentId = 0L;
                dynamicDetailActivity.replyToUserId = 0L;
                dynamicDetailActivity.replyToNickName = "";
                TextView commentInput = dynamicDetailActivity.etComment;
                if (commentInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etComment");
                    throw null;
                }
                // The hint goes back to the default text because the reply target has just been
                // cleared.
                commentInput.setHint("说点什么...");
                // Rebuilding the displayed rows must follow the add so that the new comment is
                // included before the refresh.
                dynamicDetailActivity.buildDisplayComments();
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            case 4: {
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                UiHelper.hideLoading();
                UiHelper.showTip(dynamicDetailActivity, message);
                return unit;
            }
            default: {
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                // Only the loading flag is reset; the message is not shown.
                dynamicDetailActivity.loading = false;
                return unit;
            }
        }
    }
}
