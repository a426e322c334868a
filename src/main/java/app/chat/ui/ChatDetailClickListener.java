/*
 * Dispatches clicks on the chat detail screen by the action code fixed at construction. Each code
 * opens a dialog, starts another screen or finishes the activity. The fields it uses (blocked,
 * remark, peerId, peerName, peerAvatar, sessionId and scene) are read from the held
 * ChatDetailActivity at click time, not when the listener is built, so later changes to them are
 * seen. Confirmed choices are passed on to ChatDetailDialogListener, BlockToggleAction or
 * ActionClickListener, each built with the same activity and its own action code.
 */
package app.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.R;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import app.chat.ChatUtils;
import app.chat.ActionItem;
import app.callback.ActionClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import kotlin.collections.CollectionsKt;

public final class ChatDetailClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 through 8 each have their own case, and any other value
     * falls to the report-user branch.
     */
    public final int action;
    public final ChatDetailActivity activity;

    public ChatDetailClickListener(ChatDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The sheet holds one item whose label, flag and code follow the current block
                // state: when blocked, the unblock item with BlockToggleAction code 0; otherwise
                // the block item with the flag set and code 1.
                List<ActionItem> items = new ArrayList<ActionItem>();
                if (this.activity.blocked) {
                    items.add(new ActionItem("取消拉黑", false, new BlockToggleAction(this.activity, 0)));
                } else {
                    items.add(new ActionItem("拉黑此人", true, new BlockToggleAction(this.activity, 1)));
                }

                ActionSheetDialog dialog = new ActionSheetDialog(this.activity);
                dialog.showItems(items);
                dialog.show();
                return;
            case 1:
                String title = "双向清空";
                String message = "确认双向清空全部聊天记录吗？双方设备上的记录将被删除，不可恢复。";
                String positive = "清空";
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(title);
                builder.setMessage(message);
                // Confirming passes to ChatDetailDialogListener code 1, which posts the two-way
                // recall request; the negative button has no listener, so it only dismisses the
                // dialog.
                builder.setPositiveButton(positive, new ChatDetailDialogListener(this.activity, 1));
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            case 2:

                // The field starts filled with the current remark, so pressing Save without
                // editing submits the same remark.
                TextView et = new EditText(this.activity);
                et.setText(this.activity.remark);
                // Falls back to IMApplication.instance when ChatUtils.appContext is null. If both are
                // null the colour is 0, which is fully transparent.
                Context targetContext = ChatUtils.appContext;
                if (targetContext == null) {
                    targetContext = IMApplication.instance;
                }
                int textPrimaryColor;
                if (targetContext != null) {
                    textPrimaryColor = ContextCompat.getColor(targetContext, R.color.im_text_primary);
                } else {
                    textPrimaryColor = 0;
                }
                et.setTextColor(textPrimaryColor);
                et.setHint("请输入备注");
                Context targetContext2 = ChatUtils.appContext;
                if (targetContext2 == null) {
                    targetContext2 = IMApplication.instance;
                }
                int placeholderColor;
                if (targetContext2 != null) {
                    placeholderColor = ContextCompat.getColor(targetContext2, R.color.im_text_placeholder);
                } else {
                    placeholderColor = 0;
                }
                et.setHintTextColor(placeholderColor);

                AlertDialog.Builder remarkDialogBuilder = new AlertDialog.Builder(this.activity);
                remarkDialogBuilder.setTitle("设置备注");
                remarkDialogBuilder.setView(et);
                // ActionClickListener code 5 receives the EditText itself rather than its text, so
                // whatever is typed before Save is pressed is what it can read.
                remarkDialogBuilder.setPositiveButton("保存", new ActionClickListener(5, this.activity, et));
                remarkDialogBuilder.setNegativeButton("取消", null);
                remarkDialogBuilder.show();
                return;
            case 3:
                // Each option becomes a label with the seconds suffix, so 30 becomes "30秒". The
                // labels keep the order of opts, so a tapped row's index points at the same
                // position in opts, which goes to ActionClickListener code 4.
                Integer[] options = new Integer[]{5, 10, 30, 60, 120};
                Iterable<?> opts = CollectionsKt.listOf(options);
                // collectionSizeOrDefault returns the real size for a Collection, here 5, and uses
                // 10 only for other iterables.
                Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(opts, 10));
                Iterator iterator = opts.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    destination.add(((Number) item).intValue() + "秒");
                }

                final String[] vals = (String[]) destination.toArray(new String[0]);
                final String title2 = "销毁时间";
                AlertDialog.Builder secondsDialogBuilder = new AlertDialog.Builder(this.activity);
                secondsDialogBuilder.setTitle(title2);
                // The String array serves as CharSequence[] directly, because Java arrays are
                // covariant.
                CharSequence[] items2 = (CharSequence[]) vals;
                secondsDialogBuilder.setItems(
                        items2,
                        new ActionClickListener(4, this.activity, opts)
                );
                secondsDialogBuilder.show();
                return;
            case 4:
                this.activity.finish();
                return;
            case 5:
                // An empty peerId makes this branch do nothing, with no toast.
                if (this.activity.peerId.length() > 0) {
                    Intent intent = new Intent(this.activity, UserInfoActivity.class);
                    intent.putExtra("userId", this.activity.peerId);
                    this.activity.startActivity(intent);
                }
                return;
            case 6:
                if (this.activity.peerId.length() == 0) {
                    Toast.makeText(this.activity, "当前聊天对象不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Intent teamUserIntent = new Intent(this.activity, TeamUserActivity.class);
                    // The peer is passed as default_to_id, with team_user_type fixed at 5.
                    teamUserIntent.putExtra("team_user_type", 5);
                    teamUserIntent.putExtra("default_to_id", this.activity.peerId);
                    this.activity.startActivity(teamUserIntent);
                }
                return;
            case 7:
                // The session and peer fields are forwarded as they are, with no emptiness check
                // in this branch.
                Intent searchIntent = new Intent(this.activity, ChatSearchActivity.class);
                searchIntent.putExtra("extra_sid", this.activity.sessionId);
                searchIntent.putExtra("extra_to_id", this.activity.peerId);
                searchIntent.putExtra("extra_scene", this.activity.scene);
                searchIntent.putExtra("extra_to_name", this.activity.peerName);
                searchIntent.putExtra("extra_to_head", this.activity.peerAvatar);
                this.activity.startActivity(searchIntent);
                return;
            case 8:
                // The clear request needs a session id. With one present, the confirm button hands
                // off to ChatDetailDialogListener code 0, which posts the one-sided clear.
                if (this.activity.sessionId.length() == 0) {
                    Toast.makeText(this.activity, "会话参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    String message2 = "确认清空当前聊天记录吗？";
                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this.activity);
                    confirmBuilder.setTitle("提示");
                    confirmBuilder.setMessage(message2);
                    confirmBuilder.setNegativeButton("取消", null);
                    confirmBuilder.setPositiveButton("清空", new ChatDetailDialogListener(this.activity, 0));
                    confirmBuilder.show();
                }
                return;
            // Every action value outside 0 to 8 lands here. It opens the report screen for the
            // peer, or shows a toast when peerId is empty.
            default:
                if (this.activity.peerId.length() == 0) {
                    Toast.makeText(this.activity, "当前聊天对象不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Intent reportIntent = new Intent(this.activity, ReportUserActivity.class);
                    reportIntent.putExtra("toUserId", this.activity.peerId);
                    reportIntent.putExtra("toUserName", this.activity.peerName);
                    this.activity.startActivity(reportIntent);
                }
                return;
        }
    }
}
