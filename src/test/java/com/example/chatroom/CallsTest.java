/*
 * Tests one-to-one calls. The app is logged in as one account through TestApp.logIn, and a Peer
 * with its own WebSocket plays the other account. The peer records every call signal addressed to
 * it, sends signals in the same envelope the app uses, and joins a LiveKit room with a token from
 * LKTokenProvider once it answers. The tests act through ChatActivity, CallActivity and
 * LKCallSessionManager, and read the manager's current session, its call state and its last end
 * reason. Timers such as ringing timeouts and the daily limit are reached by moving the main
 * looper's clock forward with idleFor, not by waiting.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import app.chat.Sm4Crypto;
import app.ids.ViewIds;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.livekit.CallActivity;
import com.example.chatroom.pages.livekit.LKCallSession;
import com.example.chatroom.pages.livekit.LKCallSessionManager;
import com.example.chatroom.pages.livekit.LKConfig;
import com.example.chatroom.pages.livekit.LKTokenProvider;
import com.example.chatroom.pages.livekit.ZLCallSignalSender;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.livekit.android.ConnectOptions;
import io.livekit.android.LiveKit;
import io.livekit.android.RoomOptions;
import io.livekit.android.renderer.SurfaceViewRenderer;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.Track;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** One-to-one calls between the app's account and a second account that acts from the test over the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Gson instances are thread-safe, so one is shared by the test thread and the socket
     * callbacks.
     */
    private static final Gson GSON = new Gson();
    private Backend backend;
    private String me;
    private Peer peer;
    private Application app;
    /**
     * Kept as a controller so the minimized-window test can pause and resume the chat beneath the
     * call.
     */
    private ActivityController<ChatActivity> chatScreen;

    /** The second account: its own chat socket (signals in and out) and, once it answers, its own room. */
    static final class Peer extends WebSocketListener {
        final String id;
        /**
         * onMessage appends on OkHttp's reader thread while the test thread streams over the list,
         * so a copy-on-write list is used.
         */
        final List<Map<String, Object>> signals = new CopyOnWriteArrayList<>();
        final WebSocket socket;
        /**
         * Written on the socket thread and read by waitFor on the test thread.
         */
        volatile boolean authed;
        /**
         * Stays null until join runs; tearDown disconnects it only when it is set.
         */
        Room room;

        Peer(String id) throws Exception {
            this.id = id;
            // The socket path holds the peer id, a 0, and the SM4-ECB encryption of the key
            // string. The constructor blocks until the server answers the auth frame, or it fails
            // after ten seconds.
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(ChatWebSocketManager.wsBase + "/ws/" + id + "/0/" + Sm4Crypto.encryptSm4Ecb("YOUR_WS_SIGN_KEY")).build(), this);
            waitFor(() -> authed);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Sends the same type 1, subType 3 frame the app sends, and this is what earns the ok
            // reply.
            webSocket.send("{\"type\":1,\"subType\":3,\"fid\":\"" + id + "\"}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Map<String, Object> frame = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            // The |= keeps authed true once a type 1 frame with body ok has arrived; later frames
            // cannot clear it.
            authed |= ((Number) frame.get("type")).intValue() == 1 && "ok".equals(frame.get("body"));
            // Only type 10 frames addressed to this peer are kept. Their body is a JSON string, so
            // it is parsed a second time into the signal map.
            if (((Number) frame.get("type")).intValue() == 10 && id.equals(frame.get("toId"))) {
                signals.add(GSON.fromJson(String.valueOf(frame.get("body")), new TypeToken<Map<String, Object>>() {}.getType()));
            }
        }

        Map<String, Object> await(String event) throws Exception {
            waitFor(() -> signals.stream().anyMatch(s -> event.equals(s.get("event"))));
            // Returns the latest matching signal, because reduce keeps the later element. With two
            // reject signals, the second one is returned.
            return signals.stream().filter(s -> event.equals(s.get("event"))).reduce((a, b) -> b).get();
        }

        /** Sends a call signal as the app does (ZLCallSignalSender's envelope). */
        void send(String event, String callId, int callType, String to, Map<String, Object> extra) {
            // A LinkedHashMap keeps field order, and extra is added last, so it can override any
            // field set above it.
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("callId", callId);
            // Room ids are call_ followed by the call id; the outgoing-call test asserts that the
            // app builds the same id.
            body.put("roomId", "call_" + callId);
            body.put("callType", callType);
            body.put("fromUserId", id);
            body.put("fromName", "peer");
            body.put("toUserId", to);
            body.put("event", event);
            body.putAll(extra);
            Map<String, Object> frame = new LinkedHashMap<>();
            // The sid comes from the app's own ZLCallSignalSender, so the app files the signal
            // under the same conversation it uses.
            frame.put("sid", ZLCallSignalSender.INSTANCE.callSessionSidWithUserId(id, to));
            frame.put("mid", UUID.randomUUID().toString());
            frame.put("fid", id);
            frame.put("fname", "peer");
            frame.put("toId", to);
            frame.put("flowId", 100);
            frame.put("type", 10);
            frame.put("scene", 1);
            // The frame's subType follows callType, 14 for 1 and 13 for anything else.
            frame.put("subType", callType == 1 ? 14 : 13);
            // The body travels as a JSON string inside the JSON frame, which is the double
            // encoding onMessage undoes.
            frame.put("body", GSON.toJson(body));
            frame.put("createTime", System.currentTimeMillis());
            socket.send(GSON.toJson(frame));
        }

        /** Joins the call's room with a token from the stand-in, as the app's LKRTCManager does; with the camera on for video. */
        void join(String roomId, boolean video) throws Exception {
            String token = LKTokenProvider.INSTANCE.fetchToken(roomId, id);
            room = LiveKit.INSTANCE.create(RuntimeEnvironment.getApplication(), new RoomOptions(false, false));
            // runBlocking turns the suspending connect into a blocking call, so join returns only
            // once the room is connected.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> room.connect(LKConfig.SERVER_URL, token, new ConnectOptions(), c));
            // With video, the camera is enabled only after the connect has finished.
            if (video) {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> room.getLocalParticipant().setCameraEnabled(true, c));
            }
        }

        /** How this peer's room sees the app's account. */
        RemoteParticipant seen() {
            // Takes the first remote participant, which in a two-party room is the app's account.
            // It throws if nobody else is in the room yet.
            return room.getRemoteParticipants().values().iterator().next();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new Backend().start().pointApp();
        backend.addAccount("13800000151", "secret1");
        String peerId = backend.addAccount("13800000152", "secret2");
        // The app logs in as the first account, and me holds its uid. The peer plays the second
        // account.
        me = TestApp.logIn("13800000151", "secret1");
        peer = new Peer(peerId);
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so starting or answering a call passes the
        // permission check. One test later denies the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // The session manager is a single INSTANCE, so a call left open would still be running in
        // the next test.
        if (LKCallSessionManager.INSTANCE.getCurrentSession() != null) {
            LKCallSessionManager.INSTANCE.hangup();
        }
        if (peer.room != null) {
            peer.room.disconnect();
        }
        peer.socket.cancel();
        // Lets hangup and disconnect work that was posted to the looper run before the server goes
        // away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.stop(backend);
    }

    private ChatActivity openChat() {
        // Scene 1 opens the one-to-one chat with the peer.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("extra_scene", 1)
                .putExtra("extra_to_id", peer.id).putExtra("extra_to_name", "peer");
        chatScreen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chatScreen.get();
    }

    private static LKCallSession session() {
        return LKCallSessionManager.INSTANCE.getCurrentSession();
    }

    /** The last call screen the session manager started (from the application context). */
    private CallActivity callScreen() throws Exception {
        // The one-element array lets the lambda store the intent it found.
        Intent[] last = new Intent[1];
        waitFor(() -> {
            // Drains every started intent and keeps the last CallActivity one, so older call
            // screens are passed over.
            for (Intent next; (next = nextStarted()) != null; ) {
                if (CallActivity.class.getName().equals(next.getComponent().getClassName())) {
                    last[0] = next;
                }
            }
            return last[0] != null;
        });
        // Robolectric only records the start, so the screen is built here from that intent.
        return Robolectric.buildActivity(CallActivity.class, last[0]).setup().get();
    }

    private static boolean shown(CallActivity call, int id) {
        return call.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The chat's call row for the call, once it shows the event. */
    private static ZLIMModel callRow(ChatActivity chat, String callId, String event) throws Exception {
        // Waits until a call row of this id shows the event, then returns the first row with this
        // id, whatever event it shows at that moment.
        waitFor(() -> chat.messages.stream().anyMatch(m -> m.isCallMessage() && callId.equals(m.getCallId()) && event.equals(m.getCallEvent())));
        return chat.messages.stream().filter(m -> m.isCallMessage() && callId.equals(m.getCallId())).findFirst().get();
    }

    /** Calls the peer from the chat and has it answer; returns the connected call screen. */
    private CallActivity connectedOutgoingCall(ChatActivity chat, int callType) throws Exception {
        // Any callType other than 1 starts a call of type 0.
        if (callType == 1) {
            chat.checkCallPermissionAndStart(1);
        } else {
            chat.checkCallPermissionAndStart(0);
        }
        Map<String, Object> invite = peer.await("invite");
        CallActivity call = callScreen();
        peer.send("accept", (String) invite.get("callId"), callType, me, Map.of());
        // The peer turns its camera on only for callType 1.
        peer.join((String) invite.get("roomId"), callType == 1);
        // This is the state each test below reaches only after the peer has joined the room.
        waitFor(() -> session() != null && session().getCallState() == 4);
        return call;
    }

    @Test
    public void quotaStartsTheCallWhileMinutesRemainAndOffersVipWhenUsedUp() throws Exception {
        ChatActivity chat = openChat();
        chat.checkCallPermissionAndStart(0);
        peer.await("invite");
        // Read while the first call rings, with no calls yet today: 600 seconds remain.
        assertEquals(600, ZLCallSignalSender.INSTANCE.currentCallRemainSeconds());
        LKCallSessionManager.INSTANCE.cancelCall();
        peer.await("cancel");

        // Ten minutes of calls today use up the voice quota.
        peer.send("hangup", "earlier", 0, me, Map.of("duration", 600));
        callRow(chat, "earlier", "hangup");
        chat.checkCallPermissionAndStart(0);
        // The dialog is shown instead of a call, so no session is created and callPending is
        // cleared.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("今日通话时长已用完", title.getText().toString());
        assertNull(session());
        assertFalse(chat.callPending);
    }

    @Test
    public void outgoingCallRingsThePeerConnectsAndHangsUpWithARecordInTheChat() throws Exception {
        ChatActivity chat = openChat();
        chat.checkCallPermissionAndStart(0);
        Map<String, Object> invite = peer.await("invite");
        LKCallSession s = session();
        // The caller's session is in state 1 as soon as the invite has gone out.
        assertEquals(1, s.getCallState());
        assertEquals("call_" + s.getCallId(), invite.get("roomId"));
        assertEquals(me, invite.get("fromUserId"));
        CallActivity call = callScreen();
        assertEquals("等待对方接受邀请...", text(call, ViewIds.tvCallStatus));
        assertFalse(shown(call, ViewIds.callAnswer));
        // A tone played through the shadowed ToneGenerator shows that the ringback has started.
        waitFor(() -> !ShadowToneGenerator.getPlayedTones().isEmpty()); // ringback

        peer.send("accept", s.getCallId(), 0, me, Map.of());
        // Accepting moves the session to state 3, and the status text changes with it; state 4
        // comes only after the peer joins.
        waitFor(() -> s.getCallState() == 3);
        assertEquals("接通中...", text(call, ViewIds.tvCallStatus));
        peer.join(s.getRoomId(), false);
        waitFor(() -> s.getCallState() == 4);
        assertTrue(shown(call, ViewIds.callMute));

        call.findViewById(ViewIds.callHangup).performClick();
        Map<String, Object> hangup = peer.await("hangup");
        assertEquals(s.getCallId(), hangup.get("callId"));
        assertTrue(call.isFinishing());
        assertNull(session());
        // Hanging up with the button records end reason 1, and the peer's room sees the app leave.
        assertEquals(1, LKCallSessionManager.INSTANCE.getLastEndReason());
        waitFor(() -> peer.room.getRemoteParticipants().isEmpty());
        assertEquals("语音通话", callRow(chat, s.getCallId(), "hangup").getCallDisplayTitle());

        // The callee, in the app: the call is a row of its chat history too.
        peer.socket.close(1000, "done");
        TestApp.logIn("13800000152", "secret2");
        ChatActivity theirs = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("extra_scene", 1).putExtra("extra_to_id", me).putExtra("extra_to_name", "me")).setup().get();
        assertEquals("语音通话", callRow(theirs, s.getCallId(), "hangup").getCallDisplayTitle());
    }

    @Test
    public void incomingCallRingsIsAnsweredAndEndsByThePeerWithARecordInTheChat() throws Exception {
        ChatActivity chat = openChat();
        String callId = UUID.randomUUID().toString();
        peer.send("invite", callId, 0, me, Map.of());
        CallActivity call = callScreen();
        LKCallSession s = session();
        // An incoming invite opens the call screen in state 2, with the answer button shown and
        // the vibrator running.
        assertEquals(2, s.getCallState());
        assertEquals("邀请你语音通话...", text(call, ViewIds.tvCallStatus));
        assertTrue(shown(call, ViewIds.callAnswer));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        call.findViewById(ViewIds.callAnswer).performClick();
        peer.await("accept");
        // Answering sets state 3 at once and stops the vibration.
        assertEquals(3, s.getCallState());
        assertFalse(shadowOf(vibrator).isVibrating());
        peer.join("call_" + callId, false);
        waitFor(() -> s.getCallState() == 4);

        peer.send("hangup", callId, 0, me, Map.of("duration", 65));
        waitFor(() -> session() == null);
        waitForToast("通话结束");
        assertTrue(call.isFinishing());
        // A duration of 65 seconds is shown as 01:05, one minute and five seconds.
        assertEquals("通话时长 01:05", callRow(chat, callId, "hangup").getCallDisplaySubtitle());
    }

    @Test
    public void busyInvitesAreRejectedAndInvitesOfEndedCallsDropped() throws Exception {
        String first = UUID.randomUUID().toString();
        peer.send("invite", first, 0, me, Map.of());
        waitFor(() -> session() != null);
        String second = UUID.randomUUID().toString();
        // A second invite arrives while the first still rings. It is rejected with reason busy and
        // its own call id, and the ringing session keeps the first id.
        peer.send("invite", second, 1, me, Map.of());
        Map<String, Object> busy = peer.await("reject");
        assertEquals(second, busy.get("callId"));
        assertEquals("busy", busy.get("reason"));
        assertEquals(first, session().getCallId());

        peer.send("cancel", first, 0, me, Map.of());
        waitFor(() -> session() == null);
        // The peer's cancel of the ringing call records end reason 3 and marks the call id as
        // recently ended.
        assertEquals(3, LKCallSessionManager.INSTANCE.getLastEndReason());
        assertTrue(LKCallSessionManager.INSTANCE.isCallRecentlyEnded(first));
        // The re-sent invite of the ended call is dropped, so the session that rings next must be
        // the later call. If the old invite rang instead, waitFor would return on it and the
        // assertion below would fail.
        peer.send("invite", first, 0, me, Map.of());
        peer.send("invite", UUID.randomUUID().toString(), 0, me, Map.of()); // a later call rings again
        waitFor(() -> session() != null);
        assertFalse(first.equals(session().getCallId()));
    }

    @Test
    public void aLateInviteOfAnEndedCallLeavesItsRowEnded() throws Exception {
        ChatActivity chat = openChat();
        String callId = UUID.randomUUID().toString();
        peer.send("invite", callId, 0, me, Map.of());
        peer.send("cancel", callId, 0, me, Map.of());
        ZLIMModel row = callRow(chat, callId, "cancel");
        peer.send("invite", callId, 0, me, Map.of()); // re-sent after the end
        // Frames from one socket arrive in order, so once the later hangup row shows, the re-sent
        // invite has been handled too.
        peer.send("hangup", "later", 0, me, Map.of("duration", 1)); // arrives after it
        callRow(chat, "later", "hangup");
        assertEquals("cancel", row.getCallEvent());
        // Reopened, the chat's history (invite, cancel, invite) gives the row the same end.
        ChatActivity reopened = TestApp.chatWith(peer.id);
        assertEquals("cancel", reopened.messages.stream().filter(m -> callId.equals(m.getCallId())).findFirst().get().getCallEvent());
    }

    @Test
    public void endReasonsBusyRejectNoAnswerAndNoConnect() throws Exception {
        ChatActivity chat = openChat();
        chat.checkCallPermissionAndStart(0);
        Map<String, Object> invite = peer.await("invite");
        CallActivity call = callScreen();
        peer.send("reject", (String) invite.get("callId"), 0, me, Map.of("reason", "busy"));
        waitFor(() -> session() == null);
        // A reject carrying reason busy records end reason 2 and closes the call screen.
        assertEquals(2, LKCallSessionManager.INSTANCE.getLastEndReason());
        waitForToast("对方正在通话中");
        assertTrue(call.isFinishing());

        // Nobody answers within 30 s: the caller tells the peer and ends with reason 4.
        chat.checkCallPermissionAndStart(0);
        waitFor(() -> session() != null);
        String unanswered = session().getCallId();
        // Moving the clock 31 seconds passes the 30-second ring limit in one step; the caller then
        // sends timeout and records reason 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(unanswered, peer.await("timeout").get("callId"));
        assertNull(session());
        assertEquals(4, LKCallSessionManager.INSTANCE.getLastEndReason());

        // Answered, but the caller never joins the room: the 25 s watchdog ends it.
        String callId = UUID.randomUUID().toString();
        peer.send("invite", callId, 0, me, Map.of());
        waitFor(() -> session() != null && callId.equals(session().getCallId()));
        // The call is accepted through the manager without a call screen, and the peer never
        // joins, so only the 25-second watchdog can end it.
        LKCallSessionManager.INSTANCE.acceptCall();
        peer.await("accept");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertNull(session());
        assertEquals(4, LKCallSessionManager.INSTANCE.getLastEndReason());

        // Answering without the microphone permission rejects the call.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        String denied = UUID.randomUUID().toString();
        peer.send("invite", denied, 0, me, Map.of());
        waitFor(() -> session() != null && denied.equals(session().getCallId()));
        CallActivity ringing = callScreen();
        ringing.findViewById(ViewIds.callAnswer).performClick();
        // Robolectric shows no system permission dialog, so the denial is delivered by hand:
        // request code 1001, and -1 is PackageManager.PERMISSION_DENIED.
        ringing.onRequestPermissionsResult(1001, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertEquals(denied, peer.await("reject").get("callId"));
        // Refusing the microphone rejects the call, with the same end reason 2 as a busy reject.
        assertEquals(2, LKCallSessionManager.INSTANCE.getLastEndReason());
    }

    @Test
    public void dailyLimitWarnsAheadAndHangsUpWhenReached() throws Exception {
        // Limits are set in minutes, as strings. Three minutes and two minutes are read back below
        // as 180 and 120 seconds.
        backend.calls.setLimit("voice_daily_limit_minutes", "3");
        backend.calls.setLimit("warn_lead_minutes", "2");
        ChatActivity chat = openChat();
        connectedOutgoingCall(chat, 0);
        assertEquals(180, ZLCallSignalSender.INSTANCE.currentCallRemainSeconds());
        assertEquals(120, ZLCallSignalSender.INSTANCE.callLimitWarnLeadSeconds());

        // Moving the connect time back 61 seconds leaves at most 119 of the 180 seconds, which is
        // inside the 120-second lead, so the next one-second tick shows the warning.
        session().setConnectTime(session().getConnectTime() - 61);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("通话将在2分钟后达到今日时长上限\n届时将自动挂断", ShadowToast.getTextOfLatestToast());
        // Another 120 seconds back makes the elapsed time at least 181 seconds, past the
        // 180-second limit, so the tick hangs up and the peer receives a duration of 180 or more.
        session().setConnectTime(session().getConnectTime() - 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(session());
        assertTrue(((Number) peer.await("hangup").get("duration")).intValue() >= 180);
    }

    @Test
    public void inCallControlsAndTheMinimizedWindow() throws Exception {
        ChatActivity chat = openChat();
        CallActivity call = connectedOutgoingCall(chat, 1);
        waitFor(() -> shown(call, ViewIds.remoteVideoView) && shown(call, ViewIds.localVideoView));
        // The local preview is mirrored; the camera switch below reaches the back camera.
        assertTrue(((SurfaceViewRenderer) call.findViewById(ViewIds.localVideoView)).getMirrored());
        // The peer's view of the app's account is used to check that each control reaches the
        // room.
        RemoteParticipant mine = peer.seen();

        call.findViewById(ViewIds.callMute).performClick();
        waitFor(() -> mine.getTrackPublication(Track.Source.MICROPHONE).getMuted());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone is on during this video call, and the speaker button turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        call.findViewById(ViewIds.callSpeaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        call.findViewById(ViewIds.callCamera).performClick();
        waitFor(() -> mine.getTrackPublication(Track.Source.CAMERA).getMuted());
        call.findViewById(ViewIds.callSwitchCamera).performClick();
        assertEquals(CameraPosition.BACK, ((LocalVideoTrack) mine.getTrackPublication(Track.Source.CAMERA).getTrack()).getPosition());

        call.findViewById(ViewIds.callMinimize).performClick();
        assertTrue(call.isFinishing());
        // Minimizing finishes the call screen. The floating bubble is checked after the chat
        // beneath it resumes and the looper runs for a second.
        chatScreen.pause().resume(); // the chat below comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews();
        // The bubble is found among the window manager's views by its time label, which shows the
        // time as two digits, a colon, and two digits.
        View bubble = windows.stream().filter(v -> v.findViewById(ViewIds.tvFloatingTime) != null).findFirst().orElse(null);
        assertNotNull(bubble);
        assertTrue(((TextView) bubble.findViewById(ViewIds.tvFloatingTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        // A down and an up at the same point act as a tap. The session stays in state 4, and
        // callScreen fails unless a new CallActivity start was recorded.
        bubble.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(4, session().getCallState());
        callScreen();
    }
}
