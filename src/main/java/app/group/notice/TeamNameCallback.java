/*
 * Unboxes a Boolean result and passes it to the activity's showSaveResult; both action codes do
 * the same thing.
 */
package app.group.notice;

import com.example.chatroom.pages.team.TeamNameActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamNameCallback implements Function1 {
    public final int action;
    public final TeamNameActivity activity;

    public TeamNameCallback(TeamNameActivity teamNameActivity, int action) {
        this.action = action;
        this.activity = teamNameActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        TeamNameActivity teamNameActivity = this.activity;
        // The cast runs before the switch, so a null or non-Boolean result throws whatever the
        // action is.
        boolean success = ((Boolean) obj).booleanValue();
        switch (action) {
            case 0: {
                teamNameActivity.showSaveResult(success);
                return unit;
            }
            default: {
                teamNameActivity.showSaveResult(success);
                return unit;
            }
        }
    }
}
