/*
 * Handles a one-string result by checking that the string is non-null and then running
 * ChatDetailUiUpdate kind 0 on the UI thread with the stored enabled flag; the string's content is
 * never read.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChatDetailTextHandler implements Function1 {
    public final ChatDetailActivity activity;
    public final boolean enabled;

    public ChatDetailTextHandler(ChatDetailActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p0) {
        String text = (String) p0;
        Intrinsics.checkNotNullParameter(text, "it");
        ChatDetailActivity activity = this.activity;
        boolean enabled = this.enabled;
        activity.runOnUiThread(new ChatDetailUiUpdate(activity, enabled, 0));
        return Unit.INSTANCE;
    }
}
