/*
 * Handles the server result for one team management switch toggle. On success it shows a toast and
 * stores the requested state in the activity's TeamModel, with action 0 writing allBanned and any
 * other action writing newcomerShow. On failure it shows a toast and flips the switch back while
 * the activity's uploading flag is false; TeamSwitchListener only sends a request when that flag
 * is true.
 */
package app.group.notice;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.team.TeamManageActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamSettingCallback implements Function1 {
    public final int action;
    public final TeamManageActivity activity;
    public final SwitchCompat switchView;
    /**
     * The state the user asked for; on failure the switch is reset to its opposite.
     */
    public final boolean checked;

    public TeamSettingCallback(TeamManageActivity teamManageActivity, SwitchCompat switchCompat, boolean checked, int action) {
        this.action = action;
        this.activity = teamManageActivity;
        this.switchView = switchCompat;
        this.checked = checked;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int action = this.action;
        SwitchCompat switchCompat = this.switchView;
        TeamManageActivity teamManageActivity = this.activity;
        boolean checked = this.checked;
        boolean success = ((Boolean) obj).booleanValue();
        switch (action) {
            case 0: {
                if (!success) {
                    teamManageActivity.showToast("设置失败");
                    // Revert the switch without triggering its listener again.
                    teamManageActivity.uploading = false;
                    switchCompat.setChecked(!checked);
                    // The flag must be set back to true afterwards, or later taps on any switch
                    // that checks it would send nothing.
                    teamManageActivity.uploading = true;
                } else {
                    teamManageActivity.showToast("设置成功");
                    TeamModel teamModel = teamManageActivity.binding;
                    if (teamModel != null) {
                        // The local model is updated only after success, stored as 1 or 0.
                        teamModel.allBanned = checked ? 1 : 0;
                    }
                }
                return unit;
            }
            default: {
                if (!success) {
                    teamManageActivity.showToast("设置失败");
                    teamManageActivity.uploading = false;
                    switchCompat.setChecked(!checked);
                    teamManageActivity.uploading = true;
                } else {
                    teamManageActivity.showToast("设置成功");
                    TeamModel teamModel = teamManageActivity.binding;
                    if (teamModel != null) {
                        // A missing binding skips the update, but the toast has already been
                        // shown.
                        teamModel.newcomerShow = checked ? 1 : 0;
                    }
                }
                return unit;
            }
        }
    }
}
