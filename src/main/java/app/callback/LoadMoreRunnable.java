package app.callback;

import com.example.chatroom.pages.message.EmojiStoreActivity;

/**
 * The emoji store's "load more" step, posted by ScrollListener type 4: the current tab shows one
 * more page of 7 packages (capped at total), then the loading flag and the footer are reset.
 */
public final class LoadMoreRunnable implements Runnable {
    public final int total;
    public final int kind;
    public final EmojiStoreActivity activity;

    public LoadMoreRunnable(int total, int kind, EmojiStoreActivity activity) {
        this.total = total;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        int next = Math.min(total, activity.currentPageSize() + 7);
        switch (activity.tabIndex) {
            case 1:
                activity.pageSizeMine = next;
                break;
            case 2:
                activity.pageSizeVip = next;
                break;
            default:
                activity.pageSizeAll = next;
                break;
        }
        activity.isLoadingMore = false;
        activity.adapter.notifyDataSetChanged();
        activity.updateFooter();
    }
}
