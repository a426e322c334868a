/*
 * Handles the server reply to an avatar change made from UpdateUserActivity. A failed request
 * shows a fixed failure toast. A reply whose parsed code is 200 updates the activity, the shared
 * user model and the shown image, then announces the change. Any other code shows the server's
 * msg.
 */
package app.theme;

import app.chat.EventBus;
import app.chat.TokenCallback;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.example.chatroom.pages.my.UpdateUserActivity;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class AvatarUploadCallback implements TokenCallback {
    public final UpdateUserActivity updateUserActivity;

    public final String avatar;

    public AvatarUploadCallback(UpdateUserActivity updateUserActivity, String avatar) {
        this.updateUserActivity = updateUserActivity;
        this.avatar = avatar;
    }

    @Override
    public final void onFailure(String message) {
        this.updateUserActivity.showToast("头像更新失败");
    }

    @Override
    public final void onSuccess(Map map) {
        String message;
        UpdateUserActivity updateUserActivity = this.updateUserActivity;
        if (UpdateUserActivity.parseCode(updateUserActivity, map) == 200) {
            String newAvatar = this.avatar;
            // The new avatar is kept in avatarUrl, which loadAvatar reads two steps later.
            updateUserActivity.avatarUrl = newAvatar;
            // Only the avatar slot of the payload is filled; every other field is passed as null.
            ZLUserModel.Companion.updateShared(new ZLUserModelUpdatePayload(null, newAvatar, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null));
            // The event carries an empty map, so listeners learn only that user info changed, not
            // what changed.
            EventBus.postEventByName("zl_userInfoUpdated", MapsKt.emptyMap());
            updateUserActivity.loadAvatar(updateUserActivity.avatarUrl);
            updateUserActivity.showToast("头像更新成功");
            return;
        }
        // The msg is shown through toString, so a numeric msg appears as its digits; a missing msg
        // falls back to the fixed failure text.
        Object obj = map.get("msg");
        if (obj == null || (message = obj.toString()) == null) {
            message = "头像更新失败";
        }
        updateUserActivity.showToast(message);
    }
}
