/*
 * Caches the avatar, name and status views of one friend row, plus Glide request options built
 * once per holder. The adapter reuses those options on each bind, so it does not create them again
 * when rows are recycled.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableRes;
import app.ids.ViewIds;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

public final class FriendViewHolder extends RecyclerView.ViewHolder {

    /**
     * Owning adapter, handed to ClickDispatcher when a row is bound.
     */
    public final FriendAdapter adapter;
    public final ImageView avatar;
    public final RequestOptions avatarRequest;
    public final TextView name;
    public final TextView onlineStatus;

    public FriendViewHolder(FriendAdapter friendAdapter, View view) {
        super(view);
        this.adapter = friendAdapter;
        // Each lookup must find its view in the row layout, or the null check throws while the
        // holder is built.
        View avatarView = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(avatarView, "findViewById(...)");
        this.avatar = (ImageView) avatarView;
        View nameView = view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        View onlineView = view.findViewById(ViewIds.tvOnline);
        Intrinsics.checkNotNullExpressionValue(onlineView, "findViewById(...)");
        this.onlineStatus = (TextView) onlineView;
        // The corner radius is 10 dp turned into pixels and rounded: at density 2.75 it is 27.5 +
        // 0.5, cast to 28 px. The placeholder and the error image are both the userpicture
        // drawable.
        BaseRequestOptions options = new RequestOptions().transform(new RoundedCorners((int) ((10 * this.itemView.getResources().getDisplayMetrics().density) + 0.5f))).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
        Intrinsics.checkNotNullExpressionValue(options, "error(...)");
        this.avatarRequest = (RequestOptions) options;
    }
}
