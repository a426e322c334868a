/*
 * Holds the views of one group row in the team list and keeps a link back to its adapter. The
 * constructor finds the avatar, name, role and member count views, fails fast through the null
 * checks when any id is missing from the layout, and rounds the avatar corners to 12 dp.
 */
package app.group.notice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import com.example.chatroom.pages.message.widget.RoundedCornerImageView;

import kotlin.jvm.internal.Intrinsics;

public final class TeamItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passed on to the row click listener that TeamListAdapter binds.
     */
    public final TeamListAdapter adapter;
    public final RoundedCornerImageView avatar;
    public final TextView name;
    public final TextView role;
    public final TextView memberNum;

    public TeamItemViewHolder(TeamListAdapter teamListAdapter, View view) {
        super(view);
        this.adapter = teamListAdapter;
        // The id lookups assume the item_team layout inflated by TeamListAdapter.
        View avatarView = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(avatarView, "findViewById(...)");
        this.avatar = (RoundedCornerImageView) avatarView;
        View nameView = view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        View roleView = view.findViewById(ViewIds.tvRole);
        Intrinsics.checkNotNullExpressionValue(roleView, "findViewById(...)");
        this.role = (TextView) roleView;
        View memberNumView = view.findViewById(ViewIds.tvMemberNum);
        Intrinsics.checkNotNullExpressionValue(memberNumView, "findViewById(...)");
        this.memberNum = (TextView) memberNumView;
        ((RoundedCornerImageView) avatarView).setRadiusDp(12);
    }
}
