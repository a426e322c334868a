package app.chat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.theme.LoginResultCallback;

/** The WeChat API of the process and the login waiting for WXEntryActivity's answer. */
public final class WxApiHolder {
    public static IWXAPI wxApi;
    public static LoginResultCallback wxPrefStore;

    private WxApiHolder() {
    }
}
