/*
 * OkHttp callback that turns a request's outcome into a TokenCallback call posted to
 * ChatHttpClient.mainHandler, following the same read, parse and check path as ChainAdapter. The
 * kind picks one of two branches. Kind 0 reports failures as FailureRunnable codes 3, 4 and 5 and
 * success as SuccessRunnable kind 1. Any other kind uses codes 6, 7 and 8 and success kind 2, and
 * also logs errors through LogUtil. When resetLogin is set, every path first clears
 * ChatHttpClient.loginRequested, so the flag is released whether the call fails, is unauthorized
 * or succeeds.
 */
package app.chat;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.reflect.TypeToken;
import logging.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpCallback implements Callback {
    public final int kind;
    public final TokenCallback callback;
    public final boolean resetLogin;

    public HttpCallback(boolean z, TokenCallback tokenCallback, int i) {
        this.kind = i;
        this.resetLogin = z;
        this.callback = tokenCallback;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        int i = this.kind;
        TokenCallback tokenCallback = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(iOException, "e");
                // The flag is cleared before posting, so it is already false when the failure
                // reaches the callback.
                if (this.resetLogin) {
                    ChatHttpClient.loginRequested = false;
                }
                ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 3));
                return;
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(iOException, "e");
                if (this.resetLogin) {
                    ChatHttpClient.loginRequested = false;
                }
                // Only the non-zero kinds log the transport error.
                LogUtil.logWithPrefix("请求错误: ", iOException.getMessage(), "msg", "ZL_IM");
                ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 6));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String string;
        String string2;
        int i = this.kind;
        TokenCallback tokenCallback = this.callback;
        boolean z = this.resetLogin;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // The reset happens before the body is read, so it also applies when reading or
                // parsing fails below.
                if (z) {
                    ChatHttpClient.loginRequested = false;
                }
                ResponseBody body = response.body();
                String str = "";
                try {
                    // A null body leaves str empty. Gson then yields null for it and the map falls
                    // back to empty, so an empty reply reaches handleUnauthorized and, if not
                    // rejected there, reaches onSuccess with no entries.
                    if (!(body == null || (string2 = body.string()) == null)) {
                        str = string2;
                    }
                } catch (IOException e) {
                    // The response is closed before reporting even though the read failed partway,
                    // so the connection is still released.
                    response.close();
                    ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 3));
                    return;
                }
                response.close();
                try {
                    Type type1 = new TypeToken<Map<String, Object>>() {}.getType();
                    Map map = (Map) ChatHttpClient.gson.fromJson(str, type1);
                    if (map == null) {
                        map = MapsKt.emptyMap();
                    }
                    // An unauthorized reply becomes code 4 rather than a success, even though it
                    // parsed.
                    if (ChatHttpClient.handleUnauthorized(map)) {
                        ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 4));
                        return;
                    } else {
                        ChatHttpClient.mainHandler.post(new SuccessRunnable(tokenCallback, map, 1));
                        return;
                    }
                } catch (Exception unused) {
                    // Malformed or non-object JSON becomes code 5, and in this branch nothing is
                    // logged.
                    ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 5));
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (z) {
                    ChatHttpClient.loginRequested = false;
                }
                ResponseBody body2 = response.body();
                String str2 = "";
                try {
                    if (!(body2 == null || (string = body2.string()) == null)) {
                        str2 = string;
                    }
                } catch (IOException e) {
                    response.close();
                    ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 6));
                    return;
                }
                response.close();
                try {
                    Type type2 = new TypeToken<Map<String, Object>>() {}.getType();
                    Map map2 = (Map) ChatHttpClient.gson.fromJson(str2, type2);
                    if (map2 == null) {
                        map2 = MapsKt.emptyMap();
                    }
                    if (ChatHttpClient.handleUnauthorized(map2)) {
                        ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 7));
                        return;
                    } else {
                        ChatHttpClient.mainHandler.post(new SuccessRunnable(tokenCallback, map2, 2));
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.logWithPrefix("解析响应失败: ", e.getMessage(), "msg", "ZL_IM");
                    // Code 8 has no case of its own in FailureRunnable and falls to its default,
                    // the parse-failure message.
                    ChatHttpClient.mainHandler.post(new FailureRunnable(tokenCallback, 8));
                    return;
                }
        }
    }
}
