/*
 * Handles the send button on the add-friend screen. It uses the activity's dirty flag to block
 * repeat taps and checks that the target id is present. It then shows a loading indicator and
 * sends an "add" relation update with the typed reason, handing the reply to
 * AddFriendResultCallback, which clears the flag.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.chat.UiHelper;
import com.example.chatroom.pages.friend.AddFriendActivity;

public final class AddFriendClickListener implements View.OnClickListener {

    public final AddFriendActivity activity;
    public final String userId;
    public final EditText reasonInput;
    public final String nickName;
    public final String avatarUrl;

    public AddFriendClickListener(AddFriendActivity activity, String userId, EditText reasonInput, String nickName, String avatarUrl) {
        this.activity = activity;
        this.userId = userId;
        this.reasonInput = reasonInput;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void onClick(View v) {
        // A request is already in flight. dirty stays true until the result callback resets it, so
        // several quick taps send only one request.
        if (activity.dirty) return;
        String targetId = userId;
        if (targetId.length() == 0) {
            Toast.makeText(activity, "用户信息异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the network call, so taps made while it runs are ignored.
        activity.dirty = true;
        String reason = reasonInput.getText().toString();
        UiHelper.showLoading(activity, "正在发送…");
        FriendApi.updateRelation("add", targetId, reason, new AddFriendResultCallback(activity, targetId, nickName, avatarUrl));
    }
}
