package app.tasks;

import com.example.chatroom.pages.message.EmojiStoreActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Applies a loaded emoji package item list on the UI thread: the package's visible row is redrawn
 * from the cache, then the caller's callback, if any, receives the list.
 */
public final class UiUpdateRunnable implements Runnable {
    public final EmojiStoreActivity activity;
    public final long packageId;
    public final Function1 callback;
    public final List items;

    public UiUpdateRunnable(EmojiStoreActivity activity, long packageId, Function1 callback, List items) {
        this.activity = activity;
        this.packageId = packageId;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        activity.refreshItemRow(packageId);
        if (callback != null) {
            callback.invoke(items);
        }
    }
}
