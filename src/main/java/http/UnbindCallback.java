package http;

import android.util.Log;

import java.util.Map;

import app.chat.TokenCallback;

/** Logs the reply to the push device unbind request. */
public final class UnbindCallback implements TokenCallback {
    @Override
    public void onSuccess(Map<String, ?> result) {
        Log.i("ZL_IM", "【JPush】设备解绑成功: " + result);
    }

    @Override
    public void onFailure(String msg) {
        Log.e("ZL_IM", "【JPush】设备解绑失败: " + msg);
    }
}
