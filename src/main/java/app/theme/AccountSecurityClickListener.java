/*
 * Routes clicks on the account-security page to navigation or to a confirmation dialog, based on
 * the index each listener was built with. Every instance works on the one activity it holds, which
 * is either finished or used to start the next page.
 */
package app.theme;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chatroom.friendcontrols.DialogClickHandler;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;

/**
 * Click listeners for the account-security page. The listener identifies which
 * control was clicked via `index` and runs the matching action.
 *
 * `index`: 0 = back, 1 = phone, 2 = password, 3 = report-center,
 *         4 = real-name, 5 = deletion.
 */
public final class AccountSecurityClickListener implements View.OnClickListener {

    public final int index;

    public final AccountSecurityActivity activity;

    public AccountSecurityClickListener(AccountSecurityActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int i = this.index;
        AccountSecurityActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, ChangePhoneActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity, ReportCenterActivity.class));
                break;
            case 4:
                // Real-name verification opens only when the shared user model's status is not 1.
                // At status 1 the click does nothing.
                if (ZLUserModel.Companion.shared().getRealnameStatus() != 1) {
                    activity.startActivity(new Intent(activity, RealnameVerifyActivity.class));
                }
                break;
            // The default branch also catches every index above 5, so an out-of-range index shows
            // the deletion dialog.
            default: {
                // Confirmation dialog before deleting the account.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("注销账号");
                builder.setMessage("账号注销后将无法恢复，请谨慎操作");
                builder.setNegativeButton("取消", null);
                // Only the positive button acts: it hands the activity to DialogClickHandler with
                // code 5. The negative button has no listener and simply dismisses the dialog.
                builder.setPositiveButton("确认注销", new DialogClickHandler(5, activity));
                builder.show();
                break;
            }
        }
    }
}
