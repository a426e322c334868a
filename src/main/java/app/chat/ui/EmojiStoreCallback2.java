package app.chat.ui;

import com.example.chatroom.pages.message.EmojiStoreActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Completion of the emoji store's pull-to-refresh reload (mode 0): stops the refresh spinner on
 * the UI thread, as the store's own refresh lambda does.
 */
public final class EmojiStoreCallback2 implements Function1<Object, Unit> {
    public final EmojiStoreActivity activity;
    public final int mode;

    public EmojiStoreCallback2(EmojiStoreActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Unit invoke(Object result) {
        activity.runOnUiThread(() -> activity.swipeRefresh.setRefreshing(false));
        return Unit.INSTANCE;
    }
}
