package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableRes;
import app.ids.ViewIds;

import j1.y_2;

import R3.h_2;

import s1.a_2;
import s1.g_2;

/**
 * Holds the row views, looked up once here rather than on every bind.
 */
public final class FriendViewHolder extends RecyclerView.ViewHolder {

    public final FriendAdapter adapter;
    public final ImageView avatar;
    public final g_2 avatarRequest;
    public final TextView name;
    public final TextView onlineStatus;

    public FriendViewHolder(FriendAdapter friendAdapter, View view) {
        super(view);
        this.adapter = friendAdapter;
        View avatarView = view.findViewById(ViewIds.ivAvatar);
        h_2.e(avatarView, "findViewById(...)");
        this.avatar = (ImageView) avatarView;
        View nameView = view.findViewById(ViewIds.tvName);
        h_2.e(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        View onlineView = view.findViewById(ViewIds.tvOnline);
        h_2.e(onlineView, "findViewById(...)");
        this.onlineStatus = (TextView) onlineView;
        // The 10 dp value is converted to pixels and rounded, e.g. density 2.75 gives 28 px. The
        // request is built once per holder and applied to every avatar load.
        a_2 options = ((g_2) ((g_2) new g_2().q(new y_2((int) ((10 * this.itemView.getResources().getDisplayMetrics().density) + 0.5f)), true)).k(DrawableRes.userpicture)).f(DrawableRes.userpicture);
        h_2.e(options, "error(...)");
        this.avatarRequest = (g_2) options;
    }
}
