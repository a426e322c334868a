/*
 * Robolectric tests that drive the app's group screens against a local Backend and check each
 * result twice: on screen, and through HTTP calls to the backend. Each test gets a fresh backend
 * and four accounts from startBackend, and stopBackend tears them down. Only account a logs into
 * the app; the other accounts act through tokens taken from the login API, so server-side changes
 * happen beside the app's own login. Helpers seed a's contacts, build groups through the save and
 * saveMember calls, and read a group back through getGroupMembers. API replies carry numbers as
 * doubles (200.0), while backend.session values compare as integers.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.api;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.inLatestDialog;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.KickedSessionCache;
import app.chat.Sm4Crypto;
import app.group.notice.HeaderRow;
import app.group.notice.LocationInfo;
import app.group.notice.MemberRow;
import app.group.notice.TeamApi;
import app.group.notice.TeamListItem;
import app.ids.ViewIds;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.example.chatroom.pages.team.TeamIntroActivity;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.team.TeamNameActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups: create, the groups tab, info, name and intro, management, members, join notices; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /** d's name in a's contacts: long enough that a default group name with it is cut. */
    private static final String LONG_NAME = "王小明同学的名字特别长";
    /**
     * Created anew for every test in startBackend and stopped in stopBackend, so no group, session
     * or account outlives a test.
     */
    private Backend backend;
    /** Accounts: a (logs in through the app), b, c, d; their userIds. */
    private String a, b, c, d;
    /** The account names the stand-in gave a and b (a group's creator is listed under it). */
    private String nickA, nickB;

    @Before
    public void startBackend() throws Exception {
        // The backend is started and pointApp is called before any account exists; the later
        // addAccount, api and appLogIn calls rely on both steps having run.
        backend = new Backend().start().pointApp();
        // Each addAccount returns the new userId. All accounts share one password, which appLogIn
        // and token hard-code.
        a = backend.addAccount("13800000101", "secret1");
        b = backend.addAccount("13800000102", "secret1");
        c = backend.addAccount("13800000103", "secret1");
        d = backend.addAccount("13800000104", "secret1");
        // Only a gets seeded conversations, so a's create picker lists exactly three contacts; the
        // tests wait for allContacts.size() == 3.
        contact(a, b, "Bob");
        contact(a, c, "Carol");
        contact(a, d, LONG_NAME);
        // Read through the API after the accounts exist. A group's creator is shown under this
        // account nickname, not under a contact name, so the expected rows need it.
        nickA = nick("13800000101");
        nickB = nick("13800000102");
    }

    private String nick(String account) throws Exception {
        // Logs in as the account on its own, then reads data.nickName from the personal-data
        // reply.
        return (String) ((Map<?, ?>) api(token(account), "/gzjt-user/base/user/getPersonalData", map()).get("data")).get("nickName");
    }

    @After
    public void stopBackend() throws Exception {
        // Runs after every test, even a failed one, so the next test starts without this backend.
        TestApp.stop(backend);
    }

    /** A one-to-one conversation of the user with another, the picker's contacts. */
    private void contact(String userId, String toId, String toName) {
        Map<String, Object> s = new LinkedHashMap<>();
        // The session id joins both userIds with an underscore, for example a's id + "_" + b's id.
        // The title equals toName, so the picker shows that name.
        s.put("sid", userId + "_" + toId);
        s.put("toId", toId);
        s.put("toName", toName);
        s.put("title", toName);
        backend.seedSession(userId, s);
    }

    /** Logs the app in as the account (after whoever was logged in). */
    private void appLogIn(String account) throws Exception {
        // drainStarted empties the activities started during login, so the test's next nextStarted
        // sees only the intents it caused.
        TestApp.logIn(account, "secret1");
        drainStarted();
    }

    /** A token of the account, as the login API gives it to another device. */
    private String token(String account) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", account);
        // The password goes out SM4-ECB encrypted and the auth data comes from the app's own
        // Sm4Crypto, matching what the login API expects.
        body.put("password", Sm4Crypto.encryptSm4Ecb("secret1"));
        body.put("encryptedData", Sm4Crypto.generateLoginAuthData());
        // Called with a null token. The returned access_token is a separate login, so API calls
        // made with it leave the app's stored accessToken alone.
        return (String) ((Map<?, ?>) api(null, "/gzjt-user/base/login", body).get("data")).get("access_token");
    }

    /**
     * Builds an ordered map from alternating keys and values; map("teamId", gid) gives
     * {teamId=gid}, and map() gives an empty body. An odd count throws at kv[i + 1], and a
     * non-String key fails the cast.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A group owned by the account (token), with these other members; its id. */
    private String group(String ownerToken, String name, String... memberIds) throws Exception {
        // The save call returns the new group's id in data. The group's owner is the token's
        // account, so the owner plus memberIds make up the members.
        String gid = (String) api(ownerToken, "/gzjt-im/web/group/save", map("userId", "", "type", 1, "name", name)).get("data");
        List<Object> entries = new ArrayList<>();
        for (String id : memberIds) {
            // Each entry carries the userName that the server stores for that member, taken from
            // name(id).
            entries.add(map("userId", id, "userName", name(id), "groupId", gid));
        }
        // The helper fails at once if saveMember is refused. The three-member test shows that an
        // owner with only one other member gets 500, so callers pass at least two ids.
        assertEquals(200.0, api(ownerToken, "/gzjt-im/web/member/saveMember", map("groupMembers", entries)).get("code"));
        return gid;
    }

    private String name(String id) {
        // Every id other than a, b or c maps to d's name, including the extra accounts made by the
        // member-limit test.
        return id.equals(a) ? "Ann" : id.equals(b) ? "Bob" : id.equals(c) ? "Carol" : "王小明";
    }

    /** The texts of the latest dialog (a tip, a prompt). */
    private static String dialogText() {
        // Reads whatever dialog Robolectric saw last, so the dialog must have been opened just
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Only visible TextViews count, and each text is followed by '|', for example
        // "title|message|". Callers therefore check with contains rather than equals.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('|');
        }
        // Depth first, so the texts come out in view-tree order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The type sets the picker's mode. The tests use 5 with an empty team id to create a group, 1
     * to invite, 2 to remove, 3 and 4 to add and remove admins, 6 to transfer ownership and 0 to
     * view members.
     */
    private TeamUserActivity picker(int type, String teamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamUserActivity.class)
                .putExtra("team_user_type", type).putExtra("team_id", teamId);
        // setup() carries the activity through create, start and resume, so it starts loading on
        // its own. Callers then waitFor the list they need.
        return Robolectric.buildActivity(TeamUserActivity.class, intent).setup().get();
    }

    /** Taps the row whose name is shown as text. */
    private static void tap(TeamUserActivity screen, String text) {
        // Scans every position of displayItems, header rows included. row() binds a holder for
        // each position.
        RecyclerView rv = screen.findViewById(ViewIds.rvUsers);
        for (int i = 0; i < screen.displayItems.size(); i++) {
            RecyclerView.ViewHolder h = row(rv, i);
            TextView name = h.itemView.findViewById(ViewIds.tvName);
            // Header rows have no tvName and are skipped. The first exact match is clicked, so
            // duplicate names always hit the earlier row.
            if (name != null && text.equals(name.getText().toString())) {
                h.itemView.performClick();
                return;
            }
        }
        // Failing here shows that the name was filtered out or never loaded, rather than letting
        // the test go on with nothing selected.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void createGroupFromTwoContactsOpensItsChatAndTheMembersHaveIt() throws Exception {
        appLogIn("13800000101");
        // Type 5 with no team id opens the picker in create mode, listing a's three seeded
        // contacts.
        TeamUserActivity screen = picker(5, "");
        waitFor(() -> screen.allContacts.size() == 3);
        tap(screen, "Bob");
        tap(screen, "Carol");
        tap(screen, LONG_NAME);
        // tvRight is the picker's confirm action in every mode used here.
        screen.findViewById(ViewIds.tvRight).performClick();
        Intent[] chat = new Intent[1];
        // The lambda may only touch effectively final locals, so the started intent is caught in a
        // one-slot array.
        waitFor(() -> (chat[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // Scene 2 marks a group chat; every group chat intent and session in these tests carries
        // it.
        assertEquals(2, chat[0].getIntExtra("extra_scene", 0));
        // The default name: the first three names, cut to 17 characters and "..." past 20.
        assertEquals("Bob,Carol,王小明同学的名...", chat[0].getStringExtra("extra_to_name"));
        // The chat's sid is the new group's id, which is then used to look up each member's
        // session.
        String gid = chat[0].getStringExtra("extra_sid");
        // The creator a is checked along with b, c and d, so every member's session must have the
        // group scene and the default title.
        for (String member : List.of(a, b, c, d)) {
            Map<String, Object> session = backend.session(member, gid);
            assertNotNull(session);
            assertEquals(2, session.get("scene"));
            assertEquals("Bob,Carol,王小明同学的名...", session.get("title"));
        }
    }

    @Test
    public void groupsTabSortsGroupsIntoSectionsWithRolesAndCountsKeepsCollapseAndOpensTheChat() throws Exception {
        String ta = token("13800000101"), tb = token("13800000102");
        // a owns this group with b and c, so it should appear in a's created section with the
        // owner tag and 3 members.
        group(ta, "自建群", b, c);
        String managed = group(tb, "管理群", a, c);
        // b owns this one and makes a an admin, which moves it to a's managed section.
        api(tb, "/gzjt-im/web/member/add/admin", map("groupId", managed, "admin", 1, "groupMembers", List.of(map("userId", a))));
        group(tb, "加入群", a, c, d);
        String pinned = group(tb, "置顶群", a, c);
        // a pins the last group's session. It then appears only in the pinned section, with no
        // role tag because a is a plain member there.
        api(ta, "/gzjt-im/web/session/topSession", map("top", 1, "sid", pinned, "uid", a, "postType", 1));
        appLogIn("13800000101");
        RecyclerView rv = teamTab();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(teamRow(rv, i));
        }
        // Four section headers and four groups give 8 rows. Each header's count covers its own
        // groups only.
        assertEquals(List.of("置顶群聊 1", "置顶群 3 人", "我创建的群聊 1", "自建群 群主 3 人", "我管理的群聊 1", "管理群 管理员 3 人",
                "我加入的群聊 1", "加入群 4 人"), rows);

        // Collapsing a section hides its rows and is kept for the next time the tab is built.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Position 6 is the header of the joined section. Collapsing it hides its one group,
        // taking the count from 8 to 7.
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(7, rv.getAdapter().getItemCount());
        // A freshly built main screen also shows 7 rows, which proves the collapse state outlives
        // the fragment.
        assertEquals(7, teamTab().getAdapter().getItemCount());

        // Row 1 is the pinned group, the first group row under its header.
        row(rv, 1).itemView.performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(pinned, chat.getStringExtra("extra_sid"));
        assertEquals(2, chat.getIntExtra("extra_scene", 0));
        assertEquals("置顶群", chat.getStringExtra("extra_to_name"));
    }

    /** A main screen on the groups tab, loaded; its list. */
    private RecyclerView teamTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the nav item creates the groups fragment. It is looked up under tabTag(2) and
        // waited on through its loaded flag before the list is read.
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_team);
        LocationInfo tab = (LocationInfo) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(2));
        waitFor(() -> tab.loaded);
        return tab.getView().findViewById(ViewIds.rvTeam);
    }

    /** A row of the groups tab as text: a section's title and count, or a group's name, role tag and count. */
    private static String teamRow(RecyclerView rv, int position) {
        View v = row(rv, position).itemView;
        TextView title = v.findViewById(ViewIds.tvSectionTitle);
        // Only section headers carry tvSectionTitle. Every other row is expected to have a name, a
        // role tag and a member count, and the role joins the text only when visible.
        if (title != null) {
            return title.getText() + " " + ((TextView) v.findViewById(ViewIds.tvSectionCount)).getText();
        }
        TextView role = v.findViewById(ViewIds.tvRole);
        return ((TextView) v.findViewById(ViewIds.tvName)).getText() + (role.getVisibility() == View.VISIBLE ? " " + role.getText() : "")
                + " " + ((TextView) v.findViewById(ViewIds.tvMemberNum)).getText();
    }

    private TeamInfoActivity info(String gid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("team_sid", gid);
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        // groupInfo is null until the page's first load finishes, so callers get a populated page.
        waitFor(() -> info.groupInfo != null);
        return info;
    }

    /** The group as its member with this token reads it (getGroupMembers data). */
    private Map<?, ?> read(String token, String gid) throws Exception {
        // The data map holds the fields the tests check: memberNum, name, intro, owner, avatar,
        // allBanned, newcomerShow, joinMode, adminList and groupMemberList.
        return (Map<?, ?>) api(token, "/gzjt-im/web/group/getGroupMembers", map("teamId", gid)).get("data");
    }

    private String zlid(String token, String gid, String userId) throws Exception {
        // delGroupUserByIds takes the member's zlid rather than the userId, so the id is found by
        // a linear search of the member list.
        for (Object m : (List<?>) read(token, gid).get("groupMemberList")) {
            if (userId.equals(((Map<?, ?>) m).get("userId"))) {
                return (String) ((Map<?, ?>) m).get("zlid");
            }
        }
        // Reached when the user is not in the member list the token's account can read.
        throw new AssertionError("not a member");
    }

    @Test
    public void groupInfoShowsMembersWithBadgesPinsRevertsAFailedMuteSearchesAndLeaves() throws Exception {
        String tb = token("13800000102");
        String gid = group(tb, "信息群", a, c, d);
        // b owns the group and makes c an admin, so the grid should show b with the owner badge
        // and c with the admin badge.
        api(tb, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 1, "groupMembers", List.of(map("userId", c))));
        appLogIn("13800000101");
        TeamInfoActivity info = info(gid);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < info.gridMembers.getChildCount(); i++) {
            View tile = info.gridMembers.getChildAt(i);
            TextView badge = tile.findViewById(ViewIds.tvGridBadge);
            tiles.add(((TextView) tile.findViewById(ViewIds.tvGridName)).getText() + (badge.getVisibility() == View.VISIBLE ? "/" + badge.getText() : ""));
        }
        // The owner comes first under the account nickname, and the other members follow under the
        // userName stored by saveMember. The last tile is the invite entry.
        assertEquals(List.of(nickB + "/主", "Ann", "Carol/管", "王小明", "邀请"), tiles);
        assertEquals("查看4名群成员 ", ((TextView) info.findViewById(ViewIds.tvMemberCount)).getText().toString());
        // a is a plain member here, so the management card stays hidden.
        assertEquals(View.GONE, info.findViewById(ViewIds.cardManage).getVisibility());

        SwitchCompat top = info.findViewById(ViewIds.swTop), mute = info.findViewById(ViewIds.swDisturb);
        top.performClick();
        // The pin reaches the server as top 1 on a's session for the group.
        waitFor(() -> Integer.valueOf(1).equals(backend.session(a, gid).get("top")));
        // The server no longer has the conversation: muting fails and the switch goes back.
        ChatWebSocketManager.instance.sendText("{\"sid\":\"" + gid + "\",\"type\":4,\"subType\":3}");
        waitFor(() -> backend.session(a, gid) == null);
        mute.performClick();
        waitForToast("设置失败");
        // After the failure toast the switch must be unchecked again, not left showing a setting
        // the server refused.
        assertFalse(mute.isChecked());

        info.findViewById(ViewIds.cardSearch).performClick();
        Intent search = nextStarted();
        assertEquals(ChatSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(gid, search.getStringExtra("extra_sid"));
        assertEquals(2, search.getIntExtra("extra_scene", 0));

        info.findViewById(ViewIds.btnQuit).performClick();
        // Quitting asks for confirmation first; confirm() accepts the latest dialog.
        assertTrue(dialogText().contains("确定退出群聊？"));
        confirm();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // a has left and can no longer read the group, so the count is read with b's token: 4
        // members before, 3 after.
        assertEquals(3.0, read(tb, gid).get("memberNum"));
    }

    @Test
    public void removalFromTheGroupShowsTheNoticeOnItsInfoPageAndClosesIt() throws Exception {
        String tb = token("13800000102");
        String gid = group(tb, "踢人群", a, c, d);
        appLogIn("13800000101");
        TeamInfoActivity info = info(gid);
        // b removes a by a's zlid, with b named as the operator.
        api(tb, "/gzjt-im/web/member/delGroupUserByIds", map("userId", b, "ids", zlid(tb, gid, a)));
        // The info page reloads its members, finds a gone and shows the removal notice.
        waitFor(() -> info.membersLoaded);
        assertTrue(dialogText().contains("你已被移出群聊\n踢人群"));
        confirm();
        // Confirming the notice records the group in KickedSessionCache and closes the page.
        assertTrue(KickedSessionCache.loadKickedSessions().contains(gid));
        assertTrue(info.isFinishing());
        Intent again = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("team_sid", gid);
        // A new info page for a cached group finishes straight away instead of loading.
        assertTrue(Robolectric.buildActivity(TeamInfoActivity.class, again).setup().get().isFinishing());
    }

    @Test
    public void theOwnerDissolvesTheGroupAfterConfirmingAndTheMembersAreTold() throws Exception {
        String ta = token("13800000101");
        String gid = group(ta, "解散群", b, c);
        appLogIn("13800000101");
        TeamInfoActivity info = info(gid);
        TextView quit = info.findViewById(ViewIds.btnQuit);
        // For the owner, the quit button reads as dissolve rather than quit.
        assertEquals("解散群聊", quit.getText().toString());
        quit.performClick();
        assertTrue(dialogText().contains("确定解散群聊？"));
        confirm();
        waitFor(info::isFinishing);
        // Once dissolved, reading the group fails with 500 even for its former owner.
        assertEquals(500.0, api(ta, "/gzjt-im/web/group/getGroupMembers", map("teamId", gid)).get("code"));
        assertNull(backend.session(a, gid));
        // a's session is deleted, while b's session remains with the dissolution notice as its
        // content.
        assertEquals("该群已被解散", backend.session(b, gid).get("content"));
    }

    @Test
    public void renameTheGroupSetMyNicknameAndEditTheIntro() throws Exception {
        String ta = token("13800000101");
        String gid = group(ta, "旧名", b, c);
        appLogIn("13800000101");
        TeamInfoActivity info = info(gid);
        info.findViewById(ViewIds.cardName).performClick();
        Intent rename = nextStarted();
        // The rename page opens with the current name in init_text.
        assertEquals("旧名", rename.getStringExtra("init_text"));
        TeamNameActivity name = Robolectric.buildActivity(TeamNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(ViewIds.etName)).setText("新名字");
        name.findViewById(ViewIds.btnSave).performClick();
        waitForToast("修改成功");
        assertEquals("新名字", read(ta, gid).get("name"));
        // The new name is stored on the group and also becomes b's session title.
        assertEquals("新名字", backend.session(b, gid).get("title"));

        info.findViewById(R.id.cardNickName).performClick();
        Intent nick = nextStarted();
        // a created the group through the API, so its group nickname starts as the account
        // nickname.
        assertEquals(nickA, nick.getStringExtra("init_text"));
        TeamNameActivity mine = Robolectric.buildActivity(TeamNameActivity.class, nick).setup().get();
        assertEquals("我的群昵称", ((TextView) mine.findViewById(ViewIds.tvTitle)).getText().toString());
        ((EditText) mine.findViewById(ViewIds.etName)).setText("小安");
        // The rename toast had the same text, so waitForToast would pass at once. The test keeps
        // that toast object and waits for a new one instead.
        android.widget.Toast renamed = ShadowToast.getLatestToast();
        mine.findViewById(ViewIds.btnSave).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != renamed);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        info.findViewById(ViewIds.cardAllMembers).performClick();
        TeamUserActivity members = Robolectric.buildActivity(TeamUserActivity.class, nextStarted()).setup().get();
        // The members page lists a under the new group nickname, which shows the save reached the
        // server.
        waitFor(() -> members.members.size() == 3);
        assertTrue(members.members.stream().anyMatch(m -> m.userId.equals(a) && m.userName.equals("小安")));

        info.findViewById(ViewIds.cardIntro).performClick();
        Intent introIntent = nextStarted();
        // can_edit is true here because a owns the group.
        assertTrue(introIntent.getBooleanExtra("can_edit", false));
        TeamIntroActivity intro = Robolectric.buildActivity(TeamIntroActivity.class, introIntent).setup().get();
        ((EditText) intro.findViewById(ViewIds.etIntro)).setText("周末爬山");
        intro.findViewById(ViewIds.btnSave).performClick();
        waitForToast("保存成功");
        assertEquals("周末爬山", read(ta, gid).get("intro"));
    }

    @Test
    public void ownerManagesAvatarMuteAllNewcomersAndJoinModeAndAMemberIsTurnedAway() throws Exception {
        String ta = token("13800000101");
        String gid = group(ta, "管理", b, c);
        appLogIn("13800000101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamManageActivity.class).putExtra("team_id", gid);
        TeamManageActivity manage = Robolectric.buildActivity(TeamManageActivity.class, intent).setup().get();
        // binding is set only once the page has loaded the group, so the switches below are bound
        // to server values.
        waitFor(() -> manage.binding != null);
        assertEquals(View.VISIBLE, manage.findViewById(ViewIds.ownerOnlyGroup).getVisibility());
        // A new group's default join mode needs approval by the owner or an admin.
        assertEquals("需要群主或管理员验证", ((TextView) manage.findViewById(ViewIds.tvJoinMode)).getText().toString());

        manage.findViewById(ViewIds.swBanned).performClick();
        manage.findViewById(ViewIds.swNewcomer).performClick();
        // read throws checked exceptions, which this lambda must wrap. Both switches must have
        // reached the server before moving on.
        waitFor(() -> {
            try {
                Map<?, ?> g = read(ta, gid);
                return g.get("allBanned").equals(1.0) && g.get("newcomerShow").equals(1.0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        manage.findViewById(ViewIds.rowJoinMode).performClick();
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing item 1 sets joinMode 1, which the join-mode test shows admits applicants at
        // once.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        waitFor(() -> {
            try {
                return read(ta, gid).get("joinMode").equals(1.0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The avatar: from the album, uploaded, then set as the group's head.
        manage.findViewById(ViewIds.cardHead).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the source list picks from the album; the page then starts an activity for
        // result.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        Intent pick = shadowOf(manage).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("head", ".jpg");
        // A few bytes in a .jpg temp file are enough for the page to read and upload.
        Files.write(image.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        // Handing the file back as the pick result starts the upload and then the head change.
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitForToast("群头像已更新");
        // The stored avatar is a URL under this backend's /oss/ path, so the upload went to the
        // same server.
        assertTrue(((String) read(ta, gid).get("avatar")).startsWith(backend.httpBase() + "/oss/"));

        appLogIn("13800000102");
        // The same intent is reused after logging in as b, a plain member of this group.
        TeamManageActivity other = Robolectric.buildActivity(TeamManageActivity.class, intent).setup().get();
        waitForToast("仅群主或管理员可操作");
        // The page closes only after a delay, so the main looper is run on for a second before
        // checking.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(other.isFinishing());
    }

    @Test
    public void ownerAddsAndRemovesAnAdminAndTransfersOwnership() throws Exception {
        String ta = token("13800000101");
        String gid = group(ta, "转让群", b, c, d);
        appLogIn("13800000101");
        TeamUserActivity add = picker(3, gid);
        // Type 3 lists the three members other than the owner.
        waitFor(() -> add.members.size() == 3);
        tap(add, "Bob");
        add.findViewById(ViewIds.tvRight).performClick();
        waitFor(add::isFinishing);
        // Confirming with b selected makes b the only admin; admins() returns userIds in the
        // server's order.
        assertEquals(List.of(b), admins(ta, gid));

        TeamUserActivity remove = picker(4, gid);
        // Type 4 lists only the current admins, here just b.
        waitFor(() -> remove.members.size() == 1);
        tap(remove, "Bob");
        remove.findViewById(ViewIds.tvRight).performClick();
        waitFor(remove::isFinishing);
        assertEquals(List.of(), admins(ta, gid));

        TeamUserActivity transfer = picker(6, gid);
        waitFor(() -> transfer.members.size() == 3);
        tap(transfer, "Bob");
        // Two taps leave c as the new owner, so in transfer mode the later tap replaces the
        // earlier choice.
        tap(transfer, "Carol");
        transfer.findViewById(ViewIds.tvRight).performClick();
        waitFor(transfer::isFinishing);
        // Once the picker closes, the group's owner is c, with a no longer owner.
        assertEquals(c, read(ta, gid).get("owner"));
    }

    private List<String> admins(String token, String gid) throws Exception {
        List<String> out = new ArrayList<>();
        // Only the userIds of adminList are kept, in the order the server sends them.
        for (Object m : (List<?>) read(token, gid).get("adminList")) {
            out.add((String) ((Map<?, ?>) m).get("userId"));
        }
        return out;
    }

    @Test
    public void membersListOwnerAndAdminsFirstSearchByPinyinInviteAndRemove() throws Exception {
        String ta = token("13800000101");
        String gid = group(ta, "成员群", b, c);
        api(ta, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 1, "groupMembers", List.of(map("userId", c))));
        appLogIn("13800000101");

        TeamUserActivity invite = picker(1, gid);
        // b and c are already members, so the invite picker offers only d.
        waitFor(() -> invite.allContacts.size() == 1); // members already in the group are left out
        tap(invite, LONG_NAME);
        invite.findViewById(ViewIds.tvRight).performClick();
        waitFor(invite::isFinishing);
        // Inviting d takes the group from 3 members to 4.
        assertEquals(4.0, read(ta, gid).get("memberNum"));

        TeamUserActivity view = picker(0, gid);
        waitFor(() -> view.members.size() == 4);
        List<String> shown = new ArrayList<>();
        for (TeamListItem item : view.displayItems) {
            shown.add(item instanceof MemberRow ? ((MemberRow) item).m.userName : ((HeaderRow) item).title);
        }
        // The owner and the admin come first, then the rest under letter headers by the first
        // letter of their name's pinyin: "B" and "W". Four members and two headers make six items.
        assertEquals(List.of(nickA, "Carol", "B", "Bob", "W", LONG_NAME), shown);
        ((EditText) view.findViewById(ViewIds.etSearch)).setText("Car"); // by name, whatever the case
        // While a search is active the headers drop out, leaving just the matching member row.
        assertEquals(1, view.displayItems.size());
        assertEquals(c, ((MemberRow) view.displayItems.get(0)).m.userId);
        ((EditText) view.findViewById(ViewIds.etSearch)).setText("wang"); // by pinyin
        assertEquals(1, view.displayItems.size());
        assertEquals(d, ((MemberRow) view.displayItems.get(0)).m.userId);
        tap(view, LONG_NAME);
        // In view mode, tapping a member opens a page for that userId.
        assertEquals(d, nextStarted().getStringExtra("userId"));

        TeamUserActivity remove = picker(2, gid);
        waitFor(() -> remove.members.size() == 4);
        tap(remove, "Bob");
        // With b removed the group goes from 4 members to 3, which is still allowed.
        remove.findViewById(ViewIds.tvRight).performClick();
        waitFor(remove::isFinishing);
        assertEquals(3.0, read(ta, gid).get("memberNum"));
    }

    @Test
    public void joinRequestsAreAgreedOrRejectedWithAReasonAndTheApplicantSeesTheGroup() throws Exception {
        // A fifth account applies with no reason; it never joins a's contacts.
        backend.addAccount("13800000105", "secret1");
        String ta = token("13800000101");
        String gid = group(ta, "审批群", b, c), nickD = nick("13800000104");
        appLogIn("13800000104");
        // 2 means the request is waiting for approval, since a new group needs verification.
        assertEquals(2, apply(gid, "我是小明"));
        appLogIn("13800000105");
        assertEquals(2, apply(gid, ""));

        appLogIn("13800000101");
        GroupApplyNoticeActivity notices = Robolectric.buildActivity(GroupApplyNoticeActivity.class).setup().get();
        waitFor(() -> notices.receivedLoaded);
        RecyclerView rv = notices.findViewById(ViewIds.rvNotice);
        assertEquals(2, notices.receivedList.size());
        // The newer request comes first, so d's older one is at position 1.
        View agreeRow = row(rv, 1).itemView; // the older request, from 13800000104
        assertEquals(nickD + "|申请加入「审批群」|理由：我是小明", texts(agreeRow, ViewIds.tvName, ViewIds.tvSub, ViewIds.tvReason));
        agreeRow.findViewById(ViewIds.btnAgree).performClick();
        waitForToast("已同意入群");
        row(rv, 0).itemView.findViewById(ViewIds.btnReject).performClick();
        ((EditText) inLatestDialog(null)).setText("人满了");
        confirm();
        waitForToast("已拒绝");
        // The list reloads after both decisions and must again hold two requests, now with their
        // statuses.
        waitFor(() -> notices.receivedLoaded && notices.receivedList.size() == 2);
        assertEquals("已拒绝", texts(row(rv, 0).itemView, ViewIds.tvStatus));
        assertEquals("已同意", texts(row(rv, 1).itemView, ViewIds.tvStatus));

        appLogIn("13800000104");
        GroupApplyNoticeActivity mine = Robolectric.buildActivity(GroupApplyNoticeActivity.class).setup().get();
        // segMine switches to the requests the user has sent.
        mine.segMine.performClick();
        waitFor(() -> mine.mineLoaded);
        assertEquals("审批群|我申请加入|已通过", texts(row(mine.findViewById(ViewIds.rvNotice), 0).itemView, ViewIds.tvName, ViewIds.tvSub, ViewIds.tvStatus));
        RecyclerView groups = teamTab();
        // The accepted applicant sees the group in the joined section with 4 members.
        assertEquals("我加入的群聊 1|审批群 4 人", teamRow(groups, 0) + "|" + teamRow(groups, 1));
        assertNotNull(backend.session(d, gid));
        // A member who joined by applying is listed under the account nickname.
        assertTrue(((List<?>) read(ta, gid).get("groupMemberList")).stream().anyMatch(m -> nickD.equals(((Map<?, ?>) m).get("userName"))));
    }

    /** Applies to join as the logged-in user, through the app's call; the reply's data (1 joined, 2 waiting). */
    private static int apply(String gid, String reason) throws Exception {
        // The callback fires later, so its second value is caught in a one-slot array and waited
        // on.
        Object[] reply = new Object[1];
        TeamApi.applyJoinGroup(gid, reason, (ok, coin, msg) -> {
            reply[0] = coin;
            // The callback is a Kotlin function type, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> reply[0] != null);
        // The cast fails if the reply's data is not an Integer.
        return (Integer) reply[0];
    }

    /** The texts of these views of a row, joined by "|". */
    private static String texts(View row, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView in the row.
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return String.join("|", out);
    }

    @Test
    public void aGroupNeedsThreeMembersToBeCreatedAndKeepsThreeWhenMembersAreRemoved() throws Exception {
        appLogIn("13800000101");
        TeamUserActivity create = picker(5, "");
        waitFor(() -> create.allContacts.size() == 3);
        tap(create, "Bob");
        // With one contact picked, a group would have only two members, so the picker shows a tip
        // instead.
        create.findViewById(ViewIds.tvRight).performClick();
        assertTrue(dialogText().contains("群成员不能少于3个人!"));
        // No chat is started when creation is refused.
        assertNull(nextStarted());
        String ta = token("13800000101");
        String gid = (String) api(ta, "/gzjt-im/web/group/save", map("userId", a, "type", 1, "name", "两人群")).get("data");
        Map<?, ?> refused = api(ta, "/gzjt-im/web/member/saveMember", map("groupMembers", List.of(map("userId", b, "groupId", gid))));
        // The server refuses the same two-person group on its own: owner plus one member gets 500.
        assertEquals(500.0, refused.get("code"));

        String three = group(ta, "三人群", b, c);
        TeamUserActivity remove = picker(2, three);
        waitFor(() -> remove.members.size() == 3);
        tap(remove, "Bob");
        remove.findViewById(ViewIds.tvRight).performClick();
        // Removing anyone from a three-person group is stopped in the picker.
        assertTrue(dialogText().contains("群成员必须至少保留3个人!"));
        // The server also refuses the removal, and the count stays at 3.
        assertEquals(500.0, api(ta, "/gzjt-im/web/member/delGroupUserByIds", map("userId", a, "ids", zlid(ta, three, b))).get("code"));
        assertEquals(3.0, read(ta, three).get("memberNum"));
    }

    @Test
    public void adminsCannotRemoveAdminsOrHandOverTheGroupAndMembersCannotManageIt() throws Exception {
        String tb = token("13800000102"), ta = token("13800000101"), td = token("13800000104");
        String gid = group(tb, "权限群", a, c, d);
        // b owns the group and makes both a and c admins.
        api(tb, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 1, "groupMembers", List.of(map("userId", a), map("userId", c))));
        appLogIn("13800000101");
        TeamUserActivity remove = picker(2, gid);
        waitFor(() -> remove.members.size() == 4);
        tap(remove, "Carol");
        tap(remove, nickB);
        // As an admin, a cannot select the other admin or the owner, so both taps leave the
        // selection empty.
        assertTrue(remove.selectedUsers.isEmpty());
        tap(remove, "王小明");
        // A plain member can be selected, and only d ends up chosen.
        assertEquals(List.of(d), List.of(remove.selectedUsers.get(0).userId));

        // On the server, an admin cannot remove another admin, transfer ownership or appoint
        // admins.
        assertEquals(500.0, api(ta, "/gzjt-im/web/member/delGroupUserByIds", map("userId", a, "ids", zlid(ta, gid, c))).get("code"));
        assertEquals(500.0, api(ta, "/gzjt-im/web/group/transferOwner", map("teamId", gid, "newOwner", a)).get("code"));
        assertEquals(500.0, api(ta, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 1, "groupMembers", List.of(map("userId", d)))).get("code"));
        // An admin may still edit the intro.
        assertEquals(200.0, api(ta, "/gzjt-im/web/group/updateGroup", map("teamId", gid, "intro", "管理员可改")).get("code"));
        // A plain member can neither rename the group nor change its join mode.
        assertEquals(500.0, api(td, "/gzjt-im/web/group/updateIMGroupNameById", map("teamId", gid, "name", "改名")).get("code"));
        assertEquals(500.0, api(td, "/gzjt-im/web/group/updateJoinMode", map("teamId", gid, "joinMode", 1)).get("code"));
    }

    @Test
    public void aDemotedAdminsApprovalIsRefusedWithItsMessageAndTheLoginStays() throws Exception {
        String tb = token("13800000102");
        String gid = group(tb, "降级群", a, c);
        api(tb, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 1, "groupMembers", List.of(map("userId", a))));
        // d applies through the API, leaving one request for a to handle while a is still an
        // admin.
        api(token("13800000104"), "/gzjt-im/web/group/applyJoin", map("groupId", gid));
        appLogIn("13800000101");
        // The app's stored token is kept to check that the refusal does not log the app out.
        String login = app.chat.AppPrefs.getString("accessToken");
        GroupApplyNoticeActivity notices = Robolectric.buildActivity(GroupApplyNoticeActivity.class).setup().get();
        waitFor(() -> notices.receivedLoaded && notices.receivedList.size() == 1);
        // b demotes a after the request list has loaded, so the list still offers the agree
        // button.
        api(tb, "/gzjt-im/web/member/add/admin", map("groupId", gid, "admin", 0, "groupMembers", List.of(map("userId", a))));
        row(notices.findViewById(ViewIds.rvNotice), 0).itemView.findViewById(ViewIds.btnAgree).performClick();
        waitForToast("仅群主或管理员可操作");
        // The app's stored token is unchanged after the refusal.
        assertEquals(login, app.chat.AppPrefs.getString("accessToken"));
    }

    @Test
    public void joinModesAdmitAtOnceWaitForApprovalOrRefuseAndTheMemberLimitHolds() throws Exception {
        backend.addAccount("13800000105", "secret1");
        String ta = token("13800000101"), td = token("13800000104"), te = token("13800000105"), tb = token("13800000102");
        String gid = group(ta, "加群方式", b, c);
        api(ta, "/gzjt-im/web/group/updateJoinMode", map("teamId", gid, "joinMode", 1));
        // In mode 1 the applicant joins at once, data 1, and the count grows from 3 to 4.
        assertEquals(1.0, api(td, "/gzjt-im/web/group/applyJoin", map("groupId", gid)).get("data"));
        assertEquals(4.0, read(td, gid).get("memberNum"));

        api(ta, "/gzjt-im/web/group/updateJoinMode", map("teamId", gid, "joinMode", 4));
        // In mode 4 every application is refused with 500.
        assertEquals(500.0, api(te, "/gzjt-im/web/group/applyJoin", map("groupId", gid)).get("code"));

        api(ta, "/gzjt-im/web/group/updateJoinMode", map("teamId", gid, "joinMode", 2));
        assertEquals(2.0, api(te, "/gzjt-im/web/group/applyJoin", map("groupId", gid)).get("data"));
        // Applying again while a request is waiting still returns 2 and adds no second notice.
        assertEquals(2.0, api(te, "/gzjt-im/web/group/applyJoin", map("groupId", gid)).get("data"));
        List<?> notices = (List<?>) api(ta, "/gzjt-im/web/group/getGroupNotice", map()).get("data");
        assertEquals(1, notices.size());
        Object applyId = ((Map<?, ?>) notices.get(0)).get("applyId");
        // b is a plain member and sees no join notices.
        assertEquals(List.of(), api(tb, "/gzjt-im/web/group/getGroupNotice", map()).get("data"));
        // b cannot decide on the request.
        assertEquals(500.0, api(tb, "/gzjt-im/web/group/agreeOrRefuse", map("applyId", applyId, "status", 1)).get("code"));
        assertEquals(200.0, api(ta, "/gzjt-im/web/group/agreeOrRefuse", map("applyId", applyId, "status", 1)).get("code"));
        // Once a request has been agreed, a second decision on it is refused.
        assertEquals(500.0, api(ta, "/gzjt-im/web/group/agreeOrRefuse", map("applyId", applyId, "status", 2)).get("code"));
        // The count rises to 5 with the fifth account joining.
        assertEquals(5.0, read(te, gid).get("memberNum"));
    }

    @Test
    public void invitesStopAtTheGroupsMemberLimit() throws Exception {
        String ta = token("13800000101");
        List<String> others = new ArrayList<>(List.of(b, c));
        // b and c plus 197 new accounts make 199 members besides the owner, exactly 200 in all.
        // Each new account number ends in i padded to four digits.
        for (int i = 0; i < 197; i++) {
            others.add(backend.addAccount("1390000" + String.format("%04d", i), "secret1"));
        }
        String gid = group(ta, "满员群", others.toArray(new String[0]));
        assertEquals(200.0, read(ta, gid).get("memberNum"));
        appLogIn("13800000101");
        TeamUserActivity invite = picker(1, gid);
        // The new accounts are not a's contacts and b and c are members, so only d is offered.
        waitFor(() -> invite.allContacts.size() == 1);
        tap(invite, LONG_NAME);
        invite.findViewById(ViewIds.tvRight).performClick();
        // Inviting a 201st member is stopped in the picker with a tip.
        assertTrue(dialogText().contains("群成员最多200人"));
        // The server refuses the same invite with 500 as well.
        assertEquals(500.0, api(ta, "/gzjt-im/web/member/saveMember",
                map("type", "add", "groupMembers", List.of(map("userId", d, "groupId", gid)))).get("code"));
    }
}
