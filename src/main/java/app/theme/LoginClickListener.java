/*
 * Handles taps on the login screen, with an integer code picking the control. The controls are a
 * language toast, WeChat or QQ third-party login, account and password login, the
 * remember-password toggle, and navigation to the password-reset or register screen. The three
 * login paths first require the activity's agreedProtocol flag. The two third-party paths create
 * their SDK client lazily into static holders shared across clicks, store a LoginResultCallback
 * there, then start authorization. The password path validates lengths, switches the screen into
 * its busy state and hands the request to a background ChatTask.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.CommonUtils;
import app.chat.AppPrefs;
import app.chat.ChatUtils;
import app.chat.UiHelper;
import app.chat.WxApiHolder;
import app.chatroom.friendcontrols.ChatTask;
import app.ids.DrawableRes;
import kotlin.jvm.internal.Intrinsics;

import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RegisterActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 5 choose a control, and every other value opens registration.
     */
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i2) {
        this.action = i2;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.action;
        LoginActivity loginActivity = this.activity;
        switch (i2) {
            case 0: {
                Toast.makeText(loginActivity, "语言切换功能开发中", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1:
                // None of the WeChat, QQ or password branches proceed until the user has ticked
                // the agreement; until then a tap only shows a toast.
                if (!loginActivity.agreedProtocol) {
                    Toast.makeText(loginActivity, "请先勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                } else if (!loginActivity.wechatLoggingIn) {
                    LoginResultCallback callback = new LoginResultCallback(loginActivity, 1);
                    Context applicationContext = loginActivity.getApplicationContext();
                    // The WeChat API is created and registered only once
                    if (WxApiHolder.wxApi == null) {
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", false);
                        WxApiHolder.wxApi = iwxapi;
                        // If the factory returns null, wxApi stays null and registration is
                        // skipped. This tap then reports through the callback below, and the next
                        // tap tries creation again.
                        if (iwxapi != null) {
                            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                        }
                        Log.i("ZL_IM", "WechatLoginManager 微信 SDK 初始化完成, appId=YOUR_WECHAT_APP_ID");
                    }
                    // The callback goes into the shared holder before sendReq, replacing any
                    // earlier one. The same object receives the errors detected in this method.
                    WxApiHolder.wxPrefStore = callback;
                    IWXAPI api = WxApiHolder.wxApi;
                    if (api == null) {
                        callback.onAuthError("微信 SDK 未初始化");
                    } else if (!api.isWXAppInstalled()) {
                        callback.onAuthError("未检测到微信客户端，请先安装微信");
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "demo_wechat_login";
                        boolean sendReq = api.sendReq(req);
                        String msg = "WechatLoginManager 发起微信授权 sendReq=" + sendReq;
                        Log.i("ZL_IM", msg);
                        // Only a false sendReq is reported here; on true this method ends after
                        // logging.
                        if (!sendReq) {
                            callback.onAuthError("拉起微信授权失败");
                        }
                    }
                }
                return;
            case 2:
                if (!loginActivity.agreedProtocol) {
                    Toast.makeText(loginActivity, "请先勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                } else if (!loginActivity.qqLoggingIn) {
                    LoginResultCallback callback2 = new LoginResultCallback(loginActivity, 0);
                    // appContext is overwritten with the application context on every QQ tap, not
                    // only when the client is first created.
                    ChatUtils.appContext = loginActivity.getApplicationContext();
                    // SDK permission is taken from the stored hasAgreedProtocol preference, which
                    // can differ from the in-memory agreedProtocol flag checked above. When the
                    // preference is false the call is skipped.
                    if (AppPrefs.getBoolean("hasAgreedProtocol", false)) {
                        Tencent.setIsPermissionGranted(true);
                    }
                    if (ChatUtils.tencentClient == null) {
                        ChatUtils.tencentClient = Tencent.createInstance("YOUR_QQ_APP_ID", ChatUtils.appContext);
                        Log.i("ZL_IM", "QQLoginManager QQ SDK 初始化完成, appId=YOUR_QQ_APP_ID");
                    }
                    // As with WeChat, the callback is stored in ChatUtils before login starts,
                    // while ChatUtils.sharedHelper is the listener handed to the SDK.
                    ChatUtils.loginCallback = callback2;
                    Tencent tencent = ChatUtils.tencentClient;
                    if (tencent == null) {
                        callback2.onAuthError("QQ SDK 未初始化");
                    } else {
                        tencent.login(loginActivity, "get_user_info,get_simple_userinfo", ChatUtils.sharedHelper);
                    }
                }
                return;
            case 3:
                if (!loginActivity.agreedProtocol) {
                    Toast.makeText(loginActivity, "请先勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                } else {
                    EditText usernameInput = loginActivity.etUsername;
                    if (usernameInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etUsername");
                        throw null;
                    }
                    // Both fields are trimmed before the length checks, so surrounding spaces do
                    // not count: "  abc " becomes "abc", length 3, and is rejected as shorter than
                    // 4.
                    String username = CommonUtils.getTrimmedText(usernameInput);
                    EditText passwordInput = loginActivity.etPassword;
                    if (passwordInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                        throw null;
                    }
                    String password = CommonUtils.getTrimmedText(passwordInput);
                    // The username is checked first, so a 3-character username is reported even
                    // when the password is also too short. Only one toast appears per tap.
                    if (username.length() < 4) {
                        Toast.makeText(loginActivity, "账号长度不能少于4位", Toast.LENGTH_SHORT).show();
                    } else if (password.length() < 6) {
                        Toast.makeText(loginActivity, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
                    } else {
                        // The busy flag, button text and loading dialog are all set before the
                        // thread starts, so the busy state exists before the task can finish.
                        loginActivity.setLoggingIn(true);
                        TextView loginButton = loginActivity.btnLogin;
                        if (loginButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                            throw null;
                        }
                        loginButton.setText("登录中...");
                        loginActivity.updateLoginButtonState();
                        UiHelper.showLoading(loginActivity, "登录中…");
                        // The credentials and activity go to ChatTask with code 11, and that work
                        // runs on a new thread instead of the UI thread.
                        new Thread(new ChatTask(password, loginActivity, username, 11)).start();
                    }
                }
                return;
            case 4:
                // The flag is flipped first, and the icon then mirrors the new value: checked when
                // rememberPwd is now true.
                loginActivity.rememberPwd = !loginActivity.rememberPwd;
                ImageView imageView = loginActivity.tvRememberIcon;
                if (imageView != null) {
                    imageView.setImageResource(loginActivity.rememberPwd ? DrawableRes.ic_check_checked : DrawableRes.ic_check_unchecked);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvRememberIcon");
                    throw null;
                }
            case 5: {
                loginActivity.startActivity(new Intent(loginActivity, ForgetPwdActivity.class));
                return;
            }
            default: {
                loginActivity.startActivity(new Intent(loginActivity, RegisterActivity.class));
                return;
            }
        }
    }
}
