/*
 * Handles the server reply to a password login for LoginActivity. onFailure and any non-200 reply
 * both end in onLoginFailed with a message. A success stores the session and the remembered
 * credentials, starts the follow-up requests, and posts UI tasks to the activity's thread.
 */
package app.login;

import java.util.Map;

import app.chat.AppPrefs;
import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.notify.PushRegistrar;
import app.permissions.AppUtils;
import app.theme.LoginResultTask;
import com.example.chatroom.pages.my.LoginActivity;
import kotlin.collections.MapsKt;

/**
 * The reply to the password login. On code 200 it saves the session and, with remember-password
 * on, the account and password for the next start; then push, the settings and the theme are
 * fetched and the main screen opens. Otherwise the server's message is shown.
 */
public final class LoginCallback implements TokenCallback {
    public final LoginActivity loginActivity;
    public final String username;
    public final String password;
    public final int kind;

    public LoginCallback(LoginActivity loginActivity, String username, String password, int kind) {
        this.loginActivity = loginActivity;
        this.username = username;
        this.password = password;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Map<String, ?> map) {
        Object code = map.get("code");
        // A code that is missing or is not a Number, for example the text "200", counts as a
        // failure.
        if (!(code instanceof Number) || ((Number) code).intValue() != 200) {
            Object msg = map.get("msg");
            loginActivity.onLoginFailed(msg instanceof String ? (String) msg : "登录失败");
            return;
        }
        try {
            // When data is absent, saveUserInfo still runs, with an empty token and a null
            // userInfo.
            Map data = map.get("data") instanceof Map ? (Map) map.get("data") : null;
            Object userInfo = data == null ? null : data.get("userInfo");
            Object token = data == null ? null : data.get("access_token");
            LoginActivity.saveUserInfo(token instanceof String ? (String) token : "", userInfo instanceof Map ? (Map) userInfo : null);
            boolean remember = loginActivity.rememberPwd;
            AppPrefs.putBoolean("isRememberPwd", remember);
            // With remember-password off, the stored account and password are overwritten with "",
            // so earlier saved values do not survive.
            AppPrefs.putString("login_username", remember ? username : "");
            AppPrefs.putString("login_password", remember ? password : "");
            PushRegistrar.startPush(loginActivity);
            ChatHttpClient.get("/gzjt-im/web/setting/list", MapsKt.emptyMap(), new AppUtils(7, loginActivity));
            ThemeManager.fetchLatestTheme(null);
            // LoginResultTask kinds 9 and 10 are posted in that order, after the push, settings
            // and theme requests have started.
            loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 9));
            loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 10));
        } catch (Exception e) {
            loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 2));
        }
    }

    @Override
    public void onFailure(String msg) {
        loginActivity.onLoginFailed(msg);
    }
}
