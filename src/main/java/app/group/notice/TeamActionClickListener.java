/*
 * Runs the action for a tapped control on the team info screen, with the mode fixed at
 * construction. Branches read shared state from the activity: teamId, groupInfo, and topEnabled,
 * which gates removing members and renaming. Screens open through intents that carry the team id
 * and the current name or nickname; leaving or dissolving goes through a confirmation dialog whose
 * positive button hands over to QuitConfirmListener.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.team.TeamNameActivity;

/**
 * Click handler whose mode picks the action. 0 closes, 1 invites, 2 removes, 3 and 6 open the full
 * member list, 4 renames, 5 manages, 7 opens chat search, 9 edits my nickname in the group. Any
 * other value shows the leave or dissolve prompt.
 */
public final class TeamActionClickListener implements View.OnClickListener {
    public final TeamInfoActivity activity;
    public final int mode;

    public TeamActionClickListener(TeamInfoActivity teamInfoActivity, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                this.activity.openUserList(1);
                break;
            case 2:
                TeamInfoActivity teamInfoActivity = this.activity;
                // Without topEnabled the tap does nothing and shows no message, unlike renaming.
                if (teamInfoActivity.topEnabled) {
                    teamInfoActivity.openUserList(2);
                    break;
                }
                break;
            case 3:
                this.activity.openUserList(0);
                break;
            case 4:
                TeamInfoActivity teamInfoActivity2 = this.activity;
                // Returns early with a toast, so no screen opens for users without topEnabled.
                if (!teamInfoActivity2.topEnabled) {
                    Toast.makeText(teamInfoActivity2, "仅群主或管理员可修改群名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(teamInfoActivity2, TeamNameActivity.class);
                // name_type 0 here and 1 in case 9 tell the two uses of TeamNameActivity apart.
                intent.putExtra("name_type", 0);
                intent.putExtra("team_id", teamInfoActivity2.teamId);
                TeamModel teamModel = teamInfoActivity2.groupInfo;
                String str;
                // A null groupInfo or null name becomes an empty string, so the extra is always a
                // non-null String.
                intent.putExtra("init_text", (teamModel == null || (str = teamModel.name) == null) ? "" : str);
                teamInfoActivity2.startActivity(intent);
                break;
            case 5:
                TeamInfoActivity teamInfoActivity3 = this.activity;
                Intent intent2 = new Intent(teamInfoActivity3, TeamManageActivity.class);
                intent2.putExtra("team_id", teamInfoActivity3.teamId);
                TeamModel teamModel2 = teamInfoActivity3.groupInfo;
                String str2;
                intent2.putExtra("team_name", (teamModel2 == null || (str2 = teamModel2.name) == null) ? "" : str2);
                teamInfoActivity3.startActivity(intent2);
                break;
            case 6:
                this.activity.openUserList(0);
                break;
            case 7:
                TeamInfoActivity teamInfoActivity4 = this.activity;
                // The team id fills both the session id and the target id, and the scene value 2
                // is passed with them.
                Intent putExtra = new Intent(teamInfoActivity4, ChatSearchActivity.class).putExtra("extra_sid", teamInfoActivity4.teamId).putExtra("extra_to_id", teamInfoActivity4.teamId).putExtra("extra_scene", 2);
                TeamModel teamModel3 = teamInfoActivity4.groupInfo;
                String name = teamModel3 != null ? teamModel3.name : null;
                Intent putExtra2 = putExtra.putExtra("extra_to_name", name == null ? "" : name);
                TeamModel teamModel4 = teamInfoActivity4.groupInfo;
                String avatar = teamModel4 != null ? teamModel4.avatar : null;
                // A missing name or avatar is sent as an empty string.
                teamInfoActivity4.startActivity(putExtra2.putExtra("extra_to_head", avatar != null ? avatar : ""));
                break;
            case 9: {
                TeamInfoActivity teamInfoActivity6 = this.activity;
                String myId = ZLUserModel.Companion.shared().getUuid();
                if (myId.length() == 0) {
                    myId = ZLUserModel.Companion.shared().getUserId();
                }
                // My row of the loaded members gives the current nickname; none is passed before they load.
                String nickname = "";
                // The loop does not stop at a match, so if the id occurs twice, the last matching
                // row's name is used.
                for (Object member : teamInfoActivity6.groupInfo != null ? teamInfoActivity6.groupInfo.groupMemberList : new java.util.ArrayList()) {
                    if (((TeamUserModel) member).userId.equals(myId)) {
                        nickname = ((TeamUserModel) member).userName;
                    }
                }
                teamInfoActivity6.startActivity(new Intent(teamInfoActivity6, TeamNameActivity.class).putExtra("name_type", 1).putExtra("team_id", teamInfoActivity6.teamId).putExtra("init_text", nickname));
                break;
            }
            default:
                TeamModel teamModel5 = this.activity.groupInfo;
                String str3 = teamModel5 != null ? teamModel5.owner : null;
                String uuid = ZLUserModel.Companion.shared().getUuid();
                if (uuid.length() == 0) {
                    uuid = ZLUserModel.Companion.shared().getUserId();
                }
                // areEqual accepts null, so when groupInfo is missing the owner is null, isOwner
                // is false, and the leave prompt is shown.
                boolean isOwner = Intrinsics.areEqual(str3, uuid);
                TeamInfoActivity teamInfoActivity5 = this.activity;
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(teamInfoActivity5);
                dialogHolder.setTitle(isOwner ? "确定解散群聊？" : "确定退出群聊？");
                // With a null listener the button just dismisses the dialog.
                dialogHolder.setNegativeButton("取消", null);
                // isOwner is passed on, where it only chooses the loading text.
                dialogHolder.setPositiveButton("确定", new QuitConfirmListener(teamInfoActivity5, isOwner));
                dialogHolder.show();
                break;
        }
    }
}
