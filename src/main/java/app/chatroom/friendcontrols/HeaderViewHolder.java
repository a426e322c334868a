/*
 * Holds the header block's two badge views and its adapter. The adapter reads both badges when it
 * binds the header, and it also reaches its own counts through the adapter field here.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final FriendAdapter adapter;
    public final TextView groupBadge;
    public final TextView requestBadge;

    /**
     * Both badge ids must exist in the header layout, or the null check throws while the holder is
     * built.
     */
    public HeaderViewHolder(FriendAdapter friendAdapter, View view) {
        super(view);
        this.adapter = friendAdapter;
        View requestView = view.findViewById(ViewIds.tvRequestBadge);
        Intrinsics.checkNotNullExpressionValue(requestView, "findViewById(...)");
        this.requestBadge = (TextView) requestView;
        View groupView = view.findViewById(ViewIds.tvGroupBadge);
        Intrinsics.checkNotNullExpressionValue(groupView, "findViewById(...)");
        this.groupBadge = (TextView) groupView;
    }
}
