/*
 * Owns one WebSocket at a time and the connection state around it. connect opens a socket under a
 * new generation number and posts a 10-second timeout task. The listener for that generation marks
 * the state Connected, authenticates, and flushes the queued text. sendText queues ordinary
 * messages until auth is done and calls ensureConnected when no live socket exists. Close, failure
 * or a rejected send go through handleDisconnect, which tears down and posts reconnectTask after
 * 1000 ms. disconnect tears down without posting it. Timers run on a main-looper Handler, and each
 * status change is posted as event 10002.
 */
package chat.socket;

import app.callback.ScrollToPosition;

import kotlin.Pair;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.MapsKt;

import app.chat.EventBus;
import app.chat.Sm4Crypto;

import kotlin.jvm.internal.Intrinsics;



import logging.LogUtil;

import task.KeyedRunnable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import core.AppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import common.WaterfallHolder;

/**
 * 管理 WebSocket 连接：连接、断开、鉴权前的消息排队、心跳、连接超时和断线重连。
 */
public final class ChatWebSocketManager {

    public static final AppSession dispatcher = new AppSession(26);
    public static volatile ChatWebSocketManager instance;
    /** The chat WebSocket host; tests and the start command point it at the local stand-in. */
    public static String wsBase = "wss://ws.chat.example";
    public final Gson gson;
    public WebSocket webSocket;
    public final Handler handler;
    public OkHttpClient httpClient;
    public ConnectionState status;
    public String currentUrl;
    /**
     * A synchronized list, so each add, remove and clear is atomic on its own. The listener's
     * drain loop still checks and removes in two separate steps.
     */
    public final List pendingMessages;
    /** 每次连接或断开时递增，用于识别旧连接的回调 */
    public int connectionGeneration;
    /**
     * Only the listener sets this to true, on the auth reply. connect, disconnect and
     * handleDisconnect reset it.
     */
    public volatile boolean authenticated;
    public WaterfallHolder reconnectTask;
    public ScrollToPosition connectTimeoutTask;
    public KeyedRunnable heartbeatTask;

    public ChatWebSocketManager() {
        this.gson = new Gson();
        new Handler(Looper.getMainLooper());
        this.status = ConnectionState.Disconnected;
        this.currentUrl = "";
        this.pendingMessages = Collections.synchronizedList(new ArrayList());
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void cancelReconnectTask() {
        if (this.reconnectTask != null) {
            Handler handler = this.handler;
            WaterfallHolder runnable = this.reconnectTask;
            handler.removeCallbacks(runnable);
            this.reconnectTask = null;
        }
    }

    public final void connect(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        cancelReconnectTask();
        // The call is skipped only when the URL is the current one and the state is Connected or
        // Connecting. A different URL, or the same URL while Disconnected, starts a new
        // connection.
        if (!Intrinsics.areEqual(this.currentUrl, url) || !(this.status == ConnectionState.Connected || this.status == ConnectionState.Connecting)) {
            int generation = this.connectionGeneration + 1;
            // The generation is bumped first, so the listener of the socket closed below fails its
            // generation check and its close does not reach handleDisconnect.
            this.connectionGeneration = generation;
            String enterLog = "[WS][" + generation + "][connectWithURLString] enter url=" + url + " currentUrl=" + this.currentUrl + " currentStatus=" + this.status;
            Intrinsics.checkNotNullParameter(enterLog, "msg");
            Log.i("ZL_IM", enterLog);
            this.currentUrl = url;
            cancelHeartbeat();
            this.authenticated = false;
            setStatus(ConnectionState.Connecting);
            if (this.webSocket != null) {
                String closeOldLog = "[WS][" + generation + "] connect前准备关闭旧ws实例";
                Intrinsics.checkNotNullParameter(closeOldLog, "msg");
                Log.i("ZL_IM", closeOldLog);
                WebSocket webSocket = this.webSocket;
                if (webSocket != null) {
                    webSocket.close(1000, "Normal closure");
                }
                this.webSocket = null;
            }
            if (this.httpClient == null) {
                // Built once and reused. The connect timeout is 10 s, a read timeout of 0 means
                // none, and OkHttp's own pings are off (0), which leaves liveness to the type 5
                // heartbeat frames. Retries on connection failure are disabled.
                this.httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(0L, TimeUnit.MILLISECONDS).pingInterval(0L, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
            }
            Request request = new Request.Builder().url(url).build();
            String connectLog = "[WS][" + generation + "] WebSocket 开始连接：" + url;
            Intrinsics.checkNotNullParameter(connectLog, "msg");
            Log.i("ZL_IM", connectLog);
            OkHttpClient okHttpClient = this.httpClient;
            Intrinsics.checkNotNull(okHttpClient);
            this.webSocket = okHttpClient.newWebSocket(request, new ChatWebSocketListener(generation, this));
            cancelConnectTimeout();
            // The timeout task also receives this generation and is posted for 10000 ms. onOpen
            // cancels it.
            this.connectTimeoutTask = new ScrollToPosition(generation, 9, this);
            Handler handler = this.handler;
            ScrollToPosition runnable = this.connectTimeoutTask;
            handler.postDelayed(runnable, 10000L);
            return;
        }
        String skipLog = "[WS] 同一连接已存在（status=" + this.status + "），跳过重复连接 url=" + url;
        Intrinsics.checkNotNullParameter(skipLog, "msg");
        Log.i("ZL_IM", skipLog);
    }

    public final void disconnect() {
        String logLine = "[WS][disconnect] enter currentStatus=" + this.status + " currentUrl=" + this.currentUrl;
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
        // Incrementing first invalidates the listener of the socket closed below, so its close
        // does not call handleDisconnect or post a reconnect task.
        this.connectionGeneration++;
        cancelReconnectTask();
        cancelConnectTimeout();
        cancelHeartbeat();
        setStatus(ConnectionState.Disconnected);
        this.currentUrl = "";
        this.authenticated = false;
        this.pendingMessages.clear();
        if (this.webSocket != null) {
            Log.i("ZL_IM", "[WS][disconnect] closing current ws");
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                webSocket.close(1000, "Normal closure");
            }
            this.webSocket = null;
        }
        Log.i("ZL_IM", "WebSocket 主动断开连接");
    }

    public final void ensureConnected() {
        String uuid;
        // Returns while the state is Connected or Connecting, or when there is no user id. The id
        // is read only after the state check passes.
        if (this.status == ConnectionState.Connected || this.status == ConnectionState.Connecting || (uuid = ZLUserModel.Companion.shared().getUuid()).length() == 0) {
            return;
        }
        try {
            // The URL is wsBase, then /ws/, the user id, /0/ and an SM4-ECB encrypted token. For
            // user id u1 the path begins /ws/u1/0/. Exceptions from the encryption or from
            // connect, such as a URL that Request.Builder rejects, are logged and swallowed.
            connect(wsBase + "/ws/" + uuid + "/0/" + Sm4Crypto.encryptSm4Ecb("ws_secret_placeholder"));
        } catch (Exception e) {
            LogUtil.logWithPrefix("ensureConnected 发起连接失败: ", e.getMessage(), "msg", "ZL_IM");
        }
    }

    public final void handleDisconnect(String msg) {
        String logLine = "[WS][handleDisconnect] hasError=true msg=".concat(msg);
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
        // Unlike disconnect, this leaves currentUrl and the generation unchanged. The close
        // requested here can therefore later reach onClosed with a matching generation and come
        // back into this method, and scheduleReconnect cancels its earlier task so that only one
        // stays pending.
        cancelConnectTimeout();
        cancelHeartbeat();
        this.authenticated = false;
        this.pendingMessages.clear();
        WebSocket webSocket = this.webSocket;
        if (webSocket != null) {
            webSocket.close(1000, "Normal closure");
            this.webSocket = null;
        }
        setStatus(ConnectionState.Disconnected);
        scheduleReconnect();
    }

    /**
     * 未连接时发起连接并将普通消息排队；已连接但未鉴权时，除鉴权包和心跳包外的消息也排队。
     */
    public final boolean sendText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        String logLine = "[WS][sendText] currentStatus=" + this.status + " hasWs=" + (this.webSocket != null) + " text=" + text;
        Intrinsics.checkNotNullParameter(logLine, "msg");
        Log.i("ZL_IM", logLine);
        // When there is no live socket, this calls ensureConnected and then drops auth and
        // heartbeat frames while still returning true, since onOpen and the auth reply send new
        // ones. Other text is queued. A result of true means accepted or queued, not delivered.
        if (this.status != ConnectionState.Connected || this.webSocket == null) {
            ensureConnected();
            // A plain text match: "type":1 also matches "type":10 to "type":19, so those frames
            // count as auth frames here and below.
            boolean isAuthFrame = text.contains("\"type\":1");
            boolean isHeartbeat = text.contains("\"type\":5");
            if (isAuthFrame || isHeartbeat) {
                return true;
            }
            Log.i("ZL_IM", "WebSocket 未连接，已发起连接，消息入队等待补发");
            this.pendingMessages.add(text);
            return true;
        }
        boolean isAuthFrame = text.contains("\"type\":1");
        boolean isHeartbeat = text.contains("\"type\":5");
        // While connected but not yet authenticated, only auth and heartbeat frames go through.
        // For example, a frame whose only type field is "type":2 is queued, while "type":5 is
        // sent.
        if (!this.authenticated && !isAuthFrame && !isHeartbeat) {
            Log.i("ZL_IM", "WebSocket 尚未鉴权就绪，消息存入队列等待发送");
            this.pendingMessages.add(text);
            return true;
        }
        WebSocket webSocket = this.webSocket;
        boolean send = webSocket != null ? webSocket.send(text) : false;
        if (send) {
            String sentLog = "WebSocket 发送消息成功：".concat(text);
            Intrinsics.checkNotNullParameter(sentLog, "msg");
            Log.i("ZL_IM", sentLog);
            return true;
        }
        Log.i("ZL_IM", "WebSocket 发送消息失败");
        // OkHttp's send returns false when the socket is closing or its outgoing buffer is full.
        // That is treated as a lost connection, and this is the only place the method returns
        // false.
        handleDisconnect("send failed");
        return false;
    }

    public final void scheduleReconnect() {
        // Cancelling first keeps at most one reconnect task pending when disconnects arrive
        // quickly.
        cancelReconnectTask();
        this.reconnectTask = new WaterfallHolder(1, this);
        Handler handler = this.handler;
        WaterfallHolder runnable = this.reconnectTask;
        handler.postDelayed(runnable, 1000L);
    }

    public final void cancelConnectTimeout() {
        ScrollToPosition runnable = this.connectTimeoutTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        this.connectTimeoutTask = null;
    }

    public final void cancelHeartbeat() {
        if (this.heartbeatTask != null) {
            Handler handler = this.handler;
            KeyedRunnable runnable = this.heartbeatTask;
            handler.removeCallbacks(runnable);
            this.heartbeatTask = null;
        }
    }

    public final void setStatus(ConnectionState newStatus) {
        // Repeated states are ignored, so event 10002 is posted only when the state actually
        // changes.
        if (this.status == newStatus) {
            return;
        }
        this.status = newStatus;
        // Ordinals 0, 1 and 2 get the log texts for not connected, connecting and connected. Any
        // other ordinal throws NoWhenBranchMatchedException after status has already been updated.
        int ordinal = newStatus.ordinal();
        String statusText;
        if (ordinal == 0) {
            statusText = "未连接";
        } else if (ordinal == 1) {
            statusText = "连接中";
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            statusText = "已连接";
        }
        String statusText2 = "WebSocket 状态变更：".concat(statusText);
        Intrinsics.checkNotNullParameter(statusText2, "msg");
        Log.i("ZL_IM", statusText2);
        // Receivers get the state's code field under the key status, not the enum itself.
        EventBus.postEventById(10002, MapsKt.mapOf(new Pair("status", newStatus.code)));
    }
}
