package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.chat.AppPrefs;
import app.chat.Sm4Crypto;
import app.chat.ui.ConversationViewHolder;
import app.chat.ui.MessageFragment;
import app.notify.ChatNotifier;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RegisterActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Frames arriving over the chat connection: new messages, local notifications, the kick. */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {
    private static final String PHONE = "13800000005";
    private Backend backend;
    private String uid;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        ChatNotifier.counter = 0; // activities of earlier tests were never stopped
        ChatNotifier.initialized = false;
        synchronized (ChatNotifier.cache) {
            ChatNotifier.cache.clear();
        }
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Registers and logs in from the screens, keeping the screens to stop them later. */
    private void logIn() throws Exception {
        ActivityController<RegisterActivity> regC = Robolectric.buildActivity(RegisterActivity.class).setup();
        started.add(regC);
        RegisterActivity reg = regC.get();
        waitFor(() -> reg.registerEnabled);
        reg.etAccount.setText(PHONE);
        reg.etPassword.setText("secret1");
        reg.btnCode.performClick();
        waitFor(() -> backend.lastCode(PHONE) != null);
        reg.etCode.setText(backend.lastCode(PHONE));
        reg.btnRegister.performClick();
        waitFor(() -> "注册成功!".equals(ShadowToast.getTextOfLatestToast()));
        ActivityController<LoginActivity> loginC = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(loginC);
        LoginActivity login = loginC.get();
        login.etUsername.setText(PHONE);
        login.etPassword.setText("secret1");
        if (!login.agreedProtocol) {
            login.tvAgreeIcon.performClick();
        }
        login.btnLogin.performClick();
        waitFor(() -> AppPrefs.getString("accessToken").length() > 0);
        uid = AppPrefs.getString("uuid");
        waitFor(() -> ChatWebSocketManager.instance != null && ChatWebSocketManager.instance.authenticated);
        while (nextStarted() != null) {
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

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

    private static String rowContent(MessageFragment list, String sid) {
        for (int i = 0; i < list.sessions.size(); i++) {
            if (list.sessions.get(i).getSid().equals(sid)) {
                androidx.recyclerview.widget.RecyclerView rv = list.rootView.findViewById(app.ids.ViewIds.rvSession);
                ConversationViewHolder holder = list.sessionAdapter.onCreateViewHolder(rv, 0);
                list.sessionAdapter.onBindViewHolder(holder, i);
                return holder.contentView.getText().toString() + "|" + holder.unreadBadge.getText();
            }
        }
        return null;
    }

    /** A chat frame as the server relays it. */
    private int deliver(String sid, String fromName, String body) {
        return backend.pushFrame(uid, "{\"type\":10,\"subType\":1,\"scene\":1,\"sid\":\"" + sid + "\",\"fid\":\"peer_" + sid
                + "\",\"fname\":\"" + fromName + "\",\"body\":\"" + body + "\",\"mid\":\"m_" + body.hashCode() + "\"}");
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void newMessageUpdatesRowAndBadgeAndNotifiesOnlyInBackgroundAndNotWhenMuted() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        session("s_m", "静音群", "嗯", 2, 1);
        ActivityController<MainActivity> mainC = openMain();
        MainActivity main = mainC.get();
        MessageFragment list = list(main);
        assertEquals(1, main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber());

        // In the foreground: the row and the badge follow, no notification.
        session("s_a", "甲", "在吗", 2, 0);
        assertEquals(1, deliver("s_a", "甲", "在吗"));
        waitFor(() -> "在吗|2".equals(rowContent(list, "s_a")));
        waitFor(() -> main.bottomNavigation.getBadge(app.ids.ViewIds.nav_message).getNumber() == 2);
        assertEquals(2, AppPrefs.getTotalUnreadCount());
        assertTrue(notifications().isEmpty());

        // To the background: every started screen stops.
        for (ActivityController<?> c : started) {
            c.pause().stop();
        }
        assertFalse(ChatNotifier.initialized);
        session("s_m", "静音群", "开会", 3, 1);
        deliver("s_m", "乙", "开会");
        session("s_a", "甲", "回个话", 3, 0);
        deliver("s_a", "甲", "回个话");
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("qiliao_message", n.getChannelId());
        assertEquals("甲", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("回个话", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, n.number); // stored total (2) plus this message
        waitFor(() -> "回个话|3".equals(rowContent(list, "s_a")));
        assertEquals("开会|", rowContent(list, "s_m")); // muted: updated, a bare dot, never notified
        assertEquals(1, notifications().size());
    }

    @Test
    public void loggingInOnAnotherDeviceShowsTheDialogClearsTheSessionAndReturnsToLogin() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        MainActivity main = openMain().get();
        while (nextStarted() != null) {
        }

        // The same account's chat connection from another device.
        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(ChatWebSocketManager.wsBase + "/ws/" + uid + "/0/" + Sm4Crypto.encryptSm4Ecb("ws_secret_placeholder")).build(),
                new WebSocketListener() {});
        other.send("{\"fid\":\"" + uid + "\",\"type\":1,\"subType\":3}");
        waitFor(() -> main.kicked && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", AppPrefs.getString("accessToken"));
        assertEquals("", ZLUserModel.Companion.shared().getUuid());
        waitFor(() -> ChatWebSocketManager.instance.status == ConnectionState.Disconnected);

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog posts its button's listener
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertTrue(main.isFinishing());
        other.close(1000, "done");
    }

    @Test
    public void droppedConnectionReconnectsAndAuthenticatesAgain() throws Exception {
        logIn();
        session("s_a", "甲", "早", 1, 0);
        MessageFragment list = list(openMain().get());
        ChatWebSocketManager ws = ChatWebSocketManager.instance;
        List<Object> statuses = java.util.Collections.synchronizedList(new ArrayList<>());
        app.chat.EventListener statusListener = e -> statuses.add(e.data.get("status"));
        app.chat.EventBus.addListenerById(10002, statusListener);
        int authsBefore = (int) backend.socketFrames.stream().filter(f -> f.contains("\"subType\":3") && f.contains("\"type\":1")).count();

        assertEquals(1, backend.dropSockets(uid));
        waitFor(() -> list.connectionState == ConnectionState.Disconnected);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the reconnect's delay
        waitFor(() -> ws.authenticated && list.connectionState == ConnectionState.Connected);
        assertEquals(authsBefore + 1, backend.socketFrames.stream().filter(f -> f.contains("\"subType\":3") && f.contains("\"type\":1")).count());
        int down = statuses.indexOf(ConnectionState.Disconnected.code);
        assertTrue(down >= 0 && statuses.subList(down, statuses.size()).contains(ConnectionState.Connecting.code));
        app.chat.EventBus.removeListenerById(10002, statusListener);
    }
}
