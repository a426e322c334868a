/*
 * Serves several clickable views of the report center, with kind choosing the action: 0 closes the
 * page, 1 opens ReportUserActivity with reportScene 1, 2 selects tab 0, and any other kind selects
 * tab 1.
 */
package app.theme;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;

public final class ReportCenterClickListener implements View.OnClickListener {
    public final int kind;
    public final ReportCenterActivity activity;

    public ReportCenterClickListener(ReportCenterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ReportCenterActivity reportCenterActivity = this.activity;
        switch (this.kind) {
            case 0: {
                reportCenterActivity.finish();
                break;
            }
            case 1: {
                // reportScene 1 is passed as an int extra for ReportUserActivity to read.
                reportCenterActivity.startActivity(new Intent(reportCenterActivity, ReportUserActivity.class).putExtra("reportScene", 1));
                break;
            }
            case 2: {
                reportCenterActivity.selectTab(0);
                break;
            }
            default: {
                reportCenterActivity.selectTab(1);
                break;
            }
        }
    }
}
