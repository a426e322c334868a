/*
 * Dialog click handler whose integer picks one chat-menu action: show a fixed toast, block the
 * peer through FriendApi, pick a camera mode and then launch the camera or request its permission,
 * or post a bidirectional recall for the session. Any other value broadcasts a message-list
 * refresh event and closes the activity. The clicked option index is read only in the camera
 * branch.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.chatroom.pages.message.ChatActivity;

import app.callback.ResultCallback;
import app.chat.ChatHttpClient;
import app.chat.EventBus;
import app.chatroom.friendcontrols.FriendApi;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import androidx.core.content.ContextCompat;

public final class ChatMenuClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ChatActivity activity;

    public ChatMenuClickListener(ChatActivity chatActivity, int i) {
        this.action = i;
        this.activity = chatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int option) {
        ChatActivity activity = this.activity;

        switch (action) {
            case 0:
                Toast.makeText(activity, "开通会员请联系客服", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                FriendApi.updateRelation("block", activity.peerId, "", new ResultCallback(activity, 8));
                break;
            case 2:
                // Option 0 maps to camera type 1 and any other option to 2; the type is stored on
                // the activity before either the launch or the permission request runs.
                activity.cameraType = (option == 0) ? 1 : 2;
                // Without a granted camera permission, the request goes through contactLauncher
                // instead of opening the camera directly.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    activity.launchCamera();
                } else {
                    activity.contactLauncher.launch(android.Manifest.permission.CAMERA);
                }
                break;
            case 3:
                ChatHttpClient.post(
                    "/gzjt-im/web/message/bidirectionalRecall",
                    MapsKt.mapOf(new Pair[] {
                        new Pair("sid", activity.sessionId),
                        new Pair("scene", activity.chatScene)
                    }),
                    new MessageActionHandler(activity, 0)
                );
                break;
            default:
                // The refresh event is posted before finish is called, and it carries an empty
                // map.
                EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                activity.finish();
                break;
        }
    }
}
