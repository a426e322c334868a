/*
 * Routes the results of several asynchronous operations back to the screen that started them, with
 * the branch picked by the mode fixed at construction. In modes 0 to 2 the first invoke argument
 * is a success flag and the second an error message. In the default mode both arguments are lists
 * of member maps, for read and unread members. The blacklist branch removes the unblocked row and
 * updates the empty view, the friend-request branch reloads requests and may schedule a ChatTask,
 * the user-info branch runs the stored action on success, and the default branch rebuilds the rows
 * of a dialog.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.MultiTypeAdapter;
import app.callback.MultiTypeAdapter2;
import app.chat.EventBus;
import app.chat.UiHelper;
import app.chat.ui.ActionSheetDialog;
import app.chat.ui.TextRow;

import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Shared two-argument callback. The mode decides how param1 and param2 are cast: 0 is a blacklist
 * activity and model, 1 a friend-request activity and FriendModel, 2 an action and
 * UserInfoActivity, and any other value a TextView and an ActionSheetDialog. A mismatched pairing
 * throws ClassCastException.
 */
public final class ActionResultCallback implements Function2 {
    /**
     * Selects the branch in invoke, and with it the runtime types expected for param1, param2 and
     * both invoke arguments.
     */
    public final int mode;
    public final Object param1;
    public final Object param2;

    public ActionResultCallback(int position, Object obj2, Object obj3) {
        super();
        this.mode = position;
        this.param1 = obj2;
        this.param2 = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Default failure text, used by modes 1 and 2 when the server message is empty.
        String str = "操作失败";
        int i6 = mode;
        Object obj3 = param1;
        Object obj4 = param2;
        switch (i6) {
            case 0: {
                BlackListActivity outerInstance = (BlackListActivity) obj3;
                BlackListModel model = (BlackListModel) obj4;
                boolean success = ((Boolean) obj).booleanValue();
                String msg = (String) obj2;
                // Runs before the success check, so the indicator shown by BlackListCallback mode
                // 0 is cleared on both success and failure.
                UiHelper.hideLoading();
                if (!success) {
                    Toast.makeText(outerInstance, msg.length() == 0 ? "移出失败" : msg, Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
                }
                MultiTypeAdapter2 multiTypeAdapter2 = outerInstance.adapter;
                ArrayList items = (ArrayList) multiTypeAdapter2.items;
                // indexOf relies on BlackListModel.equals, which compares all four fields. If the
                // row is no longer present, for example because the list was reloaded meanwhile,
                // the code falls back to a full refresh instead of a removal animation.
                int i2 = items.indexOf(model);
                if (i2 >= 0) {
                    items.remove(i2);
                    multiTypeAdapter2.notifyItemRemoved(i2);
                } else {
                    multiTypeAdapter2.notifyDataSetChanged();
                }
                View emptyView = outerInstance.emptyView;
                MultiTypeAdapter2 size = outerInstance.adapter;
                // Reads the item count after the removal, so deleting the last row (size 1 to 0)
                // shows the empty view.
                emptyView.setVisibility(((ArrayList) size.items).size() != 0 ? View.GONE : View.VISIBLE);
                // Lets other screens that listen for this event name reload their friend lists; no
                // payload is needed, so the map is empty.
                EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                return Unit.INSTANCE;
            }
            case 1: {
                FriendRequestActivity outerInstance2 = (FriendRequestActivity) obj3;
                FriendModel api = (FriendModel) obj4;
                boolean success = ((Boolean) obj).booleanValue();
                String errMsg = (String) obj2;
                UiHelper.hideLoading();
                if (!success) {
                    if (errMsg.length() != 0) {
                        str = errMsg;
                    }
                    Toast.makeText(outerInstance2, str, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(outerInstance2, "已同意好友请求", Toast.LENGTH_SHORT).show();
                    EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                    // Refreshes the request list after acceptance, so the accepted request's state
                    // is reloaded.
                    outerInstance2.loadRequests();
                    String uuid = ZLUserModel.Companion.shared().getUuid();
                    // Schedules the ChatTask only when both the current user's uuid and the
                    // request's userId are non-empty.
                    if (uuid.length() != 0 && api.userId.length() != 0) {
                        View decorView = outerInstance2.getWindow().getDecorView();
                        Runnable runnable = new ChatTask(outerInstance2, uuid, api, 0);
                        // Posting through the decor view runs the task on the UI thread 500 ms
                        // later, after the success toast and the reload have been started.
                        decorView.postDelayed(runnable, 500L);
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Function0 action = (Function0) obj3;
                UserInfoActivity outerInstance3 = (UserInfoActivity) obj4;
                boolean success = ((Boolean) obj).booleanValue();
                String msg = (String) obj2;
                // Unlike modes 0 and 1, this branch does not call hideLoading.
                if (!success) {
                    outerInstance3.showToast(msg.length() != 0 ? msg : str);
                } else {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                TextView textView = (TextView) obj3;
                ActionSheetDialog dialog = (ActionSheetDialog) obj4;
                List list2 = (List) obj;
                List list3 = (List) obj2;
                // Worked example: 3 read and 2 unread members give the title count 3/5, because
                // the total is the sum of both lists.
                int i7 = list2.size();
                int i8 = list3.size() + list2.size();
                textView.setText("阅读详情（已读 " + i7 + "/" + i8 + "）");
                ArrayList rows = (ArrayList) dialog.container;
                // Clearing first lets the callback run repeatedly on the same dialog without
                // duplicating rows.
                rows.clear();
                // In this dialog, kind 0 is used for section headings, 1 for a member row carrying
                // its map, and 2 for an empty-section placeholder.
                rows.add(new TextRow(0, "已读 " + list2.size(), null, 4));
                if (list2.isEmpty()) {
                    rows.add(new TextRow(2, "暂无已读成员", null, 4));
                } else {
                    for (Map map : (List<Map>) list2) {
                        rows.add(new TextRow(1, null, map, 2));
                    }
                }
                rows.add(new TextRow(0, "未读 " + list3.size(), null, 4));
                if (list3.isEmpty()) {
                    rows.add(new TextRow(2, "暂无未读成员", null, 4));
                } else {
                    for (Map map : (List<Map>) list3) {
                        rows.add(new TextRow(1, null, map, 2));
                    }
                }
                // The dialog's root is expected to be the adapter over these rows, so it must be
                // notified after the rows are rebuilt.
                MultiTypeAdapter adapter = (MultiTypeAdapter) dialog.root;
                adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            }
        }
    }
}
