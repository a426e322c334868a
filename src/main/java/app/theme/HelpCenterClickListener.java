/*
 * Serves several help center controls with one click listener, where the action chosen at
 * construction sets the behavior. Action 0 closes the screen, action 1 asks for confirmation
 * before the account is cancelled, and every other value opens the report screen.
 */
package app.theme;

import android.content.Intent;
import android.view.View;

import app.chatroom.friendcontrols.DialogClickHandler;

import androidx.appcompat.app.AlertDialog;

import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;

public final class HelpCenterClickListener implements View.OnClickListener {
    public final int action;
    public final HelpCenterActivity activity;

    public HelpCenterClickListener(HelpCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        switch (this.action) {
            case 0: {
                HelpCenterActivity owner = this.activity;
                owner.finish();
                break;
            }
            case 1: {
                HelpCenterActivity owner = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle("\u6ce8\u9500\u8d26\u53f7");
                builder.setMessage("\u8d26\u53f7\u6ce8\u9500\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c");
                // A null listener means cancel just dismisses the dialog.
                builder.setNegativeButton("\u53d6\u6d88", null);
                // Only the confirm button goes on, through DialogClickHandler with action 6 and
                // this activity.
                builder.setPositiveButton("\u786e\u8ba4\u6ce8\u9500", new DialogClickHandler(6, owner));
                builder.show();
                break;
            }
            default: {
                HelpCenterActivity owner = this.activity;
                // reportScene 1 tells the report screen which scene it was opened from.
                owner.startActivity(new Intent(owner, ReportUserActivity.class).putExtra("reportScene", 1));
            }
        }
    }
}
