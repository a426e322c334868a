/*
 * Handles taps on the three rows of the add-menu popup that MessageFragment shows. Every tap first
 * dismisses the popup. Then kind 0 opens FindFriendActivity, kind 1 opens TeamUserActivity with a
 * team_user_type extra of 5, and any other kind opens a confirmation dialog. The builder of the
 * menu supplies the PopupWindow and the fragment, so one class serves all three rows.
 */
package app.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.chatroom.friendcontrols.DialogClickHandler;
import app.tasks.DialogHolder;
import com.example.chatroom.pages.friend.FindFriendActivity;
import com.example.chatroom.pages.team.TeamUserActivity;
import androidx.appcompat.app.AlertDialog;

public final class AddMenuItemClickListener implements View.OnClickListener {
    public final int kind;
    public final PopupWindow window;
    public final MessageFragment fragment;

    public AddMenuItemClickListener(PopupWindow popupWindow, MessageFragment messageFragment, int i) {
        this.kind = i;
        this.window = popupWindow;
        this.fragment = messageFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        PopupWindow popupWindow = this.window;
        MessageFragment messageFragment = this.fragment;
        switch (i) {
            case 0:
                // Each branch dismisses the popup before acting, so the tap never leaves it open
                // behind the new screen or dialog.
                popupWindow.dismiss();
                Context contextRequireContext = messageFragment.requireContext();
                messageFragment.startActivity(new Intent(contextRequireContext, FindFriendActivity.class));
                break;
            case 1:
                popupWindow.dismiss();
                Context contextRequireContext2 = messageFragment.requireContext();
                Intent intent = new Intent(contextRequireContext2, TeamUserActivity.class);
                intent.putExtra("team_user_type", 5);
                messageFragment.startActivity(intent);
                break;
            default:
                popupWindow.dismiss();
                Context contextRequireContext3 = messageFragment.requireContext();
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(contextRequireContext3);
                dialogHolder.setTitle("一键已读确认");
                dialogHolder.setMessage("将清除所有未读消息标记，包括未读数、红点(但不会删除消息本身)，确定要这样做吗？");
                dialogHolder.setPositiveButton("确认", new DialogClickHandler(3, messageFragment));
                // A null listener still closes the dialog, because AlertDialog buttons dismiss it
                // on click. Only the positive button passes control on, to DialogClickHandler with
                // kind 3 and this fragment.
                dialogHolder.setNegativeButton("取消", null);
                dialogHolder.show();
                break;
        }
    }
}
