package app.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import R3.h_2;

/**
 * Holds the title, address and check-mark views of one place row; each view is looked up once per
 * holder.
 */
public final class PoiViewHolder extends RecyclerView.ViewHolder {
    public final ImageView checkView;
    public final TextView titleView;
    public final TextView addressView;

    public PoiViewHolder(View view) {
        super(view);
        View titleFound = view.findViewById(ViewIds.tvPoiTitle);
        h_2.e(titleFound, "findViewById(...)");
        // These casts require tvPoiTitle and tvPoiAddr to be TextViews and ivPoiCheck to be an
        // ImageView in the row layout.
        this.titleView = (TextView) titleFound;
        View addressFound = view.findViewById(ViewIds.tvPoiAddr);
        h_2.e(addressFound, "findViewById(...)");
        this.addressView = (TextView) addressFound;
        View checkFound = view.findViewById(ViewIds.ivPoiCheck);
        h_2.e(checkFound, "findViewById(...)");
        this.checkView = (ImageView) checkFound;
    }
}
