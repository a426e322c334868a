/*
 * Handles two server results for the team info screen, chosen by mode. Mode 0 takes a loaded
 * TeamModel, ignores null, stores it as groupInfo, computes topEnabled, fills the header views and
 * switches, and rebuilds the member grid from MemberItem and GridAction entries. Any other mode
 * takes the success flag of the leave or dissolve request sent by QuitConfirmListener: it hides
 * the loading indicator, then on success posts a list refresh and returns to MainActivity, and
 * otherwise shows a toast.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import app.chat.EventBus;
import app.chat.ThemeManager;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.theme.ListItemClickListener;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.team.TeamInfoActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class TeamInfoCallback implements Function1 {
    public final TeamInfoActivity activity;
    public final int mode;

    public TeamInfoCallback(TeamInfoActivity teamInfoActivity, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                TeamModel teamModel = (TeamModel) obj;
                final TeamInfoActivity teamInfoActivity = this.activity;
                if (teamModel != null) {
                    // Stored first, so click handlers and event listeners read this model from
                    // then on.
                    teamInfoActivity.groupInfo = teamModel;
                    ArrayList arrayList = teamModel.groupMemberList;
                    String str = teamModel.intro;
                    String str2 = teamModel.name;
                    String str3 = teamModel.owner;
                    String uuid = ZLUserModel.Companion.shared().getUuid();
                    if (uuid.length() == 0) {
                        uuid = ZLUserModel.Companion.shared().getUserId();
                    }
                    // The owner, or a user for whom isMember is true, gets topEnabled, which shows
                    // the manage card, allows removing and renaming, and selects the fixed grid
                    // layout below.
                    teamInfoActivity.topEnabled = Intrinsics.areEqual(str3, uuid) || teamModel.isMember(uuid);
                    TextView textView = (TextView) teamInfoActivity.findViewById(ViewIds.tvTeamName);
                    // An empty name shows a placeholder in the header, while tvNameValue below
                    // gets the raw, possibly empty, name.
                    textView.setText(str2.length() == 0 ? "群名称" : str2);
                    TextView introView = (TextView) teamInfoActivity.findViewById(ViewIds.tvTeamIntro);
                    introView.setText(str.length() == 0 ? "暂无群信息" : str);
                    // Two packed color ints set real intro text apart from the placeholder.
                    introView.setTextColor(str.length() > 0 ? -8617595 : -5592406);
                    ((TextView) teamInfoActivity.findViewById(ViewIds.tvNameValue)).setText(str2);
                    // Glide loads the URL string when it is non-empty, and the drawable resource
                    // id otherwise.
                    Glide.with(teamInfoActivity).load(teamModel.avatar.length() > 0 ? teamModel.avatar : Integer.valueOf(DrawableRes.userpicture)).apply(teamInfoActivity.getAvatarOptions()).into((ImageView) teamInfoActivity.findViewById(ViewIds.ivTeamAvatar));
                    teamInfoActivity.findViewById(ViewIds.cardManage).setVisibility(teamInfoActivity.topEnabled ? View.VISIBLE : View.GONE);
                    ((TextView) teamInfoActivity.findViewById(ViewIds.tvMemberCount)).setText("查看" + teamModel.memberNum + "名群成员 ");
                    ((TextView) teamInfoActivity.findViewById(ViewIds.btnQuit)).setText(Intrinsics.areEqual(str3, uuid) ? "解散群聊" : "退出群聊");
                    // Cleared while the switches are set from the model, so TeamSwitchListener2
                    // sends no requests for the initial state; it is set again right after.
                    teamInfoActivity.disturbEnabled = false;
                    ((SwitchCompat) teamInfoActivity.findViewById(ViewIds.swTop)).setChecked(teamModel.top == 1);
                    ((SwitchCompat) teamInfoActivity.findViewById(ViewIds.swDisturb)).setChecked(teamModel.disturb == 1);
                    teamInfoActivity.disturbEnabled = true;
                    GridAction remove = GridAction.REMOVE;
                    GridAction all = GridAction.ALL;
                    GridAction invite = GridAction.INVITE;
                    GridLayout grid = teamInfoActivity.gridMembers;
                    // The grid is cleared on each load, so repeated loads replace the entries
                    // instead of appending to them.
                    grid.removeAllViews();
                    // Up to 10 members are shown before the action entries, or 11 when only "all" follows
                    ArrayList items = new ArrayList();
                    // With topEnabled, invite and remove always follow the first 10 members, even
                    // when there are fewer.
                    if (teamInfoActivity.topEnabled) {
                        for (TeamUserModel member : (List<TeamUserModel>) CollectionsKt.take(arrayList, 10)) {
                            items.add(new MemberItem(member));
                        }
                        items.add(invite);
                        items.add(remove);
                    } else {
                        boolean canInvite = teamModel.enableMemberInvite != 0;
                        // Example: with 15 members and invites on, the grid holds 10 members,
                        // invite and all; with 8 members it holds all 8 plus invite.
                        int size = arrayList.size();
                        if (canInvite) {
                            if (size > 10) {
                                for (TeamUserModel member : (List<TeamUserModel>) CollectionsKt.take(arrayList, 10)) {
                                    items.add(new MemberItem(member));
                                }
                                items.add(invite);
                                items.add(all);
                            } else {
                                for (Object member : arrayList) {
                                    items.add(new MemberItem((TeamUserModel) member));
                                }
                                items.add(invite);
                            }
                        } else if (size > 11) {
                            for (TeamUserModel member : (List<TeamUserModel>) CollectionsKt.take(arrayList, 11)) {
                                items.add(new MemberItem(member));
                            }
                            items.add(all);
                        } else {
                            // With invites off and 11 or fewer members, only members are shown and
                            // there is no action entry.
                            for (Object member : arrayList) {
                                items.add(new MemberItem((TeamUserModel) member));
                            }
                        }
                    }
                    LayoutInflater inflater = LayoutInflater.from(teamInfoActivity);
                    for (Object entry : items) {
                        GridItem item = (GridItem) entry;
                        // Inflated with the grid for layout params but not attached; addView at
                        // the end attaches it in list order.
                        View itemView = inflater.inflate(LayoutRes.item_team_grid, teamInfoActivity.gridMembers, false);
                        ImageView avatarView = (ImageView) itemView.findViewById(ViewIds.ivGridAvatar);
                        TextView badgeView = (TextView) itemView.findViewById(ViewIds.tvGridBadge);
                        TextView nameView = (TextView) itemView.findViewById(ViewIds.tvGridName);
                        if (item instanceof MemberItem) {
                            TeamUserModel member = ((MemberItem) item).member;
                            RequestManager requestManager = Glide.with(teamInfoActivity);
                            String avatar = member.avatar;
                            String userId = member.userId;
                            Object model;
                            if (avatar.length() > 0) {
                                model = member.avatar;
                            } else {
                                // A member without an avatar URL gets the default drawable.
                                model = DrawableRes.userpicture;
                            }
                            requestManager.load(model).apply(teamInfoActivity.getMemberAvatarOptions()).into(avatarView);
                            String nickname = member.userName;
                            if (nickname.length() == 0) {
                                // An empty user name is shown as "未知".
                                nickname = "未知";
                            }
                            nameView.setText(nickname);
                            // The owner badge takes precedence; isMember users get the other badge
                            // in the theme's primary color, and everyone else has the badge
                            // hidden.
                            if (userId.equals(str3)) {
                                teamInfoActivity.showTag(badgeView, "主", -27392);
                            } else if (teamModel.isMember(userId)) {
                                teamInfoActivity.showTag(badgeView, "管", ThemeManager.getPrimaryColor());
                            } else {
                                badgeView.setVisibility(View.GONE);
                            }
                            itemView.setOnClickListener(new ListItemClickListener(2, teamInfoActivity, member));
                        } else if (Intrinsics.areEqual(item, invite)) {
                            avatarView.setImageResource(DrawableRes.zoomin_selected);
                            badgeView.setVisibility(View.GONE);
                            nameView.setText("邀请");
                            // Entry modes 1, 2 and 3 open the user list in modes 1, 2 and 0
                            // respectively.
                            itemView.setOnClickListener(new TeamActionClickListener(teamInfoActivity, 1));
                        } else if (Intrinsics.areEqual(item, remove)) {
                            avatarView.setImageResource(DrawableRes.zoomout_selected);
                            badgeView.setVisibility(View.GONE);
                            nameView.setText("移除");
                            itemView.setOnClickListener(new TeamActionClickListener(teamInfoActivity, 2));
                        } else {
                            if (!Intrinsics.areEqual(item, all)) {
                                // Any other GridItem type throws, instead of adding an empty cell.
                                throw new NoWhenBranchMatchedException();
                            }
                            avatarView.setImageResource(DrawableRes.team_arrow);
                            badgeView.setVisibility(View.GONE);
                            nameView.setText("全部");
                            itemView.setOnClickListener(new TeamActionClickListener(teamInfoActivity, 3));
                        }
                        teamInfoActivity.gridMembers.addView(itemView);
                    }
                }
                return Unit.INSTANCE;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                final TeamInfoActivity teamInfoActivity2 = this.activity;
                // Hidden before either outcome, pairing with the showLoading call in
                // QuitConfirmListener.
                UiHelper.hideLoading();
                if (booleanValue) {
                    EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                    Intent intent = new Intent(teamInfoActivity2, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task
                    // and clears the screens above it, instead of starting a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    teamInfoActivity2.startActivity(intent);
                    teamInfoActivity2.finish();
                } else {
                    Toast.makeText(teamInfoActivity2, "操作失败", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
        }
    }
}
