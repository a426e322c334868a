/*
 * Caches the views of one group row (avatar, name, subtitle and join button) and prepares Glide
 * RequestOptions that avatar loading can reuse. The options round the image to 10dp corners and
 * use the userpicture drawable both while loading and on error. The UserGroupAdapter callbacks are
 * kept so the row's click listeners can reach them.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.UserGroupAdapter;
import app.ids.DrawableRes;
import app.ids.ViewIds;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

public final class GroupViewHolder extends RecyclerView.ViewHolder {

    public final UserGroupAdapter callbacks;
    public final ImageView avatar;
    public final TextView nameView;
    public final TextView subView;
    public final TextView joinButton;
    public final RequestOptions imageRequest;

    public GroupViewHolder(UserGroupAdapter callbacks, View v) {
        super(v);
        this.callbacks = callbacks;
        // ivGroupAvatar
        ImageView imageView1 = (ImageView)v.findViewById(ViewIds.ivGroupAvatar);
        Intrinsics.checkNotNullExpressionValue(imageView1, "findViewById(...)");
        avatar = imageView1;

        // tvGroupName
        TextView nameview1 = (TextView)v.findViewById(ViewIds.tvGroupName);
        Intrinsics.checkNotNullExpressionValue(nameview1, "findViewById(...)");
        nameView = nameview1;

        // tvGroupSub
        TextView subview1 = (TextView)v.findViewById(ViewIds.tvGroupSub);
        Intrinsics.checkNotNullExpressionValue(subview1, "findViewById(...)");
        subView = subview1;

        // btnGroupJoin
        TextView joinview1 = (TextView)v.findViewById(ViewIds.btnGroupJoin);
        Intrinsics.checkNotNullExpressionValue(joinview1, "findViewById(...)");
        joinButton = joinview1;

        // Each RequestOptions call returns options carrying the earlier settings, so the final
        // value holds the transform, the placeholder and the error image.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(dpToPx(10)));
        RequestOptions options2 = options.placeholder(DrawableRes.userpicture);
        RequestOptions options3 = options2.error(DrawableRes.userpicture);
        Intrinsics.checkNotNullExpressionValue(options3, "error(...)");
        imageRequest=options3;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, which is 28px.
     */
    public final int dpToPx(int dp) {
        return (int)(dp * itemView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
