/*
 * One click listener type for CardSelectActivity whose action code picks the effect: 1 shows tab
 * 0, 2 shows tab 1, 0 and 3 close the screen, and any other code opens the group chat or first
 * joins it. Joining sends the current user's profile with the activity's groupId and groupName to
 * TeamApi.saveMembers and hands the Boolean outcome to CardSelectTeamsCallback.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import kotlin.Pair;
import app.group.notice.TeamApi;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class CardSelectClickListener implements View.OnClickListener {
    public final int action;
    public final CardSelectActivity activity;

    public CardSelectClickListener(CardSelectActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CardSelectActivity activity = this.activity;
        switch (action) {
            case 1:
                activity.switchTab(0);
                break;
            case 2:
                // 群聊 Tab
                activity.switchTab(1);
                break;
            case 3:
            case 0:
                activity.finish();
                break;
            default:
                // 已加入则直接进入群聊，否则先加入
                if (activity.joined) {
                    activity.openGroupChat();
                } else {
                    ZLUserModel model = ZLUserModel.Companion.shared();
                    // Without a user uuid or a groupId the click does nothing at all, not even a
                    // toast.
                    if (model.getUuid().length() != 0 && activity.groupId.length() != 0) {
                        Toast.makeText(activity, "正在加入群聊...", Toast.LENGTH_SHORT).show();
                        // The payload is a one-element list holding a single member map; mode 3
                        // routes the result to the join branch of CardSelectTeamsCallback, which
                        // sets joined and opens the chat on success.
                        TeamApi.saveMembers(CollectionsKt.listOf(MapsKt.mapOf(new Pair("userId", model.getUuid()),
                                new Pair("userName", model.getUserName()),
                                new Pair("avatar", model.getAvatar()),
                                new Pair("groupId", activity.groupId),
                                new Pair("groupNickName", activity.groupName))), true,
                                new CardSelectTeamsCallback(activity, 3));
                    }
                }
                break;
        }
    }
}
