/*
 * A RecyclerView holder for a section header that finds its title and "more" TextViews once, when
 * it is created.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView moreView;

    public SectionHeaderViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.tvTitle);
        // If the layout lacks these ids, construction throws NullPointerException with the
        // "findViewById(...)" message instead of failing later during binding.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.btnMore);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.moreView = (TextView) findViewById2;
    }
}
