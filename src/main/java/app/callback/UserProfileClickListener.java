/*
 * Click handler for a user's community profile, picked by kind. Kind 0 closes the screen, and kind
 * 1 toggles following of the profile's user. Any other kind opens a private chat with that user.
 * The chat branch needs the loaded userHomeInfo with a non-empty uuid; otherwise it shows a tip
 * instead.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.UserHomeInfoModel;

import app.chat.CommunityApi;
import app.chat.ImMessageHelper;
import app.chat.UiHelper;

public final class UserProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final UserCommunityProfileActivity activity;

    public UserProfileClickListener(UserCommunityProfileActivity profileActivity, int kind) {
        this.kind = kind;
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        UserCommunityProfileActivity userCommunityProfileActivity;
        int kind = this.kind;
        UserCommunityProfileActivity profileActivity = this.activity;
        switch (kind) {
            case 0: {
                profileActivity.finish();
                return;
            }
            case 1: {
                // Sends the follow toggle for the profile's userId. UserProfileCallback kind 2
                // handles the result, and StringMapper kind 13 is the second callback.
                CommunityApi.addAndCancelFollow(profileActivity.userId, new UserProfileCallback(profileActivity, 2), new StringMapper(13));
                return;
            }
            default: {
                UserHomeInfoModel userHomeInfoModel = profileActivity.userHomeInfo;
                // Open a private chat only when the profile has a user id
                if (userHomeInfoModel != null && userHomeInfoModel.getUuid().length() != 0) {

                    // getUuid must not return null here, because the length check above calls
                    // length() on it.
                    String uuid = userHomeInfoModel.getUuid();
                    ZLUserModel modelShared = ZLUserModel.Companion.shared();
                    // The session id is built from the signed-in user's uuid and the profile's
                    // uuid.
                    String sid = ImMessageHelper.buildSessionId(modelShared.getUuid(), uuid);
                    Intent intent = new Intent(profileActivity, ChatActivity.class);
                    intent.putExtra("extra_sid", sid);
                    intent.putExtra("extra_to_id", uuid);
                    // The chat screen also receives the target's id, nickname and avatar, and the
                    // value 1 under "extra_scene".
                    intent.putExtra("extra_scene", 1);
                    intent.putExtra("extra_to_name", userHomeInfoModel.getNickName());
                    intent.putExtra("extra_to_head", userHomeInfoModel.getAvatar());
                    profileActivity.startActivity(intent);
                    return;
                }
                userCommunityProfileActivity = profileActivity;
                // Reached when the profile info has not loaded or its uuid is empty.
                UiHelper.showTip(userCommunityProfileActivity, "暂时无法发起私信");
                return;
            }
        }
    }
}
