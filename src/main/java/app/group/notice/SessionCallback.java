/*
 * Implements Function1 as one of three callbacks chosen by `kind`, all acting on a LocationInfo
 * fragment. Kind 0 takes a loaded team list, stores it, groups it into titled sections for
 * TeamListAdapter and ends the loading state. Kind 1 takes a string and only ends the loading
 * state, keeping the last stored teams. Any other kind opens ChatActivity for the given TeamModel.
 * Kinds 0 and 1 do nothing once the fragment is no longer added. Otherwise they need the
 * fragment's adapter, swipeRefresh, tvLoading, loadingTeam and emptyView to be set already, or
 * they throw.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.ui.SortComparator;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.tools.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class SessionCallback implements Function1 {
    /**
     * 0 means load success, 1 means the string-argument path, and any other value means opening a
     * team chat.
     */
    public final int kind;
    public final LocationInfo fragment;

    public SessionCallback(LocationInfo locationInfo, int kind) {
        this.kind = kind;
        this.fragment = locationInfo;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                List list2 = (List) value;
                Intrinsics.checkNotNullParameter(list2, "list");
                LocationInfo locationInfo = this.fragment;
                // Skipping detached fragments keeps late results from touching views that no
                // longer exist.
                if (locationInfo.isAdded()) {
                    // The raw list is kept so that kind 1 can later base the empty view on it.
                    locationInfo.teams = list2;
                    TeamListAdapter teamListAdapter = locationInfo.adapter;
                    if (teamListAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    ArrayList arrayList = new ArrayList();
                    // Four passes split the list. Pinned teams (top == 1) come first whatever the
                    // owner or admin state, then owned teams, then teams where admin == 1, then
                    // the rest. The conditions exclude one another and cover every case, so each
                    // team lands in exactly one section. For example, a pinned team the user owns
                    // appears only under pinned.
                    for (Object obj : list2) {
                        if (((TeamModel) obj).top == 1) {
                            arrayList.add(obj);
                        }
                    }
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj2 : list2) {
                        TeamModel teamModel = (TeamModel) obj2;
                        if (teamModel.top != 1 && teamModel.isOwner) {
                            arrayList2.add(obj2);
                        }
                    }
                    ArrayList arrayList3 = new ArrayList();
                    for (Object obj3 : list2) {
                        TeamModel teamModel2 = (TeamModel) obj3;
                        if (teamModel2.top != 1 && !teamModel2.isOwner && teamModel2.admin == 1) {
                            arrayList3.add(obj3);
                        }
                    }
                    ArrayList arrayList4 = new ArrayList();
                    for (Object obj4 : list2) {
                        TeamModel teamModel3 = (TeamModel) obj4;
                        if (teamModel3.top != 1 && !teamModel3.isOwner && teamModel3.admin != 1) {
                            arrayList4.add(obj4);
                        }
                    }
                    TeamSection[] sections = new TeamSection[4];
                    // Each section carries its title, its index 0 to 3 and its teams sorted with
                    // SortComparator(4).
                    sections[0] = new TeamSection("置顶群聊", 0, CollectionsKt.sortedWith(arrayList, new SortComparator(4)));
                    sections[1] = new TeamSection("我创建的群聊", 1, CollectionsKt.sortedWith(arrayList2, new SortComparator(4)));
                    sections[2] = new TeamSection("我管理的群聊", 2, CollectionsKt.sortedWith(arrayList3, new SortComparator(4)));
                    sections[3] = new TeamSection("我加入的群聊", 3, CollectionsKt.sortedWith(arrayList4, new SortComparator(4)));
                    Iterable iterableX = CollectionsKt.listOf(sections);
                    ArrayList arrayList5 = new ArrayList();
                    // Sections without teams are dropped, so a list with no pinned teams yields
                    // three sections and no empty header.
                    for (Object obj5 : iterableX) {
                        if (!((TeamSection) obj5).items.isEmpty()) {
                            arrayList5.add(obj5);
                        }
                    }
                    // rebuildRows is called after items is replaced and before
                    // notifyDataSetChanged, so the refresh sees rows built from the new sections.
                    teamListAdapter.items = arrayList5;
                    teamListAdapter.rebuildRows();
                    teamListAdapter.notifyDataSetChanged();
                    SwipeRefreshLayout swipeRefreshLayout = locationInfo.swipeRefresh;
                    if (swipeRefreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                        throw null;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    View view = locationInfo.tvLoading;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvLoading");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    LoadingStateView loadingStateView = locationInfo.loadingTeam;
                    if (loadingStateView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingTeam");
                        throw null;
                    }
                    loadingStateView.hide();
                    // Marks the fragment as having finished a load, whether or not any teams came
                    // back.
                    locationInfo.loaded = true;
                    View view2 = locationInfo.emptyView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                        throw null;
                    }
                    // The empty view follows the raw list rather than the sections, though the two
                    // are empty together.
                    view2.setVisibility(list2.isEmpty() ? View.VISIBLE : View.GONE);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The string is checked for null but not otherwise used. The stored teams and the
                // adapter contents stay as they were.
                Intrinsics.checkNotNullParameter((String) value, "it");
                LocationInfo locationInfo2 = this.fragment;
                if (locationInfo2.isAdded()) {
                    SwipeRefreshLayout swipeRefreshLayout2 = locationInfo2.swipeRefresh;
                    if (swipeRefreshLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                        throw null;
                    }
                    swipeRefreshLayout2.setRefreshing(false);
                    View view3 = locationInfo2.tvLoading;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvLoading");
                        throw null;
                    }
                    view3.setVisibility(View.GONE);
                    LoadingStateView loadingStateView2 = locationInfo2.loadingTeam;
                    if (loadingStateView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingTeam");
                        throw null;
                    }
                    loadingStateView2.hide();
                    locationInfo2.loaded = true;
                    View view4 = locationInfo2.emptyView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                        throw null;
                    }
                    // Reads the teams from the last kind 0 call, so an earlier successful load
                    // keeps the empty view hidden.
                    view4.setVisibility(locationInfo2.teams.isEmpty() ? View.VISIBLE : View.GONE);
                }
                return Unit.INSTANCE;
            }
            default: {
                // The team to open. The fragment must be attached, since requireContext throws
                // otherwise.
                TeamModel teamModel4 = (TeamModel) value;
                Intrinsics.checkNotNullParameter(teamModel4, "t");
                Fragment fragment = this.fragment;
                fragment.getClass();
                // The team id goes into both the session and target extras, with scene 2, and the
                // avatar fills both head extras.
                Intent intent = new Intent(fragment.requireContext(), ChatActivity.class);
                String teamId = teamModel4.teamId;
                intent.putExtra("extra_sid", teamId);
                intent.putExtra("extra_to_id", teamId);
                intent.putExtra("extra_scene", 2);
                intent.putExtra("extra_to_name", teamModel4.name);
                intent.putExtra("extra_to_head", teamModel4.avatar);
                intent.putExtra("extra_head", teamModel4.avatar);
                fragment.startActivity(intent);
                return Unit.INSTANCE;
            }
        }
    }
}
