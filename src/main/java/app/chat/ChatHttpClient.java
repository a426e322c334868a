package app.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.chat.ui.ActionTask;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Arrays;

import androidx.core.app.NotificationManagerCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import logging.LogUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * IM 接口 HTTP 客户端工具。
 *
 * 主要功能：
 * 1. 统一附加基础请求头与认证 Token。
 * 2. 封装对外的 GET / POST / DELETE 请求入口。
 * 3. 统一处理 401 / 403 场景的会话失效逻辑。
 */
public final class ChatHttpClient {

    /**
     * 懒加载的全局复用 OkHttpClient。
     */
    public static final Lazy httpClient = LazyKt.lazy(new ClientInitializer(1));

    public static final Gson gson = new Gson();
    public static final MediaType jsonMediaType =
            MediaType.Companion.get("application/json; charset=utf-8");

    /**
     * These entries both drop the token in buildHeaders and hide the POST parameters in the log in
     * post, so adding one here changes both behaviours.
     */
    public static final List<String> tokenFreePaths = Arrays.asList("login", "regist", "resetPassword", "forgetPwd");

    /**
     * 避免连续的 401/403 导致重复处理。
     */
    public static volatile boolean sessionExpired = false;
    /**
     * get and post set this when the URL passes the "login" check. While it is set, a 401/403 is
     * reported as handled but no logout cleanup runs.
     */
    public static volatile boolean loginRequested = false;

    public static Context appContext;

    /** The API server that relative paths go to. */
    public static String apiBase = "https://api.im.example";

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 处理 401 / 403 未授权场景。
     *
     * 方法职责：
     * 1. 识别服务端返回的鉴权失败状态码。
     * 2. 登录请求已发起或已处理过时直接返回，避免重复处理。
     * 3. 解绑推送设备、清空通知栏与未读角标。
     * 4. 断开连接并清除用户信息。
     * 5. 通过主线程向用户提示重新登录。
     *
     * @return code 为 401 或 403 时返回 true，否则返回 false。
     */
    public static boolean handleUnauthorized(Map dict) {
        // Only a numeric "code" is checked. A missing code, or one sent as a string, returns false
        // and nothing is cleared.
        final Number n = dict.get("code") instanceof Number ? ((Number) dict.get("code")) : null;
        if (n != null) {
            int code = n.intValue();
            if (code == 401 || code == 403) {

                // Repeat 401/403 responses still return true after the first, so callers treat
                // them as handled, but they skip all cleanup below.
                synchronized (ChatHttpClient.class) {
                    if (loginRequested || sessionExpired) return true;
                    sessionExpired = true;
                }

                String msg = code == 401 ? "登录已失效，请重新登录!" : "无权限访问，请重新登录!";

                ZLUserModel userModel = ZLUserModel.Companion.shared();
                String userId = userModel.getUuid();
                // uuid wins and userId is used only when uuid is empty. If both are empty the push
                // unbind is skipped.
                if (userId.length() == 0) userId = userModel.getUserId();

                if(userId.length() != 0){
                    String deviceId = "";
                    try {
                        Context ctx = appContext;
                        // A failure to read ANDROID_ID, including from a missing context, leaves
                        // deviceId empty. That skips the unbind instead of aborting the remaining
                        // cleanup.
                        String v = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                        deviceId = v != null ? v : "";
                    } catch (Exception e) {}

                    // 取得设备标识后解绑推送
                    if(deviceId.length() != 0){
                        // post builds the headers at call time, so this request still carries the
                        // token. It must stay before ZLUserModel.Companion.clear() or it goes out
                        // without Authorization.
                        post("/im-service/base/notice/unbind", MapsKt.mapOf(new Pair("userId",userId),new Pair("deviceId",deviceId)),new UiHelper(5));
                    }
                }

                // 清空通知栏
                try {
                    Context ctx = appContext;
                    // Failures here and in the badge reset are only logged, so the disconnect and
                    // prompt still happen.
                    NotificationManagerCompat.from(ctx).cancelAll();
                } catch (Exception e) { LogUtil.logWithPrefix("清空通知栏失败: ", e.getMessage(), "msg", "ZL_IM"); }

                // 角标未读重置
                try { AppPrefs.setTotalUnreadCount(0); } catch (Exception e) { LogUtil.logWithPrefix("清空未读角标缓存失败: ", e.getMessage(), "msg", "ZL_IM");}

                // 断开连接并清除用户信息
                Context ctx = appContext;
                Context applicationContext = ctx.getApplicationContext();
                // The disconnect and user clearing run only when the application context is an
                // IMApplication. Otherwise the user data stays and only the prompt is shown.
                IMApplication app = applicationContext instanceof IMApplication ? (IMApplication) applicationContext : null;
                if (app != null) {
                    try { ChatWebSocketManager.dispatcher.getInstance().disconnect(); } catch (Exception ignored) {}
                    ZLUserModel.Companion.clear();
                }

                // Posted to the main looper so the prompt runs there, whatever thread calls this
                // method.
                mainHandler.post(new ActionTask(msg,1));
                return true;
            }
        }
        return false;
    }

    /**
     * 构建统一请求头并附加认证信息。
     *
     * 逻辑说明：
     * 1. 先添加 Content-Type 与 Accept 基础请求头。
     * 2. 路径片段命中白名单时不携带 Token，直接返回。
     * 3. 否则在存在 accessToken 时附加 Cookie 与 Authorization 请求头。
     *
     * @param url 接口地址。
     * @return 返回包含 Content-Type、Accept 和可选认证头的 Headers。
     */
    public static Headers buildHeaders(String url) {

        final Headers.Builder builder = new Headers.Builder();
        builder.add("Content-Type", "application/json");
        builder.add("Accept", "application/json");

        List<String> parts = new ArrayList<>();
        for (Object segment : url.split("\\?", -1)[0].split("#", -1)[0].split("/")) {
            if (((String) segment).length() > 0) parts.add((String) segment);
        }

        // One segment equal by the check to any whitelist entry makes the whole request
        // token-free.
        boolean isTokenFree = false;

        List<String> endpoints = tokenFreePaths;

        if (endpoints != null && !endpoints.isEmpty()) {
            for (String endpoint : endpoints) {
                // With no path segments nothing can match, so the token is attached.
                if (parts.isEmpty()) continue;

                for (String segment : parts) {
                    if (segment.equalsIgnoreCase(endpoint)) {
                        isTokenFree = true;
                        break;
                    }
                }
            }
        }

        if (isTokenFree) {
            Log.i("ZL_IM", "提示: 当前请求 " + url + " 命中白名单，无需携带 Token");
        } else {
            String accessToken = ZLUserModel.Companion.shared().getAccessToken();
            // Without a token the request is still sent, just unauthenticated.
            if (accessToken.length() > 0) {
                // The token is sent both as a cookie named Authorization and as the raw
                // Authorization header, with no scheme prefix.
                builder.add("Cookie", "Authorization=" + accessToken);
                builder.add("Authorization", accessToken);
            } else {
                Log.i("ZL_IM", "警告: 当前请求 " + url + " 需要 Token，但 ZLUserModel 中未找到 accessToken");
            }
        }

        return builder.build();
    }

    /**
     * 发起带查询参数的 GET 请求，并统一输出请求日志。
     *
     * @param url      请求地址。
     * @param dic      查询参数字典。
     * @param success  请求结果回调。
     */
    public static void get(String url, Map dic, TokenCallback success) {
        try {
            // URLs failing the "http" check get the fixed API host prefixed. Headers are still
            // built from the unprefixed url.
            String full = url.startsWith("http") ? url : (apiBase + url);

            boolean isLoginRequest = url.contains("login");
            // Set before the call is enqueued, so a 401/403 arriving during login is not turned
            // into a logout.
            if (isLoginRequest) loginRequested = true;

            // 拼接查询参数（若有）
            String query = "";
            // dic must not be null. Null values are skipped and keys are cast to String. Example:
            // {"page":1,"q":"a b"} gives "?page=1&q=a+b", in the map's iteration order.
            if (!dic.isEmpty()) {
            List<String> items = new ArrayList<>();

            for (Map.Entry entry : (Set<Map.Entry>) dic.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();

                if (value == null) {
                    continue;
                }

                String encodedKey = URLEncoder.encode(key, "UTF-8");
                String encodedValue = URLEncoder.encode(value.toString(), "UTF-8");
                items.add(encodedKey + "=" + encodedValue);
            }

            if (!items.isEmpty()) {
                query = "?" + String.join("&", items);
            }
            }
            final String finalUrl = full + query;
            Log.i("ZL_IM", "GET 请求地址: " + finalUrl);

            // 构建 GET 请求
            Request request = new Request.Builder()
                    .url(finalUrl)
                    .headers(buildHeaders(url))
                    .get()
                    .build();

            // 发送请求
            ((OkHttpClient) httpClient.getValue()).newCall(request).enqueue(new HttpCallback(isLoginRequest, success,0));
        } catch (Throwable t) {
            // Rethrows the checked exception URLEncoder declares without wrapping, so callers see
            // the original type.
            throw sneakyThrow(t);
        }
    }

    /**
     * 发起携带空 JSON 请求体的 DELETE 请求。
     *
     * @param url      请求地址。
     * @param success  请求结果回调。
     */
    public static void delete(String url, TokenCallback success) {

        final String full = url.startsWith("http") ? url : (apiBase + url);

        RequestBody body = RequestBody.Companion.create(ChatHttpClient.jsonMediaType, gson.toJson(MapsKt.emptyMap()));

        // 构建 DELETE 请求
        Request request = new Request.Builder()
                .url(full)
                .headers(buildHeaders(url))
                .delete(body)
                .build();

        // 发送请求
        ((OkHttpClient) httpClient.getValue()).newCall(request).enqueue(new ChainAdapter(0,success));
    }

    /**
     * 发起 JSON POST 请求，并同步输出调试用的 URL 与参数。
     *
     * @param url      请求地址。
     * @param dic      请求参数。
     * @param success  请求结果回调。
     */
    public static void post(String url, Object dic, TokenCallback success) {

        String full = url.startsWith("http") ? url : (apiBase + url);

        // Serialized before logging. A null dic is sent as the JSON text "null".
        RequestBody body = RequestBody.Companion.create(jsonMediaType, gson.toJson(dic));

        boolean isLoginRequest = url.contains("login");
        if (isLoginRequest) loginRequested = true;

        Log.i("ZL_IM", "POST 请求地址: " + full);
        // 登录、注册等免 Token 接口的参数可能包含密码，日志中不输出明文
        boolean sensitive = false;
        for (String path : tokenFreePaths) {
            if (url.contains(path)) sensitive = true;
        }
        // The mask depends only on the URL, so tokenFreePaths entries also decide what is kept out
        // of the log.
        Log.i("ZL_IM", "POST 请求参数: " + (sensitive ? "***" : gson.toJson(dic)));

        // 构建 POST 请求
        Request request = new Request.Builder()
                .url(full)
                .headers(buildHeaders(url))
                .post(body)
                .build();

        // 发送请求
        ((OkHttpClient) httpClient.getValue()).newCall(request).enqueue(new HttpCallback(isLoginRequest, success,1));
    }

    // 以非受检方式重新抛出异常（如 URLEncoder 的受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
