/*
 * Turns QQ authorization SDK callbacks into results for the pending ChatUtils.loginCallback.
 * Cancel, complete and error each take the callback and clear the shared field before using it, so
 * a registered callback hears of at most one outcome. A completed result reaches onAuthSuccess
 * only with a non-empty access_token and openid; otherwise, or on a parse failure, onAuthError
 * runs. A cancel only shows a toast, and warnings are just logged.
 */
package app.chat;

import android.util.Log;
import android.widget.Toast;

import logging.LogUtil;
import app.theme.LoginResultCallback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * QQ 授权登录事件监听器，处理授权成功、取消、失败和警告
 */
public final class QQLoginListener implements IUiListener {
    @Override
    public final void onCancel() {
        Log.i("ZL_IM", "QQLoginManager 用户取消 QQ 授权");
        LoginResultCallback thirdPartyLoginCallbackPrefStore = ChatUtils.loginCallback;
        ChatUtils.loginCallback = null;
        if (thirdPartyLoginCallbackPrefStore != null) {
            Log.i("ZL_IM", "QQ登录：用户取消授权");
            Toast.makeText(thirdPartyLoginCallbackPrefStore.loginActivity, "已取消 QQ 登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onComplete(Object obj) {
        String str = "QQLoginManager onComplete";
        Intrinsics.checkNotNullParameter(str, "msg");
        Log.i("ZL_IM", str);
        try {
            // A result that is not a JSONObject is reparsed from toString(); null becomes "{}",
            // which parses but has no token, so it ends in the error branch.
            JSONObject json = obj instanceof JSONObject ? (JSONObject) obj : null;
            if (json == null) {
                String s = obj != null ? obj.toString() : null;
                if (s == null) {
                    s = "{}";
                }
                json = new JSONObject(s);
            }
            String strOptString = json.optString("access_token", "");
            json.optLong("expires_in", 0L);
            String strOptString2 = json.optString("openid", "");
            LoginResultCallback thirdPartyLoginCallbackPrefStore = ChatUtils.loginCallback;
            ChatUtils.loginCallback = null;
            Intrinsics.checkNotNull(strOptString);
            // Both values must be non-empty; for example, a token with an empty openid skips
            // onAuthSuccess and reports the token/openId error.
            if (strOptString.length() > 0) {
                Intrinsics.checkNotNull(strOptString2);
                if (strOptString2.length() > 0) {
                    if (thirdPartyLoginCallbackPrefStore != null) {
                        thirdPartyLoginCallbackPrefStore.onAuthSuccess(strOptString, strOptString2);
                        return;
                    }
                    // With no pending callback, a successful result is dropped.
                    return;
                }
            }
            Log.e("ZL_IM", "QQLoginManager 授权返回但 token/openId 为空");
            if (thirdPartyLoginCallbackPrefStore != null) {
                thirdPartyLoginCallbackPrefStore.onAuthError("QQ 授权失败：未获取到 token/openId");
            }
        } catch (Exception e) {
            String message = e.getMessage();
            LogUtil.logWithPrefix("QQLoginManager 解析授权结果失败: ", message, "msg", "ZL_IM");
            // A JSON parse failure happens before the field is cleared, so the callback is still
            // there to be told; if onAuthSuccess or onAuthError itself throws, the field is
            // already null and no second report is made.
            LoginResultCallback thirdPartyLoginCallbackPrefStore2 = ChatUtils.loginCallback;
            ChatUtils.loginCallback = null;
            if (thirdPartyLoginCallbackPrefStore2 != null) {
                thirdPartyLoginCallbackPrefStore2.onAuthError("QQ 授权结果解析失败");
            }
        }
    }

    @Override
    public final void onError(UiError uiError) {
        // uiError may be null; each read is guarded, so the log shows null values and the callback
        // gets the default message.
        Integer numValueOf = uiError != null ? Integer.valueOf(uiError.errorCode) : null;
        String str = uiError != null ? uiError.errorMessage : null;
        String str2 = uiError != null ? uiError.errorDetail : null;
        String str3 = "QQLoginManager QQ 授权失败: code=" + numValueOf + ", msg=" + str + ", detail=" + str2;
        Intrinsics.checkNotNullParameter(str3, "msg");
        Log.e("ZL_IM", str3);
        LoginResultCallback thirdPartyLoginCallbackPrefStore = ChatUtils.loginCallback;
        ChatUtils.loginCallback = null;
        if (thirdPartyLoginCallbackPrefStore != null) {
            String str4 = "QQ 授权失败";
            // str is reused here: the SDK's errorMessage is passed on when present, and the
            // default text otherwise.
            if (uiError != null && (str = uiError.errorMessage) != null) {
                str4 = str;
            }
            thirdPartyLoginCallbackPrefStore.onAuthError(str4);
        }
    }

    @Override
    public final void onWarning(int code) {
        String str = "QQLoginManager QQ 授权警告: code=" + code;
        Intrinsics.checkNotNullParameter(str, "msg");
        Log.w("ZL_IM", str);
    }
}
