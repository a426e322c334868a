/*
 * Shows grouped teams as a flat RecyclerView list in which each section header is followed by its
 * team rows unless that section is collapsed. The items list of TeamSection is flattened into rows
 * by rebuildRows, and item count, view type and binding all read that rows list, so rebuildRows
 * has to run after items changes. Collapsed state per section type is cached in a map that starts
 * from AppPrefs, and it is read again when binding each header. View type 0 is a header and 1 is a
 * team row.
 */
package app.group.notice;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CommonUtils;
import app.chat.AppPrefs;
import app.chat.ThemeManager;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.theme.ListItemClickListener;

import com.bumptech.glide.Glide;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TeamListAdapter extends RecyclerView.Adapter {
    public final SessionCallback host;
    /**
     * Flattened list of SectionHeaderItem and MemberRowItem entries that the RecyclerView
     * positions index into.
     */
    public final ArrayList rows = new ArrayList();
    /**
     * Stored as Object and cast to List<TeamSection> in rebuildRows, so anything assigned here
     * must be such a list.
     */
    public Object items = CollectionsKt.emptyList();
    /**
     * Cache from section type to collapsed flag; an entry is filled on its first lookup.
     */
    public final HashMap collapsedStates = new HashMap();

    public TeamListAdapter(SessionCallback sessionCallback) {
        this.host = sessionCallback;
    }

    /**
     * For type 2 the first call reads the preference "zl_team_section_collapsed_2", defaulting to
     * expanded, and stores the result; later calls return the cached value without reading
     * preferences again.
     */
    public final boolean isSectionCollapsed(int type) {
        Integer key = Integer.valueOf(type);
        HashMap map = this.collapsedStates;
        Object collapsed = map.get(key);
        if (collapsed == null) {
            collapsed = Boolean.valueOf(AppPrefs.getBoolean("zl_team_section_collapsed_" + type, false));
            map.put(key, collapsed);
        }
        return ((Boolean) collapsed).booleanValue();
    }

    public final void rebuildRows() {
        ArrayList rows = this.rows;
        rows.clear();
        for (TeamSection teamSection : (List<TeamSection>) this.items) {
            int type = teamSection.type;
            List members = teamSection.items;
            // The header always carries the full member count, even when its rows are hidden.
            rows.add(new SectionHeaderItem(type, teamSection.title, members.size()));
            // A section of three teams gives four rows when expanded and one row when collapsed.
            if (!isSectionCollapsed(teamSection.type)) {
                Iterator it = members.iterator();
                while (it.hasNext()) {
                    rows.add(new MemberRowItem((TeamModel) it.next()));
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        TeamListRow row = (TeamListRow) this.rows.get(position);
        if (row instanceof SectionHeaderItem) {
            // These numbers must match the viewType check in onCreateViewHolder.
            return 0;
        }
        if (row instanceof MemberRowItem) {
            return 1;
        }
        // Only the two row kinds above are expected in rows.
        throw new NoWhenBranchMatchedException();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TeamListRow row = (TeamListRow) this.rows.get(position);
        if (row instanceof SectionHeaderItem) {
            SectionViewHolder2 sectionHolder = (SectionViewHolder2) holder;
            SectionHeaderItem header = (SectionHeaderItem) row;
            int type = header.type;
            String title = header.title;
            int count = header.count;
            boolean collapsed = isSectionCollapsed(type);
            SectionToggleCallback toggleCallback = new SectionToggleCallback(this);
            sectionHolder.title.setText(title);
            sectionHolder.count.setText(String.valueOf(count));
            // The arrow sits at 0 degrees when collapsed and 90 degrees when expanded.
            sectionHolder.arrow.setRotation(collapsed ? 0.0f : 90.0f);
            // The click listener gets the section type, holder and count along with the toggle
            // callback that references this adapter.
            sectionHolder.itemView.setOnClickListener(new SectionToggleListener(toggleCallback, type, sectionHolder, count));
            return;
        }
        if (!(row instanceof MemberRowItem)) {
            throw new NoWhenBranchMatchedException();
        }
        TeamItemViewHolder teamItemViewHolder = (TeamItemViewHolder) holder;
        TeamModel teamModel = ((MemberRowItem) row).team;
        TextView memberNumView = teamItemViewHolder.memberNum;
        TextView roleView = teamItemViewHolder.role;
        Intrinsics.checkNotNullParameter(teamModel, "t");
        TextView nameView = teamItemViewHolder.name;
        String name = teamModel.name;
        // A group with an empty name is shown with a fixed placeholder title.
        if (name.length() == 0) {
            name = "未命名群聊";
        }
        nameView.setText(name);
        nameView.setTextColor(ThemeManager.getTextPrimaryColor());
        memberNumView.setText(teamModel.memberNum + " 人");
        memberNumView.setTextColor(ThemeManager.getTextSecondaryColor());
        // Loads the avatar URL when it is non-empty, otherwise the default picture, which also
        // serves as placeholder and error image.
        Glide.with(teamItemViewHolder.itemView).load(teamModel.avatar.length() > 0 ? teamModel.avatar : Integer.valueOf(DrawableRes.userpicture)).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture).into(teamItemViewHolder.avatar);
        // Owner is checked first, so an owner who also has admin set to 1 gets the owner badge.
        if (teamModel.isOwner) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText("群主");
            roleView.setTextColor(Color.parseColor("#FF7800"));
            roleView.setBackgroundResource(DrawableRes.bg_team_role_owner);
        } else if (teamModel.admin == 1) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText("管理员");
            roleView.setTextColor(Color.parseColor("#406EFF"));
            roleView.setBackgroundResource(DrawableRes.bg_team_role_admin);
        } else {
            // Holders are reused for other rows, so the badge text and background must be cleared
            // here or a previous row's badge would show.
            roleView.setVisibility(View.GONE);
            roleView.setText("");
            roleView.setBackgroundResource(0);
        }
        teamItemViewHolder.itemView.setOnClickListener(new ListItemClickListener(4, teamItemViewHolder.adapter, teamModel));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = CommonUtils.inflaterFrom(viewGroup, "parent");
        // Any view type other than 0 inflates a team row.
        if (viewType == 0) {
            View sectionView = inflater.inflate(LayoutRes.item_team_section, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(sectionView, "inflate(...)");
            return new SectionViewHolder2(sectionView);
        }
        View teamView = inflater.inflate(LayoutRes.item_team, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(teamView, "inflate(...)");
        return new TeamItemViewHolder(this, teamView);
    }
}
