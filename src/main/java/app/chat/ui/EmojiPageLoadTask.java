/*
 * A Runnable that asks EmojiStoreActivity for the next page of one package's items. It does so
 * only when that package has no loaded items and is not already loading, so a repeated post does
 * not start a second load.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.EmojiStoreActivity;

public final class EmojiPageLoadTask implements Runnable {
    public final EmojiStoreActivity activity;
    public final long packageId;
    public final int page;

    public EmojiPageLoadTask(EmojiStoreActivity emojiStoreActivity, long j, int i) {
        this.activity = emojiStoreActivity;
        this.packageId = j;
        this.page = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EmojiStoreActivity emojiStoreActivity = this.activity;
        int i = this.page;
        long j = this.packageId;
        if (!emojiStoreActivity.packageItems.containsKey(Long.valueOf(j)) && !emojiStoreActivity.loadingIds.contains(Long.valueOf(j))) {
            // The page is one past the stored value: a task built with page 2 requests page 3.
            emojiStoreActivity.loadPackageItems(j, i + 1, null);
        }
    }
}
