/*
 * Holds the four text views of a report row, found once when the holder is created so binding
 * needs no lookups. Each lookup is checked for null, so a row layout lacking tvTarget, tvStatus,
 * tvContent or tvTime fails as soon as the holder is built, not later at bind time.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.MultiTypeAdapter2;
import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class ReportViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder.
     */
    public final MultiTypeAdapter2 adapter;
    public final TextView targetView;
    public final TextView statusView;
    public final TextView contentView;
    public final TextView timeView;

    public ReportViewHolder(MultiTypeAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        View found = view.findViewById(ViewIds.tvTarget);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.targetView = (TextView) found;
        found = view.findViewById(ViewIds.tvStatus);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.statusView = (TextView) found;
        found = view.findViewById(ViewIds.tvContent);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.contentView = (TextView) found;
        found = view.findViewById(ViewIds.tvTime);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.timeView = (TextView) found;
    }
}
