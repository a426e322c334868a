/*
 * Receives the success flag of a pin or do-not-disturb request and applies it. Mode 0 handles
 * do-not-disturb and writes groupInfo.disturb; any other mode handles pinning and writes
 * groupInfo.top. On success it posts a message-list refresh event; on failure it shows a toast and
 * flips the switch back to its previous state.
 */
package app.group.notice;

import app.chat.EventBus;

import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.team.TeamInfoActivity;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class SettingResultCallback implements Function1 {
    public final TeamInfoActivity activity;
    /**
     * The value the user switched to, used both for the stored 1 or 0 and for undoing the switch.
     */
    public final boolean checked;
    public final int mode;
    public final SwitchCompat switchView;

    public SettingResultCallback(TeamInfoActivity teamInfoActivity, SwitchCompat switchCompat, boolean z, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
        this.switchView = switchCompat;
        this.checked = z;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                final TeamInfoActivity teamInfoActivity = this.activity;
                final SwitchCompat switchCompat = this.switchView;
                final boolean z = this.checked;
                // disturbEnabled is cleared around setChecked so TeamSwitchListener2 ignores this
                // change and sends no new request; it must be set true again afterwards, or later
                // user toggles are dropped.
                if (!booleanValue) {
                    Toast.makeText(teamInfoActivity, "设置失败", Toast.LENGTH_SHORT).show();
                    teamInfoActivity.disturbEnabled = false;
                    switchCompat.setChecked(!z);
                    teamInfoActivity.disturbEnabled = true;
                } else {
                    TeamModel teamModel = teamInfoActivity.groupInfo;
                    if (teamModel != null) {
                        // Stored as 1 or 0, matching the disturb == 1 check TeamInfoCallback uses
                        // when it sets the switch.
                        teamModel.disturb = z ? 1 : 0;
                    }
                    EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                }
                Object unit = Unit.INSTANCE;
                return unit;
            // Same flow as mode 0, applied to the pin switch and the top field.
            default:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                final TeamInfoActivity teamInfoActivity2 = this.activity;
                final SwitchCompat switchCompat2 = this.switchView;
                final boolean z2 = this.checked;
                if (!booleanValue2) {
                    Toast.makeText(teamInfoActivity2, "设置失败", Toast.LENGTH_SHORT).show();
                    // Same guard as in mode 0, so undoing the pin switch does not send another
                    // topSession request.
                    teamInfoActivity2.disturbEnabled = false;
                    switchCompat2.setChecked(!z2);
                    teamInfoActivity2.disturbEnabled = true;
                } else {
                    TeamModel teamModel2 = teamInfoActivity2.groupInfo;
                    if (teamModel2 != null) {
                        teamModel2.top = z2 ? 1 : 0;
                    }
                    EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                }
                Object unit2 = Unit.INSTANCE;
                return unit2;
        }
    }
}
