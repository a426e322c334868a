package app.group.notice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

/**
 * Holds the section title view, looked up once when the holder is created.
 */
public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView sectionTitle;

    public SectionViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.tvSection);
        R3.h_2.e(findViewById, "findViewById(...)");
        this.sectionTitle = (TextView) findViewById;
    }
}
