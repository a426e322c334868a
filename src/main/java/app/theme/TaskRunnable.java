/*
 * Packs many unrelated deferred actions into one Runnable: kind picks the branch in run, and
 * target and argument hold that branch's inputs, cast to the types the branch expects. Album
 * saving is split in two. Kind 1 blocks on each Glide download and writes the photos into
 * MediaStore. It then posts kind 0 through runOnUiThread with the shared saved counter, and kind 0
 * shows the toast and clears the selection. The other kinds handle message ack timeouts, EventBus
 * delivery, upload, call and download results, a dialog label fade, burn-setting cache removal and
 * the next step of an album upload chain. Kinds with no case, 10 to 14 among them, do nothing.
 */
package app.theme;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.Size;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatFileResult;
import app.chat.EventBus;
import app.chat.EventData;
import app.chat.EventListener;
import app.chat.FileOpener;
import app.chat.BurnSettingApi;
import app.chat.UploadCallback;
import kotlin.jvm.functions.Function1;
import app.chat.ui.MediaItem;
import app.callback.ResponseHandler;

import com.example.chatroom.pages.livekit.CallActivity;
import com.example.chatroom.pages.model.ZLAttachmentStage;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.my.AlbumActivity;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;


// Runs one of several small deferred actions, selected by kind.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; it must match the types stored in target and argument, or the
     * casts there throw ClassCastException.
     */
    public final int kind;
    /**
     * Receiver or first input of the chosen branch, such as the activity, callback, message
     * sender, event name or file-id string.
     */
    public final Object target;
    /**
     * Second input of the chosen branch, such as the photo list, saved counter, message id, event
     * data or error text.
     */
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Builds a kind 9 task that holds the album upload callback and the url of the file just
     * uploaded.
     */
    public TaskRunnable(AlbumResultCallback callback, String url, byte[] bytes) {
        kind = 9;
        target = callback;
        this.argument = url;
    }

    /**
     * Builds the kind 1 save task; the photo list becomes argument and the activity becomes
     * target.
     */
    public TaskRunnable(ArrayList photos, AlbumActivity activity) {
        kind = 1;
        this.argument = photos;
        target = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        switch (kind) {
            // Runs on the UI thread after kind 1 and shows a toast that includes saved.element,
            // the number of photos actually written.
            case 0:
                {
                    AlbumActivity activity = (AlbumActivity) target;
                    Ref.IntRef saved = (Ref.IntRef) argument;
                    Toast.makeText(activity, "\u6210\u529f\u4fdd\u5b58 " + saved.element + " \u5f20\u7167\u7247", Toast.LENGTH_SHORT).show();
                    activity.selectionMode = false;
                    ArrayList photos = activity.items;
                    int size = photos.size();
                    int i = 0;
                    // Clears the flag on every item in activity.items, not only the saved ones, so
                    // the selection is empty on leaving selection mode.
                    while (i < size) {
                        Object photo = photos.get(i);
                        i++;
                        ((Photo) photo).selected = false;
                    }
                    activity.refreshUI();
                    RecyclerView.Adapter adapter = activity.adapter;
                    adapter.notifyDataSetChanged();
                    return;
                }
            case 1:
                {
                    // Saves each photo into the shared Pictures folder and counts the successful ones
                    ArrayList photos = (ArrayList) argument;
                    AlbumActivity activity = (AlbumActivity) target;
                    Ref.IntRef saved = new Ref.IntRef();
                    int size = photos.size();
                    int i = 0;
                    while (i < size) {
                        Object photo = photos.get(i);
                        i++;
                        String url = ((Photo) photo).url;
                        ContentValues values;
                        Uri uri = null;
                        write: {
                            Bitmap bitmap;
                            OutputStream stream;
                            try {
                                com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(activity).asBitmap()
                                        .load(url);
                                com.bumptech.glide.request.FutureTarget<Bitmap> future = request.submit();
                                // Blocks until Glide delivers the decoded bitmap; a failed load
                                // throws and the catch below skips this photo.
                                bitmap = future.get();
                                // The display name comes from the millisecond clock, so each file
                                // in the folder gets a timestamped JPEG name.
                                String name = "ALBUM_" + System.currentTimeMillis() + ".jpg";
                                long takenAt = System.currentTimeMillis();
                                values = new ContentValues();
                                values.put("_display_name", name);
                                values.put("mime_type", "image/jpeg");
                                values.put("datetaken", Long.valueOf(takenAt));
                                values.put("relative_path", Environment.DIRECTORY_PICTURES + "/DemoChat");
                                // Marks the new MediaStore row as pending so it stays hidden while
                                // the bytes are written; the finish block sets it back to 0.
                                values.put("is_pending", Integer.valueOf(1));
                                uri = activity.getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                // A null insert result means no row was created, so there is
                                // nothing to remove before moving on.
                                if (uri == null) {
                                    continue;
                                }
                                stream = activity.getContentResolver().openOutputStream(uri);
                                if (stream == null) {
                                    // A row exists but can't be written, so it is deleted rather
                                    // than left empty.
                                    deleteEntry(activity, uri);
                                    continue;
                                }
                            } catch (Exception e) {
                                // uri may still be null here if insert itself threw; deleteEntry
                                // ignores a null uri.
                                deleteEntry(activity, uri);
                                continue;
                            }
                            try {
                                // Writes JPEG at quality 95 straight into the MediaStore stream.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                            } catch (Throwable t) {
                                try {
                                    // Closes the stream with the write error attached and rethrows
                                    // it, so the catch below removes the partly written row.
                                    CloseableKt.closeFinally(stream, t);
                                    throw t;
                                } catch (Exception e) {
                                    deleteEntry(activity, uri);
                                    continue;
                                }
                            }
                            try {
                                // A failed close also counts as a failed write, so the row is
                                // deleted and the photo is not counted.
                                stream.close();
                            } catch (Exception e) {
                                deleteEntry(activity, uri);
                                continue;
                            }
                        }
                        finish: {
                            Closeable closeable;
                            try {
                                // Reuses the same ContentValues, now holding only is_pending=0, to
                                // publish the finished image.
                                values.clear();
                                values.put("is_pending", Integer.valueOf(0));
                                activity.getContentResolver().update(uri, values, null, null);
                                // Reads the _data file path only to hand it to the media scanner.
                                Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null);
                                if (cursor == null) {
                                    // A null cursor skips the scan, but the photo is still counted
                                    // because it leaves the block normally.
                                    break finish;
                                }
                                closeable = (Closeable) cursor;
                            } catch (Exception e) {
                                // Errors from here on skip the count but keep the published file,
                                // since no delete is done after the write succeeded.
                                continue;
                            }
                            try {
                                Cursor cursor = (Cursor) closeable;
                                if (cursor.moveToFirst()) {
                                    String path = cursor.getString(0);
                                    // Only a non-empty path is scanned; an empty path still leaves
                                    // the photo counted.
                                    if (path != null && path.length() != 0) {
                                        MediaScannerConnection.scanFile(activity, new String[]{path},
                                                new String[]{"image/jpeg"}, null);
                                    }
                                }
                            } catch (Throwable t) {
                                try {
                                    CloseableKt.closeFinally(closeable, t);
                                    throw t;
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            try {
                                closeable.close();
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        // Reached only when writing and publishing both succeeded. For example,
                        // three photos with one failed download leave saved.element at 2.
                        saved.element++;
                    }
                    // Hands the same counter object to kind 0 on the UI thread, which reads the
                    // final count.
                    activity.runOnUiThread(new TaskRunnable(0, activity, saved));
                    return;
                }
            case 2:
                {
                    String id = (String) target;
                    Function1 callback = (Function1) argument;
                    // Drops the cached burn setting for this id before telling the callback, so
                    // the callback sees the cache without it.
                    BurnSettingApi.cache.remove(id);
                    callback.invoke(id);
                    return;
                }
            case 3:
                {
                    MediaItem sender = (MediaItem) target;
                    String messageId = (String) argument;
                    LinkedHashMap pendingAcks = (LinkedHashMap) sender.executor;
                    ZLIMModel model = (ZLIMModel) pendingAcks.get(messageId);
                    // No pending entry means the ack already arrived, so only the timer is
                    // cancelled.
                    if (model == null) {
                        sender.cancelTimeout(messageId);
                    } else {
                        // No acknowledgement arrived in time: mark the message as failed
                        if (model.getSendState() == ZLMessageSendState.WaitingAck) {
                            // Resets every upload and attachment field along with the state, so
                            // the message shows as a plain ack failure rather than a stuck upload.
                            model.setSendState(ZLMessageSendState.AckFailed);
                            model.setUploading(false);
                            model.setUploadSuccess(false);
                            model.setUploadProgress(0.0F);
                            model.setAttachmentStage(ZLAttachmentStage.None);
                            model.setAttachmentStageText("");
                            sender.notifyMessageChanged(model);
                        }
                        // The entry is removed even when the state was no longer WaitingAck, so a
                        // repeated timeout finds nothing and only cancels.
                        pendingAcks.remove(messageId);
                        sender.cancelTimeout(messageId);
                    }
                    return;
                }
            case 4:
                {
                    String event = (String) target;
                    EventData data = (EventData) argument;
                    List listeners = (List) EventBus.listenersByName.get(event);
                    if (listeners != null) {
                        // Iterates over a copy of the list, so a listener that registers or
                        // unregisters during dispatch does not disturb this loop. An event name
                        // with no list delivers nothing.
                        Iterator iterator = CollectionsKt.toList(listeners).iterator();
                        while (iterator.hasNext()) {
                            ((EventListener) iterator.next()).onEvent(data);
                        }
                    }
                    return;
                }
            case 5:
                {
                    Context context = (Context) target;
                    File file = (File) argument;
                    // Shows a completion toast first and then hands the downloaded file to
                    // FileOpener with the same context.
                    Toast.makeText(context, "\u4e0b\u8f7d\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                    FileOpener.openFile(context, file);
                    return;
                }
            case 6:
                {
                    View label = (TextView) target;
                    Dialog dialog = (Dialog) argument;
                    try {
                        // Fades the label out over 180 ms and then runs kind 7 of DispatchRunnable
                        // with the dialog; animation errors are ignored.
                        label.animate().alpha(0.0F).setDuration(180L).withEndAction(new DispatchRunnable(7, dialog)).start();
                    } catch (Exception e) {}
                    return;
                }
            case 7:
                ((UploadCallback) target).onUploaded((ChatFileResult) argument);
                return;
            case 8:
                ((UploadCallback) target).onFailure((String) argument);
                return;
            case 9:
                {
                    AlbumResultCallback callback = (AlbumResultCallback) target;
                    Ref.IntRef finished = callback.doneCount;
                    // Marks this upload as both finished and successful. The counters are shared
                    // Ref.IntRef objects, so uploadNext and later steps see the new values.
                    finished.element++;
                    Ref.IntRef succeeded = callback.successCount;
                    succeeded.element++;
                    int total = callback.totalCount;
                    AlbumActivity activity = callback.activity;
                    Ref.IntRef failed = callback.failCount;
                    List urls = callback.files;
                    // Passes the totals, album id, counters, activity and file list on, so
                    // uploadNext can decide on the next upload.
                    ResponseHandler.uploadNext(total, callback.albumId, finished, succeeded, failed, activity, urls);
                    return;
                }
            case 15:
                ((CallActivity) target).onError((String) argument);
                return;
        }
    }

    /**
     * Removes a MediaStore row left by a failed save. A null uri means nothing was inserted, and
     * delete errors are swallowed so the save loop can move on to the next photo.
     */
    private static void deleteEntry(AlbumActivity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            activity.getContentResolver().delete(uri, null, null);
        } catch (Exception ignored) {
        }
    }
}
