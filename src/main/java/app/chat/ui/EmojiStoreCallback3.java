/*
 * Runnable that reports an emoji-store load error on the given activity. It stops the
 * pull-to-refresh spinner and shows the message as a short toast. Its second mode also hides the
 * loading view and recomputes the empty state and footer. The `which` value chosen at construction
 * fixes the mode.
 */
package app.chat.ui;

import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.tools.LoadingStateView;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiStoreCallback3 implements Runnable {
    /**
     * 0 selects the refresh-only error path; any other value selects the fuller path that also
     * resets the loading view, empty state and footer.
     */
    public final int which;
    public final EmojiStoreActivity activity;
    public final String message;

    public EmojiStoreCallback3(EmojiStoreActivity emojiStoreActivity, String str, int which) {
        this.which = which;
        this.activity = emojiStoreActivity;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.which) {
            case 0: {
                EmojiStoreActivity emojiStoreActivity = this.activity;
                SwipeRefreshLayout swipeRefreshLayout = emojiStoreActivity.swipeRefresh;
                if (swipeRefreshLayout == null) {
                    // The activity's swipeRefresh must be set before this runs; if it is unset,
                    // the call throws instead of skipping the step.
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                    throw null;
                }
                swipeRefreshLayout.setRefreshing(false);
                String str = this.message;
                // An empty message is replaced by a fixed text, so the toast is never blank.
                if (str.length() == 0) {
                    str = "\u7f51\u7edc\u5f02\u5e38";
                }
                Toast.makeText(emojiStoreActivity, str, Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                EmojiStoreActivity emojiStoreActivity = this.activity;
                SwipeRefreshLayout swipeRefreshLayout = emojiStoreActivity.swipeRefresh;
                if (swipeRefreshLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                    throw null;
                }
                swipeRefreshLayout.setRefreshing(false);
                // loadingStore must also be initialised, otherwise this path throws after the
                // spinner has stopped but before any toast is shown.
                LoadingStateView loadingStateView = emojiStoreActivity.loadingStore;
                if (loadingStateView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingStore");
                    throw null;
                }
                loadingStateView.hide();
                // The empty state and footer are recomputed only after the loader is hidden, so
                // they are judged against the final visible state.
                emojiStoreActivity.updateEmptyState();
                emojiStoreActivity.updateFooter();
                String str = this.message;
                if (str.length() == 0) {
                    str = "\u7f51\u7edc\u5f02\u5e38";
                }
                Toast.makeText(emojiStoreActivity, str, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
