package app.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import actions.ActionListener;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.animation.ViewCommand;
import app.chat.ChatHttpClient;
import app.chat.ui.EmojiStoreCallback2;
import app.chatroom.friendcontrols.FriendListFragment;
import app.core.RepeatingRequestWaiter;
import app.group.notice.GroupNoticeList;
import app.location.DialogDismissListener;
import app.location.LocationPermissionDialogListener;
import app.tasks.CameraRuntime;
import app.tasks.ImageQueue;
import app.tasks.ProcessingReader;
import app.theme.RedBeanCallback;
import async.AsyncTransform;
import async.FutureBridge;
import chat.socket.AlbumPicker;
import completers.CompleterResolver;
import completers.ResultCallback;
import display.WindowUtils;
import futures.LoadTask;
import imaging.DeferredSurface;
import imaging.ImageAvailableListener;
import imaging.ImageSource;
import mapping.ValueFunction;
import preview.TextureViewPreview;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

/**
 * One class stands in for many small callbacks. The kind field picks the branch and the target
 * field is the object that branch casts and acts on. A kind must be paired with a target of the
 * type its branch expects, or the cast throws ClassCastException. In each method, any kind that
 * its switch does not match falls through to that method's last branch.
 */
public final class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener, CompleterResolver, ActivityResultCallback, ImageAvailableListener, ViewCommand, OnApplyWindowInsetsListener, ActionListener, ValueFunction, AsyncTransform, IOFunction {
    public final Object target;
    public final int kind;

    /**
     * Stores the completer where the target will later complete it, and returns a label for the
     * pending work. Any kind other than 18, 11, 10, 24 and 1 is treated as a TextureViewPreview.
     */
    @Override
    public String describeCapture(ResultCallback completer) {
        int n = this.kind;
        Object t = this.target;
        switch (n) {
            case 18: {
                DeferredSurface deferredSurface = (DeferredSurface) t;
                // The completer is written while holding the surface's own lock, so code that
                // holds the same lock sees it.
                synchronized (deferredSurface.lock) {
                    deferredSurface.terminationCompleter = completer;
                }
                return "DeferrableSurface-termination(" + deferredSurface + ")";
            }
            case 11: {
                ((AtomicReference) t).set(completer);
                return "startRecording";
            }
            case 10: {
                ProcessingReader processingReader = (ProcessingReader) t;
                // Like kind 18, this write is guarded by the reader's lock. The label is returned
                // before the lock is released.
                synchronized (processingReader.lock) {
                    processingReader.closeCompleter = completer;
                    return "ProcessingImageReader-close";
                }
            }
            case 24: {
                LoadTask loadTask = (LoadTask) t;
                FutureBridge.propagate(false, loadTask, completer, AlbumPicker.executor());
                return "nonCancellationPropagating[" + loadTask + "]";
            }
            case 1: {
                RepeatingRequestWaiter waiter = (RepeatingRequestWaiter) t;
                waiter.completer = completer;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
            }
        }
        ((TextureViewPreview) t).nextFrameCompleter.set(completer);
        return "textureViewImpl_waitForNextFrame";
    }

    /**
     * Kind 6 hands a single image to a waiting completer. Every other kind counts the image on an
     * ImageQueue and passes the source on. Checked exceptions, such as one thrown by close, are
     * rethrown unchecked.
     */
    @Override
    public void onImageAvailable(ImageSource imageSource) {
        try {
            int n = this.kind;
            Object t = this.target;
            switch (n) {
                case 6: {
                    ResultCallback completer = (ResultCallback) t;
                    try {
                        AutoCloseable autoCloseable = imageSource.acquireImage();
                        if (autoCloseable != null) {
                            // If the completer is already done, set returns false and the image is
                            // closed here rather than left open.
                            if (completer.set(autoCloseable)) return;
                            autoCloseable.close();
                            return;
                        }
                        // A null image fails the completer, so it does not stay pending.
                        completer.setException(new IllegalStateException("Unable to acquire image"));
                        return;
                    }
                    catch (IllegalStateException illegalStateException) {
                        completer.setException(illegalStateException);
                    }
                    return;
                }
            }
            ImageQueue imageQueue = (ImageQueue) t;
            synchronized (imageQueue.lock) {
                // The count is raised under the queue lock before processNext runs, so the count
                // already includes this image.
                ++imageQueue.imageCount;
            }
            imageQueue.processNext(imageSource);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kinds 14 and 17 receive a Boolean permission grant. Kind 3 and the AlbumActivity branch
     * receive an ActivityResult and act only when its d equals -1.
     */
    @Override
    public void onActivityResult(Object object) {
        int n = this.kind;
        Object t = this.target;
        switch (n) {
            case 3: {
                FindResultActivity findResultActivity = (FindResultActivity) t;
                ActivityResult result = (ActivityResult) object;
                int marker = FindResultActivity.INIT_MARKER;
                if (result.getResultCode() != -1) return;
                // Results are reloaded only in group mode.
                if (!findResultActivity.isGroupMode) return;
                findResultActivity.loadResults();
                return;
            }
            case 14: {
                MediaPickerActivity mediaPickerActivity = (MediaPickerActivity) t;
                Boolean bl = (Boolean) object;
                int marker = MediaPickerActivity.INIT_MARKER;
                if (bl.booleanValue()) {
                    mediaPickerActivity.loadMedia();
                    return;
                }
                // When the grant is refused, the empty view is made visible instead of loading
                // media.
                View view = mediaPickerActivity.emptyView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                    throw null;
                }
                view.setVisibility(0);
                return;
            }
            case 17: {
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) t;
                Boolean bl = (Boolean) object;
                int marker = LocationPickerActivity.INIT_MARKER;
                if (bl.booleanValue()) {
                    locationPickerActivity.startLocating();
                    return;
                }
                // When the grant is refused, the map moves to a fixed fallback position and a
                // prompt appears. Because the dialog is not cancelable, only its buttons close it.
                locationPickerActivity.moveToLocation(39.9042, 116.4074);
                new AlertDialog.Builder(locationPickerActivity).setTitle("\u6743\u9650\u63d0\u793a").setMessage("\u9700\u8981\u5b9a\u4f4d\u6743\u9650\u624d\u80fd\u53d1\u9001\u4f4d\u7f6e\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u5f00\u542f").setPositiveButton("\u53bb\u8bbe\u7f6e", new LocationPermissionDialogListener(locationPickerActivity, 0)).setNegativeButton("\u53d6\u6d88", new DialogDismissListener(0)).setCancelable(false).show();
                return;
            }
        }
        AlbumActivity albumActivity = (AlbumActivity) t;
        ActivityResult result = (ActivityResult) object;
        int marker = AlbumActivity.INIT_MARKER;
        if (result.getResultCode() != -1) return;
        Intent intent = result.getData();
        // A missing intent, a missing extra or an empty list ends the handler with no change to
        // the screen.
        ArrayList<String> list = intent != null ? intent.getStringArrayListExtra("extra_uris") : null;
        if (list == null) return;
        if (list.isEmpty()) {
            return;
        }
        ArrayList uris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String string : list) {
            Uri uri = Uri.parse(string);
            uris.add(uri);
        }
        // URIs are grouped in batches of at most 9. For example, 20 URIs give batches of 9, 9 and
        // 2.
        List batches = CollectionsKt.chunked(uris, 9);
        // Each view is checked before use. An unset view throws an exception that names its field.
        View view = albumActivity.mask;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mask");
            throw null;
        }
        view.setVisibility(0);
        ProgressBar progressBar = albumActivity.pbUpload;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbUpload");
            throw null;
        }
        // Progress is reset to 0 and the label to 0% before the directory request, so values from
        // an earlier upload are not shown.
        progressBar.setProgress(0);
        TextView percentView = albumActivity.tvPercent;
        if (percentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPercent");
            throw null;
        }
        percentView.setText("0%");
        TextView uploadTextView = albumActivity.tvUploadText;
        if (uploadTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUploadText");
            throw null;
        }
        uploadTextView.setText("获取目录信息...");
        List requests = ChatHttpClient.tokenFreePaths;
        // The batches are handed to the response handler together with the activity.
        ResponseHandler responseHandler = new ResponseHandler(23, albumActivity, batches);
        ChatHttpClient.get2("/gzjt-file/file/clouddisk/album/uploadDir", MapsKt.emptyMap(), responseHandler);
    }

    /**
     * The view is moved while the snapshot is returned as received.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsSnapshot) {
        View view2 = (View) this.target;
        int marker = LocationPickerActivity.INIT_MARKER;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        boolean bl = insetsSnapshot.isVisible(8);
        int bottom = insetsSnapshot.getInsets(8).bottom;
        // Lift the view by the bottom inset of type 8 while that inset is visible.
        view2.setTranslationY(bl ? -(float) bottom : 0.0f);
        return insetsSnapshot;
    }

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Value-returning counterpart of apply.
    public Object applyUntyped(Object object) {
        int n = this.kind;
        Object t = this.target;
        switch (n) {
            case 27: {
                Context context = (Context) t;
                CameraRuntime cameraRuntime = (CameraRuntime) object;
                // The provider object is shared, so each call overwrites its runtime with the
                // latest one before attaching the context.
                androidx.camera.lifecycle.c_2 provider = androidx.camera.lifecycle.c_2.e;
                provider.d = cameraRuntime;
                WindowUtils.attach(context);
                return provider;
            }
        }
        return IOUtils.a((UnsynchronizedByteArrayOutputStream) t, (ThresholdingOutputStream) object);
    }

    @Override
    public LoadTask apply(Object object) {
        CameraRuntime cameraRuntime = (CameraRuntime) this.target;
        Void void_ = (Void) object;
        return cameraRuntime.initFuture;
    }

    @Override
    public boolean canDragHandle(View view) {
        BottomSheetDragHandleView bottomSheetDragHandleView = (BottomSheetDragHandleView) this.target;
        int n = BottomSheetDragHandleView.p;
        return bottomSheetDragHandleView.c();
    }

    /**
     * Refresh entry point. Each kind reloads its own screen's data, and any unmatched kind reloads
     * a GroupNoticeList.
     */
    @Override
    public void onRefresh() {
        int n = this.kind;
        Object t = this.target;
        switch (n) {
            case 0: {
                SquareFragment squareFragment = (SquareFragment) t;
                squareFragment.reloadFeed();
                return;
            }
            case 2: {
                BlackListActivity blackListActivity = (BlackListActivity) t;
                int marker = BlackListActivity.INIT_MARKER;
                blackListActivity.loadBlackList();
                return;
            }
            case 4: {
                FriendListFragment friendListFragment = (FriendListFragment) t;
                friendListFragment.loadFriends();
                return;
            }
            case 5: {
                FriendRequestActivity friendRequestActivity = (FriendRequestActivity) t;
                int marker = FriendRequestActivity.INIT_MARKER;
                friendRequestActivity.loadRequests();
                return;
            }
            case 12: {
                EmojiDetailActivity emojiDetailActivity = (EmojiDetailActivity) t;
                int marker = EmojiDetailActivity.INIT_MARKER;
                emojiDetailActivity.loadEmojis(0);
                return;
            }
            case 13: {
                EmojiStoreActivity emojiStoreActivity = (EmojiStoreActivity) t;
                // Tabs 1 and 2 each reload a single list. Any other tab refreshes allItems through
                // fetchPackages and then also reloads user packages.
                switch (emojiStoreActivity.tabIndex) {
                    case 1: {
                        emojiStoreActivity.loadUserPackages();
                        return;
                    }
                    default: {
                        break;
                    }
                    case 2: {
                        emojiStoreActivity.loadVipPackages();
                        return;
                    }
                }
                emojiStoreActivity.fetchPackages(1, emojiStoreActivity.allItems, true, new EmojiStoreCallback2(emojiStoreActivity, 0));
                emojiStoreActivity.loadUserPackages();
                return;
            }
            case 20: {
                RedBeanActivity redBeanActivity = (RedBeanActivity) t;
                int marker = RedBeanActivity.INIT_MARKER;
                List requests = ChatHttpClient.tokenFreePaths;
                RedBeanCallback redBeanCallback = new RedBeanCallback(redBeanActivity, 1);
                // This kind sends its request directly instead of calling a load method on the
                // activity.
                ChatHttpClient.get2("/gzjt-app/redBean/list", MapsKt.emptyMap(), redBeanCallback);
                return;
            }
            case 21: {
                ReportCenterActivity reportCenterActivity = (ReportCenterActivity) t;
                int marker = ReportCenterActivity.INIT_MARKER;
                reportCenterActivity.loadRecords();
                return;
            }
            case 22: {
                GroupApplyNoticeActivity groupApplyNoticeActivity = (GroupApplyNoticeActivity) t;
                int marker = GroupApplyNoticeActivity.INIT_MARKER;
                groupApplyNoticeActivity.requestList(true);
                return;
            }
        }
        ((GroupNoticeList) t).reload();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
