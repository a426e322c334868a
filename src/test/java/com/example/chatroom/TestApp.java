package com.example.chatroom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppPrefs;
import app.chat.Sm4Crypto;
import app.chat.ui.ConversationViewHolder;
import app.chat.ui.MessageFragment;
import app.theme.MyFragment;
import backend.Backend;
import chat.ChatMessageHolder;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RegisterActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What every test against the stand-in undoes (the process-wide socket, the server, the database holder), and the helpers the test classes share. */
final class TestApp {
    /** Main screens openMyTab opened: closed after the test, so their My tab stops listening for profile changes. */
    private static final List<ActivityController<MainActivity>> myTabs = new ArrayList<>();
    private static final List<Peer> peers = new ArrayList<>();

    private TestApp() {
    }

    /** OkHttp answers on its own threads and posts to the main looper: idle it until cond holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !cond.getAsBoolean(); Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers from the register screen (an e-mail switches the form to e-mail) with the code the stand-in sent. */
    static void register(Backend backend, String account, String password) throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor(() -> screen.registerEnabled);
        if (account.contains("@")) {
            screen.btnSwitchType.performClick();
        }
        screen.etAccount.setText(account);
        screen.etPassword.setText(password);
        screen.btnCode.performClick();
        waitForToast("验证码已发送");
        screen.etCode.setText(backend.lastCode(account));
        screen.btnRegister.performClick();
        waitForToast("注册成功!");
    }

    /** The code with its last digit changed. */
    static String wrong(String code) {
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    static LoginActivity agreedLoginScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (!screen.agreedProtocol) {
            screen.tvAgreeIcon.performClick();
        }
        return screen;
    }

    /** Logs in from the login screen (the account exists on the stand-in, e.g. by addAccount), after whoever was logged in; waits for the socket; the uid. */
    static String logIn(String account, String password) throws Exception {
        if (ChatWebSocketManager.instance != null) { // an earlier login's connection
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        LoginActivity login = agreedLoginScreen();
        login.etUsername.setText(account);
        login.etPassword.setText(password);
        login.btnLogin.performClick();
        waitFor(() -> AppPrefs.getString("accessToken").length() > 0);
        waitFor(() -> ChatWebSocketManager.instance != null && ChatWebSocketManager.instance.authenticated);
        return AppPrefs.getString("uuid");
    }

    static void stop(Backend backend) throws Exception {
        myTabs.forEach(screen -> screen.pause().stop().destroy());
        myTabs.clear();
        peers.forEach(p -> p.socket.close(1000, "done"));
        peers.clear();
        if (ChatWebSocketManager.instance != null) {
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        try {
            backend.stop();
        } finally { // a server slow to stop leaves the next test its own database and push install still
            app.chat.ResponseCallback.instance = null; // the next test's IMApplication opens its own database
            app.notify.PushRegistrar.initialized = false; // and initialises push on its own install
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row at a position of a list, bound into a fresh holder as the list binds it. */
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static ChatMessageHolder row(ChatActivity chat, int position) {
        return (ChatMessageHolder) row(chat.messageList, position);
    }

    static ChatMessageHolder row(ChatActivity chat, ZLIMModel m) {
        return row(chat, chat.messages.indexOf(m));
    }

    static ConversationViewHolder row(MessageFragment list, int position) {
        return (ConversationViewHolder) row((RecyclerView) list.rootView.findViewById(app.ids.ViewIds.rvSession), position);
    }

    /** The first view under root that shows this text (or is an EditText, for null). */
    static View find(View root, String text) {
        if (text == null ? root instanceof EditText : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View inLatestDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The first text shown under the view, or "". */
    static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = textIn(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                return t;
            }
        }
        return "";
    }

    /** The text of the tip dialog (UiHelper.showTip, a dialog holding one TextView) showing last, or "". */
    static String latestTip() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : textIn(d.getWindow().getDecorView());
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps the positive button of the alert on top; the dialog posts its button's listener. */
    static void confirm() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the list alert on top. */
    static void chooseItem(int index) {
        android.widget.ListView list = latestAlert().getListView();
        list.performItemClick(list.getChildCount() > index ? list.getChildAt(index) : null, index, index);
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** An API call with a token (or none), as another device of that account makes it; the {code, msg, data} reply. */
    static Map<?, ?> api(String token, String path, Object body) throws Exception {
        Request.Builder req = new Request.Builder().url(app.chat.ChatHttpClient.apiBase + path).header("Connection", "close")
                .post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json")));
        if (token != null) {
            req.header("Authorization", token);
        }
        try (Response r = new OkHttpClient().newCall(req.build()).execute()) {
            return new Gson().fromJson(r.body().string(), Map.class);
        }
    }

    /** A main screen on the My tab, once its growth data is in. */
    static MyFragment openMyTab() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        myTabs.add(screen);
        MainActivity main = screen.get();
        main.showTab(4);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(4));
        waitFor(() -> my.growthModel != null);
        return my;
    }

    /** The chat the intent opens, once the first page of history is in. */
    static ChatActivity open(Intent intent) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> !chat.historyLoading && chat.connectionState == ConnectionState.Connected);
        return chat;
    }

    /** The chat with a user, opened as a contact opens it; the screens started before it are passed over. */
    static ChatActivity chatWith(String peerId) throws Exception {
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_to_id", peerId).putExtra("extra_scene", 1).putExtra("extra_to_name", "对方"));
        drainStarted();
        return chat;
    }

    static ZLIMModel last(ChatActivity chat) {
        return chat.messages.get(chat.messages.size() - 1);
    }

    /** Long-presses the message and picks the item of its menu. */
    static void pick(ChatActivity chat, ZLIMModel m, String label) {
        row(chat, m).itemView.performLongClick();
        inLatestDialog(label).performClick();
        ShadowLooper.idleMainLooper();
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : -1;
    }

    /** The last frame of this type and subType, or null. */
    static Map<String, Object> got(List<Map<String, Object>> frames, int type, int subType) {
        synchronized (frames) {
            for (int i = frames.size() - 1; i >= 0; i--) {
                if (num(frames.get(i).get("type")) == type && num(frames.get(i).get("subType")) == subType) {
                    return frames.get(i);
                }
            }
        }
        return null;
    }

    /** A second account acting live over its own chat connection from the test; closed by stop. */
    static final class Peer extends WebSocketListener {
        final String uid;
        final List<Map<String, Object>> frames = Collections.synchronizedList(new ArrayList<>());
        final WebSocket socket;

        Peer(String uid) throws Exception {
            this.uid = uid;
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(ChatWebSocketManager.wsBase + "/ws/" + uid + "/0/" + Sm4Crypto.encryptSm4Ecb("ws_secret_placeholder")).build(), this);
            socket.send("{\"fid\":\"" + uid + "\",\"type\":1,\"subType\":3}");
            peers.add(this);
            waitFor(() -> got(1, 3) != null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(new Gson().fromJson(text, Map.class));
        }

        Map<String, Object> got(int type, int subType) {
            return TestApp.got(frames, type, subType);
        }

        /** Sends a text as the app would, waits for the echo; the echo. */
        Map<String, Object> say(String toId, int scene, String text) throws Exception {
            return send(toId, scene, 1, text);
        }

        Map<String, Object> say(String toId, String text) throws Exception {
            return say(toId, 1, text);
        }

        /** A message of any kind to a user, as the app sends it; its echo. */
        Map<String, Object> send(String toId, int subType, Object body) throws Exception {
            return send(toId, 1, subType, body);
        }

        private Map<String, Object> send(String toId, int scene, int subType, Object body) throws Exception {
            String cid = "c" + System.nanoTime();
            socket.send(new Gson().toJson(Map.of("type", 10, "subType", subType, "scene", scene, "toId", toId, "sid", scene == 2 ? toId : "",
                    "fid", uid, "clientMsgId", cid, "body", body, "createTime", System.currentTimeMillis())));
            waitFor(() -> echo(cid) != null);
            return echo(cid);
        }

        Map<String, Object> echo(String cid) {
            synchronized (frames) {
                return frames.stream().filter(f -> cid.equals(f.get("clientMsgId"))).findFirst().orElse(null);
            }
        }

        /** The bodies of the chat messages this account got from a user, in order. */
        List<String> bodiesFrom(String fid) {
            synchronized (frames) {
                return frames.stream().filter(f -> num(f.get("type")) == 10 && fid.equals(f.get("fid")))
                        .map(f -> f.get("body") instanceof String ? (String) f.get("body") : new Gson().toJson(f.get("body"))).collect(Collectors.toList());
            }
        }
    }
}
