package core;

import chat.socket.ChatWebSocketManager;

/** Holds the one ChatWebSocketManager of the process, created on first use. */
public final class AppSession {
    public final int kind;

    public AppSession(int kind) {
        this.kind = kind;
    }

    public ChatWebSocketManager getInstance() {
        ChatWebSocketManager manager = ChatWebSocketManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = ChatWebSocketManager.instance;
                if (manager == null) {
                    manager = new ChatWebSocketManager();
                    ChatWebSocketManager.instance = manager;
                }
            }
        }
        return manager;
    }

    /** Connects for the logged-in user unless a connection is open or opening. */
    public ChatWebSocketManager ensureConnected() {
        ChatWebSocketManager manager = getInstance();
        manager.ensureConnected();
        return manager;
    }
}
