/*
 * Runnable that applies a server response map for a session switch on ChatDetailActivity: mode 0
 * handles the disturb setting and any other mode the top setting. On success the chosen state is
 * stored as 1 or 0 and a message-list refresh event is posted; otherwise the switch is flipped
 * back and the server's msg, or a fallback text, is shown.
 */
package app.chat.ui;

import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.message.ChatDetailActivity;

import java.util.Map;

import app.chat.EventBus;
import kotlin.collections.MapsKt;

public final class ChatDetailSettingTask implements Runnable {
    public final int mode;
    public final Map map;
    public final ChatDetailActivity activity;
    public final boolean enabled;
    public final SwitchCompat toggle;

    public ChatDetailSettingTask(Map map, ChatDetailActivity activity, boolean enabled, SwitchCompat toggle, int mode) {
        this.mode = mode;
        this.map = map;
        this.activity = activity;
        this.enabled = enabled;
        this.toggle = toggle;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String failMessage = "操作失败";
        Map updates = MapsKt.emptyMap();
        int enabledValue = enabled ? 1 : 0;
        ChatDetailActivity activity = this.activity;
        Map map = this.map;
        SwitchCompat toggle = this.toggle;
        switch (mode) {
            default:
                Object codeTop = map.get("code");
                // Success means "code" is a Number whose intValue is 200: Integer 200 and Double
                // 200.0 both pass, while the String "200" or a missing key fails.
                boolean successTop = codeTop instanceof Number && ((Number) codeTop).intValue() == 200;
                if (successTop) {
                    activity.topEnabled = enabledValue;
                    EventBus.postEventByName("kZLRefreshMessageList", updates);
                } else {
                    // Reverting sets the switch to the opposite of the requested state, so a
                    // request to enable leaves it unchecked; setChecked notifies any
                    // OnCheckedChangeListener on the switch when the state changes.
                    boolean revertChecked = !(enabledValue != 0);
                    toggle.setChecked(revertChecked);
                    Object topMsg = map.get("msg");
                    // A msg that is missing or not a String is treated as absent and the fallback
                    // text is used.
                    String topMsgString = topMsg instanceof String ? (String) topMsg : null;
                    Toast.makeText(activity, topMsgString != null ? topMsgString : failMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                Object code = map.get("code");
                boolean success = code instanceof Number && ((Number) code).intValue() == 200;
                if (success) {
                    activity.disturbEnabled = enabledValue;
                    EventBus.postEventByName("kZLRefreshMessageList", updates);
                } else {
                    boolean revertChecked = !(enabledValue != 0);
                    toggle.setChecked(revertChecked);
                    Object msg = map.get("msg");
                    String msgString = msg instanceof String ? (String) msg : null;
                    Toast.makeText(activity, msgString != null ? msgString : failMessage, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
