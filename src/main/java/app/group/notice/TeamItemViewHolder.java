package app.group.notice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.C0_2;

import app.ids.ViewIds;

import com.example.chatroom.pages.message.widget.RoundedCornerImageView;

import R3.h_2;

/**
 * Holds the views of one member row. It is created for view type 1 in
 * TeamListAdapter.onCreateViewHolder.
 */
public final class TeamItemViewHolder extends C0_2 {
    public final TeamListAdapter adapter;
    public final RoundedCornerImageView avatar;
    public final TextView name;
    public final TextView role;
    public final TextView memberNum;

    public TeamItemViewHolder(TeamListAdapter teamListAdapter, View view) {
        super(view);
        this.adapter = teamListAdapter;
        // Each id must exist in the inflated layout. Each cast assumes that widget type.
        View avatarView = view.findViewById(ViewIds.ivAvatar);
        h_2.e(avatarView, "findViewById(...)");
        this.avatar = (RoundedCornerImageView) avatarView;
        View nameView = view.findViewById(ViewIds.tvName);
        h_2.e(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        View roleView = view.findViewById(ViewIds.tvRole);
        h_2.e(roleView, "findViewById(...)");
        this.role = (TextView) roleView;
        View memberNumView = view.findViewById(ViewIds.tvMemberNum);
        h_2.e(memberNumView, "findViewById(...)");
        this.memberNum = (TextView) memberNumView;
        ((RoundedCornerImageView) avatarView).setRadiusDp(12);
    }
}
