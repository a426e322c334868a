/*
 * Runs one UI step of the login flow on LoginActivity, chosen by type. Types 0 to 2 and any
 * unknown type report failure through onLoginFailed. Types 3 and 6 close the loading dialog and
 * toast success, and type 9 only toasts. Types 4, 7 and 10 connect the chat socket and move to
 * MainActivity, and types 5 and 8 route to the WeChat and QQ error handlers. LoginResultCallback
 * posts these through runOnUiThread, a success toast first and navigation or an error afterwards.
 */
package app.theme;

import android.content.Intent;
import android.widget.Toast;

import app.chat.UiHelper;
import core.AppSession;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.my.LoginActivity;

public final class LoginResultTask implements Runnable {
    public final int type;

    public final LoginActivity loginActivity;

    public LoginResultTask(LoginActivity loginActivity, int type) {
        this.type = type;
        this.loginActivity = loginActivity;
    }

    @Override
    public final void run() {
        int type = this.type;
        // The shared socket dispatcher is read on every run, so navigation cases use whatever
        // instance is current at that moment.
        AppSession appSession = ChatWebSocketManager.dispatcher;
        LoginActivity loginActivity = this.loginActivity;
        switch (type) {
            case 0: {
                loginActivity.onLoginFailed("密码加密失败");
                return;
            }
            case 1: {
                loginActivity.onLoginFailed("鉴权数据生成失败");
                return;
            }
            case 2: {
                loginActivity.onLoginFailed("登录处理失败");
                return;
            }
            case 3: {
                UiHelper.hideLoading();
                Toast.makeText(loginActivity, "登录成功!", Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                // The socket connection is requested before MainActivity starts.
                appSession.ensureConnected();
                Intent intent = new Intent(loginActivity, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing back stack, so Back from
                // MainActivity cannot return to the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                return;
            }
            case 5: {
                loginActivity.onWechatLoginError("处理登录结果失败");
                return;
            }
            case 6: {
                UiHelper.hideLoading();
                Toast.makeText(loginActivity, "登录成功!", Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                appSession.ensureConnected();
                Intent intent = new Intent(loginActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                return;
            }
            case 8: {
                loginActivity.onQqLoginError("处理登录结果失败");
                return;
            }
            case 9: {
                Toast.makeText(loginActivity, "登录成功!", Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                // Case 10 also closes the loading dialog, because no separate hide-and-toast step
                // is assumed to have run before it.
                UiHelper.hideLoading();
                appSession.ensureConnected();
                Intent intent = new Intent(loginActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                return;
            }
            default: {
                loginActivity.onLoginFailed("处理登录结果失败");
                return;
            }
        }
    }
}
