/*
 * View holder for one page of the more panel, keeping the page root and the GridLayout that
 * MultiModeAdapter refills with up to eight items when the page is bound.
 */
package app.chat.ui;

import android.view.View;
import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class MorePanelPageHolder extends RecyclerView.ViewHolder {
    /**
     * Cleared and refilled each time the holder is bound, since a recycled holder keeps the cells
     * of an earlier page.
     */
    public final GridLayout grid;
    public final View root;

    public MorePanelPageHolder(View view, GridLayout gridLayout) {
        super(view);
        root = view;
        grid = gridLayout;
    }
}
