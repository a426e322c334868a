/*
 * Holds the four child views of one member row, found by id once when the holder is built so that
 * binding code can reuse them. Each lookup is checked for null, so a row layout that lacks any of
 * ivAvatar, tvAllAvatar, tvName or ivCheck fails at construction rather than during binding.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MemberViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final ImageView check;
    public final ImageView avatar;
    public final TextView allAvatar;

    public MemberViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.avatar = (ImageView) viewFindViewById;
        // tvAllAvatar is held as a TextView, separate from the ImageView avatar.
        View viewFindViewById2 = view.findViewById(ViewIds.tvAllAvatar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.allAvatar = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.name = (TextView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(ViewIds.ivCheck);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.check = (ImageView) viewFindViewById4;
    }
}
