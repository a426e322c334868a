package app.update;

import app.chat.TokenCallback;
import app.chat.ui.ChatActivityTask;
import app.tasks.DispatchTask;
import com.example.chatroom.pages.message.ChatActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply of the two-way delete request (/message/bidirectionalDelete). The reply is applied on the
 * UI thread: a received map goes to DispatchTask with the given mode (3), which removes the
 * messages or reports the failure; a request failure shows the delete-failed toast.
 */
public final class BidirectionalDeleteCallback implements TokenCallback {
    public final ChatActivity activity;
    public final ArrayList messages;
    public final String lastMid;
    public final int mode;

    public BidirectionalDeleteCallback(ChatActivity activity, ArrayList messages, String lastMid, int mode) {
        this.activity = activity;
        this.messages = messages;
        this.lastMid = lastMid;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Map map) {
        activity.runOnUiThread(new DispatchTask(map, messages, activity, lastMid, mode));
    }

    @Override
    public void onFailure(String msg) {
        activity.runOnUiThread(new ChatActivityTask(activity, 10));
    }
}
