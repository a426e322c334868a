/*
 * Holds the four views of one comment row: avatar, nickname, time and text. They are looked up
 * once when the holder is created, so CommunityTeamAdapter can fill them for each position without
 * repeating findViewById.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView content;
    public final TextView nick;
    public final TextView time;

    public CommentViewHolder(View view) {
        super(view);
        // Each lookup is null-checked and then cast. A layout missing one of these ids, or holding
        // a different view type under one, fails here at creation rather than later during
        // binding.
        View findViewById = view.findViewById(ViewIds.ivCommentAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatar = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvCommentNick);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.nick = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tvCommentTime);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.time = (TextView) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.tvCommentContent);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.content = (TextView) findViewById4;
    }
}
