/*
 * One click listener shared by two buttons of the join-group screen, chosen by kind. Kind 0 closes
 * the screen. Any other kind submits a join request with the trimmed reason text, showing a
 * non-cancelable progress dialog that is handed to ApplyJoinGroupCallback together with the
 * activity.
 */
package app.chatroom.friendcontrols;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import app.callback.CommonUtils;
import app.group.notice.TeamApi;
import app.ids.ViewIds;
import com.example.chatroom.pages.friend.ApplyJoinGroupActivity;

public final class ApplyJoinClickListener implements View.OnClickListener {

    public final int kind;
    public final ApplyJoinGroupActivity activity;

    public ApplyJoinClickListener(ApplyJoinGroupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            default:
                // With no group id there is nothing to apply to, so the click does nothing and no
                // dialog appears.
                if (activity.groupId.length() == 0) {
                    return;
                }
                String reason = CommonUtils.getTrimmedText(
                        (EditText) activity.findViewById(ViewIds.etApplyReason));

                ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("正在提交申请...");
                // Not cancelable, so the user cannot dismiss it while the request runs.
                pd.setCancelable(false);
                pd.show();

                TeamApi.applyJoinGroup(activity.groupId, reason, new ApplyJoinGroupCallback(pd, activity));
                break;
        }
    }
}
