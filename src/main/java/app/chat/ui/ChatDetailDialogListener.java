/*
 * Carries out the choice confirmed in a chat detail dialog, picked by the action code. 0 posts a
 * clear-messages request, 1 posts a two-way recall, and any other value opens the VIP centre. Both
 * requests read sessionId and scene from the activity when the user confirms, and report back
 * through ChatDetailCallback2 with crossed codes: the clear request uses code 1 and the recall
 * uses code 0.
 */
package app.chat.ui;

import android.content.DialogInterface;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.chat.ChatHttpClient;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ChatDetailDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ChatDetailActivity activity;

    public ChatDetailDialogListener(ChatDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Here scene is sent as its string form; the recall request below passes the value
                // as it is.
                ChatHttpClient.post(
                        "/gzjt-im/web/message/clearMessage",
                        MapsKt.mapOf(
                                new Pair("sid", this.activity.sessionId),
                                new Pair("scene", String.valueOf(this.activity.scene))
                        ),
                        new ChatDetailCallback2(this.activity, 1)
                );
                return;
            case 1:
                ChatHttpClient.post(
                        "/gzjt-im/web/message/bidirectionalRecall",
                        MapsKt.mapOf(
                                new Pair("sid", this.activity.sessionId),
                                new Pair("scene", this.activity.scene)
                        ),
                        new ChatDetailCallback2(this.activity, 0)
                );
                return;
            case 2:
                this.activity.openVipCenter();
                return;
            default:
                this.activity.openVipCenter();
                return;
        }
    }
}
