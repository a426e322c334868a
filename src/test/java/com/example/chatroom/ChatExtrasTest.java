/*
 * Robolectric tests that drive the chat settings, in-chat and global search, favourites,
 * forwarding, burn-after-reading and emoji store screens against a local Backend. Each test seeds
 * accounts, sessions and messages through the backend and Peer helpers, then builds an activity
 * and clicks views looked up by ViewIds. It polls with waitFor until the screen's public fields
 * and the backend's stored state agree. Intents a screen starts are taken in order with
 * nextStarted, and are either checked for their target class and extras or passed to buildActivity
 * to carry the flow on. A new Backend is made before each test and stopped after it.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.chooseItem;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.inLatestDialog;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.num;
import static com.example.chatroom.TestApp.pick;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.ChatSearchDateListener;
import app.chat.ui.MessageFragment;
import app.chat.ui.SearchModel;
import chat.ChatMessageHolder;
import com.example.chatroom.TestApp.Peer;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GlobalSearchDetailActivity;
import com.example.chatroom.pages.message.MergeMessageDetailActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.team.TeamUserActivity;
import com.example.chatroom.pages.web.WebActivity;

import java.util.LinkedHashMap;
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

/** Chat settings, burn-after-reading, search, favourites, forwarding and the emoji store, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    /**
     * Replaced in startBackend for every test, so accounts, sessions, VIP ids and burn settings
     * seeded by one test are not seen by the next.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The chained result is what gets stored, so every seeding call and every query in the
        // test goes through the instance that pointApp returns.
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        // JUnit runs this after each test even when the test fails, so the backend is stopped
        // either way.
        TestApp.stop(backend);
    }

    /**
     * Registers the phone with a fixed password and logs the app in as that account, returning the
     * uid that TestApp.logIn reports.
     */
    private String logIn(String phone) throws Exception {
        backend.addAccount(phone, "secret1");
        String uid = TestApp.logIn(phone, "secret1");
        // Runs right after logging in, so intents queued by the login flow are not handed back by
        // a later nextStarted in the test.
        drainStarted();
        return uid;
    }

    /** The row at a position of a list, bound as the list binds it. */
    static View row(View list, int position) {
        // The list must be a RecyclerView, or the cast throws ClassCastException.
        return TestApp.row((RecyclerView) list, position).itemView;
    }

    /** A single chat of me with the peer, as the chat list holds it; its sid. */
    private String chatWith(String me, String peer, String peerName) {
        // Both ids are joined with an underscore, smaller one first, so either side derives the
        // same sid; for me "u2" and peer "u1" this gives "u1_u2".
        String sid = me.compareTo(peer) < 0 ? me + "_" + peer : peer + "_" + me;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sid", sid);
        fields.put("toId", peer);
        fields.put("toName", peerName);
        // Title and toName both carry the peer's name, which is what the chat list and the
        // settings screen show.
        fields.put("title", peerName);
        // Seeds the session only into my own chat list; the peer gets no matching session.
        backend.seedSession(me, fields);
        return sid;
    }

    private ChatDetailActivity openSettings(String sid, String peer, String peerName) {
        // Scene 1 is passed as the settings screen would receive it for a single chat, together
        // with the sid, the peer id and its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("extra_sid", sid)
                .putExtra("extra_to_id", peer).putExtra("extra_scene", 1).putExtra("extra_to_name", peerName);
        // setup() takes the activity through create, start and resume, so its initial loads have
        // begun when it is returned.
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }

    @Test
    public void chatSettingsMuteAndPinTheChatSaveARemarkAndOpenSearchGroupCreationAndReport() throws Exception {
        // Only the peer's account is created here; logIn then registers and signs in the second
        // account as "me".
        String peer = backend.addAccount("13800000912", "secret1");
        String me = logIn("13800000911");
        String sid = chatWith(me, peer, "乙");
        ChatDetailActivity settings = openSettings(sid, peer, "乙");

        settings.findViewById(ViewIds.swDisturb).performClick();
        // The test waits on both the activity flag and the stored session value, so it passes only
        // once the switch reached the backend. Integer.valueOf(1).equals also copes with a missing
        // or null field without an unboxing exception.
        waitFor(() -> settings.disturbEnabled == 1 && Integer.valueOf(1).equals(backend.session(me, sid).get("disturb")));
        settings.findViewById(ViewIds.swTop).performClick();
        waitFor(() -> settings.topEnabled == 1 && Integer.valueOf(1).equals(backend.session(me, sid).get("top")));
        // A second click turns mute off while pin stays on, showing that the two flags are saved
        // separately.
        settings.findViewById(ViewIds.swDisturb).performClick();
        waitFor(() -> settings.disturbEnabled == 0 && Integer.valueOf(0).equals(backend.session(me, sid).get("disturb")));

        settings.findViewById(ViewIds.layoutRemarkCard).performClick();
        ((EditText) inLatestDialog(null)).setText("老乙");
        confirm();
        TextView remark = settings.findViewById(ViewIds.tvRemarkValue);
        waitFor(() -> "老乙".equals(remark.getText().toString()));
        // A fresh settings instance must show the same remark, which proves it was saved to the
        // backend and not only set on the first screen.
        TextView reopened = openSettings(sid, peer, "乙").findViewById(ViewIds.tvRemarkValue);
        waitFor(() -> "老乙".equals(reopened.getText().toString()));

        settings.findViewById(ViewIds.btnSearchChat).performClick();
        // Each button starts exactly one intent, which nextStarted returns in order before the
        // next button is clicked.
        Intent search = nextStarted();
        assertEquals(ChatSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(sid, search.getStringExtra("extra_sid"));
        settings.findViewById(ViewIds.btnAddMember).performClick();
        Intent group = nextStarted();
        assertEquals(TeamUserActivity.class.getName(), group.getComponent().getClassName());
        // Adding members starts group creation with the peer already chosen through default_to_id.
        assertEquals(peer, group.getStringExtra("default_to_id"));
        settings.findViewById(ViewIds.btnReport).performClick();
        Intent report = nextStarted();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the peer's id under toUserId.
        assertEquals(peer, report.getStringExtra("toUserId"));
    }

    @Test
    public void burnAfterReadingIsForMembersAndItsDurationIsSavedWithoutBlockingTheMuteSwitch() throws Exception {
        String peer = backend.addAccount("13800000922", "secret1");
        String me = logIn("13800000921");
        String sid = chatWith(me, peer, "乙");
        ChatDetailActivity settings = openSettings(sid, peer, "乙");
        // The burn switch is kept so that its checked state can be read after each click.
        SwitchCompat burn = settings.findViewById(ViewIds.swBurn);
        waitFor(() -> settings.pinned); // the saved setting is shown

        burn.performClick();
        // A non-member who switches burn on is shown a dialog offering VIP membership.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && inLatestDialog("开通VIP") != null);
        waitFor(() -> !burn.isChecked() && !settings.burnSaving); // the switch turned back off saves "off"
        // Toasts are cleared so that the later waitForToast can only match the toast from the
        // member's save.
        ShadowToast.reset();

        // From here on the backend treats me as a member for every request that follows.
        backend.chatExtras.vipIds.add(me);
        settings.findViewById(ViewIds.btnBurnDuration).performClick();
        chooseItem(1); // 10秒
        // The chosen duration shows right away, before the switch is turned on, so the save that
        // follows carries it.
        assertEquals("10秒", ((TextView) settings.findViewById(ViewIds.tvBurnDuration)).getText().toString());
        burn.performClick();
        // The member's click saves the setting, and the toast confirms it.
        waitForToast("设置已保存");
        // A new settings instance reads back both the checked switch and the duration from the
        // backend.
        ChatDetailActivity reopened = openSettings(sid, peer, "乙");
        waitFor(() -> reopened.pinned);
        assertEquals(true, ((SwitchCompat) reopened.findViewById(ViewIds.swBurn)).isChecked());
        assertEquals("10秒", ((TextView) reopened.findViewById(ViewIds.tvBurnDuration)).getText().toString());

        // Mute is clicked on the first settings screen after the burn save and must still reach
        // the backend, so that save left the switch usable.
        settings.findViewById(ViewIds.swDisturb).performClick();
        waitFor(() -> Integer.valueOf(1).equals(backend.session(me, sid).get("disturb")));
    }

    @Test
    public void theMuteAndPinSwitchesShowTheHeldFlagsWhenTheChatIsOpenedFromAProfile() throws Exception {
        String peer = backend.addAccount("13800000914", "secret1");
        String me = logIn("13800000913");
        // The friend request is recorded before the profile opens; the test then waits for the
        // send button on the profile to become visible.
        backend.friends.addRequest(me, peer, "", 1, "2026-01-01 10:00:00");
        Map<String, Object> held = backend.session(me, chatWith(me, peer, "乙"));
        // The flags are put into the map that backend.session returns for the seeded chat, before
        // any screen loads it.
        held.put("disturb", 1);
        held.put("top", 1);
        UserInfoActivity profile = FriendsRelationsTest.profile(peer);
        waitFor(() -> profile.findViewById(ViewIds.btnSend).getVisibility() == View.VISIBLE);
        profile.findViewById(ViewIds.btnSend).performClick(); // 发消息
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        // The chat opened from the profile has to load the stored flags into its session before
        // the settings screen is opened from it.
        waitFor(() -> chat.session.getDisturb() == 1 && chat.session.getTop() == 1);
        chat.findViewById(ViewIds.btnMore).performClick();
        ChatDetailActivity settings = Robolectric.buildActivity(ChatDetailActivity.class, nextStarted()).setup().get();
        // The switches are checked straight after setup with no wait, so the settings screen takes
        // the flags its intent brings.
        assertTrue(((SwitchCompat) settings.findViewById(ViewIds.swDisturb)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(ViewIds.swTop)).isChecked());
    }

    /** The chat with a user, opened as a contact opens it, once its history is in. */
    private static ChatActivity chatWith(String peerId) throws Exception {
        // Ten rounds of 30 ms sleep and a main-looper idle give about 300 ms for pending
        // deliveries to run on the main thread.
        for (int i = 0; i < 10; i++) { // messages already on their way reach the app first
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return TestApp.chatWith(peerId);
    }

    /**
     * Returns the holder that TestApp binds for a chat position, so a test can reach its bubble
     * views.
     */
    static ChatMessageHolder holder(ChatActivity chat, int position) {
        return TestApp.row(chat, position);
    }

    /** Lays the list out and scrolls it down, as a finger does. */
    private static void scrollDown(View list) {
        // Layout comes first, because a list that has not been laid out has no children to scroll.
        TestApp.layOut(list);
        // A 100,000-pixel scroll goes past the end of any list here, which reaches the last row
        // and asks for the next page.
        list.scrollBy(0, 100_000);
    }

    @Test
    public void searchInAChatFindsByKeywordTypeAndDateAPageAtATimeAndAHitReopensTheChatThere() throws Exception {
        String a = backend.addAccount("13800000931", "secret1");
        String me = logIn("13800000932");
        Peer p = new Peer(a);
        // With the hike message and the picture below, the chat holds 34 messages, more than the
        // 30 of one page.
        for (int i = 0; i < 32; i++) {
            p.say(me, "周报第" + i + "期");
        }
        Map<String, Object> chat = p.say(me, "周末爬山");
        p.send(me, 2, Map.of("url", backend.httpBase() + "/oss/x.png", "filename", "x.png"));
        String sid = String.valueOf(chat.get("sid"));
        ChatSearchActivity search = Robolectric.buildActivity(ChatSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatSearchActivity.class).putExtra("extra_sid", sid).putExtra("extra_to_id", a).putExtra("extra_scene", 1)).setup().get();
        // With 34 messages and pages of 30, the first page is full and more remain.
        waitFor(() -> search.results.size() == 30 && search.hasMore); // all kinds, newest first

        search.keywordInput.setText("周报");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // typing settles
        // All 32 report messages match the keyword, and newest first puts number 31 at the top of
        // the first 30.
        waitFor(() -> !search.loading && search.results.size() == 30 && ((SearchModel) search.results.get(0)).body.equals("周报第31期"));
        scrollDown(search.findViewById(ViewIds.rvResult));
        // The second page adds the remaining 2, which makes 32, and nothing is left to load.
        waitFor(() -> search.results.size() == 32 && !search.hasMore);

        ((LinearLayout) search.findViewById(ViewIds.tabContainer)).getChildAt(1).performClick(); // 图片
        // The keyword stays on the picture tab, so the single picture does not match.
        waitFor(() -> search.results.isEmpty() && search.emptyView.getVisibility() == View.VISIBLE); // no text in a picture
        search.keywordInput.setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With the keyword cleared, the picture filter alone finds the one picture, whose subtype
        // is 2.
        waitFor(() -> search.results.size() == 1 && ((SearchModel) search.results.get(0)).subType == 2);

        ((LinearLayout) search.findViewById(ViewIds.tabContainer)).getChildAt(6).performClick(); // 日期
        assertEquals(View.VISIBLE, search.findViewById(ViewIds.layoutDate).getVisibility());
        // The date tab shows the first page of all 34 messages again, so it does not keep the
        // picture filter.
        waitFor(() -> !search.loading && search.results.size() == 30);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // With true, a start date of tomorrow empties the results, so that flag sets the lower
        // bound. Calendar.MONTH is zero-based, which is the form onDateSet takes.
        new ChatSearchDateListener(true, search).onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> !search.loading && search.results.isEmpty());
        // Month 0 is January, so the start moves back to a date before every seeded message and
        // the first page of 30 returns.
        new ChatSearchDateListener(true, search).onDateSet(null, 2020, 0, 1);
        waitFor(() -> !search.loading && search.results.size() == 30);
        // With false the date is the upper bound, and tomorrow still includes everything, which
        // leaves one full page.
        new ChatSearchDateListener(false, search).onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> !search.loading && search.results.size() == 30);

        search.keywordInput.setText("爬山");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The keyword combined with the date range leaves only the hike message.
        waitFor(() -> !search.loading && search.results.size() == 1);
        row(search.findViewById(ViewIds.rvResult), 0).performClick();
        Intent reopen = nextStarted();
        assertEquals(ChatActivity.class.getName(), reopen.getComponent().getClassName());
        // A hit reopens the chat with its mid as the target to scroll to, plus the chat's sid.
        assertEquals(chat.get("mid"), reopen.getStringExtra("extra_target_mid"));
        assertEquals(sid, reopen.getStringExtra("extra_sid"));
    }

    @Test
    public void globalSearchFromTheMainScreenShowsFriendsGroupsAndRecordsExpandsAndOpensAMultiHitConversation() throws Exception {
        String a = backend.addAccount("13800000941", "secret1");
        String me = logIn("13800000942");
        Map<String, Object> friend = new LinkedHashMap<>();
        // Uses the same ordered sid rule as the instance chatWith helper, but with a title that
        // matches the keyword.
        friend.put("sid", me.compareTo(a) < 0 ? me + "_" + a : a + "_" + me);
        friend.put("toId", a);
        friend.put("title", "周末搭子");
        friend.put("toName", "周末搭子");
        backend.seedSession(me, friend);
        for (int i = 1; i <= 4; i++) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("sid", "g" + i);
            // Scene 2 marks these four sessions as groups, and each has a keyword-matching title.
            group.put("scene", 2);
            group.put("title", "周末群" + i);
            backend.seedSession(me, group);
        }
        Peer p = new Peer(a);
        p.say(me, "周末爬山吗");
        p.say(me, "周末见");
        // Two of the three messages contain the keyword, so they form one conversation with two
        // hits.
        p.say(me, "不相干");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat list is the fragment tagged for tab 0 of the main screen.
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        list.rootView.findViewById(ViewIds.layoutSearch).performClick();
        Intent open = nextStarted();
        assertEquals(GlobalSearchActivity.class.getName(), open.getComponent().getClassName());
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get();
        search.etKeyword.setText("周末");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> search.searchGroups.size() == 3);
        assertEquals(List.of("好友", "群组", "聊天记录"), search.searchGroups.stream().map(g -> g.title).collect(Collectors.toList()));
        assertEquals(1, search.friendMatches.size());
        assertEquals(4, search.teamMatches.size());
        // Friends header and 1 friend, groups header and 3 of 4 groups, records header and 1
        // conversation give 8 rows; after expanding, the 4th group makes 9.
        assertEquals(1 + 1 + 1 + 3 + 1 + 1, search.rows.size()); // three groups shown until expanded
        View list2 = search.findViewById(ViewIds.rvResult);
        // Row 2 is the groups header, and its more button shows the hidden group.
        row(list2, 2).findViewById(ViewIds.btnMore).performClick();
        assertEquals(1 + 1 + 1 + 4 + 1 + 1, search.rows.size());

        row(list2, search.rows.size() - 1).performClick(); // the conversation with two hits
        Intent detail = nextStarted();
        assertEquals(GlobalSearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        GlobalSearchDetailActivity records = Robolectric.buildActivity(GlobalSearchDetailActivity.class, detail).setup().get();
        // The detail screen lists the two matching messages and leaves out the third.
        assertEquals(2, records.messages.size());
        row(records.findViewById(ViewIds.rvList), 0).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Opening a record starts the chat with the sender.
        assertEquals(a, chat.getStringExtra("extra_to_id"));
    }

    @Test
    public void favouritesAreSavedFromTheMessageMenuListedByTabShownForwardedWithALeaveMessageAndDeleted() throws Exception {
        String a = backend.addAccount("13800000951", "secret1");
        String me = logIn("13800000952");
        Peer p = new Peer(a);
        String sid = String.valueOf(p.say(me, "会议纪要").get("sid"));
        p.send(me, 2, Map.of("url", backend.httpBase() + "/oss/p.png", "filename", "p.png"));
        ChatActivity chat = chatWith(a);
        waitFor(() -> chat.messages.size() == 2);
        // The loop iterates over a copy of the list; each toast is reset first so waitForToast
        // matches the current save.
        for (ZLIMModel m : new ArrayList<>(chat.messages)) {
            ShadowToast.reset();
            pick(chat, m, "收藏");
            waitForToast("收藏成功");
        }

        // The favourites screen is opened with the chat's scene, peer and sid, as a chat would
        // open it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EnshrineListActivity.class)
                .putExtra("scene", 1).putExtra("toId", a).putExtra("toName", "甲").putExtra("sid", sid);
        EnshrineListActivity favourites = Robolectric.buildActivity(EnshrineListActivity.class, open).setup().get();
        View list = favourites.findViewById(ViewIds.rvList);
        // selectedItems holds the favourites the current tab lists, which is two after both saves.
        waitFor(() -> favourites.selectedItems.size() == 2);
        LinearLayout tabs = favourites.findViewById(ViewIds.tabContainer);
        tabs.getChildAt(3).performClick(); // 图片
        // Tab 3 keeps only the picture, whose subtype is 2.
        waitFor(() -> favourites.selectedItems.size() == 1 && favourites.selectedItems.get(0).getSubType() == 2);
        tabs.getChildAt(0).performClick();
        waitFor(() -> favourites.selectedItems.size() == 2);
        row(list, 1).performClick(); // a tap in a chat offers to send it there
        // The dialog asks to send this one favourite to the chat one by one.
        assertNotNull(inLatestDialog("[逐条转发]共1条消息"));
        ShadowDialog.getLatestDialog().dismiss();

        favourites.actionText.performClick(); // 选择
        row(list, 0).performClick();
        row(list, 1).performClick();
        // After both rows are chosen in select mode, send opens a dialog with a leave-message
        // field.
        favourites.findViewById(ViewIds.tvSend).performClick();
        ((EditText) inLatestDialog(null)).setText("看看这个");
        inLatestDialog("发送").performClick();
        waitForToast("发送成功");
        // The screen finishes once sending succeeds.
        assertTrue(favourites.isFinishing());
        waitFor(() -> p.bodiesFrom(me).size() == 3);
        // The peer receives three bodies, and the leave message comes last at index 2, after the
        // favourites; only the text favourite's body is checked.
        assertEquals("看看这个", p.bodiesFrom(me).get(2));
        assertTrue(p.bodiesFrom(me).contains("会议纪要"));

        EnshrineListActivity again = Robolectric.buildActivity(EnshrineListActivity.class, open).setup().get();
        // A new instance still lists both, so forwarding did not remove the favourites.
        waitFor(() -> again.selectedItems.size() == 2);
        again.actionText.performClick();
        row(again.findViewById(ViewIds.rvList), 0).performClick();
        again.findViewById(ViewIds.tvDelete).performClick();
        confirm();
        waitFor(() -> again.selectedItems.size() == 1);
        EnshrineListActivity reopened = Robolectric.buildActivity(EnshrineListActivity.class, open).setup().get();
        // A third instance lists one, so the deletion was saved to the backend.
        waitFor(() -> reopened.selectedItems.size() == 1);
    }

    @Test
    public void forwardFromTheMultiSelectBarGoesMergedToTheOtherAccountAndOpensAsItsMessages() throws Exception {
        String a = backend.addAccount("13800000961", "secret1");
        String c = backend.addAccount("13800000963", "secret1");
        String me = logIn("13800000962");
        Peer pa = new Peer(a), pc = new Peer(c);
        pa.say(me, "第一句");
        pa.say(me, "第二句");
        // c's message gives a second chat and a forward target, and stays out of the chat with a.
        pc.say(me, "在吗");
        ChatActivity chat = chatWith(a);
        waitFor(() -> chat.messages.size() == 2);
        pick(chat, chat.messages.get(0), "多选");
        // The test marks every message as selected directly instead of tapping each one in
        // multi-select mode.
        chat.messages.forEach(m -> m.setCurrentSelected(true));
        chat.findViewById(ViewIds.btnMultiForward).performClick();
        Intent forward = nextStarted();
        assertEquals(RepeatActivity.class.getName(), forward.getComponent().getClassName());

        RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, forward).setup().get();
        waitFor(() -> !repeat.contacts.isEmpty());
        View targets = repeat.findViewById(ViewIds.rvList);
        // Contact positions match list rows, so the row for c's chat is found by its toId.
        for (int i = 0; i < repeat.contacts.size(); i++) {
            if (c.equals(repeat.contacts.get(i).toId)) {
                row(targets, i).performClick();
            }
        }
        repeat.findViewById(ViewIds.btnConfirm).performClick();
        inLatestDialog("合并转发").performClick();
        waitForToast("发送成功");
        waitFor(() -> pc.got(10, 4) != null);
        Map<?, ?> body = (Map<?, ?>) pc.got(10, 4).get("body");
        // The frame c's peer receives carries a contents list with both forwarded messages.
        assertEquals(2, ((List<?>) body.get("contents")).size());

        ChatActivity withC = chatWith(c);
        waitFor(() -> withC.messages.stream().anyMatch(m -> m.getSubType() == 4));
        // The merged message is taken as the last one in c's chat.
        int merged = withC.messages.size() - 1;
        holder(withC, merged).itemView.findViewById(ViewIds.layoutMergeRight).performClick();
        Intent detail = nextStarted();
        assertEquals(MergeMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        MergeMessageDetailActivity messages = Robolectric.buildActivity(MergeMessageDetailActivity.class, detail).setup().get();
        waitFor(() -> messages.messages.size() == 2);
        // The detail keeps the original order, with the first message first.
        assertEquals("第一句", messages.messages.get(0).getBody());
    }

    @Test
    public void forwardTakesAtMostTenTargetsAndASetWithAMergedMessageGoesOneByOne() throws Exception {
        String a = backend.addAccount("13800000971", "secret1");
        String me = logIn("13800000972");
        // The peers peer0 to peer10 are not accounts; together with a's chat they make 12
        // contacts.
        for (int i = 0; i < 11; i++) {
            chatWith(me, "peer" + i, "友" + i);
        }
        Peer pa = new Peer(a);
        String m1 = String.valueOf(pa.say(me, "甲一").get("mid")), m2 = String.valueOf(pa.say(me, "甲二").get("mid"));
        // The mids are comma-joined, and containsMerge marks the set as holding a merged message.
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), RepeatActivity.class).putExtra("mids", m1 + "," + m2)
                .putExtra("mergeTitle", "聊天记录").putExtra("mergeScene", 1).putExtra("containsMerge", true);
        RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, forward).setup().get();
        waitFor(() -> repeat.contacts.size() == 12);
        View targets = repeat.findViewById(ViewIds.rvList);
        for (int i = 0; i < 11; i++) {
            row(targets, i).performClick();
        }
        // The 11th tap is refused with a toast, and the first 10 stay selected.
        assertEquals("一次最多只能转发给10个会话", ShadowToast.getTextOfLatestToast());
        assertEquals(10, repeat.contacts.stream().filter(t -> t.selected).count());
        for (int i = 0; i < 12; i++) { // only the chat with a stays chosen
            // A row is tapped only when its state differs from being a's chat, which deselects
            // other chosen rows and selects a's if it was off.
            if (repeat.contacts.get(i).selected != a.equals(repeat.contacts.get(i).toId)) {
                row(targets, i).performClick();
            }
        }
        assertEquals(1, repeat.contacts.stream().filter(t -> t.selected).count());
        repeat.findViewById(ViewIds.btnConfirm).performClick();
        // Because the set contains a merged message, a toast first says it goes one by one, and
        // then the send runs.
        assertEquals("选中的消息包含合并消息，仅支持逐条转发", ShadowToast.getTextOfLatestToast());
        waitForToast("发送成功");
        waitFor(() -> pa.bodiesFrom(me).size() == 2);
        // Each message arrives separately and in order.
        assertEquals(List.of("甲一", "甲二"), pa.bodiesFrom(me));
    }

    @Test
    public void aMessageOfASenderWithBurnAfterReadingOnArrivesCovered() throws Exception {
        String a = backend.addAccount("13800000981", "secret1");
        String me = logIn("13800000982");
        // Burn is switched on for a's messages to me, lasting 5 seconds.
        backend.chatExtras.saveBurn(a, me, true, 5);
        Peer p = new Peer(a);
        // The backend stamps the 5 seconds onto the message as sent.
        assertEquals(5, num(p.say(me, "看完就焚").get("burnSeconds")));
        ChatActivity chat = chatWith(a);
        waitFor(() -> chat.messages.size() == 1);
        assertEquals(1, chat.messages.get(0).getBurnFlag());
        // The burn flag is 1, and the left bubble shows cover text instead of the body.
        assertEquals("阅后即焚消息，点击查看", holder(chat, 0).getLeftContent().getText().toString());
        // With burn switched off again, the next message arrives with its plain text.
        backend.chatExtras.saveBurn(a, me, false, 5);
        p.say(me, "不焚");
        waitFor(() -> chat.messages.size() == 2);
        assertEquals("不焚", holder(chat, 1).getLeftContent().getText().toString());
    }

    @Test
    public void aTapOnACoveredBurnTextTellsTheSenderShowsItAndRemovesItAfterItsSeconds() throws Exception {
        String a = backend.addAccount("13800000983", "secret1");
        String me = logIn("13800000984");
        backend.chatExtras.saveBurn(a, me, true, 5);
        Peer p = new Peer(a);
        String mid = String.valueOf(p.say(me, "看完就焚").get("mid"));
        ChatActivity chat = chatWith(a);
        waitFor(() -> chat.messages.size() == 1);
        holder(chat, 0).getLeftContent().performClick();
        waitFor(() -> p.got(4, 11) != null);
        // The tap sends the sender a frame whose body is the message's mid.
        assertEquals(mid, p.got(4, 11).get("body"));
        // After the tap the bubble shows the real text.
        assertEquals("看完就焚", holder(chat, 0).getLeftContent().getText().toString());
        // Idling the looper for the 5 burn seconds lets the timer remove the message.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> chat.messages.isEmpty());
    }

    @Test
    public void emojiStoreAddsAndRemovesPackagesAndAVipPackageSendsANonMemberToTheVipPage() throws Exception {
        long free = backend.chatExtras.addEmojiPackage("兔兔", 1, 3);
        // The free package lands in allItems and the second in vipItems; the last argument matches
        // the 2 emojis the detail screen loads for the member package.
        long vipOnly = backend.chatExtras.addEmojiPackage("会员熊", 2, 2);
        String uid = logIn("13800000901");
        EmojiStoreActivity store = Robolectric.buildActivity(EmojiStoreActivity.class).setup().get();
        View list = store.findViewById(ViewIds.rvPackages);
        waitFor(() -> store.allItems.size() == 1 && store.vipItems.size() == 1);

        row(list, 0).findViewById(ViewIds.btnPkgAction).performClick();
        waitForToast("添加成功");
        store.tabMine.performClick();
        // The mine tab now lists the added free package by its id.
        waitFor(() -> store.mineItems.size() == 1 && store.mineItems.get(0).id == free);
        // On the mine tab the same button now offers removal.
        TextView remove = row(list, 0).findViewById(ViewIds.btnPkgAction);
        assertEquals("移除", remove.getText().toString());
        remove.performClick();
        waitForToast("移除成功");
        waitFor(() -> store.mineItems.isEmpty());

        // The VIP tab offers membership to a non-member; the package's detail is refused with 4031.
        store.tabVip.performClick();
        TextView join = row(list, 0).findViewById(ViewIds.btnPkgAction);
        // For a non-member the member package's button offers to join.
        assertEquals("开通", join.getText().toString());
        join.performClick();
        // Joining starts the VIP web page at the backend's address.
        assertEquals(backend.httpBase() + "/vip", nextStarted().getStringExtra("extra_url"));
        row(list, 0).performClick();
        Intent detailIntent = nextStarted();
        // A tap on the row opens the detail for the member package's id.
        assertEquals(vipOnly, detailIntent.getLongExtra("packageId", 0));
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.emojis.size() == 2);
        detail.actionButton.performClick();
        waitForToast("会员专属表情包，开通会员后可添加");
        // Along with the toast, the refused add starts the VIP web page.
        Intent vipPage = nextStarted();
        assertEquals(WebActivity.class.getName(), vipPage.getComponent().getClassName());
        assertEquals(backend.httpBase() + "/vip", vipPage.getStringExtra("extra_url"));

        backend.chatExtras.vipIds.add(uid);
        // Once me is a member, the same detail screen adds the package and its button switches to
        // remove.
        detail.actionButton.performClick();
        waitForToast("添加成功");
        assertEquals("移除", detail.actionButton.getText().toString());
    }
}
