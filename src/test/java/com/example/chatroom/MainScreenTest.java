/*
 * Robolectric tests for the main screen against a locally started Backend. They cover the socket
 * sequence when MainActivity starts, the order and contents of the conversation list, opening a
 * chat from a row, and the row menus for pin, mute, delete and clear-all-unread, each checked both
 * on the view and on the session the Backend stores. Each test registers and logs in through
 * TestApp, seeds sessions with session(), then opens MainActivity. openMain() waits until the list
 * fragment has loaded and the socket reports Connected, so rows can be read at once. Activity
 * launches are read with nextStarted after drainStarted has emptied earlier ones.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.chat.AppPrefs;
import app.chat.EventBus;
import app.chat.EventListener;
import app.chat.ui.ConversationViewHolder;
import app.chat.ui.MessageFragment;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLSessionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the chat connection and the conversation list, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Phone number registered and logged in by this class; it differs from the numbers used by the
     * other test classes here.
     */
    private static final String PHONE = "13800000004";
    private Backend backend;
    private String uid;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Registers and logs in from the screens; the login also brings the socket up. */
    private void logIn() throws Exception {
        TestApp.register(backend, PHONE, "secret1");
        uid = TestApp.logIn(PHONE, "secret1");
        drainStarted();
    }

    private Map<String, Object> session(String sid, String toName, String content, long time, int count, int top, int disturb) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sid", sid);
        s.put("toId", "peer_" + sid);
        s.put("toName", toName);
        s.put("title", toName);
        s.put("toHeadPic", "http://img/" + sid + ".png");
        s.put("content", content);
        s.put("msgTime", String.valueOf(time));
        s.put("msgTimeStr", String.valueOf(time));
        s.put("count", count);
        s.put("top", top);
        s.put("disturb", disturb);
        return backend.seedSession(uid, s);
    }

    /**
     * Unlike the variant in IncomingMessageTest, this one does not wait for a non-empty session
     * list; it waits only for the load flag and a Connected state.
     */
    private MessageFragment openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> list.loadOnResume && list.connectionState == ConnectionState.Connected);
        return list;
    }

    /**
     * Session ids in the list's current display order, used to compare orderings.
     */
    private static List<String> sids(MessageFragment list) {
        List<String> out = new ArrayList<>();
        for (ZLSessionModel s : list.sessions) {
            out.add(s.getSid());
        }
        return out;
    }

    @Test
    public void mainOpensOnDefaultTabAndSocketAuthenticatesHeartbeatsAndFlushesQueuedFrames() throws Exception {
        logIn();
        // Disconnecting first makes the new MainActivity bring the socket up from scratch, so the
        // frames after framesBefore all belong to that new connection.
        ChatWebSocketManager.instance.disconnect();
        List<Object> statuses = Collections.synchronizedList(new ArrayList<>());
        EventListener statusListener = e -> statuses.add(e.data.get("status"));
        EventBus.addListenerById(10002, statusListener);
        // Index into backend.socketFrames where this connection's frames begin.
        int framesBefore = backend.socketFrames.size();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.DEFAULT_TAB_INDEX, main.currentTab);
        assertEquals(main.getTabIds()[MainActivity.DEFAULT_TAB_INDEX], main.bottomNavigation.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0)) instanceof MessageFragment);

        // Sent while the socket is still coming up: queued, then sent once authenticated.
        String early = "{\"sid\":\"early\",\"type\":4,\"subType\":9,\"body\":\"typing\"}";
        // Sent while the socket is still connecting, so it has to wait in the queue until after
        // the first frame below.
        ChatWebSocketManager.instance.sendText(early);
        waitFor(() -> backend.socketFrames.contains(early));
        List<String> frames = new ArrayList<>(backend.socketFrames.subList(framesBefore, backend.socketFrames.size()));
        // The first frame after the reconnect carries this user's fid with type 1 and subType 3.
        // This shows the early frame was held back until after it.
        assertEquals("{\"fid\":\"" + uid + "\",\"type\":1,\"subType\":3}", frames.get(0));
        // Also waits for a frame containing type 5 to appear on the new connection.
        waitFor(() -> backend.socketFrames.subList(framesBefore, backend.socketFrames.size()).stream().anyMatch(f -> f.contains("\"type\":5")));
        waitFor(() -> statuses.contains(ConnectionState.Connected.code));
        int connecting = statuses.indexOf(ConnectionState.Connecting.code);
        // Connecting must be recorded before the last Connected, so the status events arrive in
        // connection order.
        assertTrue(connecting >= 0 && connecting < statuses.lastIndexOf(ConnectionState.Connected.code));
        EventBus.removeListenerById(10002, statusListener);
    }

    @Test
    public void conversationListShowsSessionsInServerOrderWithDraftAndUnreadAndReloadsOnEvent() throws Exception {
        logIn();
        long now = System.currentTimeMillis();
        session("s_old", "老张", "你好", now - 60_000, 2, 0, 0);
        session("s_new", "小李", "在吗", now - 1_000, 120, 0, 0);
        session("s_pin", "置顶群", "通知", now - 3_600_000, 5, 1, 1);
        AppPrefs.setCachedString("draft_s_new", "还没发完");

        MessageFragment list = openMain();
        // Expected order: the pinned s_pin comes first although it is oldest (one hour ago), then
        // s_new (1 s ago) before s_old (60 s ago), newest first among the unpinned.
        assertEquals(List.of("s_pin", "s_new", "s_old"), sids(list));
        ConversationViewHolder pinned = row(list, 0), draft = row(list, 1), plain = row(list, 2);
        assertEquals("置顶群", pinned.titleView.getText().toString());
        assertEquals("", pinned.unreadBadge.getText().toString()); // muted: a bare dot
        assertEquals(0, pinned.topIcon.getVisibility());
        assertEquals("[草稿]还没发完", draft.contentView.getText().toString());
        // A count of 120 exceeds the badge's limit and is shown as "99+"; the stored draft
        // replaces the content with a "[草稿]" prefix.
        assertEquals("99+", draft.unreadBadge.getText().toString());
        assertEquals("老张", plain.titleView.getText().toString());
        assertEquals("你好", plain.contentView.getText().toString());
        assertEquals("2", plain.unreadBadge.getText().toString());

        session("s_newest", "新朋友", "刚到", now, 1, 0, 0);
        EventBus.postEventByName("kZLRefreshMessageList", Collections.emptyMap());
        // Posting kZLRefreshMessageList makes the list reload, and the fourth session must appear.
        waitFor(() -> list.sessions.size() == 4);
        // s_newest (time now) goes just below the pinned row, ahead of the older unpinned ones.
        assertEquals(List.of("s_pin", "s_newest", "s_new", "s_old"), sids(list));
    }

    @Test
    public void tappingARowOpensTheChatWithTheSessionsExtras() throws Exception {
        logIn();
        session("s_tap", "小王", "hi", System.currentTimeMillis(), 3, 0, 0);
        MessageFragment list = openMain();
        drainStarted();
        // The test clicks contentRoot, the row's content view, to open the chat.
        row(list, 0).contentRoot.performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // ChatActivity reads these as the fallback of extra_sid, extra_to_id, extra_scene, extra_to_name, extra_to_head.
        assertEquals("s_tap", chat.getStringExtra("session_sid"));
        assertEquals("peer_s_tap", chat.getStringExtra("session_toId"));
        assertEquals(1, chat.getIntExtra("session_scene", -1));
        assertEquals("小王", chat.getStringExtra("session_toName"));
        assertEquals("http://img/s_tap.png", chat.getStringExtra("session_toHeadPic"));
        // Opening the chat also sets the row's unread count to zero.
        assertEquals(0, list.sessions.get(0).getCount()); // opening clears the row's unread

        // Rule: while the connection is down, rows refuse to open.
        ChatWebSocketManager.instance.disconnect();
        waitFor(() -> list.connectionState == ConnectionState.Disconnected);
        row(list, 0).contentRoot.performClick();
        assertEquals("网络异常，恢复后再操作", ShadowToast.getTextOfLatestToast());
        // nextStarted returns null, confirming that no activity was started while disconnected.
        assertEquals(null, nextStarted());
    }

    @Test
    public void pinMuteDeleteAndClearAllUnreadWithTotalOnTheTabBadge() throws Exception {
        logIn();
        long now = System.currentTimeMillis();
        session("s_a", "甲", "1", now - 2_000, 4, 0, 0);
        session("s_b", "乙", "2", now - 1_000, 3, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> list.loadOnResume && list.connectionState == ConnectionState.Connected);
        // Total unread is s_a's 4 plus s_b's 3, which gives 7.
        assertEquals(7, AppPrefs.getTotalUnreadCount());
        assertEquals(7, main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber());

        // Pin the older one: it moves to the top.
        row(list, 1).menuTopView.performClick();
        waitFor(() -> sids(list).equals(List.of("s_a", "s_b")));
        assertEquals(1, list.sessions.get(0).getTop());
        row(list, 0).menuTopView.performClick(); // and unpin
        waitFor(() -> sids(list).equals(List.of("s_b", "s_a")));
        // After unpinning, the Backend's stored top for s_a is back to 0, not just the list order.
        assertEquals(0, ((Number) backend.session(uid, "s_a").get("top")).intValue());

        // Muted sessions leave the total.
        row(list, 0).menuDisturbView.performClick();
        waitFor(() -> AppPrefs.getTotalUnreadCount() == 4);
        assertEquals(1, ((Number) backend.session(uid, "s_b").get("disturb")).intValue());
        assertEquals(4, main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber());
        row(list, 0).menuDisturbView.performClick();
        waitFor(() -> AppPrefs.getTotalUnreadCount() == 7);

        // Delete: confirmed, sent as the 4/3 frame over the socket.
        row(list, 1).menuDeleteView.performClick();
        confirm();
        waitFor(() -> backend.session(uid, "s_a") == null);
        // The deletion is expected among the socket frames as one that names s_a and carries
        // subType 3.
        assertTrue(backend.socketFrames.stream().anyMatch(f -> f.contains("\"sid\":\"s_a\"") && f.contains("\"subType\":3")));
        // The list is reloaded by posting the refresh event before its contents are checked.
        EventBus.postEventByName("kZLRefreshMessageList", Collections.emptyMap());
        waitFor(() -> sids(list).equals(List.of("s_b")));

        // Clear all unread from the "+" menu: the badge goes.
        list.addButton.performClick();
        // The read-all item lives in the popup that the "+" button opens, so the popup is searched
        // rather than the fragment's own views.
        list.popupWindow.getContentView().findViewById(app.ids.ViewIds.menuReadAll).performClick();
        confirm();
        waitFor(() -> "已清空".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> AppPrefs.getTotalUnreadCount() == 0);
        // The Backend's stored count for s_b is zeroed as well, and the hidden badge below follows
        // from the total of 0.
        assertEquals(0, ((Number) backend.session(uid, "s_b").get("count")).intValue());
        assertTrue(!main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).isVisible());
    }
}
