/*
 * Holds the avatar, name, tag and check-mark views of one team-member row, each found by id once
 * when the holder is created. Every lookup passes through a Kotlin not-null check, so a layout
 * missing one of these ids fails in this constructor instead of later when the row is bound.
 */
package app.group.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class TeamMemberViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final ImageView check;
    public final TextView name;
    public final TextView tag;

    public TeamMemberViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatar = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.name = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tvTag);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.tag = (TextView) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.ivCheck);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.check = (ImageView) findViewById4;
    }
}
