/*
 * View holder for one media row. It looks up the row root, selection icon, thumbnail, play badge,
 * title and subtitle once in the constructor, so binding code can reuse them without searching
 * again.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public final View itemRoot;
    public final ImageView ivSelect;
    public final ImageView ivThumb;
    public final ImageView ivPlayBadge;
    public final TextView tvItemTitle;
    public final TextView tvItemSubtitle;

    public MediaViewHolder(View view) {
        // The superclass constructor must run first; it keeps the row view as the holder's
        // itemView.
        super(view);
        View findViewById = view.findViewById(ViewIds.itemRoot);
        // Each lookup is checked for null at once, so a layout lacking any of these ids fails when
        // the holder is created rather than later during binding.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.itemRoot = findViewById;
        View findViewById2 = view.findViewById(ViewIds.ivSelect);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        // The cast assumes the view with this id is an ImageView, as the following casts assume
        // for the other image and text views; a view of another type throws a ClassCastException
        // here.
        this.ivSelect = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.ivThumb);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.ivThumb = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.ivPlayBadge);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.ivPlayBadge = (ImageView) findViewById4;
        View findViewById5 = view.findViewById(ViewIds.tvItemTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.tvItemTitle = (TextView) findViewById5;
        View findViewById6 = view.findViewById(ViewIds.tvItemSubtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.tvItemSubtitle = (TextView) findViewById6;
    }
}
