/*
 * Holds the views of one feed item that has a media area. Each view is looked up once by id in the
 * constructor, which fails with an exception if the layout lacks any of them. The constructor also
 * attaches an AspectRatioLayoutListener to the media wrapper, so that area keeps its height at
 * four thirds of its width whenever its width changes, without any work in binding code.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

/** 带媒体区域的动态列表项。 */
public final class MediaDynamicViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarImage;
    public final TextView contentText;
    public final TextView likeCountText;
    public final ImageView likeIcon;
    public final ImageView mediaImage;
    public final View mediaWrap;
    public final ImageView playIcon;
    public final TextView nickText;

    public MediaDynamicViewHolder(View itemView) {
        super(itemView);
        View mediaWrapView = itemView.findViewById(ViewIds.mediaWrap);
        // checkNotNullExpressionValue throws during construction if the id is missing, so a wrong
        // layout fails at once rather than at bind time.
        Intrinsics.checkNotNullExpressionValue(mediaWrapView, "findViewById(...)");
        mediaWrap = mediaWrapView;
        View mediaImageView = itemView.findViewById(ViewIds.ivMedia);
        Intrinsics.checkNotNullExpressionValue(mediaImageView, "findViewById(...)");
        // Each cast throws ClassCastException if the id belongs to a view of another type.
        mediaImage = (ImageView) mediaImageView;
        View playIconView = itemView.findViewById(ViewIds.ivPlay);
        Intrinsics.checkNotNullExpressionValue(playIconView, "findViewById(...)");
        playIcon = (ImageView) playIconView;
        View contentTextView = itemView.findViewById(ViewIds.tvContent);
        Intrinsics.checkNotNullExpressionValue(contentTextView, "findViewById(...)");
        // The remaining lookups follow the same check-then-cast pattern; their order does not
        // matter.
        contentText = (TextView) contentTextView;
        View avatarImageView = itemView.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(avatarImageView, "findViewById(...)");
        avatarImage = (ImageView) avatarImageView;
        View nickTextView = itemView.findViewById(ViewIds.tvNick);
        Intrinsics.checkNotNullExpressionValue(nickTextView, "findViewById(...)");
        nickText = (TextView) nickTextView;
        View likeIconView = itemView.findViewById(ViewIds.ivLike);
        Intrinsics.checkNotNullExpressionValue(likeIconView, "findViewById(...)");
        likeIcon = (ImageView) likeIconView;
        View likeCountTextView = itemView.findViewById(ViewIds.tvLikeCount);
        Intrinsics.checkNotNullExpressionValue(likeCountTextView, "findViewById(...)");
        likeCountText = (TextView) likeCountTextView;

        // 媒体区域高度保持为宽度的 4/3
        mediaWrap.addOnLayoutChangeListener(new AspectRatioLayoutListener(0));
    }
}
