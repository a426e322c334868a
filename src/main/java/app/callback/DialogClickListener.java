/*
 * Handles taps in dialogs for three flows, picked by kind: the option list shown for a comment,
 * rejecting a friend request, and answering a group join application. The three captured objects
 * are cast per branch, so callers must pass the types that branch expects. The comment branch
 * either opens a second confirmation dialog or starts a reply. The other two branches read the
 * text the user typed, show a loading indicator and send the request with a callback that receives
 * the result.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.EditText;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

import app.chat.UiHelper;
import app.chatroom.friendcontrols.FriendApi;
import app.chatroom.friendcontrols.FriendModel;
import app.group.notice.ApplyResultCallback;
import app.group.notice.GroupNoticeItem;
import app.group.notice.TeamApi;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AlertDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The option labels for kind 0, or the activity for the other kinds.
     */
    public final Object context;
    /**
     * The comment's activity, the friend, or the group notice item, depending on kind.
     */
    public final Object target;
    /**
     * The comment for kind 0, or the EditText holding the typed note for the other kinds.
     */
    public final Object data;

    public DialogClickListener(Object context, Object target, Object data, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object data = this.data;
        Object target = this.target;
        Object context = this.context;
        switch (kind) {
            case 0: {
                // Labels are in the order they were shown, so the tapped index reads straight from
                // this list.
                ArrayList arrayList = (ArrayList) context;
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) target;
                CommentModel commentModel = (CommentModel) data;
                // Deleting asks for confirmation; any other option replies to the comment
                if (Intrinsics.areEqual((String) arrayList.get(which), "删除评论")) {
                    AlertDialog.Builder dialogCreator = new AlertDialog.Builder(dynamicDetailActivity);
                    dialogCreator.setTitle("删除评论");
                    dialogCreator.setMessage("确定删除这条评论吗？");
                    // Only the positive button acts: ActionClickListener kind 0 is given the
                    // comment and the activity.
                    dialogCreator.setPositiveButton("删除", new ActionClickListener(0, commentModel, dynamicDetailActivity));
                    // A null listener just dismisses the dialog.
                    dialogCreator.setNegativeButton("取消", null);
                    dialogCreator.show();
                    return;
                }
                dynamicDetailActivity.replyTo(commentModel);
                return;
            }
            case 1: {
                FriendRequestActivity friendRequestActivity = (FriendRequestActivity) context;
                FriendModel friendModel = (FriendModel) target;
                EditText editText = (EditText) data;
                // The note sent with the rejection is read from the EditText through CommonUtils.
                String textTrim = CommonUtils.getTrimmedText(editText);
                // Loading is shown before the request is sent, and ResultCallback kind 7 receives
                // the outcome.
                UiHelper.showLoading(friendRequestActivity, "处理中…");
                // The action string "reject" is sent together with the friend's userId and the
                // note.
                FriendApi.updateRelation("reject", friendModel.userId, textTrim, new ResultCallback(friendRequestActivity, 7));
                return;
            }
            default: {
                GroupApplyNoticeActivity groupApplyNoticeActivity = (GroupApplyNoticeActivity) context;
                GroupNoticeItem groupNoticeItem = (GroupNoticeItem) target;
                EditText editText = (EditText) data;
                String textTrim = CommonUtils.getTrimmedText(editText);
                UiHelper.showLoading(groupApplyNoticeActivity, "处理中…");
                // Sends the value 2, the application id and the note. ApplyResultCallback kind 0
                // receives the reply.
                TeamApi.replyJoinApply(groupNoticeItem.applyId, 2, textTrim, new ApplyResultCallback(groupApplyNoticeActivity, 0));
                return;
            }
        }
    }
}
