/*
 * Handles clicks on the join-request screen's back and tab controls. Kind 0 closes the activity,
 * kind 1 selects tab 0 and any other kind selects tab 1. A tab is changed only when it differs
 * from the current one, so tapping the tab already shown triggers no segment update and no reload.
 */
package app.group.notice;

import android.view.View;

import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

public final class ApplyNoticeClickListener implements View.OnClickListener {
    public final GroupApplyNoticeActivity activity;
    public final int kind;

    public ApplyNoticeClickListener(GroupApplyNoticeActivity groupApplyNoticeActivity, int i) {
        this.kind = i;
        this.activity = groupApplyNoticeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        final GroupApplyNoticeActivity groupApplyNoticeActivity = this.activity;
        switch (i) {
            case 0:
                groupApplyNoticeActivity.finish();
                break;
            case 1:
                // Switch to the first tab and reload its list.
                if (groupApplyNoticeActivity.tab != 0) {
                    groupApplyNoticeActivity.tab = 0;
                    groupApplyNoticeActivity.updateSegments();
                    // Reloads with false here, while ApplyResultCallback passes true when it
                    // reloads after a reply.
                    groupApplyNoticeActivity.requestList(false);
                    break;
                }
                break;
            default:
                // Switch to the second tab and reload its list.
                if (groupApplyNoticeActivity.tab != 1) {
                    groupApplyNoticeActivity.tab = 1;
                    groupApplyNoticeActivity.updateSegments();
                    groupApplyNoticeActivity.requestList(false);
                    break;
                }
                break;
        }
    }
}
