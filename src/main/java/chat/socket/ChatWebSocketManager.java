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
    public final ArrayList pendingMessages;
    /** 每次连接或断开时递增，用于识别旧连接的回调 */
    public int connectionGeneration;
    public volatile boolean authenticated;
    public WaterfallHolder reconnectTask;
    public ScrollToPosition connectTimeoutTask;
    public KeyedRunnable heartbeatTask;

    public ChatWebSocketManager() {
        this.gson = new Gson();
        new Handler(Looper.getMainLooper());
        this.status = ConnectionState.Disconnected;
        this.currentUrl = "";
        this.pendingMessages = new ArrayList();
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

    public final void connect(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        cancelReconnectTask();
        if (!Intrinsics.areEqual(this.currentUrl, str) || !(this.status == ConnectionState.Connected || this.status == ConnectionState.Connecting)) {
            int i = this.connectionGeneration + 1;
            this.connectionGeneration = i;
            String str2 = "[WS][" + i + "][connectWithURLString] enter url=" + str + " currentUrl=" + this.currentUrl + " currentStatus=" + this.status;
            Intrinsics.checkNotNullParameter(str2, "msg");
            Log.i("ZL_IM", str2);
            this.currentUrl = str;
            cancelHeartbeat();
            this.authenticated = false;
            setStatus(ConnectionState.Connecting);
            if (this.webSocket != null) {
                String str3 = "[WS][" + i + "] connect前准备关闭旧ws实例";
                Intrinsics.checkNotNullParameter(str3, "msg");
                Log.i("ZL_IM", str3);
                WebSocket webSocket = this.webSocket;
                if (webSocket != null) {
                    webSocket.close(1000, "Normal closure");
                }
                this.webSocket = null;
            }
            if (this.httpClient == null) {
                this.httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(0L, TimeUnit.MILLISECONDS).pingInterval(0L, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
            }
            Request build = new Request.Builder().url(str).build();
            String str4 = "[WS][" + i + "] WebSocket 开始连接：" + str;
            Intrinsics.checkNotNullParameter(str4, "msg");
            Log.i("ZL_IM", str4);
            OkHttpClient okHttpClient = this.httpClient;
            Intrinsics.checkNotNull(okHttpClient);
            this.webSocket = okHttpClient.newWebSocket(build, new ChatWebSocketListener(i, this));
            cancelConnectTimeout();
            this.connectTimeoutTask = new ScrollToPosition(i, 9, this);
            Handler handler = this.handler;
            ScrollToPosition runnable = this.connectTimeoutTask;
            handler.postDelayed(runnable, 10000L);
            return;
        }
        String str5 = "[WS] 同一连接已存在（status=" + this.status + "），跳过重复连接 url=" + str;
        Intrinsics.checkNotNullParameter(str5, "msg");
        Log.i("ZL_IM", str5);
    }

    public final void disconnect() {
        String str = "[WS][disconnect] enter currentStatus=" + this.status + " currentUrl=" + this.currentUrl;
        Intrinsics.checkNotNullParameter(str, "msg");
        Log.i("ZL_IM", str);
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
        if (this.status == ConnectionState.Connected || this.status == ConnectionState.Connecting || (uuid = ZLUserModel.Companion.shared().getUuid()).length() == 0) {
            return;
        }
        try {
            connect(wsBase + "/ws/" + uuid + "/0/" + Sm4Crypto.encryptSm4Ecb("ws_secret_placeholder"));
        } catch (Exception e) {
            LogUtil.logWithPrefix("ensureConnected 发起连接失败: ", e.getMessage(), "msg", "ZL_IM");
        }
    }

    public final void handleDisconnect(String str) {
        String str2 = "[WS][handleDisconnect] hasError=true msg=".concat(str);
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.i("ZL_IM", str2);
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
    public final boolean sendText(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        String str2 = "[WS][sendText] currentStatus=" + this.status + " hasWs=" + (this.webSocket != null) + " text=" + str;
        Intrinsics.checkNotNullParameter(str2, "msg");
        Log.i("ZL_IM", str2);
        if (this.status != ConnectionState.Connected || this.webSocket == null) {
            ensureConnected();
            boolean T = str.contains("\"type\":1");
            boolean T2 = str.contains("\"type\":5");
            if (T || T2) {
                return true;
            }
            Log.i("ZL_IM", "WebSocket 未连接，已发起连接，消息入队等待补发");
            this.pendingMessages.add(str);
            return true;
        }
        boolean T3 = str.contains("\"type\":1");
        boolean T4 = str.contains("\"type\":5");
        if (!this.authenticated && !T3 && !T4) {
            Log.i("ZL_IM", "WebSocket 尚未鉴权就绪，消息存入队列等待发送");
            this.pendingMessages.add(str);
            return true;
        }
        WebSocket webSocket = this.webSocket;
        boolean send = webSocket != null ? webSocket.send(str) : false;
        if (send) {
            String str3 = "WebSocket 发送消息成功：".concat(str);
            Intrinsics.checkNotNullParameter(str3, "msg");
            Log.i("ZL_IM", str3);
            return true;
        }
        Log.i("ZL_IM", "WebSocket 发送消息失败");
        handleDisconnect("send failed");
        return false;
    }

    public final void scheduleReconnect() {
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
        if (this.status == newStatus) {
            return;
        }
        this.status = newStatus;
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
        EventBus.postEventById(10002, MapsKt.mapOf(new Pair("status", newStatus.code)));
    }
}
