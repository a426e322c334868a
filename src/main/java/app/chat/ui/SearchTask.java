/*
 * Runs one of two ChatSearchActivity follow-ups chosen by mode: 0 starts a fresh search, and any
 * other value reports a failed search.
 */
package app.chat.ui;

import android.widget.Toast;

import com.example.chatroom.pages.message.ChatSearchActivity;

public final class SearchTask implements Runnable {
    public final int mode;
    public final ChatSearchActivity activity;

    public SearchTask(ChatSearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ChatSearchActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.resetAndSearch();
                return;
            default:
                // Results are cleared only when the failed request was page 1, so rows already
                // loaded stay visible when a later page fails.
                if (activity.pageNum == 1) {
                    ChatSearchActivity.resetResults(activity);
                }
                Toast.makeText(activity, "搜索失败", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
