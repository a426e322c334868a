package app.callback;

import com.example.chatroom.pages.message.ChatActivity;

/**
 * Redraws count message rows starting at position in the chat list. Posted to the UI thread after
 * a message changed in place.
 */
public final class AdapterUpdateTask implements Runnable {
    public final int position;
    public final int count;
    public final ChatActivity activity;

    public AdapterUpdateTask(int position, int count, ChatActivity activity) {
        this.position = position;
        this.count = count;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemRangeChanged(position, count);
    }
}
