/*
 * Reacts to app events for the team info screen. Mode 0 rebuilds the nav bar. Any other mode
 * handles a removal notice: when the event data is a map whose sid equals this team's id, it shows
 * a non-cancellable dialog built from tipBody and groupName, with defaults for empty values. The
 * activity's editable and membersLoaded flags stop the dialog from appearing twice.
 */
package app.group.notice;

import androidx.appcompat.app.AlertDialog;

import app.callback.CommonUtils;
import app.chat.EventData;
import app.chat.EventListener;
import app.chatroom.friendcontrols.DialogClickHandler;

import com.example.chatroom.pages.team.TeamInfoActivity;

import java.util.Map;

public final class TeamEventListener implements EventListener {
    public final TeamInfoActivity activity;
    public final int mode;

    public TeamEventListener(TeamInfoActivity teamInfoActivity, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
    }

    @Override
    public final void onEvent(EventData eventData) {
        switch (this.mode) {
            case 0:
                this.activity.setupNavBar();
                break;
            default:
                TeamInfoActivity teamInfoActivity = this.activity;
                // Data that is not a Map is ignored.
                if (eventData.data instanceof Map) {
                    Map map = eventData.data;
                    Object obj = map.get("sid");
                    String groupName = "";
                    String str;
                    if (obj == null || (str = obj.toString()) == null) {
                        str = "";
                    }
                    // An empty sid never matches, so events without a session id are skipped.
                    if (str.length() > 0 && str.equals(teamInfoActivity.teamId)) {
                        Object obj2 = map.get("tipBody");
                        String str2;
                        if (obj2 == null || (str2 = obj2.toString()) == null) {
                            str2 = "";
                        }
                        Object obj3 = map.get("groupName");
                        String str3;
                        if (obj3 != null && (str3 = obj3.toString()) != null) {
                            groupName = str3;
                        }
                        // Both flags must be false and a team id must be known; setting both to
                        // true makes later events for this team skip the dialog.
                        if (!teamInfoActivity.membersLoaded && !teamInfoActivity.editable && teamInfoActivity.teamId.length() != 0) {
                            teamInfoActivity.editable = true;
                            teamInfoActivity.membersLoaded = true;
                            if (str2.length() == 0) {
                                str2 = "你已被移出群聊";
                            }
                            if (groupName.length() == 0) {
                                TeamModel teamModel = teamInfoActivity.groupInfo;
                                // Falls back to the loaded team's name, then to the generic "该群"
                                // when neither gives a non-empty name.
                                groupName = (teamModel == null || (groupName = teamModel.name) == null || groupName.length() == 0) ? "该群" : groupName;
                            }
                            AlertDialog.Builder dialogHolder = new AlertDialog.Builder(teamInfoActivity);
                            dialogHolder.setTitle("提示");
                            // Example: an event with neither field gives "你已被移出群聊", a newline,
                            // then the team name or "该群".
                            dialogHolder.setMessage(CommonUtils.concat3(str2, "\n", groupName));
                            dialogHolder.setCancelable(false);
                            // Not cancellable, so the only way to close it is the button handled
                            // by DialogClickHandler mode 9.
                            dialogHolder.setPositiveButton("确定", new DialogClickHandler(9, teamInfoActivity));
                            dialogHolder.show();
                        }
                    }
                }
                break;
        }
    }
}
