package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.chat.Sm4Crypto;
import app.chat.ui.MessageFragment;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.model.ZLSessionModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

/** The chat screen between two accounts on the stand-in: history, sending and receiving, the message menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final String A = "13800000021", B = "13800000022";
    Backend backend;
    String uidA, uidB;
    final List<Peer> peers = new ArrayList<>();

    /** A second account acting live: its own chat connection from the test. */
    final class Peer extends WebSocketListener {
        final String uid;
        final List<Map<String, Object>> frames = Collections.synchronizedList(new ArrayList<>());
        final WebSocket socket;

        Peer(String uid) throws Exception {
            this.uid = uid;
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(ChatWebSocketManager.wsBase + "/ws/" + uid + "/0/" + Sm4Crypto.encryptSm4Ecb("ws_secret_placeholder")).build(), this);
            socket.send("{\"fid\":\"" + uid + "\",\"type\":1,\"subType\":3}");
            waitFor(() -> got(1, 3) != null);
            peers.add(this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(new Gson().fromJson(text, Map.class));
        }

        /** The last frame of this type and subType, or null. */
        Map<String, Object> got(int type, int subType) {
            synchronized (frames) {
                for (int i = frames.size() - 1; i >= 0; i--) {
                    Map<String, Object> f = frames.get(i);
                    if (num(f.get("type")) == type && num(f.get("subType")) == subType) {
                        return f;
                    }
                }
            }
            return null;
        }

        /** Sends a text as the app would, waits for the echo; the echo. */
        Map<String, Object> say(String toId, int scene, String text) throws Exception {
            String cid = "c" + System.nanoTime();
            socket.send(new Gson().toJson(Map.of("type", 10, "subType", 1, "scene", scene, "toId", toId, "sid", scene == 2 ? toId : "",
                    "fid", uid, "clientMsgId", cid, "body", text, "createTime", System.currentTimeMillis())));
            waitFor(() -> echo(cid) != null);
            return echo(cid);
        }

        Map<String, Object> echo(String cid) {
            synchronized (frames) {
                return frames.stream().filter(f -> cid.equals(f.get("clientMsgId"))).findFirst().orElse(null);
            }
        }
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : -1;
    }

    @Before
    public void start() throws Exception {
        backend = new Backend().start().pointApp();
        uidA = backend.addAccount(A, "secret1");
        uidB = backend.addAccount(B, "secret1");
        befriend(uidA, uidB);
    }

    void befriend(String x, String y) throws Exception {
        Map<String, Set<String>> friendsOf = field(backend.friends, "friendsOf");
        friendsOf.computeIfAbsent(x, k -> new HashSet<>()).add(y);
        friendsOf.computeIfAbsent(y, k -> new HashSet<>()).add(x);
    }

    /** The stand-in's own data that its other areas fill (friends, group members), set up directly. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object area, String name) throws Exception {
        java.lang.reflect.Field f = area.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(area);
    }

    @After
    public void stop() throws Exception {
        peers.forEach(p -> p.socket.close(1000, "done"));
        TestApp.stop(backend);
    }

    /** The chat with a user as a contact opens it; waits for the first page of history. */
    ChatActivity chatWith(String peerId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_to_id", peerId).putExtra("extra_scene", 1).putExtra("extra_to_name", "对方");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = c.get();
        waitFor(() -> !chat.historyLoading && chat.connectionState == ConnectionState.Connected);
        return chat;
    }

    static void type(ChatActivity chat, String text) {
        chat.inputField.setText(text);
        chat.btnSend.performClick();
    }

    static ZLIMModel last(ChatActivity chat) {
        return chat.messages.get(chat.messages.size() - 1);
    }

    @Test
    public void textGoesToTheOtherAccountLiveAndBothSidesKeepItAsHistoryAndConversation() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        ChatActivity chat = chatWith(uidB);
        assertEquals(0, chat.messages.size());

        type(chat, "你好");
        ZLIMModel sent = last(chat);
        assertEquals("你好", sent.getBody());
        assertEquals(ZLMessageSendState.WaitingAck, sent.getSendState()); // shown at once
        assertEquals("", chat.inputField.getText().toString());
        waitFor(() -> sent.getSendState() == ZLMessageSendState.Success);
        assertTrue(!sent.getMid().startsWith("local_"));
        waitFor(() -> b.got(10, 1) != null);
        assertEquals("你好", b.got(10, 1).get("body"));
        assertEquals(sent.getMid(), b.got(10, 1).get("mid"));

        // The peer answers: shown live, and a read receipt for it goes back.
        Map<String, Object> answer = b.say(uidA, 1, "在的");
        waitFor(() -> chat.messages.size() == 2);
        assertEquals("在的", last(chat).getBody());
        waitFor(() -> b.got(4, 8) != null);
        assertEquals(List.of(answer.get("mid")), b.got(4, 8).get("singleReadMsidList"));

        // Opened again: both come back as history, oldest first.
        ChatActivity again = chatWith(uidB);
        waitFor(() -> again.messages.size() == 2);
        assertEquals("你好", again.messages.get(0).getBody());
        assertEquals("在的", again.messages.get(1).getBody());

        // The other account, in the app: its conversation list has the row with one unread.
        ChatWebSocketManager.instance.disconnect();
        b.socket.close(1000, "done");
        TestApp.logIn(B, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> list.sessions.size() == 1);
        ZLSessionModel row = list.sessions.get(0);
        assertEquals("在的", row.getContent());
        assertEquals(uidA, row.getToId());
        assertEquals(1, row.getCount());
    }
}
