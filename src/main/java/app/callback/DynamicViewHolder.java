/*
 * Holds the views of one dynamic list item, found once by id when the holder is created so that
 * binding code can set them directly. The media container gets an AspectRatioLayoutListener in
 * mode 1, which runs whenever its layout changes.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class DynamicViewHolder
        extends RecyclerView.ViewHolder {
    public final ImageView avatarImage;
    public final TextView contentText;
    public final TextView likeCountText;
    public final ImageView likeIcon;
    public final View mediaWrap;
    public final ImageView mediaImage;
    public final TextView nickText;
    public final ImageView playIcon;

    public DynamicViewHolder(View view) {
        super(view);

        // The item layout must contain every id below with a matching view type; a wrong type
        // fails the cast here, and a missing mediaWrap makes the listener call at the end throw.
        View mediaWrap2 = view.findViewById(ViewIds.mediaWrap);
        this.mediaWrap = mediaWrap2;
        View mediaImage2 = view.findViewById(ViewIds.ivMedia);
        this.mediaImage = (ImageView)(mediaImage2);
        View playIcon2 = view.findViewById(ViewIds.ivPlay);
        this.playIcon = (ImageView)(playIcon2);
        View contentText2 = view.findViewById(ViewIds.tvContent);
        this.contentText = (TextView)(contentText2);
        View avatarImage2 = view.findViewById(ViewIds.ivAvatar);
        this.avatarImage = (ImageView)(avatarImage2);
        View nickText2 = view.findViewById(ViewIds.tvNick);
        this.nickText = (TextView)(nickText2);
        View likeIcon2 = view.findViewById(ViewIds.ivLike);
        this.likeIcon = (ImageView)(likeIcon2);
        View likeCountText2 = view.findViewById(ViewIds.tvLikeCount);
        this.likeCountText = (TextView)(likeCountText2);
        this.mediaWrap.addOnLayoutChangeListener(new AspectRatioLayoutListener(1));
    }
}
