/*
 * Click handler for the group invite screen. Action 0 closes it; any other value opens the chat if
 * the user is already a member, or else asks to join. Joining needs a non-empty user uuid and
 * group id, and without either the click does nothing. The join shows a loading indicator, then
 * posts a saveMember request of type "add" with a one-entry member list built from the shared user
 * profile and the screen's group id and name. The result goes through a CallbackDispatcher that
 * wraps a ResultCallback.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.CallbackDispatcher;
import app.callback.ResultCallback;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class GroupInviteClickListener implements View.OnClickListener {
    public final int action;
    public final GroupCardInviteActivity activity;

    public GroupInviteClickListener(GroupCardInviteActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GroupCardInviteActivity activity = this.activity;

        switch (i) {
            case 0 -> {
                activity.finish();
            }
            default -> {
                if (activity.isMember) {
                    activity.openChat();
                } else {
                    ZLUserModel user = ZLUserModel.Companion.shared();
                    String userId = user.getUuid();
                    // Both guards return silently: no message is shown and no loading indicator
                    // appears.
                    if (!userId.isEmpty()) {
                        String groupId = activity.groupId;
                        if (!groupId.isEmpty()) {
                            UiHelper.showLoading(activity, "正在加入群聊…");

                            String uuid = user.getUuid();
                            String userName = user.getUserName();
                            String avatar = user.getAvatar();
                            // A single-member list holding the joining user's id, name and avatar,
                            // plus the target group id; the group name is sent as the member's
                            // group nickname.
                            List members = CollectionsKt.listOf(
                                    MapsKt.mapOf(new Pair[] {
                                            new Pair("userId", uuid),
                                            new Pair("userName", userName),
                                            new Pair("avatar", avatar),
                                            new Pair("groupId", activity.groupId),
                                            new Pair("groupNickName", activity.groupName)
                                    })
                            );
                            ResultCallback resultCallback = new ResultCallback(activity, 9);
                            Map<String, Object> body = new HashMap<>();
                            String uid = ZLUserModel.Companion.shared().getUuid();
                            // Falls back to userId when uuid is empty, although the check above
                            // already required a non-empty uuid.
                            body.put("userId", uid.isEmpty() ? ZLUserModel.Companion.shared().getUserId() : uid);
                            body.put("userName", ZLUserModel.Companion.shared().getUserName());
                            body.put("type", "add");
                            body.put("groupMembers", members);
                            ChatHttpClient.post(
                                    "/gzjt-im/web/member/saveMember",
                                    body,
                                    new CallbackDispatcher(22, resultCallback)
                            );
                        }
                    }
                }
            }
        }
    }
}
