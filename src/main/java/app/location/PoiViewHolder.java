/*
 * Holds a list row's title, address and check-mark views. They are looked up once when the holder
 * is created, so binding code can reuse them.
 */
package app.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class PoiViewHolder extends RecyclerView.ViewHolder {
    public final ImageView checkView;
    public final TextView titleView;
    public final TextView addressView;

    public PoiViewHolder(View view) {
        super(view);
        // Each lookup fails during construction if the row layout lacks the id. A view of the
        // wrong type throws ClassCastException on the cast.
        View titleFound = view.findViewById(ViewIds.tvPoiTitle);
        Intrinsics.checkNotNullExpressionValue(titleFound, "findViewById(...)");
        this.titleView = (TextView) titleFound;
        View addressFound = view.findViewById(ViewIds.tvPoiAddr);
        Intrinsics.checkNotNullExpressionValue(addressFound, "findViewById(...)");
        this.addressView = (TextView) addressFound;
        View checkFound = view.findViewById(ViewIds.ivPoiCheck);
        Intrinsics.checkNotNullExpressionValue(checkFound, "findViewById(...)");
        this.checkView = (ImageView) checkFound;
    }
}
