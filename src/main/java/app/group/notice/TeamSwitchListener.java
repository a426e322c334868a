/*
 * Sends a team setting to the server whenever a management switch changes, but only while the
 * activity's uploading flag is true. Action 0 posts the allBanned state and any other action posts
 * newcomerShow, each as 1 or 0 with the team id. Both replies reach TeamSettingCallback for the
 * same switch and new state, through RelationCallback 2 and then ActionDispatcher 19 for allBanned
 * or ResultCodeCallback 1 for newcomerShow.
 */
package app.group.notice;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.team.TeamManageActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import app.callback.ActionDispatcher;
import app.chat.ChatHttpClient;
import app.chatroom.friendcontrols.RelationCallback;

import java.util.Map;

public final class TeamSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final TeamManageActivity activity;
    public final SwitchCompat switchView;

    public TeamSwitchListener(TeamManageActivity teamManageActivity, SwitchCompat switchCompat, int action) {
        this.action = action;
        this.activity = teamManageActivity;
        this.switchView = switchCompat;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int action = this.action;
        SwitchCompat switchCompat = this.switchView;
        TeamManageActivity teamManageActivity = this.activity;
        switch (action) {
            case 0:
                // With uploading false, which TeamSettingCallback sets while reverting the switch,
                // the change is ignored and no request is sent.
                if (teamManageActivity.uploading) {
                    Pair[] pairs = new Pair[2];
                    String teamId = teamManageActivity.teamId;
                    TeamSettingCallback teamSettingCallback = new TeamSettingCallback(teamManageActivity, switchCompat, z, 0);
                    Intrinsics.checkNotNullParameter(teamId, "teamId");
                    pairs[0] = new Pair("teamId", teamId);
                    // The checked state is sent as 1 when on and 0 when off.
                    Integer flag = z ? 1 : 0;
                    pairs[1] = new Pair("allBanned", flag);
                    Map map = MapsKt.mapOf(pairs);
                    // ActionDispatcher 19 sits between the HTTP reply and the setting callback for
                    // this request.
                    ActionDispatcher actionDispatcher = new ActionDispatcher(19, teamSettingCallback);
                    ChatHttpClient.post("/gzjt-im/web/group/allBanned", map, new RelationCallback(2, actionDispatcher));
                }
                return;
            default:
                if (teamManageActivity.uploading) {
                    Pair[] pairs = new Pair[2];
                    String teamId = teamManageActivity.teamId;
                    TeamSettingCallback teamSettingCallback = new TeamSettingCallback(teamManageActivity, switchCompat, z, 1);
                    Intrinsics.checkNotNullParameter(teamId, "teamId");
                    pairs[0] = new Pair("teamId", teamId);
                    Integer flag = z ? 1 : 0;
                    pairs[1] = new Pair("newcomerShow", flag);
                    Map map = MapsKt.mapOf(pairs);
                    // ResultCodeCallback 1 turns the response map into a Boolean, true only for
                    // code 200, and passes it to TeamSettingCallback action 1.
                    ResultCodeCallback resultCodeCallback = new ResultCodeCallback(1, teamSettingCallback);
                    ChatHttpClient.post("/gzjt-im/web/group/updateNewcomerShow", map, new RelationCallback(2, resultCodeCallback));
                }
                return;
        }
    }
}
