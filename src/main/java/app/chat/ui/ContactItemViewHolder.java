/*
 * Holds one contact row's views, an avatar image and a name text, which are looked up once when
 * the holder is created. Both lookups are checked, so a row layout missing either view fails as
 * soon as the holder is built.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class ContactItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView name;

    public ContactItemViewHolder(View item) {
        super(item);
        View av = item.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(av, "findViewById(...)");
        this.avatar = (ImageView)av;
        View nm = item.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(nm, "findViewById(...)");
        this.name = (TextView)nm;
    }
}
