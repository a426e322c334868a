/*
 * Packs five callbacks for the find-result screen into one Function1, chosen by the case number.
 * Two of them take a String and end a loading state, one handles a tap on a group, one opens a
 * group chat and one opens a user's profile. Each case casts the single argument to the type it
 * expects, so the case number must match what the caller passes. Every call returns Unit.
 */
package app.chatroom.friendcontrols;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.friend.ApplyJoinGroupActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.tools.LoadingStateView;

import app.group.notice.TeamApi;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class FindResultClickHandler implements Function1 {
    /**
     * Cases 0 and 4 take a String, 1 and 2 take a FindGroupModel, and 3 takes a FindFriendModel.
     * Any value other than 0 to 3 takes the footer branch.
     */
    public final int caseIndex;
    public final FindResultActivity activity;

    @Override
    public final Object invoke(Object obj) {
        int index = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        FindResultActivity activity = this.activity;
        switch (index) {
            case 0:
                String it = (String) obj;
                // The string is only null-checked and its text is not shown. The first load then
                // ends: isLoading is cleared, the loading view is hidden and the empty view is
                // shown.
                Intrinsics.checkNotNullParameter(it, "it");
                activity.isLoading = false;
                LoadingStateView loadingResult = activity.loadingResult;
                if (loadingResult == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingResult");
                    throw null;
                }
                loadingResult.hide();
                activity.updateEmptyView(true);
                break;
            case 1:
                FindGroupModel group = (FindGroupModel) obj;
                Intrinsics.checkNotNullParameter(group, "it");
                String str = group.teamId;
                // Nothing happens for a group with an empty id, a group already joined, or one
                // with a pending application. Example: joined=false and applied=true returns
                // without any request.
                if (str.length() != 0 && !group.joined && !group.applied) {
                    // A joinMode of 2 opens the application form through resultLauncher, with the
                    // group's id, name, avatar, member count and intro as extras.
                    if (group.joinMode == 2) {
                        Intent intent = new Intent(activity, ApplyJoinGroupActivity.class);
                        intent.putExtra("group_id", str);
                        intent.putExtra("group_name", group.name);
                        intent.putExtra("group_avatar", group.avatar);
                        intent.putExtra("group_member", group.memberNum);
                        intent.putExtra("group_intro", group.intro);
                        activity.resultLauncher.launch(intent);
                    } else {
                        // Other modes join straight away. A non-cancellable progress dialog stays
                        // up until JoinGroupResultHandler dismisses it, and the request carries an
                        // empty message.
                        ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("正在加入群聊...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        TeamApi.applyJoinGroup(str, "", new JoinGroupResultHandler(progressDialog, activity, group));
                    }
                }
                break;
            case 2:
                FindGroupModel m = (FindGroupModel) obj;
                Intrinsics.checkNotNullParameter(m, "it");
                // Case 2 hands the tapped group straight to the activity's openChat.
                activity.openChat(m);
                break;
            case 3:
                FindFriendModel m2 = (FindFriendModel) obj;
                Intrinsics.checkNotNullParameter(m2, "m");
                // Case 3 opens the profile screen keyed only by the user's userId.
                Intent intent2 = new Intent(activity, UserInfoActivity.class);
                intent2.putExtra("userId", m2.userId);
                activity.startActivity(intent2);
                break;
            default:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                // The default case ends a later-page load: isLoading is cleared and the footer
                // view is hidden.
                activity.isLoading = false;
                View footer = activity.tvFooter;
                if (footer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvFooter");
                    throw null;
                }
                footer.setVisibility(View.GONE);
                break;
        }
        return unit;
    }

    /**
     * Arguments come as (activity, case number), the reverse order of DialogClickHandler's
     * constructor.
     */
    public FindResultClickHandler(FindResultActivity activity, int index) {
        this.caseIndex = index;
        this.activity = activity;
    }
}
