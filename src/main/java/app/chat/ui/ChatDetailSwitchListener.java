/*
 * Checked-change listener for the two session switches on ChatDetailActivity: mode 0 sends the
 * disturb setting and any other mode sends the top setting. Each change posts the new state as 1
 * or 0 with the session id, the current user's uuid and postType 1, and passes the switch and
 * requested state to ChatDetailCallback with the matching mode.
 */
package app.chat.ui;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import kotlin.Pair;
import app.chat.ChatHttpClient;
import kotlin.collections.MapsKt;

public final class ChatDetailSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ChatDetailActivity activity;
    public final SwitchCompat switchView;

    public ChatDetailSwitchListener(ChatDetailActivity activity, SwitchCompat switchView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int mode = this.mode;
        SwitchCompat switchView = this.switchView;
        ChatDetailActivity activity = this.activity;
        switch (mode) {
            default:
                // Nothing is sent before listenersReady is true, or while this switch's flag is
                // already set; top uses recallChecked and disturb uses burnChecked.
                if (activity.listenersReady && !activity.recallChecked) {
                    // The flag is set before posting, so any further change on this switch sends
                    // nothing while it stays true.
                    activity.recallChecked = true;
                    ChatHttpClient.post("/gzjt-im/web/session/topSession",
                            MapsKt.mapOf(new Pair("top", isChecked ? 1 : 0),
                                    new Pair("sid", activity.sessionId),
                                    new Pair("uid", ZLUserModel.Companion.shared().getUuid()),
                                    new Pair("postType", 1)),
                            new ChatDetailCallback(1, switchView, activity, isChecked));
                }
                break;
            case 0:
                if (activity.listenersReady && !activity.burnChecked) {
                    activity.burnChecked = true;
                    ChatHttpClient.post("/gzjt-im/web/session/disturb",
                            MapsKt.mapOf(new Pair("disturb", isChecked ? 1 : 0),
                                    new Pair("sid", activity.sessionId),
                                    new Pair("uid", ZLUserModel.Companion.shared().getUuid()),
                                    new Pair("postType", 1)),
                            new ChatDetailCallback(0, switchView, activity, isChecked));
                }
                break;
        }
    }
}
