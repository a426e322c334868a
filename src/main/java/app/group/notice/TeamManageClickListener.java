/*
 * Handles the taps on a team management screen, with the action code chosen at construction
 * deciding the behaviour. Codes 0 to 2 open openTeamUser with codes 3, 4 and 6, code 3 closes the
 * activity, and code 4 offers a two-item photo source dialog handled by DialogClickHandler 10. Any
 * other code shows a join mode dialog built from the activity's current TeamModel, with the
 * current mode marked, and passes the same options list to ConfirmClickListener so a tapped index
 * can be mapped back to its mode value.
 */
package app.group.notice;

import android.view.View;

import app.callback.CommonUtils;
import app.chat.ui.ConfirmClickListener;
import app.chatroom.friendcontrols.DialogClickHandler;

import com.example.chatroom.pages.team.TeamManageActivity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class TeamManageClickListener implements View.OnClickListener {
    public final int action;
    public final TeamManageActivity activity;

    public TeamManageClickListener(TeamManageActivity teamManageActivity, int action) {
        this.action = action;
        this.activity = teamManageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final TeamManageActivity teamManageActivity = this.activity;
        switch (this.action) {
            case 0: {
                teamManageActivity.openTeamUser(3);
                break;
            }
            case 1: {
                teamManageActivity.openTeamUser(4);
                break;
            }
            case 2: {
                teamManageActivity.openTeamUser(6);
                break;
            }
            case 3: {
                // Return and break have the same effect here, since nothing follows the switch.
                teamManageActivity.finish();
                return;
            }
            case 4: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(teamManageActivity);
                // Dialog item positions 0 and 1 correspond to the two strings in this array.
                dialog.setItems((CharSequence[]) new String[]{"拍照", "从相册选择"}, new DialogClickHandler(10, teamManageActivity));
                dialog.setNegativeButton("取消", null);
                dialog.show();
                break;
            }
            default: {
                TeamModel teamModel = teamManageActivity.binding;
                // Without loaded team data, mode 2 is treated as current, so the first option gets
                // the check mark.
                int joinMode = teamModel != null ? teamModel.joinMode : 2;
                // The order of this list fixes the dialog item positions; each pair holds a label
                // and the join mode value it sets.
                List options = CollectionsKt.listOf(new Pair[]{new Pair("需要群主或管理员验证", 2), new Pair("任何人都可以入群", 1), new Pair("不允许任何人加入", 4)});
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                Iterator it = options.iterator();
                while (it.hasNext()) {
                    Pair option = (Pair) it.next();
                    String label = (String) option.getFirst();
                    // Marks the join mode that is currently active.
                    if (((Number) option.getSecond()).intValue() == joinMode) {
                        label = CommonUtils.concat2("✓ ", label);
                    }
                    // With joinMode 1, only the second label gets the prefix and the other two are
                    // kept as they are.
                    labels.add(label);
                }
                String[] labelArray = (String[]) labels.toArray(new String[0]);
                AlertDialog.Builder dialog = new AlertDialog.Builder(teamManageActivity);
                dialog.setTitle("加群设置");
                // ConfirmClickListener receives the options list and current mode, not the labels,
                // so the prefix never reaches the values it uses.
                dialog.setItems((CharSequence[]) labelArray, new ConfirmClickListener(options, joinMode, teamManageActivity));
                dialog.setNegativeButton("取消", null);
                dialog.show();
                break;
            }
        }
    }
}
