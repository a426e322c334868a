package app.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.chatroom.tools.UploadHelperFetchCommonTokenType;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.theme.TaskRunnable;
import kotlin.Lazy;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files to the object store: UploadTask asks the API for an upload policy (fetchCommonToken),
 * posts the file with it and reports the URL the file is served at.
 */
public final class UploadHelper {
    public static final Lazy<OkHttpClient> tokenClient = ChatHttpClient.httpClient;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadHelper() {
    }

    /** Starts one upload in the background; the callback hears of its end on the main thread. */
    public static void uploadFile(UploadCallback callback, Context context, Uri uri, String fileName, String mimeType, boolean readBounds) {
        executor.execute(new UploadTask(callback, context, uri, mimeType, fileName, readBounds));
    }

    /** The upload policy ("data" of the reply), or null when the request or its reply fails. Blocks. */
    public static Map<String, Object> fetchCommonToken() {
        String path = "/gzjt-file/file/oss/policy";
        Request request = new Request.Builder()
                .url(ChatHttpClient.apiBase + path)
                .headers(ChatHttpClient.buildHeaders(path))
                .get()
                .build();
        try (Response response = tokenClient.getValue().newCall(request).execute()) {
            ResponseBody body = response.body();
            Map<String, Object> reply = body == null ? null
                    : ChatHttpClient.gson.fromJson(body.string(), new UploadHelperFetchCommonTokenType().getType());
            Object code = reply == null ? null : reply.get("code");
            if (!(code instanceof Number) || ((Number) code).intValue() != 200 || !(reply.get("data") instanceof Map)) {
                return null;
            }
            return (Map<String, Object>) reply.get("data");
        } catch (Exception e) {
            return null;
        }
    }

    public static void postFailure(UploadCallback callback, String msg) {
        mainHandler.post(new TaskRunnable(8, callback, msg));
    }
}
