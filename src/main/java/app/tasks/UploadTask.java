package app.tasks;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.Map;

import app.chat.ChatHttpClient;
import app.chat.UploadCallback;
import app.chat.UploadHelper;
import app.theme.AlbumResultCallback;
import app.theme.TaskRunnable;
import kotlin.io.ByteStreamsKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads one photo into an album's folder on the cloud disk. The served URL goes to the album's
 * callback (TaskRunnable kind 9); any failure to its onFailure. Runs on UploadHelper's executor.
 */
public final class UploadTask implements Runnable {
    public final Context context;
    public final Uri uri;
    public final AlbumResultCallback callback;
    public final long albumId;
    public final String fileName;

    public UploadTask(Context context, Uri uri, AlbumResultCallback callback, long albumId, String fileName) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
        this.albumId = albumId;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        byte[] bytes;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            bytes = input == null ? null : ByteStreamsKt.readBytes(input);
        } catch (Exception e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) {
            UploadHelper.postFailure((UploadCallback) callback, "读取文件失败");
            return;
        }
        String path = "/gzjt-file/file/clouddisk/album/upload";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("albumId", String.valueOf(albumId))
                .addFormDataPart("file", fileName, RequestBody.create(bytes, MediaType.parse("image/jpeg")))
                .build();
        Request request = new Request.Builder()
                .url(ChatHttpClient.apiBase + path)
                .headers(ChatHttpClient.buildHeaders(path))
                .post(body)
                .build();
        try (Response response = ((OkHttpClient) ChatHttpClient.httpClient.getValue()).newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            Map reply = responseBody == null ? null : ChatHttpClient.gson.fromJson(responseBody.string(), Map.class);
            Object code = reply == null ? null : reply.get("code");
            Object data = reply == null ? null : reply.get("data");
            Object url = data instanceof Map ? ((Map) data).get("url") : null;
            if (code instanceof Number && ((Number) code).intValue() == 200 && url != null) {
                UploadHelper.mainHandler.post(new TaskRunnable(callback, url.toString(), bytes));
            } else {
                Object msg = reply == null ? null : reply.get("msg");
                UploadHelper.postFailure((UploadCallback) callback, msg != null ? msg.toString() : "上传失败");
            }
        } catch (Exception e) {
            UploadHelper.postFailure((UploadCallback) callback, "上传过程中发生异常");
        }
    }
}
