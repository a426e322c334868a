/*
 * Mode 0 downloads an image through Glide and blocks on future.get(), so it must run off the main
 * thread. It inserts a pending MediaStore image under Pictures, writes the image as JPEG at
 * quality 92, and then clears the pending flag. Each outcome is reported by posting a new mode-1
 * instance to the UI thread, which shows its message as a short toast. On any exception, the
 * inserted row is deleted, and the finally block always releases the Glide target.
 */
package app.chat.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.example.chatroom.pages.message.ImagePreviewActivity;

import java.io.OutputStream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import kotlin.io.CloseableKt;

/**
 * mode 为 0 时保存图片到相册，否则在当前线程弹出提示消息
 */
public final class ImageSaveRunnable implements Runnable {
    public final ImagePreviewActivity activity;
    public final String message;
    public final int mode;

    public ImageSaveRunnable(ImagePreviewActivity activity, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        switch (this.mode){
            case 0:
                String url = this.message;
                FutureTarget<Bitmap> future = null;
                Uri uri = null;
                try {
                    RequestBuilder<Bitmap> request = Glide.with(this.activity)
                            .asBitmap().load(url);

                    future = request.submit();

                    Bitmap bmp = future.get();

                    // The name is unique only per millisecond, for example IM_<millis>.jpg.
                    String fileName = "IM_" + System.currentTimeMillis() + ".jpg";
                    ContentResolver resolver = this.activity.getContentResolver();

                    ContentValues cvs = new ContentValues();

                    cvs.put("_display_name", fileName);
                    cvs.put("mime_type", "image/jpeg");
                    cvs.put("relative_path", Environment.DIRECTORY_PICTURES + "/ACME_IM");
                    // Keeps the new entry hidden from other apps until the write finishes;
                    // relative_path and is_pending are MediaStore columns available on API 29 and
                    // above.
                    cvs.put("is_pending", 1);

                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cvs);
                    // A failed insert reports failure and returns early; the finally block still
                    // clears the future.
                    if (uri == null) {
                        this.activity.runOnUiThread(new ImageSaveRunnable(this.activity, "保存失败", 1));
                        return;
                    }
                    OutputStream os = resolver.openOutputStream(uri);
                    if (os != null) {
                        try {
                            // A false result from compress is turned into an exception;
                            // closeFinally closes the stream and the exception is rethrown, so the
                            // outer catch deletes the row.
                            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 92, os)) {
                                throw new IllegalStateException("compress image failed");
                            }
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(os, th);
                                throw th2;
                            }
                        }
                        // The stream is closed before the pending flag is cleared, so the data is
                        // complete when the entry becomes visible.
                        os.close();
                    } else {
                        throw new IllegalStateException("open image stream null");
                    }

                    // Clearing the values makes the update change only is_pending.
                    cvs.clear();
                    cvs.put("is_pending", 0);
                    resolver.update(uri, cvs, null, null);

                    this.activity.runOnUiThread(new ImageSaveRunnable(this.activity, "已保存到相册", 1));

                }catch (Exception e){
                    String msg = "save image error: " + e.getMessage();
                    Log.e("DEMO_IM", msg);
                    // A non-null uri means a row was already inserted, and removing it prevents a
                    // half-written pending entry from staying behind.
                    if (uri != null) {
                        this.activity.getContentResolver().delete(uri, null, null);
                    }
                    this.activity.runOnUiThread(new ImageSaveRunnable(this.activity, "保存失败", 1));
                } finally {
                    if (future != null) {
                        Glide.with(this.activity).clear(future);
                    }
                }
                break;
            // Any non-zero mode only shows the message.
            default:
                Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
