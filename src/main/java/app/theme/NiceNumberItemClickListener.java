/*
 * Forwards a click on a nice-number row to the adapter's callback, together with that row's
 * NiceNumberItemModel. Both branches of the switch make the same call, so the result does not
 * depend on type.
 */
package app.theme;

import android.view.View;

import app.callback.ActionDispatcher;
import app.chat.ui.MultiModeAdapter;
import com.example.chatroom.pages.model.NiceNumberItemModel;

public final class NiceNumberItemClickListener implements View.OnClickListener {

    public final int type;

    public final MultiModeAdapter adapter;

    public final NiceNumberItemModel item;

    public NiceNumberItemClickListener(MultiModeAdapter multiModeAdapter, NiceNumberItemModel niceNumberItemModel, int type) {
        this.type = type;
        this.adapter = multiModeAdapter;
        this.item = niceNumberItemModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((ActionDispatcher) this.adapter.callback).invoke(this.item);
                return;
            default:
                ((ActionDispatcher) this.adapter.callback).invoke(this.item);
                return;
        }
    }
}
