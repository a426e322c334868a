package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives a (code, msg, third) result and passes code and msg to ChatActionRunnable mode 1 on the UI
 * thread. The third argument is never read. Throws if msg is null.
 */
public final class ChatDetailMessageHandler implements Function3 {
    public final ChatDetailActivity activity;
    public final boolean enabled;

    public ChatDetailMessageHandler(ChatDetailActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        int code = (Integer) p0;
        String msg = (String) p1;
        Intrinsics.checkNotNullParameter(msg, "msg");
        ChatDetailActivity activity = this.activity;
        boolean enabled = this.enabled;
        activity.runOnUiThread(new ChatActionRunnable(code, activity, msg, enabled));
        return Unit.INSTANCE;
    }
}
