package app.chat.ui;

import android.view.View;

public final class LongClickInvoker implements View.OnLongClickListener {
    public final EnshrineAdapter adapter;
    public final int position;

    public LongClickInvoker(EnshrineAdapter enshrineAdapter, int position) {
        this.adapter = enshrineAdapter;
        this.position = position;
    }

    /**
     * The event is always consumed. The position is reported only outside selection mode and only
     * when a callback is set.
     */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        EnshrineAdapter enshrineAdapter = this.adapter;
        if (!enshrineAdapter.selectionMode) {
            ClickCallback clickCallback = enshrineAdapter.emptyView;
            if (clickCallback != null) {
                clickCallback.invoke(this.position);
            }
        }
        return true;
    }
}
