/*
 * Exercises the Friends tab (header badges, letter sections, index bar, reload event), friend and
 * group search with paging, and the privacy switches, under Robolectric against a Backend started
 * fresh per test with accounts A and B. Tests seed the backend directly or through api calls, log
 * in, build activities and follow started intents with drainStarted and nextStarted. Also holds
 * the account constants and the switchTo, nick, open, scrollToEnd and listeners helpers;
 * FriendsRelationsTest imports several of them statically, so changing them affects both classes.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.api;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppPrefs;
import app.chat.EventBus;
import app.chat.EventListener;
import app.chatroom.friendcontrols.FindGroupModel;
import app.chatroom.friendcontrols.FriendItem;
import app.chatroom.friendcontrols.FriendListFragment;
import app.chatroom.friendcontrols.FriendModel;
import app.chatroom.friendcontrols.FriendSection;
import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.ApplyJoinGroupActivity;
import com.example.chatroom.pages.friend.FindFriendActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.my.PrivacySettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Friends tab, finding people, profiles, requests, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Login names of the two standard accounts; PASSWORD is used for every account the tests
     * create.
     */
    static final String A = "13800000101", B = "13800000102", PASSWORD = "secret1";
    /**
     * Recreated for each test in startBackend and stopped in stopBackend.
     */
    Backend backend;
    String aId, bId;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        aId = backend.addAccount(A, PASSWORD);
        bId = backend.addAccount(B, PASSWORD);
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Logs in as another account on the same device, as after a log out. */
    static void switchTo(String account) throws Exception {
        // Just logs in again with PASSWORD; there is no log-out step, so it relies on logIn
        // replacing the stored session and token.
        TestApp.logIn(account, PASSWORD);
    }

    /**
     * Default nickname of a new account: "用户" followed by the first six characters of the id, so
     * an id "abcdef123" gives "用户abcdef". Ids shorter than six characters make substring throw.
     */
    static String nick(String userId) {
        return "用户" + userId.substring(0, 6);
    }

    /**
     * Runs the full create-start-resume lifecycle with the given intent, typically one captured by
     * nextStarted.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void friendsTabListsFriendsWithOnlineTagsHeaderBadgesAndReloadsOnEvent() throws Exception {
        // B is an accepted friend, and C has a pending request to A that drives the request badge.
        String cId = backend.addAccount("13800000103", PASSWORD);
        backend.friends.addRequest(aId, bId, "", 1, "2026-01-01 10:00:00");
        backend.friends.addRequest(cId, aId, "hi", 0, "2026-01-02 10:00:00");
        TestApp.logIn(A, PASSWORD);
        drainStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_friend).performClick();
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(1));
        // All three loads must finish before counting rows and checking that the refresh spinner
        // has stopped.
        waitFor(() -> list.friendsLoaded && list.blackListLoaded && list.noticeLoaded);
        assertFalse(list.swipeRefresh.isRefreshing());

        // Header, the "Y" title (用户… reads yong), B, who is offline.
        assertEquals(3, list.adapter.getItemCount());
        assertEquals(List.of("Y"), list.adapter.letters);
        View header = row(list.rv, 0).itemView;
        assertEquals("1", text(header, ViewIds.tvRequestBadge));
        assertEquals(View.GONE, header.findViewById(ViewIds.tvGroupBadge).getVisibility());
        View friend = row(list.rv, 2).itemView;
        assertEquals(nick(bId), text(friend, ViewIds.tvName));
        assertEquals("离线", text(friend, ViewIds.tvOnline));
        // One letter section means one index-bar entry.
        assertEquals(1, list.indexBar.getChildCount());

        // A tap on a friend opens the profile; the header rows open requests and the official chat.
        drainStarted();
        friend.performClick();
        Intent profile = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bId, profile.getStringExtra("userId"));
        header.findViewById(ViewIds.rowRequest).performClick();
        assertEquals(FriendRequestActivity.class.getName(), nextStarted().getComponent().getClassName());
        header.findViewById(ViewIds.rowOfficial).performClick();
        Intent official = nextStarted();
        assertEquals(ChatActivity.class.getName(), official.getComponent().getClassName());
        // The official chat uses A's id with "_888" appended as session id, and scene 5.
        assertEquals(aId + "_888", official.getStringExtra("extra_sid"));
        assertEquals(5, official.getIntExtra("extra_scene", -1));
        List<Object> switched = new ArrayList<>();
        EventListener teamTab = e -> switched.add(e);
        // Drops every listener of that name first, so the test's listener is the only one to
        // receive the event.
        EventBus.listenersByName.remove("zl_switchToTeamTab"); // main screens' team tab is the groups area's
        EventBus.addListenerByName("zl_switchToTeamTab", teamTab);
        header.findViewById(ViewIds.rowMyGroup).performClick();
        // Waits for exactly one switch event from the my-groups row.
        waitFor(() -> switched.size() == 1);
        EventBus.removeListenerByName("zl_switchToTeamTab", teamTab);

        // A new friend shows once the reload event comes.
        backend.friends.addRequest(cId, aId, "", 1, "2026-01-03 10:00:00");
        EventBus.postEventByName("zl_reloadFriendList", Collections.emptyMap());
        waitFor(() -> list.adapter.getItemCount() == 4);
    }

    @Test
    public void friendListGroupsByPinyinInitialWithOthersUnderHashLast() throws Exception {
        TestApp.logIn(A, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_friend).performClick();
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(1));
        waitFor(() -> list.friendsLoaded);
        List<FriendModel> friends = new ArrayList<>();
        // A mix of Chinese names with pinyin initials, upper- and lower-case Latin names, digits
        // and a symbol.
        for (String name : new String[] {"张三", "bob", "123", "Alice", "李四", "~x", "阿强", "赵六"}) {
            FriendModel m = new FriendModel();
            m.toUserName = name;
            m.toId = name;
            m.toAvatar = "";
            m.onlineStatus = "1";
            m.status = 1;
            friends.add(m);
        }
        // A status 0 entry is pending and must not show up in any section.
        FriendModel pending = new FriendModel();
        pending.toUserName = "待定";
        pending.status = 0;
        friends.add(pending);
        // Feeds the list straight to the fragment's action, so the sections come from these models
        // rather than from the backend.
        new app.chatroom.friendcontrols.ContactsAction(list, 0).invoke(friends);

        List<String> letters = new ArrayList<>();
        List<List<String>> names = new ArrayList<>();
        for (FriendSection s : list.sections) {
            letters.add(s.letter);
            List<String> in = new ArrayList<>();
            for (Object f : s.friends) {
                in.add(((FriendModel) f).toUserName);
            }
            names.add(in);
        }
        // Sections are A (Alice, 阿强), B (bob), L (李四), Z (张三, 赵六) and then #; the pending entry is
        // left out.
        assertEquals(List.of("A", "B", "L", "Z", "#"), letters);
        assertEquals(List.of("Alice", "阿强"), names.get(0));
        assertEquals(List.of("张三", "赵六"), names.get(3));
        // "123" and "~x" have no letter initial, so both fall under #.
        assertEquals(2, names.get(4).size());
        // The index bar jumps to the letter's first friend row and shows the hint.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(5, list.indexBar.getChildCount());
        // Child 2 is L; clicking it shows that letter in the hint.
        list.indexBar.getChildAt(2).performClick();
        assertEquals("L", list.indexHint.getText().toString());
        assertEquals(View.VISIBLE, list.indexHint.getVisibility());
        // itemsByKey maps a letter to the adapter row of its first friend, not to its title row.
        int lRow = list.adapter.itemsByKey.get("L");
        assertEquals("李四", ((FriendItem) list.adapter.items.get(lRow)).friend.toUserName);
    }

    @Test
    public void findFriendRefusesShortKeywordsAndFindsByPhoneThenOpensTheProfile() throws Exception {
        // Adds B to the backend's VIP set, which the crown on the result row depends on.
        backend.chatExtras.vipIds.add(bId); // a membership only a test grants
        TestApp.logIn(B, PASSWORD);
        backend.profile.reward(bId, "活动奖励", 0, 300);
        // The reward gives B what the exchange needs, and the exchanged number is then shown on
        // B's search row.
        api(AppPrefs.getString("accessToken"), "/gzjt-app/niceNumber/exchange", Map.of("id", 2)); // 666
        switchTo(A);
        drainStarted();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        EditText keyword = find.findViewById(ViewIds.etKeyword);
        keyword.setText("ab");
        find.findViewById(ViewIds.btnStartFind).performClick();
        // Two characters are below the three-character minimum, so a toast shows and no search
        // screen starts.
        assertEquals("请至少输入3位后再查找", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        keyword.setText(B);
        ((ViewGroup) find.findViewById(ViewIds.groupSearchType)).getChildAt(3).performClick();
        assertEquals("请输入手机号", keyword.getHint().toString());
        find.findViewById(ViewIds.btnStartFind).performClick();
        Intent search = nextStarted();
        assertEquals(B, search.getStringExtra("keyword"));
        assertEquals(3, search.getIntExtra("search_type", -1));
        FindResultActivity result = open(FindResultActivity.class, search);
        waitFor(() -> !result.isLoading);
        RecyclerView rv = result.findViewById(ViewIds.rvResult);
        assertEquals(1, rv.getAdapter().getItemCount());
        View found = row(rv, 0).itemView;
        assertEquals(nick(bId), text(found, ViewIds.tvNick));
        assertEquals("666", text(found, ViewIds.tvNiceNum));
        assertEquals(View.VISIBLE, found.findViewById(ViewIds.ivVipCrown).getVisibility());
        // A single result leaves no further page, so the footer says "没有更多了".
        assertEquals("没有更多了", result.tvFooter.getText().toString());
        found.performClick();
        Intent profile = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bId, profile.getStringExtra("userId"));

        // A keyword that finds nobody shows the empty view.
        keyword.setText("13999999999");
        find.findViewById(ViewIds.btnStartFind).performClick();
        FindResultActivity none = open(FindResultActivity.class, nextStarted());
        waitFor(() -> !none.isLoading);
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
        assertEquals("暂无查找结果", none.tvEmptyTitle.getText().toString());
    }

    @Test
    public void privacySettingsHideTheUserFromSearchByPhoneAndTheOnlineTag() throws Exception {
        backend.friends.addRequest(aId, bId, "", 1, "2026-01-01 10:00:00");
        TestApp.logIn(B, PASSWORD);
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        waitFor(() -> !privacy.loading);
        // Turns off search by phone and turns on hide-online, then waits until the backend stores
        // 0 and 1 for the two keys.
        privacy.findViewById(ViewIds.rowSearchPhone).findViewById(ViewIds.switchItem).performClick();
        privacy.findViewById(ViewIds.rowHideOnline).findViewById(ViewIds.switchItem).performClick();
        waitFor(() -> Integer.valueOf(0).equals(backend.profile.privacyOf(bId, "allowSearchPhone"))
                && Integer.valueOf(1).equals(backend.profile.privacyOf(bId, "hideOnline")));
        switchTo(A);
        new TestApp.Peer(bId); // B stays online on another device

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_friend).performClick();
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(1));
        waitFor(() -> list.friendsLoaded);
        // Row 2 is B's row after the header and letter title; hide-online makes B show offline
        // even while connected.
        assertEquals("离线", text(row(list.rv, 2).itemView, ViewIds.tvOnline));

        drainStarted();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        ((EditText) find.findViewById(ViewIds.etKeyword)).setText(B);
        find.findViewById(ViewIds.btnStartFind).performClick();
        // Search by phone no longer finds B.
        FindResultActivity none = open(FindResultActivity.class, nextStarted());
        waitFor(() -> !none.isLoading);
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
    }

    @Test
    public void searchResultsPageOnScrollAndAskForRealNameFromThePageAfterTheSecond() throws Exception {
        // With A and B there are 46 accounts, more than two pages of 20.
        for (int i = 0; i < 44; i++) {
            backend.addAccount(String.format("1380000%04d", 2000 + i), PASSWORD);
        }
        TestApp.logIn(A, PASSWORD);
        // An intent without a keyword extra lists all users.
        Intent all = new Intent(RuntimeEnvironment.getApplication(), FindResultActivity.class);
        FindResultActivity result = open(FindResultActivity.class, all);
        waitFor(() -> !result.isLoading);
        RecyclerView rv = result.findViewById(ViewIds.rvResult);
        // The first page holds 20 rows, reports more to come and keeps the footer hidden.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(result.hasMore);
        assertEquals(View.GONE, result.tvFooter.getVisibility());

        scrollToEnd(rv);
        // Scrolling to the end loads page 2, for 40 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 40 && !result.isLoading);
        assertEquals(2, result.pageNum);

        // Page 3 needs a verified real name: a dialog offers it and nothing loads.
        scrollToEnd(rv);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(40, rv.getAdapter().getItemCount());
        assertFalse(result.isLoading);
    }

    @Test
    public void findGroupsJoinsAnOpenGroupAndAppliesToOneThatVerifies() throws Exception {
        TestApp.logIn(B, PASSWORD);
        String token = AppPrefs.getString("accessToken");
        // group/save returns the new group id in "data"; setting join mode 1 makes the first group
        // show "加入", while the second keeps its default and shows "申请".
        String open = (String) api(token, "/gzjt-im/web/group/save", Map.of("userId", bId, "type", 1, "name", "读书会一群")).get("data");
        api(token, "/gzjt-im/web/group/updateJoinMode", Map.of("teamId", open, "joinMode", 1));
        String verified = (String) api(token, "/gzjt-im/web/group/save", Map.of("userId", bId, "type", 1, "name", "读书会二群")).get("data");
        switchTo(A);
        drainStarted();

        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        // The group scope hides the friend-only controls, and the search intent carries group_mode
        // 1.
        find.findViewById(ViewIds.tvScopeGroup).performClick();
        assertEquals(View.GONE, find.findViewById(ViewIds.friendOnly).getVisibility());
        ((EditText) find.findViewById(ViewIds.etKeyword)).setText("读书会");
        find.findViewById(ViewIds.btnStartFind).performClick();
        Intent search = nextStarted();
        assertEquals(1, search.getIntExtra("group_mode", 0));
        FindResultActivity result = open(FindResultActivity.class, search);
        waitFor(() -> !result.isLoading);
        RecyclerView rv = result.findViewById(ViewIds.rvResult);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0).itemView, second = row(rv, 1).itemView;
        assertEquals("读书会一群", text(first, ViewIds.tvGroupName));
        assertEquals("加入", text(first, ViewIds.btnGroupJoin));
        assertEquals("申请", text(second, ViewIds.btnGroupJoin));

        // An open group is joined at once and its chat opens.
        first.findViewById(ViewIds.btnGroupJoin).performClick();
        // Joining is asynchronous; the joined flag on the model marks it done, and the group chat
        // (scene 2, group id as session id) starts.
        waitFor(() -> result.groupAdapter.items.stream().anyMatch(g -> ((FindGroupModel) g).joined));
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(open, chat.getStringExtra("extra_sid"));
        assertEquals(2, chat.getIntExtra("extra_scene", -1));
        assertEquals("已加入", text(row(rv, 0).itemView, ViewIds.btnGroupJoin));

        // One that verifies takes an application with a reason.
        second.findViewById(ViewIds.btnGroupJoin).performClick();
        // The apply screen is started for a result, so it is read from the result screen's shadow
        // and not through nextStarted.
        Intent apply = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(verified, apply.getStringExtra("group_id"));
        ApplyJoinGroupActivity form = open(ApplyJoinGroupActivity.class, apply);
        assertEquals("读书会二群", text(form.getWindow().getDecorView(), ViewIds.tvApplyName));
        ((EditText) form.findViewById(ViewIds.etApplyReason)).setText("想一起读书");
        form.findViewById(ViewIds.btnSendApply).performClick();
        waitForToast("申请已发送，等待验证");
        assertTrue(form.isFinishing());
        // Sending the application closes the form with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /**
     * Measures and lays out at a fixed 480 by 800 so the RecyclerView has children, scrolls to the
     * last position, then lays out again so the scroll takes effect. It then calls each registered
     * scroll listener's onScrolled with a downward dy of 10, as a user drag would report.
     */
    static void scrollToEnd(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (RecyclerView.OnScrollListener l : listeners(rv)) {
            l.onScrolled(rv, 0, 10);
        }
    }

    @SuppressWarnings("unchecked")
    static List<RecyclerView.OnScrollListener> listeners(RecyclerView rv) {
        try {
            java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
            f.setAccessible(true);
            return new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(rv));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
