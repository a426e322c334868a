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

import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatFileResult;
import app.chat.EventBus;
import app.chat.EventData;
import app.chat.EventListener;
import app.chat.FileOpener;
import app.chat.PendingRequests;
import app.chat.PreviewSurfaceProvider;
import app.chat.UploadCallback;
import app.chat.ui.IdCallback;
import app.chat.ui.MessageSender;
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

import org.apache.commons.io.input.ReadAheadInputStream;

// Runs one of several small deferred actions, selected by kind.
public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch in run(); target and argument are cast to the types that branch expects, so
     * a mismatched pair fails with ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always builds kind 9 with the url as the argument.
     */
    public TaskRunnable(AlbumResultCallback callback, String url, byte[] bytes) {
        kind = 9;
        target = callback;
        this.argument = url;
    }

    /**
     * Builds kind 1, which saves the given photos and then posts a kind 0 result.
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
            case 0:
                {
                    AlbumActivity activity = (AlbumActivity) target;
                    Ref.IntRef saved = (Ref.IntRef) argument;
                    // The toast text includes saved.element, the number of photos that were
                    // written.
                    Toast.makeText(activity, "\u6210\u529f\u4fdd\u5b58 " + saved.element + " \u5f20\u7167\u7247", 0).show();
                    // Leaves select mode and clears every photo's flag before the UI refresh, so
                    // no stale checkmarks remain.
                    activity.selectionMode = false;
                    ArrayList photos = activity.items;
                    int size = photos.size();
                    int i = 0;
                    while (i < size) {
                        Object photo = photos.get(i);
                        i++;
                        ((Photo) photo).selected = false;
                    }
                    activity.refreshUI();
                    RecyclerView.Adapter adapter = activity.adapter;
                    // A full refresh because every row's selection may have changed.
                    adapter.notifyDataSetChanged();
                    return;
                }
            case 1:
                {
                    // Saves each photo into the shared Pictures folder and counts the successful ones
                    ArrayList photos = (ArrayList) argument;
                    AlbumActivity activity = (AlbumActivity) target;
                    // Counts only photos that finished every step without an exception.
                    Ref.IntRef saved = new Ref.IntRef();
                    int size = photos.size();
                    int i = 0;
                    while (i < size) {
                        Object photo = photos.get(i);
                        i++;
                        String url = ((Photo) photo).url;
                        ContentValues values;
                        Uri uri;
                        write: {
                            Bitmap bitmap;
                            OutputStream stream;
                            try {
                                com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(activity).asBitmap()
                                        .load(url);
                                com.bumptech.glide.request.FutureTarget<Bitmap> future = request.submit();
                                bitmap = (Bitmap) future.get();
                                // Both the name and the taken time come from the wall clock at the
                                // moment each photo is saved.
                                String name = "ALBUM_" + System.currentTimeMillis() + ".jpg";
                                long takenAt = System.currentTimeMillis();
                                values = new ContentValues();
                                values.put("_display_name", name);
                                values.put("mime_type", "image/jpeg");
                                values.put("datetaken", Long.valueOf(takenAt));
                                values.put("relative_path", Environment.DIRECTORY_PICTURES + "/DemoChat");
                                // Keeps the new entry pending while the JPEG is written; it is
                                // cleared to 0 after the stream closes.
                                values.put("is_pending", Integer.valueOf(1));
                                uri = activity.getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                // A refused insert skips this photo without counting it.
                                if (uri == null) {
                                    continue;
                                }
                                stream = activity.getContentResolver().openOutputStream(uri);
                                if (stream == null) {
                                    break write;
                                }
                            } catch (Exception e) {
                                // Any failure while loading the bitmap or creating the entry skips
                                // this photo uncounted.
                                continue;
                            }
                            try {
                                // JPEG at quality 95.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                            } catch (Throwable t) {
                                try {
                                    // Closes the stream and rethrows, so the catch below skips the
                                    // photo without counting it.
                                    CloseableKt.closeFinally(stream, t);
                                    throw t;
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            try {
                                stream.close();
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        finish: {
                            Closeable closeable;
                            try {
                                // Reuses the same ContentValues to clear the pending flag only.
                                values.clear();
                                values.put("is_pending", Integer.valueOf(0));
                                activity.getContentResolver().update(uri, values, null, null);
                                // Looks up the file path so the media scanner can index the new
                                // image.
                                Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null);
                                // A null cursor still counts the photo as saved, just without a
                                // scan.
                                if (cursor == null) {
                                    break finish;
                                }
                                closeable = (Closeable) cursor;
                            } catch (Exception e) {
                                continue;
                            }
                            try {
                                Cursor cursor = (Cursor) closeable;
                                if (cursor.moveToFirst()) {
                                    String path = cursor.getString(0);
                                    // A null or empty path skips the scan but still counts the
                                    // photo.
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
                        // Reached only when no step before it threw.
                        saved.element++;
                    }
                    // Reports the final count on the UI thread through kind 0.
                    activity.runOnUiThread(new TaskRunnable(0, activity, saved));
                    return;
                }
            case 2:
                {
                    String id = (String) target;
                    IdCallback callback = (IdCallback) argument;
                    // The id is removed from the pending map before the callback runs, so the
                    // callback already sees it gone.
                    PendingRequests.pending.remove(id);
                    callback.invoke(id);
                    return;
                }
            case 3:
                {
                    MessageSender sender = (MessageSender) target;
                    String messageId = (String) argument;
                    LinkedHashMap pendingAcks = (LinkedHashMap) sender.pendingAcks;
                    ZLIMModel model = (ZLIMModel) pendingAcks.get(messageId);
                    // An id no longer tracked only has its timeout cleared.
                    if (model == null) {
                        sender.clearAckTimeout(messageId);
                    } else {
                        // No acknowledgement arrived in time: mark the message as failed
                        if (model.getSendState() == ZLMessageSendState.WaitingAck) {
                            model.setSendState(ZLMessageSendState.AckFailed);
                            model.setUploading(false);
                            model.setUploadSuccess(false);
                            model.setUploadProgress(0.0F);
                            model.setAttachmentStage(ZLAttachmentStage.None);
                            model.setAttachmentStageText("");
                            sender.refreshMessage(model);
                        }
                        // The entry is dropped and the timeout cleared whatever the state was.
                        pendingAcks.remove(messageId);
                        sender.clearAckTimeout(messageId);
                    }
                    return;
                }
            case 4:
                {
                    String event = (String) target;
                    EventData data = (EventData) argument;
                    List listeners = (List) EventBus.listenersByName.get(event);
                    if (listeners != null) {
                        // Iterates a copy, so listeners may subscribe or unsubscribe during
                        // dispatch without a ConcurrentModificationException.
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
                    // Shows a toast, then opens the downloaded file.
                    Toast.makeText(context, "\u4e0b\u8f7d\u5b8c\u6210", 0).show();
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
                    // One result arrived and it succeeded, so both counters go up by one before
                    // checking whether all are done.
                    finished.element++;
                    Ref.IntRef succeeded = callback.successCount;
                    succeeded.element++;
                    int total = callback.totalCount;
                    AlbumActivity activity = callback.activity;
                    Ref.IntRef failed = callback.failCount;
                    List urls = callback.files;
                    ResponseHandler.uploadNext(total, callback.albumId, finished, succeeded, failed, activity, urls);
                    return;
                }
            case 10:
                {
                    PreviewSurfaceProvider provider = (PreviewSurfaceProvider) target;
                    D.z0_2 request = (D.z0_2) argument;
                    ((PreviewView) provider.previewView).q.l(request);
                    return;
                }
            case 11:
                {
                    N.q_2 implementation = (N.q_2) target;
                    D.z0_2 request = (D.z0_2) argument;
                    N.p_2 callback = implementation.f;
                    callback.a();
                    callback.e = request;
                    Size resolution = (Size) request.c;
                    callback.d = resolution;
                    callback.g = false;
                    if (!callback.b()) {
                        G.n_2.h("SurfaceViewImpl", "Wait for new Surface creation.");
                        callback.h.e.getHolder().setFixedSize(resolution.getWidth(), resolution.getHeight());
                    }
                    return;
                }
            case 12:
                {
                    N.r_2 implementation = (N.r_2) target;
                    D.z0_2 request = (D.z0_2) argument;
                    D.z0_2 current = implementation.h;
                    // Only clears state when the finished request is the current one, so a newer
                    // request is kept.
                    if (current != null && current == request) {
                        implementation.h = null;
                        implementation.g = null;
                    }
                    F.A_2 listener = implementation.l;
                    if (listener != null) {
                        listener.a();
                        // Cleared after the call, so the listener fires at most once.
                        implementation.l = null;
                    }
                    return;
                }
            case 13:
                {
                    a0.D_2 transition = (a0.D_2) target;
                    View[] views = (View[]) argument;
                    // A value of -1 means that tag is not used; both tags are written across all
                    // views.
                    if (transition.p != -1) {
                        for (View view : views) {
                            view.setTag(transition.p, Long.valueOf(System.nanoTime()));
                        }
                    }
                    if (transition.q != -1) {
                        int length = views.length;
                        for (; index < length; index++) {
                            views[index].setTag(transition.q, null);
                        }
                    }
                    return;
                }
            case 14:
                {
                    c3.j_2 controller = (c3.j_2) target;
                    M2.h_2 device = (M2.h_2) argument;
                    M2.j_2 audioSwitch = controller.k;
                    if (audioSwitch != null) {
                        audioSwitch.a.r("AudioSwitch", "Selected AudioDevice = " + device);
                        audioSwitch.f = device;
                        audioSwitch.e(false, device);
                    }
                    return;
                }
            case 15:
                CallActivity.handleStatus((CallActivity) target, (String) argument);
                return;
            case 16:
                ((i0.a_2) target).j((Typeface) argument);
                return;
            case 17:
                {
                    k.F_2 executor = (k.F_2) target;
                    Runnable task = (Runnable) argument;
                    try {
                        task.run();
                    } finally {
                        // Runs after the task even when the task throws.
                        executor.a();
                    }
                    return;
                }
            case 18:
                {
                    livekit.org.webrtc.Y_2 renderer = (livekit.org.webrtc.Y_2) target;
                    CountDownLatch latch = (CountDownLatch) argument;
                    synchronized (livekit.org.webrtc.U_2.a) {
                        GLES20.glUseProgram(0);
                    }
                    livekit.org.webrtc.e0_2 drawer = renderer.s;
                    if (drawer != null) {
                        drawer.b();
                        renderer.s = null;
                    }
                    renderer.r.c();
                    renderer.G.a();
                    if (renderer.q != null) {
                        renderer.c("eglBase detach and release.");
                        renderer.q.h();
                        renderer.q.release();
                        renderer.q = null;
                    }
                    renderer.j.clear();
                    renderer.i.clear();
                    // Counted down last, so a waiting thread resumes only after all release steps
                    // above.
                    latch.countDown();
                    return;
                }
            case 19:
                {
                    livekit.org.webrtc.Y_2 renderer = (livekit.org.webrtc.Y_2) target;
                    Runnable task = (Runnable) argument;
                    livekit.org.webrtc.U_2 eglBase = renderer.q;
                    if (eglBase != null) {
                        eglBase.h();
                        renderer.q.j();
                    }
                    // The task runs whether or not an EGL base was present.
                    task.run();
                    return;
                }
            case 20:
                ReadAheadInputStream.a((ReadAheadInputStream) target, (byte[]) argument);
                return;
            case 21:
                {
                    x.i_2 control = (x.i_2) target;
                    T.i_2 completer = (T.i_2) argument;
                    long value = control.u();
                    I.f_2.f(true, com.bumptech.glide.c_2.D(new livekit.org.webrtc.V_2(control, value)), completer, z1.b_2.o());
                    return;
                }
            case 22:
                {
                    x.i_2 control = (x.i_2) target;
                    F.h_2 callback = (F.h_2) argument;
                    N.c_2 callbacks = control.C;
                    ((HashSet) callbacks.b).remove(callback);
                    ((ArrayMap) callbacks.c).remove(callback);
                    return;
                }
            case 23:
                ((F.h_2) target).b((r0.h0_2) argument);
                return;
            case 24:
                ((F.h_2) target).c((r2.f_2) argument);
                return;
            case 25:
                {
                    x.g_2 listener = (x.g_2) target;
                    TotalCaptureResult result = (TotalCaptureResult) argument;
                    HashSet done = new HashSet<>();
                    HashSet waiting = (HashSet) listener.b;
                    // Matches are collected first and removed after the loop, because removing
                    // from waiting while iterating it would throw ConcurrentModificationException.
                    for (x.h_2 check : (HashSet<x.h_2>) waiting) {
                        if (check.a(result)) {
                            done.add(check);
                        }
                    }
                    if (!done.isEmpty()) {
                        waiting.removeAll(done);
                    }
                    return;
                }
            case 26:
                {
                    x.p_2 camera = (x.p_2) target;
                    String useCase = (String) argument;
                    camera.g("Use case " + useCase + " INACTIVE", null);
                    LinkedHashMap attachInfo = (LinkedHashMap) camera.d.f;
                    if (attachInfo.containsKey(useCase)) {
                        F.d0_2 info = (F.d0_2) attachInfo.get(useCase);
                        // The entry is dropped only when c is also false; otherwise it is kept
                        // with d cleared.
                        info.d = false;
                        if (!info.c) {
                            attachInfo.remove(useCase);
                        }
                    }
                    camera.x();
                    return;
                }
            default:
                ((x.U_2) target).b((T.i_2) argument);
                return;
        }
    }
}
