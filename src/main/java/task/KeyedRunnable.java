package task;

import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;

/** The WebSocket heartbeat: sends one heartbeat frame for the user and runs again in 30 s. */
public final class KeyedRunnable implements Runnable {
    public final int kind;
    public final ChatWebSocketManager manager;
    public final String userId;

    public KeyedRunnable(int kind, ChatWebSocketManager manager, String userId) {
        this.kind = kind;
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (manager.status != ConnectionState.Connected || manager.heartbeatTask != this) {
            return;
        }
        manager.sendText("{\"sid\":\"\",\"fid\":\"" + userId + "\",\"flowId\":1,\"type\":5,\"busType\":0}");
        manager.handler.postDelayed(this, 30000L);
    }
}
