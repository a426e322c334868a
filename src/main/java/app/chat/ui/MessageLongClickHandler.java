/*
 * Handles a long press on a chat message: mode 0 copies the message and any other mode opens the
 * long-press menu, both through the adapter's listener when one is set.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.model.ZLIMModel;

public final class MessageLongClickHandler implements View.OnLongClickListener {
    public final ZLIMModel model;
    public final int mode;
    public final ChatAdapter holder;

    public MessageLongClickHandler(ChatAdapter adapter, ZLIMModel model, int mode) {
        this.mode = mode;
        this.holder = adapter;
        this.model = model;
    }

    /**
     * Every branch returns true, which marks the long press as consumed so the view does not also
     * fire its click listener for the same touch.
     */
    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            default: {
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onLongPressMenu(this.model);
                }
                return true;
            }
            case 0:
        }
        MessageActionListener listener = this.holder.listener;
        if (listener != null) {
            listener.onCopy(this.model);
            return true;
        } else {
            return true;
        }
    }
}
