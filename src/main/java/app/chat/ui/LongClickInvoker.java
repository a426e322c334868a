/*
 * Long-click handler for a row of EnshrineListAdapter that passes the row's position to the
 * adapter's emptyView callback unless the adapter is in selection mode.
 */
package app.chat.ui;

import android.view.View;

public final class LongClickInvoker implements View.OnLongClickListener {
    public final EnshrineListAdapter adapter;
    /**
     * Captured when the listener is built, so a stale position is reported if rows move without
     * the listener being rebuilt.
     */
    public final int position;

    public LongClickInvoker(EnshrineListAdapter enshrineAdapter, int position) {
        this.adapter = enshrineAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        EnshrineListAdapter enshrineAdapter = this.adapter;
        if (!enshrineAdapter.selectionMode) {
            EnshrineItemHandler clickCallback = enshrineAdapter.emptyView;
            if (clickCallback != null) {
                clickCallback.invoke(this.position);
            }
        }
        // Returns true in every case, so the long press is consumed even when selection mode or a
        // null callback suppresses the call.
        return true;
    }
}
