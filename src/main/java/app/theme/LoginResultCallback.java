/*
 * Drives third-party sign-in for LoginActivity through one class whose type selects its role.
 * onAuthSuccess takes the SDK's access token and openId, blocks a second submission, and posts
 * them to the app-login endpoint with a new type 2 instance as the callback. That instance's
 * onSuccess saves the session, starts push, requests settings and theme, and queues
 * LoginResultTask steps for the UI. On a failed request or a non-200 code it hands the message to
 * the activity's error handlers instead. onAuthError only logs and toasts.
 */
package app.theme;

import android.util.Log;
import android.widget.Toast;

import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.notify.PushRegistrar;
import app.permissions.AppUtils;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.LoginActivity;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class LoginResultCallback implements TokenCallback {
    public final int type;

    public final LoginActivity loginActivity;

    public LoginResultCallback(LoginActivity loginActivity, int type) {
        this.type = type;
        this.loginActivity = loginActivity;
    }

    /**
     * Type 0 logs under the QQ label and any other type under the WeChat label; both show the raw
     * message as a short toast.
     */
    public void onAuthError(String message) {
        switch (this.type) {
            case 0:
                Log.e("ZL_IM", "QQ登录：授权失败 ".concat(message));
                Toast.makeText(this.loginActivity, message, Toast.LENGTH_SHORT).show();
                return;
            default:
                Log.e("ZL_IM", "微信登录：授权失败 ".concat(message));
                Toast.makeText(this.loginActivity, message, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public void onAuthSuccess(String accessToken, String openId) {
        LoginActivity loginActivity = this.loginActivity;
        // The activity-wide wechatLoggingIn flag makes a repeated authorization callback return at
        // once, so only one login request is sent.
        if (loginActivity.wechatLoggingIn) {
            return;
        }
        // The flag is set before the request is posted and is never cleared here, so resetting it
        // is left to the activity's error and finish paths.
        loginActivity.wechatLoggingIn = true;
        UiHelper.showLoading(loginActivity, "正在验证QQ授权...");
        Map params = MapsKt.mapOf(new Pair<>("openId", openId), new Pair<>("accessToken", accessToken),
                new Pair<>("channel", "and_im"));
        // The new callback gets type 2, so its response takes the type 2 branches of onSuccess and
        // onFailure.
        ChatHttpClient.post("/gzjt-user/user/qq/appLogin", params, new LoginResultCallback(loginActivity, 2));
    }

    @Override
    public void onFailure(String message) {
        int type = this.type;
        LoginActivity loginActivity = this.loginActivity;
        // A failed HTTP request with type 2 is reported through onWechatLoginError, and with any
        // other type through onQqLoginError.
        switch (type) {
            case 2: {
                loginActivity.onWechatLoginError(message);
                return;
            }
            default: {
                loginActivity.onQqLoginError(message);
                return;
            }
        }
    }

    // Type 2 handles the QQ login response, any other type the WeChat one
    @Override
    public void onSuccess(Map map) {
        int type = this.type;
        LoginActivity loginActivity = this.loginActivity;
        switch (type) {
            case 2: {
                // A code that is missing or not a Number is treated as -1. Only a numeric 200
                // counts as success, so a string "200" takes the error branch.
                Object code = map.get("code");
                if (!(code instanceof Number)) {
                    code = null;
                }
                Number number = (Number) code;
                if ((number == null ? -1 : number.intValue()) == 200) {
                    // The success toast is queued before the payload is parsed. If parsing then
                    // throws, the user sees the toast followed by the error from task 5.
                    loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 3));
                    try {
                        Object data = map.get("data");
                        if (!(data instanceof Map)) {
                            data = null;
                        }
                        Map dataMap = (Map) data;
                        // A missing or non-map data object leaves both userInfo and the token
                        // unset, and the login still proceeds.
                        Object userInfo = dataMap != null ? dataMap.get("userInfo") : null;
                        if (!(userInfo instanceof Map)) {
                            userInfo = null;
                        }
                        Map userInfoMap = (Map) userInfo;
                        Object token = dataMap != null ? dataMap.get("access_token") : null;
                        if (!(token instanceof String)) {
                            token = null;
                        }
                        String accessToken = (String) token;
                        // A missing or non-string access_token becomes an empty string, so
                        // saveUserInfo always receives a non-null token while userInfoMap may be
                        // null.
                        if (accessToken == null) {
                            accessToken = "";
                        }
                        // The session is saved before the uuid is logged and push starts, because
                        // both read the user model that saveUserInfo fills.
                        LoginActivity.saveUserInfo(accessToken, userInfoMap);
                        StringBuilder sb = new StringBuilder("QQ登录：保存用户登录态成功, uuid=");
                        sb.append(ZLUserModel.Companion.shared().getUuid());
                        String logMessage = sb.toString();
                        Log.i("ZL_IM", logMessage);
                        PushRegistrar.startPush(loginActivity);
                        // The settings list is requested with an empty query and handled by
                        // AppUtils type 7, and the latest theme is fetched with no callback.
                        // Neither result is awaited before navigating.
                        ChatHttpClient.get("/gzjt-im/web/setting/list", MapsKt.emptyMap(), new AppUtils(7, loginActivity));
                        ThemeManager.fetchLatestTheme(null);
                        // Task 4 connects the socket and replaces the task stack with
                        // MainActivity. It is queued only after every step above has run without
                        // throwing.
                        loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 4));
                    } catch (Exception e) {
                        Log.e("ZL_IM", "QQ登录：处理登录结果失败: " + e.getMessage());
                        loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 5));
                    }
                    return;
                } else {
                    Object msg = map.get("msg");
                    if (!(msg instanceof String)) {
                        msg = null;
                    }
                    // A missing or non-string msg falls back to the generic failure text.
                    String message = (String) msg;
                    if (message == null) {
                        message = "登录失败";
                    }
                    loginActivity.onWechatLoginError(message);
                    return;
                }
            }
            // This branch mirrors type 2 step for step, but it queues tasks 6, 7 and 8 and reports
            // errors through onQqLoginError.
            default: {
                Object code = map.get("code");
                if (!(code instanceof Number)) {
                    code = null;
                }
                Number number = (Number) code;
                if ((number == null ? -1 : number.intValue()) == 200) {
                    loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 6));
                    try {
                        Object data = map.get("data");
                        if (!(data instanceof Map)) {
                            data = null;
                        }
                        Map dataMap = (Map) data;
                        Object userInfo = dataMap != null ? dataMap.get("userInfo") : null;
                        if (!(userInfo instanceof Map)) {
                            userInfo = null;
                        }
                        Map userInfoMap = (Map) userInfo;
                        Object token = dataMap != null ? dataMap.get("access_token") : null;
                        if (!(token instanceof String)) {
                            token = null;
                        }
                        String accessToken = (String) token;
                        if (accessToken == null) {
                            accessToken = "";
                        }
                        LoginActivity.saveUserInfo(accessToken, userInfoMap);
                        StringBuilder sb = new StringBuilder("微信登录：保存用户登录态成功, uuid=");
                        sb.append(ZLUserModel.Companion.shared().getUuid());
                        String logMessage = sb.toString();
                        Log.i("ZL_IM", logMessage);
                        PushRegistrar.startPush(loginActivity);
                        ChatHttpClient.get("/gzjt-im/web/setting/list", MapsKt.emptyMap(), new AppUtils(7, loginActivity));
                        ThemeManager.fetchLatestTheme(null);
                        // Task 7 performs the same connect-and-navigate step as task 4.
                        loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 7));
                    } catch (Exception e) {
                        Log.e("ZL_IM", "微信登录：处理登录结果失败: " + e.getMessage());
                        // Task 8 reports processing failures through onQqLoginError, where task 5
                        // uses the WeChat handler.
                        loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 8));
                    }
                    return;
                } else {
                    Object msg = map.get("msg");
                    if (!(msg instanceof String)) {
                        msg = null;
                    }
                    String message = (String) msg;
                    if (message == null) {
                        message = "登录失败";
                    }
                    loginActivity.onQqLoginError(message);
                    return;
                }
            }
        }
    }
}
