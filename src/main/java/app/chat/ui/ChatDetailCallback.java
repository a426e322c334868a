/*
 * Receives the server's answer to one of ChatDetailActivity's switch requests; mode 0 drives the
 * setting behind burnChecked and any other mode the one behind recallChecked. Both paths first
 * clear the matching in-flight flag, then post a task to the UI thread. On success,
 * ChatDetailSettingTask applies the returned data; on failure, SwitchRevertTask gets the same
 * switch and requested state.
 */
package app.chat.ui;

import androidx.appcompat.widget.SwitchCompat;

import app.chat.TokenCallback;
import com.example.chatroom.pages.message.ChatDetailActivity;

import java.util.Map;

/**
 * ChatDetailActivity 开关请求的回调，按 mode 分派。
 */
public final class ChatDetailCallback implements TokenCallback {

    public final int mode;
    public final ChatDetailActivity activity;
    /**
     * The state the user asked for, passed to whichever task runs.
     */
    public final boolean checked;
    public final SwitchCompat switchView;

    /**
     * The switch and the requested state are captured here, so the posted task updates exactly the
     * control that started the request.
     */
    public ChatDetailCallback(
            int mode,
            SwitchCompat switchView,
            ChatDetailActivity activity,
            boolean checked) {
        this.mode = mode;
        this.activity = activity;
        this.checked = checked;
        this.switchView = switchView;
    }

    @Override
    public void onSuccess(Map data) {
        switch (mode) {
            case 0:
                activity.burnChecked = false;
                activity.runOnUiThread(new ChatDetailSettingTask(data, activity, checked, switchView, 0));
                break;
            default:
                activity.recallChecked = false;
                activity.runOnUiThread(new ChatDetailSettingTask(data, activity, checked, switchView, 1));
                break;
        }
    }

    @Override
    public void onFailure(String reason) {
        switch (mode) {
            case 0:
                activity.burnChecked = false;
                activity.runOnUiThread(new SwitchRevertTask(0, switchView, activity, checked));
                break;
            default:
                activity.recallChecked = false;
                activity.runOnUiThread(new SwitchRevertTask(1, switchView, activity, checked));
                break;
        }
    }
}
