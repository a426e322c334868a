/*
 * Long-press handler for one message that opens the long-press menu through the adapter's
 * listener, but only for messages not flagged as the user's own. It always returns true, so the
 * long press is consumed even when no menu appears.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.model.ZLIMModel;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final boolean isSelf;
    public final ChatAdapter adapter;
    public final ZLIMModel model;

    public MessageLongClickListener(boolean isSelf, ChatAdapter adapter, ZLIMModel model) {
        this.isSelf = isSelf;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View it) {
        if (!this.isSelf) {
            MessageActionListener l = this.adapter.listener;
            if (l != null) l.onLongPressMenu(this.model);
        }
        return true;
    }
}
