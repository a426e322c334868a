package com.example.chatroom;

import backend.Backend;
import chat.socket.ChatWebSocketManager;

/** What every test against the stand-in undoes: the process-wide socket, the server, the database holder. */
final class TestApp {
    private TestApp() {
    }

    static void stop(Backend backend) throws Exception {
        if (ChatWebSocketManager.instance != null) {
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        backend.stop();
        app.chat.ResponseCallback.instance = null; // the next test's IMApplication opens its own database
    }
}
