/*
 * Looks up the six views of one search result row once, when the holder is created, so binding
 * code reads the fields instead of searching the view tree again.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final TextView tvTime;
    public final TextView tvGroup;
    public final ImageView ivThumb;
    public final TextView tvContent;

    public SearchResultViewHolder(View itemView) {
        // Each lookup is checked for null, so an item layout lacking any of the six ids throws
        // here rather than at bind time. A view of the wrong class throws ClassCastException from
        // its cast.
        super(itemView);
        View findViewById = itemView.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.ivAvatar = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.tvName = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(ViewIds.tvTime);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.tvTime = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(ViewIds.tvGroup);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.tvGroup = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(ViewIds.ivThumb);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.ivThumb = (ImageView) findViewById5;
        View findViewById6 = itemView.findViewById(ViewIds.tvContent);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.tvContent = (TextView) findViewById6;
    }
}
