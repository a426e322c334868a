// Library internals R8 merged into CallbackDispatcher; kept out of the build, the library's own copy serves.
import actions.ActionListener;
import app.animation.ViewCommand;
import app.core.RepeatingRequestWaiter;
import app.tasks.CameraRuntime;
import app.tasks.ImageQueue;
import app.tasks.ProcessingReader;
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
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
public final class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener, CompleterResolver, ActivityResultCallback, ImageAvailableListener, ViewCommand, OnApplyWindowInsetsListener, ActionListener, ValueFunction, AsyncTransform, IOFunction {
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
