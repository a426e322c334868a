/*
 * Click listener that sends a tap on a team-list row to the activity's static row handler.
 */
package app.group.notice;

import android.view.View;

import com.example.chatroom.pages.team.TeamUserActivity;

public final class RowClickListener implements View.OnClickListener {
    public final int type;
    public final TeamUserActivity activity;
    public final TeamListItem row;

    /**
     * The type is stored, but both branches of onClick make the same call with the same activity
     * and row.
     */
    public RowClickListener(TeamUserActivity teamUserActivity, TeamListItem teamListItem, int i) {
        this.type = i;
        this.activity = teamUserActivity;
        this.row = teamListItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The row is whichever TeamListItem was bound when the listener was made, so
                // rebinding a view needs a new listener.
                TeamUserActivity.handleRowClick(this.activity, this.row);
                return;
            default:
                TeamUserActivity.handleRowClick(this.activity, this.row);
                return;
        }
    }
}
