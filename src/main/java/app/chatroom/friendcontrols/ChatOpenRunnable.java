/*
 * Opens the chat screen with another user and closes the current add-friend screen. Because it
 * runs after a delay, it first checks that the activity is still alive. The session id comes from
 * ImMessageHelper.buildSessionId on the two user ids, and the target id, scene, name and avatar
 * travel as intent extras.
 */
package app.chatroom.friendcontrols;

import android.content.Intent;

import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.message.ChatActivity;

import app.chat.ImMessageHelper;

public final class ChatOpenRunnable implements Runnable {

    public final AddFriendActivity activity;
    public final String selfUserId;
    public final String targetUserId;
    public final String nickName;
    public final String avatarUrl;

    public ChatOpenRunnable(AddFriendActivity activity, String selfUserId, String targetUserId, String nickName, String avatarUrl) {
        this.activity = activity;
        this.selfUserId = selfUserId;
        this.targetUserId = targetUserId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void run() {
        // The user may have left during the delay. Returning here keeps a closed screen from
        // launching the chat.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        chatIntent.putExtra("extra_sid", ImMessageHelper.buildSessionId(selfUserId, targetUserId));
        chatIntent.putExtra("extra_to_id", targetUserId);
        // UserInfoMenuAction sends the same scene value with a session id built the same way.
        chatIntent.putExtra("extra_scene", 1);
        chatIntent.putExtra("extra_to_name", nickName);
        chatIntent.putExtra("extra_to_head", avatarUrl);
        activity.startActivity(chatIntent);
        activity.finish();
    }
}
