/*
 * Receives the events of one WebSocket and reports them to the shared manager. Each listener
 * carries the generation number that was current when its socket was opened. Close and failure
 * reach handleDisconnect only while that number still matches, and the auth reply has an effect
 * only then. Text frames also go to the call signal router when that class can be loaded. They are
 * posted as event 10001, and as 10003 for group removal or dissolution, while binary frames become
 * event 10004.
 */
package chat.socket;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.chat.EventBus;

import kotlin.jvm.internal.Intrinsics;



import logging.LogUtil;

import task.KeyedRunnable;

import android.os.Handler;
import android.util.Log;


import com.example.chatroom.pages.livekit.ZLCallSignalRouter;
import com.example.chatroom.pages.model.ZLUserModel;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 单个 WebSocket 连接的回调，只处理与当前连接序号一致的关闭和失败。
 */
public final class ChatWebSocketListener extends WebSocketListener {
    /**
     * The generation this listener was made for. It is compared with connectionGeneration so that
     * callbacks from a replaced socket are dropped.
     */
    public final int connectionId;
    public final ChatWebSocketManager client;

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(text, "text");
        String logLine = "WebSocket 接收文本消息：".concat(text);
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
        // A frame containing type 1 and subType 3 counts as the auth reply, but only for the
        // current generation while the state is Connected. A late reply from an old socket is
        // ignored.
        if (text.contains("\"type\":1") && text.contains("\"subType\":3")
                && this.connectionId == this.client.connectionGeneration
                && this.client.status == ConnectionState.Connected) {
            Log.i("ZL_IM", "WebSocket 鉴权成功，开始启动心跳并发送积压消息");
            // This is set before the queue is drained, so the sendText calls below go straight to
            // the socket instead of being queued again.
            this.client.authenticated = true;
            ZLUserModel model = ZLUserModel.Companion.shared();
            // With no user id no heartbeat starts, but queued messages are still flushed.
            boolean hasUser = model.getUuid().length() > 0;
            ChatWebSocketManager chatWebSocketManager = this.client;
            if (hasUser) {
                String uuid = model.getUuid();
                Intrinsics.checkNotNullParameter(uuid, "userId");
                String startLog = "[WS][startHeartbeat] enter userId=".concat(uuid);
                Intrinsics.checkNotNullParameter(startLog, "msg");
                Log.i("ZL_IM", startLog);
                // Cancelling first leaves a single heartbeat task pending even if the auth reply
                // arrives twice.
                chatWebSocketManager.cancelHeartbeat();
                if (chatWebSocketManager.status == ConnectionState.Connected) {
                    String heartbeat = "{\"sid\":\"\",\"fid\":\"" + uuid + "\",\"flowId\":1,\"type\":5,\"busType\":0}";
                    String firstHeartbeatLog = "[WS][startHeartbeat] first heartbeat=" + heartbeat;
                    Intrinsics.checkNotNullParameter(firstHeartbeatLog, "msg");
                    Log.i("ZL_IM", firstHeartbeatLog);
                    chatWebSocketManager.sendText(heartbeat);
                }
                // The repeating task is posted 30000 ms after the immediate first beat.
                chatWebSocketManager.heartbeatTask = new KeyedRunnable(10, chatWebSocketManager, uuid);
                Handler handler = chatWebSocketManager.handler;
                KeyedRunnable heartbeatTask = chatWebSocketManager.heartbeatTask;
                handler.postDelayed(heartbeatTask, 30000L);
            }
            // 鉴权完成后补发积压的消息
            while (!chatWebSocketManager.pendingMessages.isEmpty()) {
                String pending = (String) chatWebSocketManager.pendingMessages.remove(0);
                chatWebSocketManager.sendText(pending);
            }
        }
        ChatWebSocketManager manager = this.client;
        if (text.length() != 0) {
            try {
                // 非空的解析结果按类型转换失败处理
                if (manager.gson.fromJson(text, SocketMessage.class) != null) {
                    throw new ClassCastException();
                }
            } catch (Exception e) {
                LogUtil.logWithPrefix("解析 WebSocket 消息失败: ", e.getMessage(), "msg", "ZL_IM");
            }
        }
        if (text.length() != 0) {
            try {
                // Class.forName runs first, so a missing class ends in the silent branch. Any
                // other reflective failure is logged, and the frame is still posted below.
                Class.forName("com.example.chatroom.pages.livekit.ZLCallSignalRouter");
                Object router = ZLCallSignalRouter.class.getMethod("sharedRouter").invoke(null);
                ZLCallSignalRouter.class.getMethod("handleIncomingTextMessage", String.class).invoke(router, text);
            } catch (ClassNotFoundException ignored) {
                // 呼叫路由类不存在时静默跳过
            } catch (Exception e) {
                LogUtil.logWithPrefix("CallSignalRouter handle error: ", e.getMessage(), "msg", "ZL_IM");
            }
        }
        // Every text frame, empty or not, is posted as event 10001 with the raw text under the key
        // message.
        EventBus.postEventById(10001, MapsKt.mapOf(new Pair("message", text)));
        // Removed from a group (scene 2, type 3, subType 2) or the group dissolved (subType 4): the group's info page hears it as 10003.
        try {
            // Gson turns JSON numbers into Double, which is why the Number checks use intValue.
            // Empty text parses to null, and the resulting NullPointerException, like any parse
            // error, ends in the catch.
            java.util.Map frame = manager.gson.fromJson(text, java.util.Map.class);
            Object scene = frame.get("scene"), type = frame.get("type"), subType = frame.get("subType");
            if (scene instanceof Number && ((Number) scene).intValue() == 2 && type instanceof Number && ((Number) type).intValue() == 3
                    && subType instanceof Number && (((Number) subType).intValue() == 2 || ((Number) subType).intValue() == 4)) {
                // The sid is passed through String.valueOf even when it is absent, which gives the
                // text null. A numeric sid of 12 arrives as Double and is posted as 12.0. A
                // missing body or groupName becomes an empty string.
                EventBus.postEventById(10003, MapsKt.mapOf(new Pair("sid", String.valueOf(frame.get("sid"))),
                        new Pair("tipBody", frame.get("body") == null ? "" : String.valueOf(frame.get("body"))),
                        new Pair("groupName", frame.get("groupName") == null ? "" : String.valueOf(frame.get("groupName")))));
            }
        } catch (Exception ignored) {
            // not a JSON object
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, ByteString byteString) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(byteString, "bytes");
        Log.i("ZL_IM", "WebSocket 接收二进制消息");
        // Binary payloads are not read. Only a fixed marker text is posted.
        EventBus.postEventById(10004, MapsKt.mapOf(new Pair("message", "Binary Data Received")));
    }

    public ChatWebSocketListener(int connectionId, ChatWebSocketManager client) {
        this.connectionId = connectionId;
        this.client = client;
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
        String logLine = "[WS][" + this.connectionId + "][close] code=" + code + " reason=" + reason;
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.e("ZL_IM", logLine);
        ChatWebSocketManager chatWebSocketManager = this.client;
        int i = this.connectionId;
        // 忽略已被新连接取代的旧连接
        if (i != chatWebSocketManager.connectionGeneration) {
            return;
        }
        // Only the current connection's close reaches handleDisconnect.
        chatWebSocketManager.handleDisconnect("connection closed");
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        // Only logs. Teardown waits for onClosed or onFailure.
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
        String logLine = "[WS][" + this.connectionId + "][closing] code=" + code + " reason=" + reason;
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
    }

    @Override // okhttp3.WebSocketListener
    public final void onFailure(WebSocket webSocket, Throwable th, Response response) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(th, "t");
        String message = th.getMessage();
        String logLine = "[WS][" + this.connectionId + "][error] " + message;
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.e("ZL_IM", logLine);
        ChatWebSocketManager chatWebSocketManager = this.client;
        int i = this.connectionId;
        // A failure from a replaced socket is logged above but otherwise ignored, the same as in
        // onClosed.
        if (i != chatWebSocketManager.connectionGeneration) {
            return;
        }
        String message2 = th.getMessage();
        // Throwable messages may be null, so a fixed text is used instead.
        if (message2 == null) {
            message2 = "unknown error";
        }
        chatWebSocketManager.handleDisconnect(message2);
    }

    @Override // okhttp3.WebSocketListener
    public final void onOpen(WebSocket webSocket, Response response) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(response, "response");
        String logLine = "[WS][" + this.connectionId + "][open] WebSocket 连接成功";
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
        ChatWebSocketManager chatWebSocketManager = this.client;
        // Clears the pending reconnect task and the 10-second connect timeout before the state
        // becomes Connected, so neither of them runs against this socket.
        chatWebSocketManager.cancelReconnectTask();
        chatWebSocketManager.cancelConnectTimeout();
        chatWebSocketManager.setStatus(ConnectionState.Connected);
        ZLUserModel model = ZLUserModel.Companion.shared();
        if (model.getUuid().length() > 0) {
            // The auth frame is sent directly on this socket rather than through sendText, so it
            // is never queued. With an empty user id no auth frame is sent, and sendText keeps
            // queuing ordinary messages.
            webSocket.send("{\"fid\":\"" + model.getUuid() + "\",\"type\":1,\"subType\":3}");
            Log.i("ZL_IM", "WebSocket 已发送鉴权包");
        }
    }
}
