/*
 * Robolectric tests of the chat screen between two befriended accounts. They cover sending with
 * acks, receipts, history paging and de-duplication, group mentions and quotes, send checks,
 * drafts, resending after a failed ack, live control frames, the long-press menu and role-based
 * recall. start() builds a fresh Backend, and friendships and group members are written straight
 * into its private maps through reflection. A Peer is the other account's own socket connection:
 * the test polls its frames with got(type, subType), and backend.pushFrame injects frames from the
 * server side. The menu and alert helpers read the latest dialog, so they must run right after the
 * action that opens it.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.chatWith;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.last;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.num;
import static com.example.chatroom.TestApp.open;
import static com.example.chatroom.TestApp.pick;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.AppPrefs;
import app.chat.SensitiveWordFilter;
import app.chat.ui.ChatCallback;
import app.chat.ui.MessageFragment;
import backend.Backend;
import chat.ChatMessageHolder;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import com.example.chatroom.TestApp.Peer;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.team.TeamInfoActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chat screen between two accounts on the stand-in: history, sending and receiving, the message menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Login names of the two accounts that start() adds and befriends before each test.
     */
    static final String A = "13800000021", B = "13800000022";
    Backend backend;
    String uidA, uidB;

    @Before
    public void start() throws Exception {
        backend = new Backend().start().pointApp();
        uidA = backend.addAccount(A, "secret1");
        uidB = backend.addAccount(B, "secret1");
        // Friendship is set up before any login, so every chat in this class starts between
        // friends unless an account is added later.
        befriend(uidA, uidB);
    }

    void befriend(String x, String y) throws Exception {
        // The map is written in both directions. computeIfAbsent creates each account's set on
        // first use, and a Set ignores a friendship added twice.
        Map<String, Set<String>> friendsOf = field(backend.friends, "friendsOf");
        friendsOf.computeIfAbsent(x, k -> new HashSet<>()).add(y);
        friendsOf.computeIfAbsent(y, k -> new HashSet<>()).add(x);
    }

    /** The stand-in's own data that its other areas fill (friends, group members), set up directly. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object area, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not on a superclass. The unchecked cast means a wrong type fails only where
        // the caller assigns the result.
        java.lang.reflect.Field f = area.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(area);
    }

    @After
    public void stop() throws Exception {
        TestApp.stop(backend);
    }

    ChatActivity groupChat(String gid) throws Exception {
        // Scene 2 opens the chat as a group conversation identified by its sid, instead of by a
        // peer id.
        return open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_sid", gid).putExtra("extra_scene", 2).putExtra("extra_to_name", "项目群"));
    }

    void group(String gid, String... memberIds) throws Exception {
        Map<String, List<String>> members = field(backend.groups, "members");
        // The member list is replaced with a mutable copy, so the backend can still add or remove
        // members later.
        members.put(gid, new ArrayList<>(List.of(memberIds)));
    }

    /** The labels of the long-press menu of a message. */
    static List<String> menu(ChatActivity chat, ZLIMModel m) {
        // The row is found by the message's position in the list. The menu dialog opened by the
        // long press is then read back.
        row(chat, chat.messages.indexOf(m)).itemView.performLongClick();
        List<String> labels = new ArrayList<>();
        // A depth-first walk returns the clickable labels in the order their views sit in the
        // dialog's tree.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), labels);
        return labels;
    }

    private static void collect(View v, List<String> labels) {
        if (v instanceof TextView && v.isClickable()) {
            labels.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), labels);
            }
        }
    }

    static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is an alert that shows its text in android.R.id.message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static ZLIMModel byBody(ChatActivity chat, String body) {
        // Returns the first message with that exact body, or null, which tests use to check that a
        // row has gone.
        return chat.messages.stream().filter(m -> body.equals(m.getBody())).findFirst().orElse(null);
    }

    static void type(ChatActivity chat, String text) {
        // Checks, toasts and clearing the input all happen in the send button's handler, as for a
        // user's tap.
        chat.inputField.setText(text);
        chat.btnSend.performClick();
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
        // The row appears immediately with the WaitingAck state and the input is cleared, before
        // the server answers.
        assertEquals(ZLMessageSendState.WaitingAck, sent.getSendState()); // shown at once
        assertEquals("", chat.inputField.getText().toString());
        waitFor(() -> sent.getSendState() == ZLMessageSendState.Success);
        // After the ack, the local_ id is replaced by the server's mid, the same mid the peer
        // receives.
        assertTrue(!sent.getMid().startsWith("local_"));
        waitFor(() -> b.got(10, 1) != null);
        assertEquals("你好", b.got(10, 1).get("body"));
        assertEquals(sent.getMid(), b.got(10, 1).get("mid"));

        // The peer answers: shown live, and a read receipt for it goes back.
        Map<String, Object> answer = b.say(uidA, 1, "在的");
        waitFor(() -> chat.messages.size() == 2);
        assertEquals("在的", last(chat).getBody());
        waitFor(() -> b.got(4, 8) != null);
        // Showing the peer's answer makes A send a subType 8 receipt of type 4 that lists exactly
        // that message's mid.
        assertEquals(List.of(answer.get("mid")), b.got(4, 8).get("singleReadMsidList"));

        // Opened again: both come back as history, oldest first.
        ChatActivity again = chatWith(uidB);
        waitFor(() -> again.messages.size() == 2);
        assertEquals("你好", again.messages.get(0).getBody());
        assertEquals("在的", again.messages.get(1).getBody());

        // The other account, in the app: its conversation list has the row with one unread.
        b.socket.close(1000, "done");
        // B logs in as the app user, and its conversation list shows the last message with one
        // unread (A's single text).
        TestApp.logIn(B, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> list.sessions.size() == 1);
        ZLSessionModel row = list.sessions.get(0);
        assertEquals("在的", row.getContent());
        assertEquals(uidA, row.getToId());
        assertEquals(1, row.getCount());
    }

    @Test
    public void openingFromTheListPagesHistoryClearsUnreadSendsReceiptsAndFindsTheTargetMessage() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        List<Object> mids = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // B sends 25 texts, m1 to m25. Their mids are kept so that one can later be used as a
            // search target.
            mids.add(b.say(uidA, 1, "m" + i).get("mid"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> list.sessions.size() == 1 && list.sessions.get(0).getCount() == 25);
        // Earlier queued activity starts are drained, so nextStarted returns the chat opened by
        // the row tap.
        drainStarted();
        row(list, 0).contentRoot.performClick();
        ChatActivity chat = open(nextStarted());

        // The newest page, oldest first; one receipt for all of it; the row's unread is gone on the server too.
        waitFor(() -> chat.messages.size() == 20);
        // The first page holds the newest 20 of 25, so it starts at m6 (25 − 20 + 1) and ends at
        // m25. All 20 are acknowledged in one receipt.
        assertEquals("m6", chat.messages.get(0).getBody());
        assertEquals("m25", last(chat).getBody());
        waitFor(() -> b.got(4, 8) != null);
        assertEquals(20, ((List<?>) b.got(4, 8).get("singleReadMsidList")).size());
        waitFor(() -> list.sessions.get(0).getCount() == 0);

        // Paging up: the rest, then an empty page ends it.
        chat.loadHistory(false);
        // The next page adds m1 to m5. A further request gets an empty page, which clears
        // hasMoreHistory.
        waitFor(() -> chat.messages.size() == 25 && !chat.historyLoading);
        assertEquals("m1", chat.messages.get(0).getBody());
        chat.loadHistory(false);
        waitFor(() -> !chat.hasMoreHistory);
        assertEquals(25, chat.messages.size());

        // From a search hit: pages back until the target is loaded, then it is scrolled to.
        ChatActivity found = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_to_id", uidB).putExtra("extra_scene", 1).putExtra("extra_target_mid", String.valueOf(mids.get(1))));
        // The target is the second message, m2. targetMessageId is emptied once pages have been
        // loaded back far enough to reach it.
        waitFor(() -> found.targetMessageId.isEmpty());
        assertEquals("m2", found.messages.get(1).getBody());
    }

    @Test
    public void historyDropsMidsAlreadyShownAndMergesTheEventsOfOneCall() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        b.say(uidA, 1, "先打个电话");
        for (String event : new String[] {"invite", "hangup"}) {
            String cid = "call" + event;
            // Two call frames share one callId. Each is confirmed by its echo before the next is
            // sent, so invite lands before hangup.
            b.socket.send(new Gson().toJson(Map.of("type", 10, "subType", 13, "scene", 1, "toId", uidA, "fid", uidB, "clientMsgId", cid,
                    "body", Map.of("callId", "call-1", "event", event, "duration", 65, "fromUserId", uidB))));
            waitFor(() -> b.echo(cid) != null);
        }
        ChatActivity chat = chatWith(uidB);
        // The text and both call events make only two rows, because the call's events are merged
        // into one showing the last event.
        waitFor(() -> chat.messages.size() == 2);
        ZLIMModel call = last(chat);
        assertTrue(call.isCallMessage());
        assertEquals("hangup", call.getCallEvent());
        // A duration of 65 seconds is shown as 01:05, one minute and five seconds.
        assertEquals("通话时长 01:05", call.getCallDisplaySubtitle());

        // An older page that repeats a shown mid, and a mid twice: each is listed once.
        Map<String, Object> shown = new java.util.LinkedHashMap<>(Map.of("mid", chat.messages.get(0).getMid(), "fid", uidB, "body", "先打个电话",
                "createTime", 1000));
        Map<String, Object> older = new java.util.LinkedHashMap<>(Map.of("mid", "0", "fid", uidB, "body", "更早", "createTime", 500));
        // An older page is fed in directly. It holds an already shown mid and the same older
        // message twice, so exactly one row is added.
        new ChatCallback(chat, false).onSuccess(Map.of("code", 200, "data", List.of(shown, older, older)));
        waitFor(() -> chat.messages.size() == 3);
        // Idling the main looper lets any further posted updates run before the count is checked
        // to still be 3.
        ShadowLooper.idleMainLooper();
        assertEquals("更早", chat.messages.get(0).getBody());
        assertEquals(3, chat.messages.size());
    }

    @Test
    public void groupTextWithAMentionAndAQuoteReachesTheMembersAndMarksTheNamedOnesRow() throws Exception {
        String uidC = backend.addAccount("13800000023", "secret1");
        group("g1", uidA, uidB, uidC);
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB), c = new Peer(uidC);
        Map<String, Object> hello = b.say("g1", 2, "大家好");
        b.socket.send(new Gson().toJson(Map.of("type", 10, "subType", 1, "scene", 2, "sid", "g1", "toId", "g1", "clientMsgId", "at1",
                "body", "@A 看一下", "atIds", "SOME", "atCount", 1, "ats", "[{\"userId\":\"" + uidA + "\"}]")));
        waitFor(() -> b.echo("at1") != null);
        ChatActivity chat = groupChat("g1");
        waitFor(() -> chat.messages.size() == 2);
        // Opening read the message that named A: its sender gets the count.
        waitFor(() -> b.got(4, 5) != null);
        assertEquals(1, num(((Map<?, ?>) ((List<?>) b.got(4, 5).get("readMsgList")).get(0)).get("readCount")));

        // Tapping the sender's name puts "@name " in the input.
        row(chat, 0).getLeftSenderName().performClick();
        chat.inputField.getText().append("开会");
        chat.btnSend.performClick();
        waitFor(() -> last(chat).getSendState() == ZLMessageSendState.Success);
        // Both peers also receive B's own earlier messages, so the fid check waits for the frame A
        // sent.
        waitFor(() -> c.got(10, 1) != null && uidA.equals(c.got(10, 1).get("fid")) && b.got(10, 1) != null && uidA.equals(b.got(10, 1).get("fid")));
        Map<String, Object> got = c.got(10, 1);
        assertEquals(166, num(got.get("flowId")));
        assertTrue(String.valueOf(got.get("ats")).contains(uidB));
        assertTrue(String.valueOf(got.get("body")).endsWith("开会"));
        assertTrue(Boolean.TRUE.equals(backend.session(uidB, "g1").get("hasUnreadAtMe")));
        assertFalse(Boolean.TRUE.equals(backend.session(uidC, "g1").get("hasUnreadAtMe")));
        // Only B, who was mentioned, gets the unread-mention flag. C's unread count covers all
        // three messages it has not read.
        assertEquals(3, num(backend.session(uidC, "g1").get("count"))); // B's two and A's

        // Quote reply: subType 7 with the quoted message.
        pick(chat, byBody(chat, "大家好"), "引用");
        assertEquals(View.VISIBLE, chat.layoutQuotePreview.getVisibility());
        type(chat, "收到");
        waitFor(() -> c.got(10, 7) != null);
        Map<?, ?> body = (Map<?, ?>) c.got(10, 7).get("body");
        assertEquals("收到", body.get("replyMsg"));
        assertEquals(hello.get("mid"), body.get("mid"));
        // The quote is cleared after sending, so the next message is plain again.
        assertNull(chat.quotedMessage);
    }

    @Test
    public void sendChecksRunInOrderAndTheDraftStaysUntilSent() throws Exception {
        group("g2", uidB, uidA);
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        // The word list is static and shared across tests, so the finally block empties it again.
        SensitiveWordFilter.sensitiveWords.add("赌博");
        try {
            ChatActivity chat = groupChat("g2");
            // The text has 2 + 299 = 301 characters and contains the listed word, so it fails
            // every later check. This shows which check runs first.
            String tooLong = "赌博" + "字".repeat(299);
            chat.myGroupRole = 1; // the group's allBanned, and A is neither owner nor admin
            type(chat, tooLong);
            assertEquals("当前群聊已禁言", ShadowToast.getTextOfLatestToast());
            chat.myGroupRole = 0;
            // With the ban lifted, the same text fails on length before the word check is reached.
            chat.btnSend.performClick();
            assertEquals("单次消息最多300字", ShadowToast.getTextOfLatestToast());
            type(chat, "一起赌博吗");
            assertEquals("内容包含违规信息，请修改后发送", ShadowToast.getTextOfLatestToast());
            assertEquals(0, chat.messages.size());
            type(chat, "字".repeat(300)); // exactly 300 goes
            // No failed check adds a row, while exactly 300 characters passes the length limit.
            assertEquals(1, chat.messages.size());
        } finally {
            SensitiveWordFilter.sensitiveWords.clear();
        }

        // The draft is kept when the chat is left, shown when it opens again, cleared by sending.
        ChatActivity chat = chatWith(uidB);
        chat.inputField.setText("还没写完");
        // Opening the chat again must restore the draft left in the first screen's input.
        ChatActivity again = chatWith(uidB);
        assertEquals("还没写完", again.inputField.getText().toString());
        again.btnSend.performClick();
        // Sending clears the stored draft for this session to the empty string.
        assertEquals("", AppPrefs.getCachedString("draft_" + again.sessionId));
        waitFor(() -> b.got(10, 1) != null && "还没写完".equals(b.got(10, 1).get("body")));
    }

    @Test
    public void anUnackedSendFailsAfterFiveSecondsAndTheFailedIconSendsItOnce() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        ChatActivity chat = chatWith(uidB);
        String wsBase = ChatWebSocketManager.wsBase;
        // Port 1 refuses connections, so after the drop every reconnect attempt fails and the chat
        // stays disconnected.
        ChatWebSocketManager.wsBase = "ws://127.0.0.1:1"; // nothing listens: the connection stays down
        backend.dropSockets(uidA);
        waitFor(() -> chat.connectionState == ConnectionState.Disconnected);
        type(chat, "断网了");
        ZLIMModel sent = last(chat);
        // At 4900 ms the message still waits for its ack. The next 100 ms reaches the 5 s limit
        // and marks it failed.
        ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ZLMessageSendState.WaitingAck, sent.getSendState());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ZLMessageSendState.AckFailed, sent.getSendState());

        ChatWebSocketManager.wsBase = wsBase;
        // Up to 50 rounds of 200 ms looper time plus a short real sleep let the socket thread
        // reconnect once the address is restored.
        for (int i = 0; i < 50 && chat.connectionState != ConnectionState.Connected; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); // reconnects wait 1 s
            Thread.sleep(50);
        }
        row(chat, 0).getSendStateLayout().performClick();
        assertEquals(ZLMessageSendState.WaitingAck, sent.getSendState());
        waitFor(() -> sent.getSendState() == ZLMessageSendState.Success);
        Thread.sleep(300);
        // The list's monitor is held while it is streamed, and exactly one copy of the text must
        // reach the peer, so the resend is not sent twice.
        synchronized (b.frames) {
            assertEquals(1, b.frames.stream().filter(f -> "断网了".equals(f.get("body"))).count());
        }
    }

    @Test
    public void liveFramesRecallReadTypingPresenceProfileDeleteAndRejection() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        ChatActivity chat = chatWith(uidB);
        String sid = chat.sessionId;
        Map<String, Object> x = b.say(uidA, 1, "说错了");
        waitFor(() -> chat.messages.size() == 1);
        b.socket.send(new Gson().toJson(Map.of("type", 4, "subType", 4, "flowId", 106, "scene", 1, "sid", sid, "fid", uidB, "toId", uidA,
                "mid", "", "body", x.get("mid"))));
        waitFor(() -> chat.messages.get(0).getType() == 4);
        assertTrue(chat.messages.get(0).getBody().endsWith("撤回了一条消息"));

        type(chat, "看到了吗");
        ZLIMModel mine = last(chat);
        waitFor(() -> mine.getSendState() == ZLMessageSendState.Success);
        b.socket.send(new Gson().toJson(Map.of("type", 4, "subType", 8, "scene", 1, "sid", sid, "fid", uidB, "toId", uidA,
                "singleReadMsidList", List.of(mine.getMid()))));
        // A subType 8 receipt listing A's mid marks that message as read by the peer.
        waitFor(mine::getSingleChatRead);

        b.socket.send(new Gson().toJson(Map.of("type", 4, "subType", 9, "scene", 1, "sid", sid, "fid", uidB, "toId", uidA, "body", "typing")));
        waitFor(() -> chat.tvTyping.getVisibility() == View.VISIBLE);
        // Typing frames carry typing or stop in the body, which shows or hides the indicator.
        b.socket.send(new Gson().toJson(Map.of("type", 4, "subType", 9, "scene", 1, "sid", sid, "fid", uidB, "toId", uidA, "body", "stop")));
        waitFor(() -> chat.tvTyping.getVisibility() == View.GONE);

        TextView status = chat.findViewById(app.ids.ViewIds.tvTitleStatus);
        b.socket.close(1000, "bye");
        waitFor(() -> "离线".equals(status.getText().toString()));
        // A new connection for B brings the status back to online, after closing the old one
        // showed offline.
        new Peer(uidB);
        waitFor(() -> "在线".equals(status.getText().toString()));

        // Pushes of the server's other parts: the peer's new profile, a message deleted on both sides.
        backend.pushFrame(uidA, new Gson().toJson(Map.of("type", 4, "subType", 16, "scene", 1, "fid", uidB, "body", "{\"toName\":\"新名字\"}")));
        waitFor(() -> "新名字".equals(chat.tvTitle.getText().toString()));
        // A subType 12 frame whose body is a mid removes that message from the open chat.
        backend.pushFrame(uidA, new Gson().toJson(Map.of("type", 4, "subType", 12, "scene", 1, "sid", sid, "body", mine.getMid())));
        waitFor(() -> !chat.messages.contains(mine));

        // The server refuses a text with a word of its list: the row goes, with the reason.
        backend.chat.sensitiveWords.add("违禁");
        type(chat, "有违禁词");
        // The server rejects the text with its own word list. The optimistic row is removed and
        // the reason is shown as a toast.
        waitFor(() -> byBody(chat, "有违禁词") == null && "内容包含违规信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRejectionWithoutAClientMsgIdKeepsAReceivedMessage() throws Exception {
        TestApp.logIn(A, "secret1");
        ChatActivity chat = chatWith(uidB);
        String sid = chat.sessionId;
        backend.pushFrame(uidA, new Gson().toJson(Map.of("type", 10, "subType", 1, "scene", 1, "sid", sid, "fid", uidB, "toId", uidA,
                "mid", "900", "body", "收到了")));
        waitFor(() -> chat.messages.size() == 1);
        // The rejection carries no clientMsgId to match a pending send, so only the toast appears
        // and the received message stays.
        backend.pushFrame(uidA, new Gson().toJson(Map.of("msgStatus", 4004, "scene", 1, "sid", sid)));
        waitFor(() -> "消息发送被拦截".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, chat.messages.size());
        assertEquals("收到了", chat.messages.get(0).getBody());
    }

    @Test
    public void groupRenameAndRemovalArriveLive() throws Exception {
        group("g3", uidB, uidA);
        TestApp.logIn(A, "secret1");
        ChatActivity chat = groupChat("g3");
        backend.pushFrame(uidA, new Gson().toJson(Map.of("type", 3, "subType", 6, "scene", 2, "sid", "g3", "toId", "g3", "groupName", "新群名",
                "body", "群名已修改为新群名", "mid", "n1")));
        waitFor(() -> "新群名".equals(chat.tvTitle.getText().toString()) && chat.messages.size() == 1);
        // A subType 2 frame removes A from the group. The dialog names the group, and confirming
        // it closes the chat.
        backend.pushFrame(uidA, new Gson().toJson(Map.of("type", 3, "subType", 2, "scene", 2, "sid", "g3", "toId", "g3")));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("你已被移出群聊\n新群名", alertText());
        confirm();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void messageMenuCopiesForwardsRecallsDeletesAndTwoWayDeletesForVipsOnly() throws Exception {
        TestApp.logIn(A, "secret1");
        Peer b = new Peer(uidB);
        ChatActivity chat = chatWith(uidB);
        for (String text : new String[] {"一", "二", "三"}) {
            type(chat, text);
        }
        waitFor(() -> chat.messages.stream().allMatch(m -> m.getSendState() == ZLMessageSendState.Success));
        b.say(uidA, 1, "四");
        waitFor(() -> chat.messages.size() == 4);
        ZLIMModel one = chat.messages.get(0), two = chat.messages.get(1), three = chat.messages.get(2), four = chat.messages.get(3);
        // Own text within the recall window offers every action, in this order.
        assertEquals(List.of("复制", "转发", "引用", "收藏", "多选", "双向删除", "撤回", "删除"), menu(chat, one));
        assertFalse(menu(chat, four).contains("撤回")); // not one's own

        pick(chat, one, "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一", clip.getPrimaryClip().getItemAt(0).getText().toString());
        drainStarted();
        pick(chat, one, "转发");
        Intent forward = nextStarted();
        assertEquals(RepeatActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(one.getMid(), forward.getStringExtra("mids"));

        // The holder is taken while it shows message one, to be rebound below to the recalled
        // message.
        ChatMessageHolder reused = row(chat, one); // a holder that showed a normal message
        pick(chat, two, "撤回");
        assertEquals("你撤回了一条消息", two.getBody());
        // Rebound to the recall tip, the holder no longer acts on the message it showed before.
        chat.adapter.bindViewHolder(reused, chat.messages.indexOf(two));
        new android.widget.FrameLayout(chat).addView(reused.itemView); // a parent, as in the list
        Dialog before = ShadowDialog.getLatestDialog();
        reused.itemView.performLongClick();
        // No new dialog means the recall notice ignores long presses.
        assertSame(before, ShadowDialog.getLatestDialog()); // no menu opened
        waitFor(() -> b.got(4, 4) != null);
        assertEquals(two.getMid(), b.got(4, 4).get("mid"));

        pick(chat, one, "删除");
        confirm();
        waitFor(() -> !chat.messages.contains(one));

        // Two-way delete: refused for a non-member with the VIP dialog, done for a VIP; the peer is told.
        pick(chat, three, "双向删除");
        row(chat, chat.messages.indexOf(three)).itemView.performClick();
        chat.findViewById(app.ids.ViewIds.btnBidirectionalDelete).performClick();
        confirm();
        waitFor(() -> "该功能仅会员可用".equals(ShadowToast.getTextOfLatestToast()));
        // A non-VIP is refused on the server side: the message stays and the selection mode is
        // left.
        assertTrue(chat.messages.contains(three) && !chat.bidirectionalMode);
        backend.chatExtras.vipIds.add(uidA);
        pick(chat, three, "双向删除");
        row(chat, chat.messages.indexOf(three)).itemView.performClick();
        chat.findViewById(app.ids.ViewIds.btnBidirectionalDelete).performClick();
        confirm();
        waitFor(() -> !chat.messages.contains(three) && b.got(4, 12) != null);
        // For a VIP the message goes on both sides, and the peer receives a subType 12 frame with
        // its mid.
        assertEquals(three.getMid(), b.got(4, 12).get("body"));

        // Multi-select delete.
        pick(chat, four, "多选");
        row(chat, chat.messages.indexOf(four)).itemView.performClick();
        chat.findViewById(app.ids.ViewIds.btnMultiDelete).performClick();
        confirm();
        waitFor(() -> !chat.messages.contains(four));

        // Opened again, what was deleted for A stays away; the recall notice stays.
        ChatActivity again = chatWith(uidB);
        waitFor(() -> again.messages.size() == 1);
        // One, three and four were deleted for A, so only two's recall notice comes back in the
        // history.
        assertEquals(4, again.messages.get(0).getType());
    }

    @Test
    public void groupRecallWindowFollowsTheRole() throws Exception {
        group("g4", uidB, uidA);
        TestApp.logIn(A, "secret1");
        ChatActivity chat = groupChat("g4");
        long now = System.currentTimeMillis();
        // Ages: own messages at 1 and 3 minutes, a member's and the owner's at 1 hour, and a
        // member's at 25 hours.
        ZLIMModel ownFresh = local(chat, uidA, now - 60_000), ownOld = local(chat, uidA, now - 3 * 60_000);
        ZLIMModel memberOld = local(chat, "m", now - 3600_000), ownerOld = local(chat, uidB, now - 3600_000), dayOld = local(chat, "m", now - 25 * 3600_000L);
        ownerOld.setOwner(true);
        // A plain member: own messages within 2 minutes.
        assertTrue(menu(chat, ownFresh).contains("撤回"));
        assertFalse(menu(chat, ownOld).contains("撤回"));
        assertFalse(menu(chat, memberOld).contains("撤回"));
        // An admin: also members' messages within a day, not the owner's.
        chat.groupAdminIds.add(uidA);
        // An admin may also recall a member's 1-hour-old message, but not the owner's, and nothing
        // at 25 hours.
        assertTrue(menu(chat, memberOld).contains("撤回"));
        assertFalse(menu(chat, ownerOld).contains("撤回"));
        assertFalse(menu(chat, dayOld).contains("撤回"));
        // The owner: anyone's within a day.
        chat.groupAdminIds.clear();
        chat.groupOwnerId = uidA;
        // The owner may recall their own 3-minute-old message but nothing older than a day.
        assertTrue(menu(chat, ownOld).contains("撤回"));
        assertFalse(menu(chat, dayOld).contains("撤回"));
    }

    static ZLIMModel local(ChatActivity chat, String fid, long time) {
        ZLIMModel m = new ZLIMModel();
        // The mid and body take the current list size, so each local message differs. It is
        // appended without the server, and fid decides whose it is.
        m.setMid("x" + chat.messages.size());
        m.setFid(fid);
        m.setScene(2);
        m.setType(10);
        m.setSubType(1);
        m.setBody("消息" + chat.messages.size());
        m.setCreateTime(time);
        chat.appendMessage(m);
        return m;
    }

    @Test
    public void headerOpensSettingsStrangerTipAddsAndTheRiskBannerExpandsReportsBlocksAndStaysDismissed() throws Exception {
        String uidC = backend.addAccount("13800000023", "secret1");
        // The server word list flags C's first message to A, which the banner later counts as one
        // violation.
        backend.chat.sensitiveWords.add("转账");
        TestApp.logIn(A, "secret1");
        Peer c = new Peer(uidC);
        c.say(uidA, 1, "先转账");
        // C also writes to three freshly added accounts. After this setup the session reports two
        // risk tags and level 2.
        for (int i = 0; i < 3; i++) {
            c.say(backend.addAccount("1380000010" + i, "secret1"), 1, "你好");
        }
        ChatActivity chat = chatWith(uidC);
        View banner = chat.findViewById(app.ids.ViewIds.riskBanner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("对方曾发送违规内容1次，请谨慎交流", ((TextView) chat.findViewById(app.ids.ViewIds.riskWarnLabel)).getText().toString());
        assertEquals(2, chat.session.getRiskTags().size());
        assertEquals(2, chat.session.getRiskLevel());
        chat.findViewById(app.ids.ViewIds.riskToggleText).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(app.ids.ViewIds.riskDetailView).getVisibility());
        drainStarted();
        chat.findViewById(app.ids.ViewIds.btnRiskReport).performClick();
        Intent report = nextStarted();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(uidC, report.getStringExtra("toUserId"));
        chat.findViewById(app.ids.ViewIds.btnRiskBlock).performClick();
        confirm();
        // Blocking closes the chat, and the server then refuses C's messages to A with status
        // 4004.
        waitFor(() -> chat.isFinishing() && "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4004, num(c.say(uidA, 1, "在吗").get("msgStatus"))); // the server stops C's messages to A

        // Not a friend: the strip's button opens add friend; a closed banner stays closed.
        ChatActivity again = chatWith(uidC);
        // C is not a friend, so the stranger strip shows, and the risk banner shows again on a new
        // opening.
        waitFor(() -> again.findViewById(app.ids.ViewIds.layoutStrangerTip).getVisibility() == View.VISIBLE
                && again.findViewById(app.ids.ViewIds.riskBanner).getVisibility() == View.VISIBLE);
        drainStarted();
        again.findViewById(app.ids.ViewIds.btnStrangerAdd).performClick();
        // nextStarted is called until the add-friend intent for C appears, taking any other queued
        // starts on the way.
        waitFor(() -> {
            Intent add = nextStarted();
            return add != null && uidC.equals(add.getStringExtra("targetUserId"));
        });
        again.findViewById(app.ids.ViewIds.riskClose).performClick();
        assertEquals(View.GONE, again.findViewById(app.ids.ViewIds.riskBanner).getVisibility());
        ChatActivity third = chatWith(uidC);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After a second of idling, the closed banner stays hidden on a later opening, so closing
        // it is remembered.
        assertEquals(View.GONE, third.findViewById(app.ids.ViewIds.riskBanner).getVisibility());

        // The friend B has no risk; the header's button opens the chat's settings, or a group's info.
        ChatActivity friend = chatWith(uidB);
        drainStarted();
        // For a one-to-one chat the header button opens the chat's settings for that peer. In a
        // group chat it opens the group's info instead.
        friend.findViewById(app.ids.ViewIds.btnMore).performClick();
        Intent settings = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(uidB, settings.getStringExtra("extra_to_id"));
        assertEquals(View.GONE, friend.findViewById(app.ids.ViewIds.riskBanner).getVisibility());
        group("g5", uidA, uidB);
        groupChat("g5").findViewById(app.ids.ViewIds.btnMore).performClick();
        assertEquals(TeamInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
