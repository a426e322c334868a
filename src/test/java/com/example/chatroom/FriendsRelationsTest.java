/*
 * Exercises the profile, friend-request, blacklist, delete and report screens under Robolectric,
 * against a Backend started fresh for every test with two accounts, A and B. Each test seeds state
 * either straight into the backend (requests, add modes, photos, rewards) or through api calls
 * made with the stored access token, then opens activities, clicks their views and waits for
 * asynchronous loads with waitFor and waitForToast. Started intents are read with drainStarted and
 * nextStarted, so a drainStarted before a click makes the next nextStarted return the intent that
 * click launched. The account constants and the switchTo, nick and open helpers come from
 * FriendsTest.
 */
package com.example.chatroom;

import static com.example.chatroom.FriendsTest.A;
import static com.example.chatroom.FriendsTest.B;
import static com.example.chatroom.FriendsTest.PASSWORD;
import static com.example.chatroom.FriendsTest.nick;
import static com.example.chatroom.FriendsTest.open;
import static com.example.chatroom.FriendsTest.switchTo;
import static com.example.chatroom.TestApp.api;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.inLatestDialog;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.EventBus;
import app.chat.EventListener;
import app.chatroom.friendcontrols.FriendListFragment;
import app.chatroom.friendcontrols.FriendModel;
import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FindFriendActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.my.AccountSecurityActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profiles and relations: requests between two accounts, block, blacklist, delete, report. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRelationsTest {
    /**
     * Rebuilt in startBackend and stopped in stopBackend, so seeded requests, blocks and reports
     * never carry over from one test to the next.
     */
    Backend backend;
    /**
     * Server user ids returned by addAccount; nick derives the default display names the
     * assertions expect from them.
     */
    String aId, bId;

    @Before
    public void startBackend() throws Exception {
        // The backend is started and both accounts exist before any test body runs, because every
        // test logs in as A or B with PASSWORD.
        backend = new Backend().start().pointApp();
        aId = backend.addAccount(A, PASSWORD);
        bId = backend.addAccount(B, PASSWORD);
    }

    @After
    public void stopBackend() throws Exception {
        // Runs after failed tests too, so a broken test still releases the backend.
        TestApp.stop(backend);
    }

    /**
     * Returns only once the id field shows userId, so callers can read the profile fields at once;
     * the relation label and the buttons can load later, which is why tests still wait on them.
     * Every call builds a new activity, so each call sees the backend state as it is at that
     * moment.
     */
    static UserInfoActivity profile(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", userId);
        UserInfoActivity screen = open(UserInfoActivity.class, intent);
        waitFor(() -> text(screen.getWindow().getDecorView(), ViewIds.tvIdNum).equals(userId));
        return screen;
    }

    /** Taps the entry of the action sheet that is showing. */
    static void tapSheet(String label) {
        // Fails here if the click did not bring up a sheet, instead of clicking an entry in an
        // older dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        inLatestDialog(label).performClick();
    }

    /**
     * Builds a new MainActivity, switches to the friends tab (fragment tag index 1) and waits for
     * the friend load. It keeps only FriendItem rows, which skips the header and letter-title
     * rows. Names come back in list order, and the list is empty when the account has no friends.
     */
    static List<String> friendNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_friend).performClick();
        FriendListFragment list = (FriendListFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(1));
        waitFor(() -> list.friendsLoaded);
        List<String> names = new ArrayList<>();
        for (Object item : list.adapter.items) {
            if (item instanceof app.chatroom.friendcontrols.FriendItem) {
                names.add(((app.chatroom.friendcontrols.FriendItem) item).friend.toUserName);
            }
        }
        return names;
    }

    /**
     * One flow across both accounts: search, send request, accept, then check both friend lists
     * and the chat intent from the profile.
     */
    @Test
    public void oneFindsTheOtherAndAsksTheOtherAcceptsBothListEachOtherAndAChatOpensFromTheProfile() throws Exception {
        TestApp.logIn(A, PASSWORD);
        // Clears earlier started intents so the next nextStarted returns the result screen opened
        // by the search.
        drainStarted();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        ((EditText) find.findViewById(ViewIds.etKeyword)).setText(B);
        find.findViewById(ViewIds.btnStartFind).performClick();
        FindResultActivity result = open(FindResultActivity.class, nextStarted());
        waitFor(() -> !result.isLoading);
        // Searching B's login name yields one row, the only one at position 0.
        row(result.findViewById(ViewIds.rvResult), 0).itemView.performClick();
        UserInfoActivity stranger = open(UserInfoActivity.class, nextStarted());
        waitFor(() -> stranger.tvRelation.getVisibility() == View.VISIBLE);
        assertEquals(nick(bId), text(stranger.getWindow().getDecorView(), ViewIds.tvName));
        // Before any request the profile shows the stranger label, offers the add button and hides
        // the send button.
        assertEquals("陌生人", stranger.tvRelation.getText().toString());
        assertEquals("加为好友", stranger.btnAdd.getText().toString());
        assertEquals(View.GONE, stranger.btnSend.getVisibility());

        stranger.btnAdd.performClick();
        AddFriendActivity add = open(AddFriendActivity.class, nextStarted());
        assertEquals(nick(bId), text(add.getWindow().getDecorView(), ViewIds.tvName));
        EditText message = add.findViewById(ViewIds.etMessage);
        message.setText("我是A");
        // The counter counts the three characters of "我是A" against a limit of 100.
        assertEquals("3/100", text(add.getWindow().getDecorView(), ViewIds.tvCount));
        add.findViewById(ViewIds.btnSubmit).performClick();
        waitForToast("发送成功");
        // Advancing the main looper by 800 ms lets the screen's delayed close run after the toast,
        // so isFinishing can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertTrue(add.isFinishing());

        // B sees the request on top with accept and reject, and accepts: a chat with A opens.
        switchTo(B);
        // Cleared so that the chat intent read after accepting is the first one started on B's
        // side.
        drainStarted();
        FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
        waitFor(() -> requests.requestAdapter.items.size() == 1);
        View request = row(requests.findViewById(ViewIds.rvRequest), 0).itemView;
        assertEquals(nick(aId), text(request, ViewIds.tvName));
        assertEquals("我是A", text(request, ViewIds.tvMessage));
        assertEquals(View.VISIBLE, request.findViewById(ViewIds.btnAccept).getVisibility());
        request.findViewById(ViewIds.btnAccept).performClick();
        waitForToast("已同意好友请求");
        // Status 1 is the accepted state, shown as "已同意" in the row.
        waitFor(() -> requests.requestAdapter.items.get(0).status == 1);
        assertEquals("已同意", text(row(requests.findViewById(ViewIds.rvRequest), 0).itemView, ViewIds.tvStatus));
        // The chat screen opens after a delay; 600 ms of looper time lets it start before
        // nextStarted is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(aId, chat.getStringExtra("extra_to_id"));
        assertEquals(List.of(nick(aId)), friendNames());

        switchTo(A);
        assertEquals(List.of(nick(bId)), friendNames());
        UserInfoActivity friend = profile(bId);
        // The send button appears only once the relation loads as friends, while the add button
        // stays hidden.
        waitFor(() -> friend.btnSend.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friend.btnAdd.getVisibility());
        drainStarted();
        friend.btnSend.performClick();
        Intent fromProfile = nextStarted();
        assertEquals(ChatActivity.class.getName(), fromProfile.getComponent().getClassName());
        assertEquals(bId, fromProfile.getStringExtra("extra_to_id"));
        // The profile's chat intent carries scene 1 together with the peer's id and display name.
        assertEquals(1, fromProfile.getIntExtra("extra_scene", -1));
        assertEquals(nick(bId), fromProfile.getStringExtra("extra_to_name"));
    }

    @Test
    public void profileShowsTheUsersInfoLevelAndAlbumAndZoomsTheAvatar() throws Exception {
        // B edits their own profile and avatar through the api before A looks at it.
        TestApp.logIn(B, PASSWORD);
        String token = app.chat.AppPrefs.getString("accessToken");
        api(token, "/gzjt-user/web/user/editUser", java.util.Map.of("nickName", "小白", "sex", "1", "age", 20, "autograph", "你好呀"));
        api(token, "/gzjt-user/web/user/updateAvatarByUrl", java.util.Map.of("avatar", backend.httpBase() + "/oss/b.png"));
        for (int i = 0; i < 6; i++) {
            // Adds six album photos; the i + 1 day suffix stays a single digit for these six,
            // which keeps the timestamp string well formed.
            backend.profile.addPhoto(bId, backend.httpBase() + "/oss/p" + i + ".png", "2026-01-0" + (i + 1) + " 10:00:00");
        }
        // This reward is what the level assertions below depend on: "Lv2" with two icons in the
        // stack.
        backend.profile.reward(bId, "签到", 60, 0);
        switchTo(A);

        UserInfoActivity screen = profile(bId);
        View root = screen.getWindow().getDecorView();
        assertEquals("小白", text(root, ViewIds.tvName));
        // The sex value "1" sent above is shown as "女".
        assertEquals("女", text(root, ViewIds.tvGender));
        assertEquals("20", text(root, ViewIds.tvAge));
        assertEquals("你好呀", text(root, ViewIds.tvSign));
        // The phone field shows the login name B.
        assertEquals(B, text(root, ViewIds.tvPhone));
        waitFor(() -> root.findViewById(ViewIds.levelRow).getVisibility() == View.VISIBLE);
        assertEquals("Lv2", text(root, ViewIds.tvLevel));
        assertEquals(2, ((ViewGroup) root.findViewById(ViewIds.levelIconStack)).getChildCount());

        // Five thumbnails of six photos, the last under a mask; the header opens the album.
        waitFor(() -> root.findViewById(ViewIds.cardAlbumFriend).getVisibility() == View.VISIBLE);
        assertEquals("6", text(root, ViewIds.tvAlbumCountFriend));
        ViewGroup thumbs = root.findViewById(ViewIds.albumThumbsFriend);
        assertEquals(5, thumbs.getChildCount());
        // The fifth thumbnail is a group with three children, unlike the plain ones; with six
        // photos and five slots it carries the mask.
        assertEquals(3, ((ViewGroup) thumbs.getChildAt(4)).getChildCount());
        // Cleared so the album header click is the intent read next.
        drainStarted();
        root.findViewById(ViewIds.albumHeaderFriend).performClick();
        Intent album = nextStarted();
        assertEquals(com.example.chatroom.pages.my.AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(bId, album.getStringExtra("userId"));

        root.findViewById(ViewIds.ivAvatar).performClick();
        // Tapping the avatar shows a zoom dialog; a click on its content view closes it again.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        ((ViewGroup) zoom.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void profileButtonsFollowTheRelationAndAnIncomingRequestIsAcceptedFromThere() throws Exception {
        TestApp.logIn(A, PASSWORD);
        // With add mode 0 the profile shows the temporary-chat button and an enabled add button.
        backend.friends.setFriendAddMode(bId, 0);
        UserInfoActivity open = profile(bId);
        waitFor(() -> open.btnTemp.getVisibility() == View.VISIBLE);
        assertTrue(open.btnAdd.isEnabled());

        // Mode 2 disables the add button, relabels it and hides the temporary-chat button.
        backend.friends.setFriendAddMode(bId, 2);
        UserInfoActivity closed = profile(bId);
        waitFor(() -> !closed.btnAdd.isEnabled());
        assertEquals("对方已关闭加好友", closed.btnAdd.getText().toString());
        assertEquals(View.GONE, closed.btnTemp.getVisibility());

        // B asked first: the button accepts, and the profile turns into a friend's.
        backend.friends.setFriendAddMode(bId, 1);
        // A pending (status 0) request from B to A turns A's add button into an accept button.
        backend.friends.addRequest(bId, aId, "", 0, "2026-01-01 10:00:00");
        UserInfoActivity asked = profile(bId);
        waitFor(() -> asked.btnAdd.getText().toString().equals("同意好友申请"));
        asked.btnAdd.performClick();
        waitFor(() -> asked.btnSend.getVisibility() == View.VISIBLE);
        // Accepting from the profile makes it a friend's profile: the send button appears and
        // isFriend is set.
        assertTrue(asked.isFriend);

        // Looking at yourself shows no actions.
        UserInfoActivity self = profile(aId);
        assertEquals(View.GONE, self.bottomBar.getVisibility());
        assertEquals(View.GONE, self.ivMore.getVisibility());
    }

    @Test
    public void requestsListIncomingPendingFirstThenTheRestNewestFirstAndRejectTakesAReason() throws Exception {
        // Two extra accounts give enough distinct senders for four requests touching A.
        String cId = backend.addAccount("13800000103", PASSWORD), dId = backend.addAccount("13800000104", PASSWORD);
        // Seeds one outgoing pending request, two incoming pending ones and one incoming rejected
        // one (status 2), so both direction and status affect the order.
        backend.friends.addRequest(aId, cId, "old out", 0, "2026-01-01 10:00:00");
        backend.friends.addRequest(bId, aId, "older in", 0, "2026-01-02 10:00:00");
        backend.friends.addRequest(dId, aId, "done", 2, "2026-01-05 10:00:00");
        backend.friends.addRequest(cId, aId, "newer in", 0, "2026-01-03 10:00:00");
        TestApp.logIn(A, PASSWORD);
        FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
        waitFor(() -> requests.requestAdapter.items.size() == 4);
        List<String> order = new ArrayList<>();
        for (FriendModel m : requests.requestAdapter.items) {
            order.add(m.message);
        }
        // Incoming pending requests come first, newest first; the rest follow newest first, so the
        // rejected one precedes the older outgoing one.
        assertEquals(List.of("newer in", "older in", "done", "old out"), order);
        RecyclerView rv = requests.findViewById(ViewIds.rvRequest);
        assertEquals("已拒绝", text(row(rv, 2).itemView, ViewIds.tvStatus));
        assertEquals("待同意", text(row(rv, 3).itemView, ViewIds.tvStatus));
        // The outgoing pending request was sent by A, so it shows "待同意" with no accept button.
        assertEquals(View.GONE, row(rv, 3).itemView.findViewById(ViewIds.btnAccept).getVisibility());

        // Row 1 is the request from B; rejecting opens a dialog whose input inLatestDialog(null)
        // returns, and confirm submits the reason.
        row(rv, 1).itemView.findViewById(ViewIds.btnReject).performClick();
        ((EditText) inLatestDialog(null)).setText("不认识");
        confirm();
        waitForToast("已拒绝好友请求");
        // Status 2 is the rejected state.
        waitFor(() -> requests.requestAdapter.items.stream().anyMatch(m -> m.message.equals("older in") && m.status == 2));
    }

    @Test
    public void blockFromTheProfileSendsTheFrameAndTheBlacklistRemovesIt() throws Exception {
        // A request seeded already accepted (status 1) makes A and B friends before login.
        backend.friends.addRequest(aId, bId, "", 1, "2026-01-01 10:00:00");
        TestApp.logIn(A, PASSWORD);
        List<String> events = new ArrayList<>();
        // Each listener records a tag, so the test sees that both reload events fired.
        EventListener reload = e -> events.add("friends"), messages = e -> events.add("messages");
        EventBus.addListenerByName("zl_reloadFriendList", reload);
        EventBus.addListenerByName("kZLRefreshMessageList", messages);
        try {
            UserInfoActivity friend = profile(bId);
            waitFor(() -> friend.isFriend);
            friend.ivMore.performClick();
            tapSheet("屏蔽");
            waitForToast("已屏蔽");
            assertEquals(View.GONE, friend.bottomBar.getVisibility());
            // Waits until the backend received a socket frame with flowId 100 that names B.
            waitFor(() -> backend.socketFrames.stream().anyMatch(f -> f.contains("\"flowId\":100") && f.contains(bId)));
            waitFor(() -> events.contains("friends") && events.contains("messages"));
            // Blocking also removes B from A's friend list.
            assertEquals(List.of(), friendNames());

            // Cleared so the next check sees only the reload posted by the unblock.
            events.clear();
            BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
            waitFor(() -> blacklist.adapter.getItemCount() == 1);
            RecyclerView rv = blacklist.findViewById(ViewIds.rvBlackList);
            View blocked = row(rv, 0).itemView;
            assertEquals(nick(bId), text(blocked, ViewIds.tvName));
            assertTrue(text(blocked, ViewIds.tvTime).startsWith("拉黑时间："));
            blocked.findViewById(ViewIds.btnRemove).performClick();
            waitFor(() -> blacklist.adapter.getItemCount() == 0);
            assertEquals(View.VISIBLE, blacklist.emptyView.getVisibility());
            waitFor(() -> events.contains("friends"));
            UserInfoActivity unblocked = profile(bId);
            waitFor(() -> unblocked.tvRelation.getVisibility() == View.VISIBLE);
            // After removal from the blacklist B shows as a stranger, so the block ended the
            // friendship.
            assertEquals("陌生人", unblocked.tvRelation.getText().toString());
        } finally {
            // EventBus registrations are static, so they are removed even on failure to keep them
            // from collecting events in later tests.
            EventBus.removeListenerByName("zl_reloadFriendList", reload);
            EventBus.removeListenerByName("kZLRefreshMessageList", messages);
        }
    }

    @Test
    public void deleteFriendAndUnblockFromTheProfileMenu() throws Exception {
        backend.friends.addRequest(aId, bId, "", 1, "2026-01-01 10:00:00");
        TestApp.logIn(A, PASSWORD);
        UserInfoActivity friend = profile(bId);
        waitFor(() -> friend.isFriend);
        friend.ivMore.performClick();
        tapSheet("删除好友");
        waitForToast("已删除好友");
        // After deletion the profile offers the add button again.
        assertEquals(View.VISIBLE, friend.btnAdd.getVisibility());
        assertEquals(List.of(), friendNames());

        friend.ivMore.performClick();
        tapSheet("屏蔽");
        waitForToast("已屏蔽");
        friend.ivMore.performClick();
        // While B is blocked the menu has no delete entry; inLatestDialog returns null for a label
        // it cannot find.
        assertEquals(null, inLatestDialog("删除好友"));
        tapSheet("取消屏蔽");
        waitForToast("已取消屏蔽");
        // Unblocking brings the bottom bar back and clears isBlocked.
        waitFor(() -> friend.bottomBar.getVisibility() == View.VISIBLE);
        assertFalse(friend.isBlocked);
    }

    @Test
    public void reportFromTheProfileUsesTheServersTypesAndTheReportedUsersScanCountsIt() throws Exception {
        TestApp.logIn(A, PASSWORD);
        UserInfoActivity target = profile(bId);
        drainStarted();
        target.ivMore.performClick();
        tapSheet("举报此人");
        ReportUserActivity report = open(ReportUserActivity.class, nextStarted());
        // The report types load from the server; the test waits until the list holds
        // IMPERSONATION.
        waitFor(() -> report.getTypeValues().contains("IMPERSONATION"));
        assertEquals(nick(bId), text(report.getWindow().getDecorView(), ViewIds.tvTargetName));

        // Details are required.
        report.findViewById(ViewIds.btnSubmit).performClick();
        // Submitting without details is refused synchronously with a toast.
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        // Type views and type values are parallel lists, so the value's index selects the matching
        // view.
        report.getTypeViews().get(report.getTypeValues().indexOf("IMPERSONATION")).performClick();
        assertEquals("IMPERSONATION", report.selectedType);
        ((EditText) report.findViewById(ViewIds.etContent)).setText("冒充客服骗钱");
        report.findViewById(ViewIds.btnSubmit).performClick();
        waitForToast("举报提交成功");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertTrue(report.isFinishing());
        // Together with the report above, these make three reports against B.
        for (String type : new String[] {"FRAUD", "HARASSMENT"}) { // two more reports make a high risk
            api(app.chat.AppPrefs.getString("accessToken"), "/gzjt-im/web/feedback/save",
                    java.util.Map.of("feedbackType", "2", "toUserId", bId, "contType", type, "content", "又来骗钱"));
        }

        switchTo(B);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // B's security screen loads its check asynchronously; the wait is for checkResult 2.
        waitFor(() -> security.checkResult == 2);
        assertEquals("3次", text(security.getWindow().getDecorView(), ViewIds.tvReportCount));
        // The detail names the three report types in the order they were filed, joined with the
        // Chinese enumeration comma.
        assertEquals("冒充他人、欺诈骗钱、骚扰辱骂", security.customDetail);
    }
}
