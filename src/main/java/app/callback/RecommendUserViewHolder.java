/*
 * Holds the avatar, nickname and follow control of a recommended-user row, each found once by id.
 * Construction throws if the layout lacks any of these ids, and the casts require one ImageView
 * and two TextViews.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

/** RecommendUserViewHolder: 推荐用户列表项。 */
public final class RecommendUserViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarImage;
    public final TextView followButton;
    public final TextView nickText;

    public RecommendUserViewHolder(View itemView) {
        super(itemView);
        View avatarView = itemView.findViewById(ViewIds.ivRecAvatar);
        Intrinsics.checkNotNullExpressionValue(avatarView, "findViewById(...)");
        avatarImage = (ImageView) avatarView;
        View nickView = itemView.findViewById(ViewIds.tvRecNick);
        Intrinsics.checkNotNullExpressionValue(nickView, "findViewById(...)");
        nickText = (TextView) nickView;
        // The follow control is read as a TextView, so the layout's view with this id must be a
        // TextView or a subclass of it.
        View followView = itemView.findViewById(ViewIds.btnRecFollow);
        Intrinsics.checkNotNullExpressionValue(followView, "findViewById(...)");
        followButton = (TextView) followView;
    }
}
