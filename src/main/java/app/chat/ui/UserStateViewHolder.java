/*
 * Holds the avatar, name and state views of one user row, found once when the holder is built.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class UserStateViewHolder extends RecyclerView.ViewHolder {
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final TextView tvState;

    public UserStateViewHolder(View itemView) {
        // A layout missing ivAvatar, tvName or tvState throws here from the null check, and a view
        // of another class fails its cast.
        super(itemView);
        View findViewById = itemView.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.ivAvatar = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.tvName = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(ViewIds.tvState);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.tvState = (TextView) findViewById3;
    }
}
