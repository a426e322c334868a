/*
 * Holds the three views of one album grid cell: the photo image, a mask overlay and a check label,
 * each looked up once when the holder is created.
 */
package app.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final TextView checkText;
    public final View maskView;
    public final ImageView photoImage;

    public PhotoViewHolder(View view) {
        super(view);
        View photoView = view.findViewById(ViewIds.ivPhoto);
        // If the layout lacks any of these ids, the Kotlin null check throws here at creation, not
        // later at bind time.
        Intrinsics.checkNotNullExpressionValue(photoView, "findViewById(...)");
        this.photoImage = (ImageView) photoView;
        View mask = view.findViewById(ViewIds.mask);
        Intrinsics.checkNotNullExpressionValue(mask, "findViewById(...)");
        this.maskView = mask;
        View checkView = view.findViewById(ViewIds.tvCheck);
        Intrinsics.checkNotNullExpressionValue(checkView, "findViewById(...)");
        this.checkText = (TextView) checkView;
    }
}
