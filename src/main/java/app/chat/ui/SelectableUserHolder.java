/*
 * Row holder for a user list with check boxes. It looks up the check box, avatar and name views
 * once, in the constructor, so that binding code can reuse them. Each lookup is null-checked, so a
 * layout missing cbSelect, ivAvatar or tvName fails with a NullPointerException when the holder is
 * created, not later during binding.
 */
package app.chat.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

/** 带勾选框的用户列表项 */
public final class SelectableUserHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final ImageView avatarView;
    public final TextView nameView;

    public SelectableUserHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(ViewIds.cbSelect);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.checkBox = (CheckBox) findViewById;
        View findViewById2 = itemView.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.avatarView = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.nameView = (TextView) findViewById3;
    }
}
