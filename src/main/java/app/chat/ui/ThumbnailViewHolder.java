/*
 * Caches the thumbnail image, the mask view and the order label of one grid item, found once when
 * the holder is created.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final View mask;
    public final TextView orderText;

    public ThumbnailViewHolder(View view) {
        super(view);
        // The item layout must contain ivThumb, mask and tvOrder; a missing one makes the
        // constructor throw rather than leave a null field.
        View findViewById = view.findViewById(ViewIds.ivThumb);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.mask);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.mask = findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tvOrder);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.orderText = (TextView) findViewById3;
    }
}
