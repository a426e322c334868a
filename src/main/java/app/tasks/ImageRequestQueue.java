/*
 * Runs image requests one at a time. enqueue adds a request to a FIFO deque and calls processNext,
 * which starts one only when none is active and openCount is below maxImages. A started request
 * becomes current, is reported to the listener and is handed to the capturer through a future
 * whose completion handler runs on the main executor. All queue fields are guarded by lock;
 * failAll drains them and reports one error to every request.
 */
package app.tasks;

import app.callback.ResponseHandler;
import app.callback.TargetHolder;
import app.callback.ViewActionTask;
import app.capture.CaptureResolver;
import app.executors.MainExecutor;
import app.futures.TaskHolder;
import app.listeners.FutureListenerTask;
import app.log.Logger;
import app.threads.ExecutorProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

// 依次处理拍照请求，同一时间只处理一个
public final class ImageRequestQueue implements ImageCloseListener {
    public final TargetHolder reader;
    public final Object lock;
    public final RequestListener listener;
    /**
     * Set to 2 by the constructor; processNext stops starting requests once openCount reaches it.
     */
    public final int maxImages;
    public final ArrayDeque pending = new ArrayDeque();
    public ImageRequest current = null;
    public TaskHolder pendingFuture = null;
    public int openCount = 0;

    public ImageRequestQueue(TargetHolder reader, RequestListener listener) {
        this.maxImages = 2;
        this.lock = new Object();
        this.reader = reader;
        this.listener = listener;
    }

    public final void failAll(RuntimeException throwable) {
        ImageRequest active;
        TaskHolder activeFuture;
        ArrayList queued;
        // State is detached under the lock, and the error callbacks and cancel run after it is
        // released.
        synchronized (this.lock) {
            active = this.current;
            this.current = null;
            activeFuture = this.pendingFuture;
            this.pendingFuture = null;
            queued = new ArrayList(this.pending);
            this.pending.clear();
        }

        // The active request is notified only when its future exists too; the future is then
        // cancelled with interruption allowed.
        if (active != null && activeFuture != null) {
            int errorCode = ImageCapturer.errorCodeOf(throwable);
            active.notifyError(errorCode, throwable.getMessage(), throwable);
            activeFuture.cancel(true);
        }

        Iterator iterator = queued.iterator();

        while (iterator.hasNext()) {
            ImageRequest request = (ImageRequest) iterator.next();
            int errorCode = ImageCapturer.errorCodeOf(throwable);
            // Each queued request gets the same error code and message as the active one.
            request.notifyError(errorCode, throwable.getMessage(), throwable);
        }

    }

    public final void processNext() {
        synchronized (this.lock) {
            // Returns without starting anything if a request is active, too many images are open,
            // or nothing is pending.
            if (this.current != null) {
                return;
            } else if (this.openCount >= this.maxImages) {
                Logger.warn("ImageCapture", "Too many acquire images. Close image to be able to process next.");
                return;
            } else {
                ImageRequest request = (ImageRequest) this.pending.poll();
                if (request == null) {
                    return;
                } else {
                    this.current = request;
                    if (this.listener != null) {
                        this.listener.onRequestStarted(request);
                    }

                    ImageCapturer capturer = (ImageCapturer) this.reader.target;
                    TaskHolder future = com.bumptech.glide.c_2.D(new CaptureResolver(2, capturer, request));
                    this.pendingFuture = future;
                    ResponseHandler v = new ResponseHandler(this, request, 7, false);
                    MainExecutor executor = ExecutorProvider.mainExecutor();
                    // The completion handler runs on the main executor, not on the thread that
                    // completes the future.
                    future.addListener(new FutureListenerTask(0, future, v), executor);
                }
            }
        }
    }

    public final void enqueue(ImageRequest imageRequest) {
        synchronized (this.lock) {
            this.pending.offer(imageRequest);
            Locale locale = Locale.US;
            // Reports 1 or 0 for current and the pending count including the new request, before
            // processNext may take one.
            Logger.debug("ImageCapture", "Send image capture request [current, pending] = [" + (this.current != null ? 1 : 0) + ", " + this.pending.size() + "]");
            // Called while lock is held; Java monitors are reentrant, so processNext's own
            // synchronized block does not block.
            this.processNext();
        }
    }

    @Override
    public final void onImageClosed(CapturedImage image) {
        synchronized (this.lock) {
            --this.openCount;
            // The follow-up work is posted to the main executor instead of running inline under
            // the lock.
            ExecutorProvider.mainExecutor().execute(new ViewActionTask(9, this));
        }
    }
}
