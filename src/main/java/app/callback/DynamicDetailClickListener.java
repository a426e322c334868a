/*
 * Handles taps on the detail screen of one dynamic. Each instance holds the activity and a fixed
 * mode, and onClick reads the activity's shared fields (dynamic, etComment, the reply target,
 * adapter) to act on them. Sending a comment, liking and favoriting go through CommunityApi, with
 * callback objects that report back to the same activity. The like and favorite toggles change the
 * model and refresh the header row at adapter position 0 without waiting for the server. Delete
 * and edit are offered only through a dialog whose buttons carry ActionClickListener instances.
 */
package app.callback;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import app.chat.CommunityApi;
import app.chat.UiHelper;
import androidx.appcompat.app.AlertDialog;

/**
 * One listener class for the detail screen. mode picks the action: 0 back, 1 send comment, 2
 * delete or edit, 3 like, 4 open keyboard, anything else favorite.
 */
public final class DynamicDetailClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; any value outside 0 to 4 runs the favorite branch.
     */
    public final int mode;
    public final DynamicDetailActivity orig;

    public DynamicDetailClickListener(DynamicDetailActivity orig, int mode) {
        this.mode = mode;
        this.orig = orig;
    }

    @Override
    public final void onClick(View view) {
        DynamicDetailActivity activity = this.orig;
        switch (this.mode) {
            case 0:
                activity.finish();
                return;
            case 1: {
                EditText etComment = activity.etComment;
                String content = CommonUtils.getTrimmedText(etComment);
                DynamicModel dynamic = activity.dynamic;
                // Nothing is sent before the dynamic has loaded (null) or when the trimmed text is
                // empty, for example "   " trims to length 0.
                if (dynamic != null && content.length() != 0) {
                    long replyToCommentId = activity.replyToCommentId;
                    long replyToUserId = activity.replyToUserId;
                    String replyToNickName = activity.replyToNickName;
                    // The loading indicator is shown before the request. The two
                    // DynamicDetailCallback objects (modes 3 and 4) are handed to addComment so
                    // the result reaches this activity.
                    UiHelper.showLoading(activity, "\u53d1\u9001\u4e2d\u2026");
                    CommunityApi.addComment(dynamic.getDynamicId(), content, replyToCommentId, replyToUserId, replyToNickName,
                            new DynamicDetailCallback(activity, 3), new DynamicDetailCallback(activity, 4));
                }
                return;
            }
            case 2: {
                DynamicModel dynamicModel = activity.dynamic;
                // only the author may delete or edit the dynamic
                if (dynamicModel != null && dynamicModel.getUserId() == DynamicDetailActivity.currentUserId()) {
                    AlertDialog.Builder dialogHolder = new AlertDialog.Builder(activity);
                    dialogHolder.setTitle("\u5220\u9664\u52a8\u6001");
                    dialogHolder.setMessage("\u786e\u5b9a\u5220\u9664\u8fd9\u6761\u52a8\u6001\u5417\uff1f\u5220\u9664\u540e\u4e0d\u53ef\u6062\u590d\u3002");
                    // The positive button gets ActionClickListener mode 1 and the neutral button
                    // gets mode 10, both with the same model and activity; the negative button has
                    // no listener and only closes the dialog.
                    dialogHolder.setPositiveButton("\u5220\u9664", new ActionClickListener(1, dynamicModel, activity));
                    dialogHolder.setNegativeButton("\u53d6\u6d88", null);
                    dialogHolder.setNeutralButton("\u7f16\u8f91", new ActionClickListener(10, dynamicModel, activity));
                    dialogHolder.show();
                }
                return;
            }
            case 3: {
                DynamicModel dynamic = activity.dynamic;
                if (dynamic != null) {
                    // Normalizes the old state to 0 or 1, so any value other than 1 counts as not
                    // liked.
                    int fabulous;
                    if (dynamic.isFabulous() == 1) {
                        fabulous = 1;
                    } else {
                        fabulous = 0;
                    }
                    // XOR flips the state. Old 0 becomes 1 and the count rises by one (5 becomes
                    // 6); old 1 becomes 0 and the count falls by one.
                    dynamic.setFabulous(fabulous ^ 1);
                    dynamic.setFabulousNum(dynamic.getFabulousNum() + (fabulous == 0 ? 1 : -1));
                    // The request goes out after the local change. ActionResultCallback receives
                    // the model and whether it was liked before the tap.
                    CommunityApi.addAndCancelFabulous(dynamic.getDynamicId(), new DynamicDetailTask(activity, 1),
                            new ActionResultCallback(dynamic, fabulous != 0, activity, 0));
                    RecyclerView.Adapter adapter = activity.adapter;
                    // Row 0 is redrawn so the header shows the new like state and count.
                    adapter.notifyItemChanged(0);
                }
                return;
            }
            case 4:
                activity.focusCommentInput();
                return;
            default: {
                DynamicModel d = activity.dynamic;
                if (d != null) {
                    int favorite;
                    if (d.isFavorite() == 1) {
                        favorite = 1;
                    } else {
                        favorite = 0;
                    }
                    // Flips the favorite state the same way as a like. Here the header row is
                    // refreshed before the request is sent.
                    d.setFavorite(favorite ^ 1);
                    d.setFavoriteNum(d.getFavoriteNum() + (favorite == 0 ? 1 : -1));
                    RecyclerView.Adapter adapter4 = activity.adapter;
                    adapter4.notifyItemChanged(0);
                    CommunityApi.addAndCancelFavorite(d.getDynamicId(), new DynamicDetailTask(activity, 2),
                            new ActionResultCallback(d, favorite != 0, activity, 1));
                }
                return;
            }
        }
    }
}
