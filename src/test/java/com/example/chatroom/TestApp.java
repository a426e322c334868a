package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;

import app.chat.AppPrefs;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.my.LoginActivity;

import org.robolectric.Robolectric;

/** What every test against the stand-in undoes: the process-wide socket, the server, the database holder. */
final class TestApp {
    private TestApp() {
    }

    /** Logs in from the login screen (the account exists on the stand-in, e.g. by addAccount); waits for the socket; the uid. */
    static String logIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etUsername.setText(account);
        login.etPassword.setText(password);
        if (!login.agreedProtocol) {
            login.tvAgreeIcon.performClick();
        }
        login.btnLogin.performClick();
        waitFor(() -> AppPrefs.getString("accessToken").length() > 0);
        waitFor(() -> ChatWebSocketManager.instance != null && ChatWebSocketManager.instance.authenticated);
        return AppPrefs.getString("uuid");
    }

    static void stop(Backend backend) throws Exception {
        if (ChatWebSocketManager.instance != null) {
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        try {
            backend.stop();
        } finally { // a server slow to stop leaves the next test its own database and push install still
            app.chat.ResponseCallback.instance = null; // the next test's IMApplication opens its own database
            app.notify.PushRegistrar.initialized = false; // and initialises push on its own install
        }
    }
}
