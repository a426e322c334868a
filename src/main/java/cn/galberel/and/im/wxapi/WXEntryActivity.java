/*
 * Receives the WeChat SDK callbacks and delivers the login result to the LoginResultCallback
 * waiting in WxApiHolder.wxPrefStore. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which reports back through onReq or onResp with this activity as the
 * handler. Any exception from that step is reported as an auth error. Every path that reports a
 * result first reads the static callback and then nulls it, so the pending login hears at most
 * once. A non-empty auth code is posted to the server with a fresh callback for the same
 * LoginActivity, and the activity then finishes.
 */
package cn.galberel.and.im.wxapi;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.theme.LoginResultCallback;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.chat.WxApiHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.chatroom.pages.my.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent skips handling while it is null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            String errorMsg = "微信回调处理异常: " + e.getMessage();
            String msg = errorMsg;
            Log.e("ZL_IM","WechatLoginManager "+msg);
            // The callback is taken and cleared before use, so a later result cannot reach the
            // same login attempt again.
            LoginResultCallback callback = WxApiHolder. wxPrefStore;
            WxApiHolder.wxPrefStore = null;
            if (callback != null) {
                callback.onAuthError(errorMsg);
            }
            // On this failure path the activity finishes here; on normal paths onResp calls finish
            // instead.
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent);
        if (api != null) {
            try {
                api.handleIntent(intent, this);
            } catch (Exception e) {
                String errorMsg = "微信回调处理异常: " + e.getMessage();
                String msg = errorMsg;
                Log.e("ZL_IM","WechatLoginManager "+msg);
                LoginResultCallback callback = WxApiHolder. wxPrefStore;
                WxApiHolder.wxPrefStore = null;
                if (callback != null) {
                    callback.onAuthError(errorMsg);
                }
                finish();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        // -4 goes to the final else and 0 is success; -2 and every other nonzero code take the
        // branches in between.
        if (errCode != -4) {
            if (errCode == -2) {
                String msg = "WechatLoginManager 用户取消微信授权";
                Log.i("ZL_IM",msg);
                LoginResultCallback callback = WxApiHolder.wxPrefStore;
                WxApiHolder.wxPrefStore = null;
                if (callback != null) {
                    String msg2 = "微信登录：用户取消授权";
                    Log.i("ZL_IM",msg2);
                    // Cancelling only shows a toast; onAuthError is not called.
                    Toast toast = Toast.makeText(callback.loginActivity, "已取消微信登录", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else if (errCode != 0) {
                String msg = "WechatLoginManager 微信授权失败: errCode=" + resp.errCode + ", errStr=" + resp.errStr;
                Log.e("ZL_IM",msg);
                LoginResultCallback callback = WxApiHolder.wxPrefStore;
                WxApiHolder.wxPrefStore = null;
                if (callback != null) {
                    String errorMsg = resp.errStr;
                    // A null errStr is replaced with a fixed failure message.
                    callback.onAuthError(errorMsg == null ? "微信授权失败" : errorMsg);
                }
            } else {
                // Only a SendAuth.Resp carries a code; any other response type ends with an empty
                // code and fails the length check below.
                SendAuth.Resp authResp = resp instanceof SendAuth.Resp ? (SendAuth.Resp) resp : null;
                String code = authResp != null ? authResp.code : null;
                String code2 = code == null ? "" : code;
                String msg = "WechatLoginManager 微信授权成功";
                Log.i("ZL_IM",msg);
                LoginResultCallback callback = WxApiHolder.wxPrefStore;
                WxApiHolder.wxPrefStore = null;
                // A null code was turned into an empty string, so one length check covers both
                // cases.
                if (code2.length() > 0) {
                    if (callback != null) {
                        LoginActivity activity = callback.loginActivity;
                        // Ignore the result while a login request is already running
                        if (!activity.wechatLoggingIn) {
                            // The flag is set before the request goes out, so further results are
                            // dropped while this request is running.
                            activity.wechatLoggingIn = true;
                            UiHelper.showLoading(activity, "正在验证微信授权...");
                            Map params = MapsKt.mapOf(new Pair("code", code2), new Pair("channel", "and_im"));
                            // The server response goes to a new LoginResultCallback for the same
                            // activity, because the stored one has already been cleared.
                            ChatHttpClient.post("/sample-user/base/wx/appLogin", params, new LoginResultCallback(activity, 3));
                        }
                    }
                } else if (callback != null) {
                    callback.onAuthError("微信授权失败：未获取到 code");
                }
            }
        } else {
            Log.e("ZL_IM","WechatLoginManager 用户拒绝微信授权");
            LoginResultCallback callback = WxApiHolder.wxPrefStore;
            WxApiHolder.wxPrefStore = null;
            if (callback != null) {
                callback.onAuthError("微信授权被拒绝");
            }
        }
        // Runs for every response outcome, including when no callback was waiting.
        finish();
    }

}
