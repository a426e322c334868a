/*
 * Holds the four text views of one record row so that binding a recycled row does not search the
 * view tree again.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class RecordViewHolder extends RecyclerView.ViewHolder {

    public final TextView tvName;

    public final TextView tvAmount;

    public final TextView tvDetails;

    public final TextView tvTime;

    /**
     * Each view is looked up once per holder. The casts assume the row layout declares these ids
     * as TextViews.
     */
    public RecordViewHolder(View view) {
        super(view);
        View nameView = view.findViewById(ViewIds.tvName);
        this.tvName = (TextView) nameView;
        View amountView = view.findViewById(ViewIds.tvAmount);
        this.tvAmount = (TextView) amountView;
        View detailsView = view.findViewById(ViewIds.tvDetails);
        this.tvDetails = (TextView) detailsView;
        View timeView = view.findViewById(ViewIds.tvTime);
        this.tvTime = (TextView) timeView;
    }
}
