// Library internals R8 merged into DispatchTask; kept out of the build, the library's own copy serves.
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.Surface;
import app.callback.ResponseHandler;
import app.core.CallbackDispatcher;
import app.futures.ResultCallback;
import app.futures.TaskHolder;
import app.log.Logger;
import app.options.Cancelable;
import app.preview.TexturePreview;
import app.recording.ResultSink;
import app.relay.RelayTask;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
    // 视频编码线程任务
    public DispatchTask(VideoRecorder owner, ResponseHandler success, String mimeType, Size muxerSize, ValueBox executor, ResultCallback postResultError) {
        // tag 2 selects the encoder-drain case. The ValueBox goes in the executor field and
        // postResultError in callback; mimeType and muxerSize are not kept.
        this.tag = 2; this.owner = owner; this.payload = success; this.executor = executor; this.callback = postResultError;
    }

            /**
             * tag 0 forwards the stored handler, executor and sink to ImageCapturer.takePicture.
             */
            case 0: {
                ImageCapturer this$0 = (ImageCapturer) this.owner;
                ResponseHandler success = (ResponseHandler) this.payload;
                Executor error = (Executor) this.executor;
                ResultSink finish = (ResultSink) this.callback;
                this$0.takePicture(success, error, finish);
                return;
            }
            /**
             * tag 1 forwards the stored box, executor and dispatcher to
             * VideoRecorder.startRecording.
             */
            case 1: {
                VideoRecorder this$0 = (VideoRecorder) this.owner;
                ValueBox success = (ValueBox) this.payload;
                Executor error = (Executor) this.executor;
                CallbackDispatcher finish = (CallbackDispatcher) this.callback;
                this$0.startRecording(success, error, finish);
                return;
            }
            case 2: {
                // 取出编码后的数据写入混流器，直到流结束或出错
                VideoRecorder this$0 = (VideoRecorder) this.owner;
                ResponseHandler success = (ResponseHandler) this.payload;
                ValueBox executor = (ValueBox) this.executor;
                ResultCallback postResultError = (ResultCallback) this.callback;
                // The loop runs until a buffer carries END_OF_STREAM or an error is flagged; the
                // teardown below runs in both cases.
                boolean isReadyToProcessKeyFrame = true;
                boolean hasErrorOccurred = false;

                while (isReadyToProcessKeyFrame && !hasErrorOccurred) {
                    // An end-of-stream request is signalled to the encoder once and then cleared,
                    // so that the encoder later emits a buffer flagged END_OF_STREAM.
                    if (this$0.endOfStreamRequested.get()) {
                        this$0.videoEncoder.signalEndOfInputStream();
                        this$0.endOfStreamRequested.set(false);
                    }
                    // The timeout is in microseconds, so each call waits at most 10 ms. Negative
                    // results are status codes, not buffer indexes.
                    int index = this$0.videoEncoder.dequeueOutputBuffer(this$0.videoBufferInfo, 10_000L);
                    switch (index) {
                        case -2:  // MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                            // A format change after the muxer has started is reported as error 1
                            // and ends the loop after this pass.
                            if (this$0.muxerStarted.get()) {
                                success.reportError(1, "Unexpected change in video encoding format.", null);
                                hasErrorOccurred = true;
                            }
                            // muxerLock guards the muxer and the track indexes, which other code
                            // also uses.
                            synchronized (this$0.muxerLock) {
                                this$0.videoTrackIndex = this$0.muxer.addTrack(this$0.videoEncoder.getOutputFormat());
                                // The muxer starts only when every needed track exists. With audio
                                // enabled and audioTrackIndex still -1, the video track is added
                                // but the muxer is left unstarted here.
                                if ((this$0.audioEnabled.get() && this$0.audioTrackIndex >= 0 && this$0.videoTrackIndex >= 0)
                                        || (!this$0.audioEnabled.get() && this$0.videoTrackIndex >= 0)) {
                                    Logger.info("VideoCapture", "MediaMuxer started on video encode thread and audio enabled: " + this$0.audioEnabled);
                                    this$0.muxer.start();
                                    this$0.muxerStarted.set(true);
                                }
                            }
                            break;
                        case -1:  // MediaCodec.INFO_TRY_AGAIN_LATER
                            break;
                        default:
                            if (index < 0) {
                                Logger.error("VideoCapture", "Output buffer should not have negative index: " + index);
                            } else {
                                ByteBuffer noHash = this$0.videoEncoder.getOutputBuffer(index);
                                if (null == noHash) {
                                    Logger.debug("VideoCapture", "OutputBuffer was null.");
                                } else {
                                    // Buffers dequeued before the muxer starts are released
                                    // without being written, so their data is dropped.
                                    if (this$0.muxerStarted.get()) {
                                        // Only buffers holding data (size > 0) are written;
                                        // zero-size buffers are logged and skipped.
                                        boolean isEmpty = this$0.videoBufferInfo.size > 0;
                                        if (isEmpty) {
                                            noHash.position(this$0.videoBufferInfo.offset);
                                            noHash.limit(this$0.videoBufferInfo.offset + this$0.videoBufferInfo.size);
                                            // nanoTime is in nanoseconds, so dividing by 1000
                                            // gives microseconds, e.g. 5,000,000,000 ns becomes
                                            // 5,000,000 us.
                                            this$0.videoBufferInfo.presentationTimeUs = System.nanoTime() / 1000L;
                                            synchronized (this$0.muxerLock) {
                                                // Until a key frame has been written, each non-key
                                                // frame triggers a sync-frame request, but that
                                                // frame is still written below.
                                                if (!this$0.firstKeyFrameWritten.get()) {
                                                    if ((this$0.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                                                        Logger.info("VideoCapture", "First video key frame written.");
                                                        this$0.firstKeyFrameWritten.set(true);
                                                    } else {
                                                        // Request a key frame as the first frame.
                                                        Bundle isFullyStopped = new Bundle();
                                                        isFullyStopped.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                                                        this$0.videoEncoder.setParameters(isFullyStopped);
                                                    }
                                                }
                                                this$0.muxer.writeSampleData(this$0.videoTrackIndex, noHash, this$0.videoBufferInfo);
                                            }
                                        } else {
                                            Logger.info("VideoCapture", "mVideoBufferInfo.size <= 0, index " + index);
                                        }
                                    }
                                    // Each written or skipped buffer is handed back to the
                                    // encoder; false means it is not rendered to a surface.
                                    this$0.videoEncoder.releaseOutputBuffer(index, false);
                                    if ((this$0.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        isReadyToProcessKeyFrame = false;
                                    }
                                }
                            }
                            break;
                    }
                }

                // Encoder stop runs after the loop whatever ended it; a failure is reported as
                // error 1.
                try {
                    Logger.info("VideoCapture", "videoEncoder stop");
                    this$0.videoEncoder.stop();
                } catch (IllegalStateException e) {
                    success.reportError(1, "Video encoder stop failed!", e);
                    hasErrorOccurred = true;
                }

                try {
                    synchronized (this$0.muxerLock) {
                        // The muxer is stopped only if it was started, and it is released and set
                        // to null either way, under the same lock.
                        if (null != this$0.muxer) {
                            if (this$0.muxerStarted.get()) {
                                Logger.info("VideoCapture", "Muxer already started");
                                this$0.muxer.stop();
                            }
                            this$0.muxer.release();
                            this$0.muxer = null;
                        }
                    }
                    // The file is then checked with the ValueBox, and a failed check is reported
                    // as error 6, no key frame.
                    if (!this$0.verifyOutput(executor)) {
                        success.reportError(6, "The file has no video key frame.", null);
                        hasErrorOccurred = true;
                    }
                } catch (IllegalStateException e) {
                    Logger.info("VideoCapture", "muxer stop IllegalStateException: " + System.currentTimeMillis());
                    Logger.info("VideoCapture", "muxer stop exception, mIsFirstVideoKeyFrameWrite: " + this$0.firstKeyFrameWritten.get());
                    // A muxer IllegalStateException counts as error 2 if a key frame was written,
                    // and otherwise as error 6.
                    if (this$0.firstKeyFrameWritten.get()) {
                        success.reportError(2, "Muxer stop failed!", e);
                    } else {
                        success.reportError(6, "The file has no video key frame.", null);
                    }
                    hasErrorOccurred = true;
                }

                // Resets the shared flags so that a later recording starts with the muxer
                // unstarted and no key frame written.
                this$0.muxerStarted.set(false);
                this$0.encodingStopped.set(true);
                this$0.firstKeyFrameWritten.set(false);
                Logger.info("VideoCapture", "Video encode thread end.");

                // Only on success is the saved URI posted through the handler's executor. A
                // rejected post is only logged, and the URI is cleared either way.
                if (!hasErrorOccurred) {
                    Uri savedUri = this$0.savedUri;
                    ValueBox outputFileResults = new ValueBox(7);
                    outputFileResults.value = savedUri;
                    try {
                        ((Executor) success.primary).execute(new RelayTask(15, success, outputFileResults));
                    } catch (RejectedExecutionException e) {
                        Logger.error("VideoCapture", "Unable to post to the supplied executor.");
                    }
                    this$0.savedUri = null;
                }
                // Completed with null on every path, including errors, so anything waiting on it
                // learns that this task has ended.
                postResultError.complete(null);
                return;
            }
            default: {
                // TextureViewImpl
                TexturePreview this$0 = (TexturePreview) this.owner;
                Surface surface = (Surface) this.payload;
                TaskHolder initLater = (TaskHolder) this.executor;
                PreviewSurfaceRequest result1 = (PreviewSurfaceRequest) this.callback;

                Logger.debug("TextureViewImpl", "Safe to release surface.");
                // Any pending release callback is cancelled and cleared before the surface is
                // released.
                Cancelable authority = this$0.releaseCallback;
                if (null != authority) {
                    authority.cancel();
                    this$0.releaseCallback = null;
                }
                surface.release();
                // Fields are cleared only when they still refer to this request's future and
                // request, so a newer request set in the meantime is kept.
                if (this$0.releaseFuture == initLater) {
                    this$0.releaseFuture = null;
                }
                if (this$0.surfaceRequest == result1) {
                    this$0.surfaceRequest = null;
                }
                return;
            }
