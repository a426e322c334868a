/*
 * RecyclerView holder that looks up the avatar, title and body views once, when it is built, so
 * binding code can reuse them for each recycled row. Each lookup fails at once through Intrinsics
 * if the inflated layout lacks that id, instead of leaving a null field.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class ContactViewHolder extends RecyclerView.ViewHolder {

    public final ImageView avatarView;

    public final TextView titleView;
    public final TextView bodyView;

    public ContactViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.avatarView = (ImageView) viewFindViewById;

        View viewFindViewById2 = view.findViewById(ViewIds.tvTitle);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.titleView = (TextView) viewFindViewById2;

        View viewFindViewById3 = view.findViewById(ViewIds.tvBody);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.bodyView = (TextView) viewFindViewById3;
    }
}
