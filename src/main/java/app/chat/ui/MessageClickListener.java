/*
 * Click handler for one message that asks the adapter's listener to copy it, but only for the
 * user's own messages; if the listener is null, nothing happens.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.model.ZLIMModel;

public final class MessageClickListener implements View.OnClickListener {
    public final boolean isSelf;
    public final ChatAdapter adapter;
    public final ZLIMModel model;

    public MessageClickListener(boolean isSelf, ChatAdapter adapter, ZLIMModel model) {
        this.isSelf = isSelf;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View it) {
        if (this.isSelf) {
            MessageActionListener l = this.adapter.listener;
            if (l != null) l.onCopy(this.model);
        }
    }
}
