/*
 * Handles the reply to a direct join request started by FindResultClickHandler, which arrives as a
 * success flag, a code and a message. It first dismisses the progress dialog, then updates the
 * matching row of the group list and tells the user. On success, code 2 marks the row applied, and
 * any other code marks it joined and opens the chat. On failure, the message or a fixed fallback
 * is shown as a toast.
 */
package app.chatroom.friendcontrols;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.chatroom.pages.friend.FindResultActivity;

import app.callback.UserGroupAdapter;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.jvm.functions.Function3;

public final class JoinGroupResultHandler implements Function3 {
    /**
     * The dialog shown before the request. It is dismissed first, on every outcome.
     */
    public final ProgressDialog dialog;
    public final FindResultActivity activity;
    /**
     * The tapped group. Its teamId locates the row to update, and it is the object passed to
     * openChat.
     */
    public final FindGroupModel group;

    public JoinGroupResultHandler(ProgressDialog dialog, FindResultActivity activity, FindGroupModel group) {
        this.dialog = dialog;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2, Object obj3) {
        boolean success = ((Boolean) obj1).booleanValue();
        int code = ((Integer) obj2).intValue();
        String msg = (String) obj3;
        // msg must not be null, even on success, where its text is not read.
        Intrinsics.checkNotNullParameter(msg, "msg");
        dialog.dismiss();
        FindResultActivity activity = this.activity;
        if (success) {
            FindGroupModel group = this.group;
            Object found = null;
            // Code 2 marks the row whose teamId matches as applied, so a later tap on that row
            // does nothing.
            if (code == 2) {
                UserGroupAdapter adapter = activity.groupAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                String str = group.teamId;
                ArrayList items = adapter.items;
                int size = items.size();
                int index = 0;
                // A linear search for the first item whose teamId equals the group's, which casts
                // every item to FindGroupModel. If nothing matches, the list stays unchanged but
                // the toast still appears.
                while (index < size) {
                    Object next = items.get(index);
                    index++;
                    if (((FindGroupModel) next).teamId.equals(str)) {
                        found = next;
                        break;
                    }
                }
                FindGroupModel findGroupModel = (FindGroupModel) found;
                if (findGroupModel != null) {
                    findGroupModel.applied = true;
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(activity, "申请已发送，等待验证", Toast.LENGTH_SHORT).show();
            } else {
                UserGroupAdapter adapter2 = activity.groupAdapter;
                if (adapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                String str2 = group.teamId;
                ArrayList items2 = adapter2.items;
                int size2 = items2.size();
                int index2 = 0;
                while (index2 < size2) {
                    Object next2 = items2.get(index2);
                    index2++;
                    if (((FindGroupModel) next2).teamId.equals(str2)) {
                        found = next2;
                        break;
                    }
                }
                FindGroupModel findGroupModel2 = (FindGroupModel) found;
                if (findGroupModel2 != null) {
                    // Marking the row joined makes later taps on it do nothing.
                    findGroupModel2.joined = true;
                    adapter2.notifyDataSetChanged();
                }
                // The chat opens whether or not a matching row was found.
                activity.openChat(group);
            }
        } else {
            String str3 = msg;
            // An empty message is replaced by a fixed failure text before the toast.
            if (str3.length() == 0) {
                str3 = "操作失败";
            }
            Toast.makeText(activity, str3, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
