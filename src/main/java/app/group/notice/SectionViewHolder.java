/*
 * ViewHolder for a section header in the team list, keeping its title view.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView sectionTitle;

    public SectionViewHolder(View view) {
        super(view);
        // The lookup happens once in the constructor. A layout without this id fails here with the
        // not-null check instead of failing later at bind time.
        View findViewById = view.findViewById(ViewIds.tvSection);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.sectionTitle = (TextView) findViewById;
    }
}
