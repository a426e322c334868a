// Stand-in for the QQ open SDK (not served). The QQ sign-in service and the QQ app are not
// available here, so a sign-in is answered at once with an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;
    private static boolean permissionGranted;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ 登录服务不可用", "no QQ client for app " + appId));
        return ERROR_QQ_NOT_AVAILABLE;
    }

    /** A result of the QQ sign-in screen: none is ever opened here, so none is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
