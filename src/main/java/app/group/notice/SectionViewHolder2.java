package app.group.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

/**
 * Holds the views of one team section header: its title, team count and expand arrow.
 */
public final class SectionViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView count;
    public final ImageView arrow;

    public SectionViewHolder2(View view) {
        super(view);
        this.title = (TextView) view.findViewById(ViewIds.tvSectionTitle);
        this.count = (TextView) view.findViewById(ViewIds.tvSectionCount);
        this.arrow = (ImageView) view.findViewById(ViewIds.ivSectionArrow);
    }
}
