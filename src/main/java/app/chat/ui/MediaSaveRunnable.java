/*
 * Runs one of three actions on a chat message model, chosen only by the constructor used. The
 * constructors differ just in argument order, which sets mode to 0, 1 or 2. The save branch blocks
 * on a Glide future and a network stream copy, and it reports its result by posting a
 * ChatActivityTask to the UI thread, so it has to run off the main thread. The two transcription
 * branches update the adapter and show a toast directly.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import kotlin.io.ByteStreamsKt;

/**
 * Mode 0 saves an image or video message to the gallery, mode 1 reports a failed
 * voice transcription, mode 2 shows a finished transcription.
 */
public final class MediaSaveRunnable implements Runnable {
    public final ChatActivity activity;
    public final ZLIMModel model;
    /**
     * Holds the source URL in mode 0, the error text in mode 1 and the transcript text in mode 2.
     */
    public final String url;

    /**
     * Argument order (activity, model, string) selects mode 0.
     */
    public MediaSaveRunnable(ChatActivity chatActivity, ZLIMModel zLIMModel, String str) {
        this.mode = 0;
        this.activity = chatActivity;
        this.model = zLIMModel;
        this.url = str;
    }

    /**
     * Argument order (model, string, activity) selects mode 2.
     */
    public MediaSaveRunnable(ZLIMModel zLIMModel, String str, ChatActivity chatActivity) {
        this.mode = 2;
        this.model = zLIMModel;
        this.url = str;
        this.activity = chatActivity;
    }

    /**
     * Argument order (model, activity, string) selects mode 1.
     */
    public MediaSaveRunnable(ZLIMModel zLIMModel, ChatActivity chatActivity, String str) {
        this.mode = 1;
        this.model = zLIMModel;
        this.activity = chatActivity;
        this.url = str;
    }

    public final int mode;

    @Override
    public final void run() {
        int mode = this.mode;
        ChatActivity chatActivity = this.activity;
        String str = this.url;
        ZLIMModel zLIMModel = this.model;
        switch (mode) {
            case 0: {
                // Declared outside the try so the finally block can release the Glide request
                // whether the save succeeds or throws.
                FutureTarget<Bitmap> future = null;
                try {
                    ContentResolver contentResolver = chatActivity.getContentResolver();
                    int subType = zLIMModel.getSubType();
                    // Only subType 2 and 5 write a file; any other subType skips both branches and
                    // still reaches the task 7 post below.
                    if (subType == 2) {
                        // Image: decoded through Glide and stored as JPEG
                        future = Glide.with(chatActivity).asBitmap().load(str).submit();
                        Bitmap bitmap = future.get();
                        ContentValues values = new ContentValues();
                        // The current time in milliseconds keeps successive file names distinct.
                        values.put("_display_name", "IM_" + System.currentTimeMillis() + ".jpg");
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_PICTURES + "/GZJT_IM");
                        // The row is inserted as pending so it is hidden from other apps while
                        // bytes are still being written; is_pending is reset to 0 only after the
                        // write finishes.
                        values.put("is_pending", 1);
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri == null) {
                            throw new IllegalStateException("insert image uri null");
                        }
                        try {
                            OutputStream outputStream = contentResolver.openOutputStream(uri);
                            if (outputStream == null) {
                                throw new IllegalStateException("open image stream null");
                            }
                            try (OutputStream stream = outputStream) {
                                // 92 is the JPEG quality on the 0 to 100 scale. A false result
                                // from compress becomes an exception so the catch below deletes
                                // the row.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream)) {
                                    throw new IllegalStateException("compress image failed");
                                }
                            }
                            values.clear();
                            values.put("is_pending", 0);
                            contentResolver.update(uri, values, null, null);
                        } catch (Exception writeError) {
                            contentResolver.delete(uri, null, null);
                            throw writeError;
                        }
                    } else if (subType == 5) {
                        // Video: the file is copied as downloaded
                        ContentValues values = new ContentValues();
                        values.put("_display_name", "IM_" + System.currentTimeMillis() + ".mp4");
                        values.put("mime_type", "video/mp4");
                        values.put("relative_path", Environment.DIRECTORY_MOVIES + "/GZJT_IM");
                        values.put("is_pending", 1);
                        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri == null) {
                            throw new IllegalStateException("insert video uri null");
                        }
                        try {
                            OutputStream outputStream = contentResolver.openOutputStream(uri);
                            if (outputStream == null) {
                                throw new IllegalStateException("open video stream null");
                            }
                            try (OutputStream stream = outputStream;
                                 InputStream input = new URL(str).openStream()) {
                                // Bytes go straight from the URL to the file in 8192-byte chunks,
                                // with no decoding or re-encoding.
                                ByteStreamsKt.copyTo(input, stream, 8192);
                            }
                            values.clear();
                            values.put("is_pending", 0);
                            contentResolver.update(uri, values, null, null);
                        } catch (Exception writeError) {
                            contentResolver.delete(uri, null, null);
                            throw writeError;
                        }
                    }
                    // Reached only when nothing threw; any Exception instead lands in the catch,
                    // which posts task 8.
                    chatActivity.runOnUiThread(new ChatActivityTask(chatActivity, 7));
                } catch (Exception e) {
                    // getMessage can return null, which is then logged as the text null.
                    String msg = "download media error: " + e.getMessage();
                    Log.e("ZL_IM", msg);
                    chatActivity.runOnUiThread(new ChatActivityTask(chatActivity, 8));
                } finally {
                    if (future != null) {
                        Glide.with(chatActivity).clear(future);
                    }
                }
                break;
            }
            case 1: {
                // The flag is cleared before the row refresh so the rebound item reads the new
                // value.
                zLIMModel.setTranscribing(false);
                // indexOf returns -1 when the message is no longer in the list, and then no row is
                // refreshed.
                int index = chatActivity.messages.indexOf(zLIMModel);
                if (index >= 0) {
                    chatActivity.adapter.notifyItemChanged(index);
                }
                Toast.makeText(chatActivity, str, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                zLIMModel.setTranscribing(false);
                zLIMModel.setVoiceTranscript(str);
                int index = chatActivity.messages.indexOf(zLIMModel);
                if (index >= 0) {
                    chatActivity.adapter.notifyItemChanged(index);
                }
                break;
            }
        }
    }
}
