package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import R3.h_2;

/**
 * Holds the header's two badges, looked up once here rather than on every bind.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final FriendAdapter adapter;
    public final TextView groupBadge;
    public final TextView requestBadge;

    public HeaderViewHolder(FriendAdapter friendAdapter, View view) {
        super(view);
        this.adapter = friendAdapter;
        View requestView = view.findViewById(ViewIds.tvRequestBadge);
        h_2.e(requestView, "findViewById(...)");
        this.requestBadge = (TextView) requestView;
        View groupView = view.findViewById(ViewIds.tvGroupBadge);
        h_2.e(groupView, "findViewById(...)");
        this.groupBadge = (TextView) groupView;
    }
}
