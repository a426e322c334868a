/*
 * Deferred task bound to one ReportUserActivity. Kind 0 builds the report-type buttons and then
 * refreshes their colours, in that order, and any other kind closes the activity.
 */
package app.chatroom.friendcontrols;

import com.example.chatroom.pages.friend.ReportUserActivity;

public final class ReportUserRunnable implements Runnable {

    public final int kind;

    public final ReportUserActivity activity;

    public ReportUserRunnable(ReportUserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {

        int kind = this.kind;
        ReportUserActivity reportUserActivity = this.activity;
        switch (kind) {

            case 0:

                reportUserActivity.buildTypeButtons();
                reportUserActivity.refreshTypeColors();
                return ;

            default:

                reportUserActivity.finish();
                return ;
        }
    }
}
