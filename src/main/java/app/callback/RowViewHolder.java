/*
 * Caches the avatar, name, sub text and action views of one row, each found by id once. A missing
 * id throws NullPointerException from the Intrinsics check, and a wrong view type throws
 * ClassCastException.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView nameText;
    public final TextView subText;
    public final TextView actionButton;

    /**
     * The given view must be the inflated row layout.
     */
    public RowViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.ivRowAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatar = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvRowName);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.nameText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tvRowSub);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.subText = (TextView) findViewById3;
        // The action view is cast to TextView, so a Button, which extends TextView, also fits.
        View findViewById4 = view.findViewById(ViewIds.btnRowAction);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.actionButton = (TextView) findViewById4;
    }
}
