/*
 * Runnable that applies the result of a block or unblock request to a ChatDetailActivity: mode 0
 * handles unblock and any other mode handles block. On success it updates the blocked flag and its
 * label, posts events by name and shows a toast; a block also sends a command packet over the chat
 * WebSocket when both user ids are known. On failure only a toast appears.
 */
package app.chat.ui;

import android.widget.Toast;

import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import org.json.JSONObject;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import app.chat.EventBus;
import app.chat.ImMessageHelper;
import chat.socket.ChatWebSocketManager;
import kotlin.collections.MapsKt;

public final class ChatDetailBlockTask implements Runnable {
    public final int mode;
    public final ChatDetailActivity activity;
    public final boolean success;
    public final String message;

    public ChatDetailBlockTask(int mode, ChatDetailActivity activity, String message, boolean success) {
        this.mode = mode;
        this.success = success;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            int mode = this.mode;
            boolean success = this.success;
            String message = this.message;
            String failMessage = "操作失败";
            // One immutable empty map serves as the payload for every event posted here.
            Map emptyMap = MapsKt.emptyMap();
            ChatDetailActivity activity = this.activity;
            switch (mode) {
                case 0:
                    if (success) {
                        activity.blocked = false;
                        activity.updateBlockText();
                        EventBus.postEventByName("zl_reloadFriendList", emptyMap);
                        Toast.makeText(activity, "已取消拉黑", Toast.LENGTH_SHORT).show();
                    } else {
                        // Prefers the server's message and falls back to a generic text when it is
                        // empty; message must be non-null.
                        Toast.makeText(activity, message.length() != 0 ? message : failMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    if (success) {
                        activity.blocked = true;
                        activity.updateBlockText();
                        ZLUserModel model = ZLUserModel.Companion.shared();
                        String uuid = model.getUuid();
                        // Skipping the packet when either id is empty still leaves the local
                        // state, events and toast applied.
                        if (uuid.length() != 0 && activity.peerId.length() != 0) {
                            String sessionId = ImMessageHelper.buildSessionId(uuid, activity.peerId);
                            // Carries the session id, the sender's uuid and the peer id next to
                            // fixed numeric type fields; JSONObject.put can throw the checked
                            // JSONException, which the outer catch passes on.
                            JSONObject cmdPacket = new JSONObject();
                            cmdPacket.put("sid", sessionId);
                            cmdPacket.put("scene", 1);
                            cmdPacket.put("fid", uuid);
                            cmdPacket.put("type", 4);
                            cmdPacket.put("flowId", 100);
                            cmdPacket.put("subType", 3);
                            cmdPacket.put("toId", activity.peerId);
                            // The manager is obtained through ensureConnected right before the
                            // packet text is sent.
                            ChatWebSocketManager manager = ChatWebSocketManager.dispatcher.ensureConnected();
                            String message2 = cmdPacket.toString();
                            Intrinsics.checkNotNullExpressionValue(message2, "toString(...)");
                            manager.sendText(message2);
                        }
                        // A block refreshes both the message list and the friend list, whereas an
                        // unblock reloads only the friend list.
                        EventBus.postEventByName("kZLRefreshMessageList", emptyMap);
                        EventBus.postEventByName("zl_reloadFriendList", emptyMap);
                        Toast.makeText(activity, "已拉黑", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, message.length() != 0 ? message : failMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw lets run compile while the original
            // throwable propagates as is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and checked exceptions leave
        // run without a throws clause.
        throw (T) thrown;
    }
}
