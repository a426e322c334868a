/*
 * Caches the number, tag and action TextViews of one row, so a RecyclerView adapter can bind them
 * without repeated lookups. The row layout must provide these ids as TextViews; a view of another
 * type fails the cast when the holder is built.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class NumberViewHolder extends RecyclerView.ViewHolder {

    public final TextView tvNumber;

    public final TextView tvTag;

    public final TextView btnAction;

    public NumberViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.tvNumber);
        this.tvNumber = (TextView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvTag);
        this.tvTag = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.btnAction);
        this.btnAction = (TextView) findViewById3;
    }
}
