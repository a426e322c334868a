package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives (success, msg) from a relation change. The kind 0 result goes to ChatDetailBlockTask kind
 * 1, and any other kind to kind 0, on the UI thread. Throws if msg is null.
 */
public final class ChatDetailActionHandler implements Function2 {
    public final int kind;
    public final ChatDetailActivity activity;

    public ChatDetailActionHandler(ChatDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Unit unit = Unit.INSTANCE;
        ChatDetailActivity activity = this.activity;
        boolean success = (Boolean) p0;
        String msg = (String) p1;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(msg, "msg");
                activity.runOnUiThread(new ChatDetailBlockTask(1, activity, msg, success));
                return unit;
            default:
                Intrinsics.checkNotNullParameter(msg, "msg");
                activity.runOnUiThread(new ChatDetailBlockTask(0, activity, msg, success));
                return unit;
        }
    }
}
