package app.group.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.ActionCallback;
import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chatroom.friendcontrols.RelationCallback;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.tools.LoadingStateView;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The "my groups" tab: the user's groups in collapsible sections, filled by SessionCallback.
 * Tapping a group opens its chat. The list is fetched again on every resume and on pull-to-refresh.
 */
public final class LocationInfo extends Fragment {
    public List teams = CollectionsKt.emptyList();
    public TeamListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public View tvLoading;
    public LoadingStateView loadingTeam;
    public View emptyView;
    /**
     * Set by the first result, success or failure. Later loads show only the swipe spinner.
     */
    public boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_team, container, false);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        tvLoading = view.findViewById(ViewIds.tvLoading);
        loadingTeam = view.findViewById(ViewIds.loadingTeam);
        emptyView = view.findViewById(ViewIds.emptyView);
        RecyclerView rv = view.findViewById(ViewIds.rvTeam);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Kind 2 of SessionCallback opens the tapped group's chat.
        adapter = new TeamListAdapter(new SessionCallback(this, 2));
        rv.setAdapter(adapter);
        swipeRefresh.setColorSchemeColors(ThemeManager.getPrimaryColor());
        swipeRefresh.setOnRefreshListener(this::loadTeams);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTeams();
    }

    /**
     * The groups come back as TeamModel entries through ActionCallback kind 7, which calls
     * SessionCallback kind 0 with the list or kind 1 with the failure text.
     */
    public void loadTeams() {
        if (loaded) {
            swipeRefresh.setRefreshing(true);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            loadingTeam.show();
        }
        String uuid = ZLUserModel.Companion.shared().getUuid();
        String userId = uuid.length() == 0 ? ZLUserModel.Companion.shared().getUserId() : uuid;
        ChatHttpClient.post("/gzjt-im/web/member/getGroupMemberListByStaffId", CommonUtils.singletonMap("userId", userId),
                new RelationCallback(1, new ActionCallback(7, new SessionCallback(this, 1), new SessionCallback(this, 0))));
    }
}
