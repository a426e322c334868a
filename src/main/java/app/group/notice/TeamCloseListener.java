/*
 * Event listener for the team member screen: type 0 rebuilds the navigation bar, and any other
 * type closes the screen.
 */
package app.group.notice;

import app.chat.EventData;
import app.chat.EventListener;

import com.example.chatroom.pages.team.TeamUserActivity;

public final class TeamCloseListener implements EventListener {
    public final int type;
    public final TeamUserActivity activity;

    public TeamCloseListener(TeamUserActivity teamUserActivity, int i) {
        this.type = i;
        this.activity = teamUserActivity;
    }

    @Override // app.chat.EventListener
    public final void onEvent(EventData eventData) {
        int i = this.type;
        TeamUserActivity teamUserActivity = this.activity;
        switch (i) {
            case 0:
                teamUserActivity.initNavBar();
                return;
            // Passing 0 for both animations finishes the activity with no exit transition.
            default:
                teamUserActivity.finish();
                teamUserActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
