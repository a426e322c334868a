/*
 * Handles the outcome of a join-group application. The progress dialog is dismissed first. On
 * failure the server message is shown, or a default when it is empty. On success a message chosen
 * by the integer status is shown, and the activity closes with RESULT_OK.
 */
package app.chatroom.friendcontrols;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.chatroom.pages.friend.ApplyJoinGroupActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ApplyJoinGroupCallback implements Function3 {
    public final ProgressDialog progressDialog;
    public final ApplyJoinGroupActivity activity;

    public ApplyJoinGroupCallback(ProgressDialog progressDialog, ApplyJoinGroupActivity activity) {
        super();
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The arguments arrive in this order: success flag, status code, message. A different type
        // in any position throws ClassCastException.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int intValue = ((Integer) obj2).intValue();
        String msg = (String) obj3;
        this.progressDialog.dismiss();
        if (!booleanValue) {
            String text = msg.length() == 0 ? "提交失败" : msg;
            Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
        } else {
            String applyJoinedGroupToast;
            // Status 1 selects the already-joined text; any other value, for example 0, selects
            // the pending-verification text.
            if (intValue == 1) {
                applyJoinedGroupToast = "已加入群聊";
            } else {
                applyJoinedGroupToast = "申请已发送，等待验证";
            }
            Toast.makeText(this.activity, applyJoinedGroupToast, Toast.LENGTH_SHORT).show();
            // Returns RESULT_OK so the caller can react to the submitted request.
            this.activity.setResult(Activity.RESULT_OK);
            // finish comes after setResult, so the result is already set when the activity closes.
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
