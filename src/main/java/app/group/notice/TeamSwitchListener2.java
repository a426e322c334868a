/*
 * Sends the pin or do-not-disturb setting to the server when a switch on the team info screen
 * changes. Mode 0 posts top to topSession; any other mode posts disturb to the disturb endpoint.
 * Each request carries the team id as sid, the current user's id as uid, and postType 1. The reply
 * goes through RelationCallback and ActionDispatcher to SettingResultCallback, which is given the
 * new checked value so it can update groupInfo or undo the switch.
 */
package app.group.notice;

import app.callback.ActionDispatcher;
import app.chat.ChatHttpClient;
import app.chatroom.friendcontrols.RelationCallback;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.team.TeamInfoActivity;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class TeamSwitchListener2 implements CompoundButton.OnCheckedChangeListener {
    public final TeamInfoActivity activity;
    public final int mode;
    public final SwitchCompat switchView;

    public TeamSwitchListener2(TeamInfoActivity teamInfoActivity, SwitchCompat switchCompat, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
        this.switchView = switchCompat;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                TeamInfoActivity teamInfoActivity = this.activity;
                // TeamInfoCallback and SettingResultCallback clear disturbEnabled while they set
                // the switch themselves, so those changes return here without a request.
                if (teamInfoActivity.disturbEnabled) {
                    String str = teamInfoActivity.teamId;
                    // The new switch state is sent as 1 or 0.
                    Pair nameValuePair = new Pair("top", z ? 1 : 0);
                    Pair nameValuePair2 = new Pair("sid", str);
                    String uuid = ZLUserModel.Companion.shared().getUuid();
                    // The uuid is preferred, with the user id as the fallback when it is empty.
                    if (uuid.length() == 0) {
                        uuid = ZLUserModel.Companion.shared().getUserId();
                    }
                    Map mapOf = MapsKt.mapOf(nameValuePair, nameValuePair2, new Pair("uid", uuid), new Pair("postType", 1));
                    // Mode 1 selects SettingResultCallback's pin branch, which writes
                    // groupInfo.top.
                    SettingResultCallback settingResultCallback = new SettingResultCallback(teamInfoActivity, this.switchView, z, 1);
                    ActionDispatcher actionDispatcher = new ActionDispatcher(18, settingResultCallback);
                    ChatHttpClient.post("/gzjt-im/web/session/topSession", mapOf, new RelationCallback(2, actionDispatcher));
                    break;
                } else {
                    return;
                }
            default:
                TeamInfoActivity teamInfoActivity2 = this.activity;
                if (teamInfoActivity2.disturbEnabled) {
                    String str2 = teamInfoActivity2.teamId;
                    Pair nameValuePair3 = new Pair("disturb", z ? 1 : 0);
                    Pair nameValuePair4 = new Pair("sid", str2);
                    String uuid2 = ZLUserModel.Companion.shared().getUuid();
                    if (uuid2.length() == 0) {
                        uuid2 = ZLUserModel.Companion.shared().getUserId();
                    }
                    Map mapOf2 = MapsKt.mapOf(nameValuePair3, nameValuePair4, new Pair("uid", uuid2), new Pair("postType", 1));
                    // Mode 0 selects the disturb branch; the mode numbers are swapped relative to
                    // this class.
                    SettingResultCallback settingResultCallback2 = new SettingResultCallback(teamInfoActivity2, this.switchView, z, 0);
                    ActionDispatcher actionDispatcher2 = new ActionDispatcher(26, settingResultCallback2);
                    ChatHttpClient.post("/gzjt-im/web/session/disturb", mapOf2, new RelationCallback(2, actionDispatcher2));
                    break;
                } else {
                    return;
                }
        }
    }
}
