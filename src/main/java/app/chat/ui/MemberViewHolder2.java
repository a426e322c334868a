/*
 * RecyclerView holder that looks up four child views of a member row once, by id, so binding code
 * can reuse them: an avatar image and the name, subtitle and "me" text views.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class MemberViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView subView;
    public final TextView meView;

    public MemberViewHolder2(View view) {
        super(view);

        // Each lookup fails at construction with a Kotlin null-check exception if the id is not
        // found, and the cast fails if the view has another type.
        View avatar = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(avatar, "findViewById(...)");
        avatarView = (ImageView) avatar;

        View name = view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(name, "findViewById(...)");
        nameView = (TextView) name;

        View sub = view.findViewById(ViewIds.tvSub);
        Intrinsics.checkNotNullExpressionValue(sub, "findViewById(...)");
        subView = (TextView) sub;

        View me = view.findViewById(ViewIds.tvMe);
        Intrinsics.checkNotNullExpressionValue(me, "findViewById(...)");
        meView = (TextView) me;
    }
}
