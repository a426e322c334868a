/*
 * Robolectric tests that start MainActivity against a locally started Backend and push chat frames
 * down the logged-in user's socket. They check how the conversation row, the tab badge, the stored
 * unread total and system notifications respond; how a second connection for the same account ends
 * the session; and how a dropped socket reconnects. Each test logs in through the screens, seeds
 * sessions on the Backend with session(), then opens the main screen with openMain(). openMain()
 * records its controller in started so that the background step can stop every screen the test
 * opened. ChatNotifier's static flag and cache are reset before each test because static fields
 * outlive a single test.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.notifications;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import app.chat.AppPrefs;
import app.chat.ui.ConversationViewHolder;
import app.chat.ui.MessageFragment;
import app.notify.ChatNotifier;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.LoginActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Frames arriving over the chat connection: new messages, local notifications, the kick. */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {
    /**
     * Phone number registered and logged in by this class; it differs from the numbers used by the
     * other test classes here.
     */
    private static final String PHONE = "13800000005";
    private Backend backend;
    private String uid;
    /**
     * Controllers of the main screens opened by openMain(). The background step pauses and stops
     * each one, so a screen built any other way would not be stopped with them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Synchronizing on the cache object means the clear cannot overlap any other block that
        // locks the same object.
        ChatNotifier.initialized = false;
        synchronized (ChatNotifier.cache) {
            ChatNotifier.cache.clear();
        }
        // The Backend must be running, with the app pointed at it, before logIn() registers
        // anything.
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Registers and logs in from the screens; those, like the screens of earlier tests, are never stopped: the count of started ones restarts. */
    private void logIn() throws Exception {
        TestApp.register(backend, PHONE, "secret1");
        uid = TestApp.logIn(PHONE, "secret1");
        // Empties the queue of started activities, so that later nextStarted calls see only what
        // the test itself triggers.
        drainStarted();
        // Zeroes ChatNotifier's static counter after login, so the test body starts from zero
        // whatever the login did to it.
        ChatNotifier.counter = 0;
    }

    /**
     * Seeds a session for uid on the Backend. The test seeds the same sid again before each
     * delivered frame so that a list reload reads the new content and count. toId is "peer_" plus
     * sid, which matches the fid that deliver() puts in its frame. A disturb value of 1 marks the
     * session as muted.
     */
    private void session(String sid, String toName, String content, int count, int disturb) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sid", sid);
        s.put("toId", "peer_" + sid);
        s.put("toName", toName);
        s.put("title", toName);
        s.put("content", content);
        long now = System.currentTimeMillis();
        s.put("msgTime", String.valueOf(now));
        s.put("msgTimeStr", String.valueOf(now));
        s.put("count", count);
        s.put("disturb", disturb);
        backend.seedSession(uid, s);
    }

    /**
     * Returns only after the list has loaded, the socket is Connected and at least one session is
     * present, so callers can read rows immediately.
     */
    private ActivityController<MainActivity> openMain() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MessageFragment list = list(c.get());
        waitFor(() -> list.loadOnResume && list.connectionState == ConnectionState.Connected && !list.sessions.isEmpty());
        return c;
    }

    private static MessageFragment list(MainActivity main) {
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
    }

    /**
     * Builds "content|badge" for the row with the given sid, for example "在吗|2". A muted row has
     * empty badge text, giving "开会|". When the sid is not in the list it returns null, which keeps
     * a waitFor polling.
     */
    private static String rowContent(MessageFragment list, String sid) {
        for (int i = 0; i < list.sessions.size(); i++) {
            if (list.sessions.get(i).getSid().equals(sid)) {
                ConversationViewHolder holder = row(list, i);
                return holder.contentView.getText().toString() + "|" + holder.unreadBadge.getText();
            }
        }
        return null;
    }

    /** A chat frame as the server relays it. */
    private int deliver(String sid, String fromName, String body) {
        // The JSON is built by string concatenation, so sid, name and body must contain no quotes
        // or backslashes. The mid comes from the body's hashCode, so each distinct body in these
        // tests gets its own id.
        return backend.pushFrame(uid, "{\"type\":10,\"subType\":1,\"scene\":1,\"sid\":\"" + sid + "\",\"fid\":\"peer_" + sid
                + "\",\"fname\":\"" + fromName + "\",\"body\":\"" + body + "\",\"mid\":\"m_" + body.hashCode() + "\"}");
    }

    @Test
    public void newMessageUpdatesRowAndBadgeAndNotifiesOnlyInBackgroundAndNotWhenMuted() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        session("s_m", "静音群", "嗯", 2, 1);
        ActivityController<MainActivity> mainC = openMain();
        MainActivity main = mainC.get();
        MessageFragment list = list(main);
        // Only s_a's count of 1 reaches the badge: s_m holds 2 unread but is muted (disturb 1), so
        // it is left out of the total.
        assertEquals(1, main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber());

        // In the foreground: the row and the badge follow, no notification.
        session("s_a", "甲", "在吗", 2, 0);
        // The session was re-seeded with count 2 before the frame, so the row and badge can move
        // from 1 to 2. The first assertion expects pushFrame to return 1.
        assertEquals(1, deliver("s_a", "甲", "在吗"));
        waitFor(() -> "在吗|2".equals(rowContent(list, "s_a")));
        waitFor(() -> main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber() == 2);
        assertEquals(2, AppPrefs.getTotalUnreadCount());
        assertTrue(notifications().isEmpty());

        // To the background: every started screen stops.
        for (ActivityController<?> c : started) {
            // Pausing and stopping each controller puts the app in the background, which is the
            // condition under which a delivered frame should raise a notification.
            c.pause().stop();
        }
        // Stopping the screens left ChatNotifier.initialized false, the value startBackend set.
        assertFalse(ChatNotifier.initialized);
        session("s_m", "静音群", "开会", 3, 1);
        deliver("s_m", "乙", "开会");
        session("s_a", "甲", "回个话", 3, 0);
        deliver("s_a", "甲", "回个话");
        // Two frames arrive but exactly one notification is expected: the frame for muted s_m
        // raises none.
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("qiliao_message", n.getChannelId());
        assertEquals("甲", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("回个话", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The stored total plus this message: 2 + 1, or 3 + 1 when the list stored the new total first.
        assertTrue(n.number == 3 || n.number == 4);
        waitFor(() -> "回个话|3".equals(rowContent(list, "s_a")));
        assertEquals("开会|", rowContent(list, "s_m")); // muted: updated, a bare dot, never notified
        assertEquals(1, notifications().size());
    }

    @Test
    public void loggingInOnAnotherDeviceShowsTheDialogClearsTheSessionAndReturnsToLogin() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        MainActivity main = openMain().get();
        drainStarted();

        // The same account's chat connection from another device.
        new TestApp.Peer(uid);
        // Waits until MainActivity has set its kicked flag and the dialog is on screen.
        waitFor(() -> main.kicked && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The access token and the shared user's uuid are already empty before the dialog is
        // confirmed.
        assertEquals("", AppPrefs.getString("accessToken"));
        assertEquals("", ZLUserModel.Companion.shared().getUuid());
        waitFor(() -> ChatWebSocketManager.instance.status == ConnectionState.Disconnected);

        // Confirming the dialog is what starts LoginActivity and finishes the main screen.
        confirm();
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK removes the old task, so LoginActivity becomes the
        // only screen left.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertTrue(main.isFinishing());
    }

    @Test
    public void droppedConnectionReconnectsAndAuthenticatesAgain() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        MessageFragment list = list(openMain().get());
        ChatWebSocketManager ws = ChatWebSocketManager.instance;
        // A synchronized list, so the listener's adds and the test's reads lock the same list.
        List<Object> statuses = java.util.Collections.synchronizedList(new ArrayList<>());
        app.chat.EventListener statusListener = e -> statuses.add(e.data.get("status"));
        app.chat.EventBus.addListenerById(10002, statusListener);
        // Counts frames containing both type 1 and subType 3 before the drop; exactly one more
        // must appear after the reconnect.
        int authsBefore = (int) backend.socketFrames.stream().filter(f -> f.contains("\"subType\":3") && f.contains("\"type\":1")).count();

        // dropSockets is expected to close exactly one socket, the one this login opened.
        assertEquals(1, backend.dropSockets(uid));
        waitFor(() -> list.connectionState == ConnectionState.Disconnected);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the reconnect's delay
        // Both flags are required: the manager must be authenticated again, and the list must have
        // seen Connected.
        waitFor(() -> ws.authenticated && list.connectionState == ConnectionState.Connected);
        assertEquals(authsBefore + 1, backend.socketFrames.stream().filter(f -> f.contains("\"subType\":3") && f.contains("\"type\":1")).count());
        int down = statuses.indexOf(ConnectionState.Disconnected.code);
        // A Connecting status must follow the recorded Disconnected, which shows that the
        // reconnect went through its connecting phase.
        assertTrue(down >= 0 && statuses.subList(down, statuses.size()).contains(ConnectionState.Connecting.code));
        // EventBus is static, so the listener is removed here to keep it from hearing later tests.
        app.chat.EventBus.removeListenerById(10002, statusListener);
    }
}
