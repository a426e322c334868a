/*
 * Receives the (success, message) pair from the add-friend relation update, clears the dirty flag
 * set by AddFriendClickListener and hides the loading indicator. On success it searches the server
 * message to tell an immediate friendship from a request that was only sent. A friendship reloads
 * the friend list and opens a chat after a short delay. A sent request shows a toast and posts a
 * delayed task on the submit button.
 */
package app.chatroom.friendcontrols;

import android.widget.Toast;

import app.callback.ViewActionTask;
import app.chat.EventBus;
import app.chat.UiHelper;
import app.ids.ViewIds;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

public final class AddFriendResultCallback implements Function2 {

    public final AddFriendActivity activity;
    public final String targetUserId;
    public final String nickName;
    public final String avatarUrl;

    public AddFriendResultCallback(AddFriendActivity activity, String targetUserId, String nickName, String avatarUrl) {
        this.activity = activity;
        this.targetUserId = targetUserId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The first argument must be a Boolean and the second a String; any other type throws
        // ClassCastException here.
        boolean success = (Boolean) first;
        String serverMsg = (String) second;
        // Reset before branching, so every outcome, failure included, lets the user tap send
        // again.
        activity.dirty = false;
        UiHelper.hideLoading();

        if (success) {
            // Only these two phrases count as an immediate friendship. Any other successful reply
            // is treated as a request that was sent.
            if (serverMsg.contains("已接受") || serverMsg.contains("添加成功")) {
                Toast.makeText(activity, serverMsg.length() == 0 ? "已添加好友" : serverMsg, Toast.LENGTH_SHORT).show();

                // Reload the friend list so the new contact shows up
                EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());

                // Open chat with the new friend
                String selfUserId = ZLUserModel.Companion.shared().getUuid();
                if (selfUserId.length() != 0 && targetUserId.length() != 0) {
                    // The 600 ms delay lets the toast appear before the chat screen replaces this
                    // one. ChatOpenRunnable skips the jump if this activity is finishing by then.
                    activity.getWindow().getDecorView().postDelayed(new ChatOpenRunnable(activity, selfUserId, targetUserId, avatarUrl, nickName), 600L);
                } else {
                    // Without both user ids no session id can be built, so the screen just closes.
                    activity.finish();
                }
            } else {
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                activity.findViewById(ViewIds.btnSubmit).postDelayed(new ViewActionTask(2, activity), 800L);
            }
        } else {
            Toast.makeText(activity, serverMsg.length() == 0 ? "发送失败" : serverMsg, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
