package common;

import chat.socket.ChatWebSocketManager;

/** The delayed reconnect of the chat WebSocket after a drop. */
public final class WaterfallHolder implements Runnable {
    public final int kind;
    public final ChatWebSocketManager manager;

    public WaterfallHolder(int kind, ChatWebSocketManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.reconnectTask != this) {
            return;
        }
        manager.reconnectTask = null;
        manager.ensureConnected();
    }
}
