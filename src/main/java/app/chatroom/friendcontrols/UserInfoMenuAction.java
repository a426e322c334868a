/*
 * Zero-argument actions behind the profile screen's action sheet, chosen by kind. Kinds 0 and 1
 * and the default kind call loadUserInfo with "block", "delete" or "unblock", passing a follow-up
 * of kind 5, 4 or 3. Each follow-up updates the activity's relation flags, shows a toast and posts
 * reload events. Kind 2 opens the report screen. Unblock also fetches the relation status again,
 * and block also sends a message over the chat socket.
 */
package app.chatroom.friendcontrols;

import android.content.Intent;

import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import app.chat.EventBus;
import app.chat.ImMessageHelper;
import chat.socket.ChatWebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class UserInfoMenuAction implements Function0 {

    public final int kind;
    public final UserInfoActivity activity;

    public UserInfoMenuAction(UserInfoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                activity.loadUserInfo("block", new UserInfoMenuAction(activity, 5));
                return Unit.INSTANCE;
            case 1:
                activity.loadUserInfo("delete", new UserInfoMenuAction(activity, 4));
                return Unit.INSTANCE;
            case 2:
                Intent reportIntent = new Intent(activity, ReportUserActivity.class);
                reportIntent.putExtra("toUserId", activity.targetUserId);
                reportIntent.putExtra("toUserName", activity.getDisplayName());
                activity.startActivity(reportIntent);
                return Unit.INSTANCE;
            case 3:
                // Unblock
                activity.isBlocked = false;
                activity.isBlockedByOther = false;
                activity.showToast("已取消屏蔽");
                FriendApi.getRelationStatus(activity.targetUserId, new UserInfoActivityCallback(activity, 1));
                EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                return Unit.INSTANCE;
            case 4:
                // Delete
                activity.isFriend = false;
                activity.showToast("已删除好友");
                activity.updateActionButtons();
                // Listeners of the friend list are told to reload, so the removed contact
                // disappears there.
                EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                return Unit.INSTANCE;
            case 5:
                // Block
                activity.isBlocked = true;
                // Blocking ends the friendship locally and resets the other side's block flag.
                activity.isBlockedByOther = false;
                activity.isFriend = false;
                String selfUserId = ZLUserModel.Companion.shared().getUuid();
                // Without both ids no session id can be built, so the socket message is skipped
                // but the local state still changes.
                if (selfUserId.length() != 0 && activity.targetUserId.length() != 0) {
                    try {
                        // Built the same way as in ChatOpenRunnable, so the message names the same
                        // session that a chat with this user uses.
                        String sid = ImMessageHelper.buildSessionId(selfUserId, activity.targetUserId);
                        JSONObject friendAction = new JSONObject();
                        friendAction.put("sid", sid);
                        friendAction.put("scene", 1);
                        friendAction.put("fid", selfUserId);
                        friendAction.put("type", 4);
                        friendAction.put("flowId", 100);
                        friendAction.put("subType", 3);
                        friendAction.put("toId", activity.targetUserId);
                        ChatWebSocketManager.dispatcher.getInstance().sendText(friendAction.toString());
                    } catch (JSONException ex) {
                        // JSONObject.put throws only for values it rejects, such as non-finite
                        // numbers. rethrow passes any such exception on unchanged, without a
                        // throws clause.
                        throw rethrow(ex);
                    }
                }
                activity.showToast("已屏蔽");
                activity.updateActionButtons();
                // Both the message list and the friend list are asked to refresh, since blocking
                // affects each.
                EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                return Unit.INSTANCE;
            default:
                activity.loadUserInfo("unblock", new UserInfoMenuAction(activity, 3));
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception escapes as it is. The
        // RuntimeException return type only lets callers write throw rethrow(ex).
        throw (T) thrown;
    }
}
