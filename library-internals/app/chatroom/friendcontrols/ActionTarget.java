// Library internals R8 merged into ActionTarget; kept out of the build, the library's own copy serves.
import app.rtc.dispatch.CancelToken;
import com.luck.lib.camerax.CustomCameraView;
import com.luck.lib.camerax.widget.CaptureLayout;
    /**
     * Stores 1 in d, the token in e and the action in f; case 1 below reads e and f back with
     * these same casts.
     */
    public ActionTarget(CancelToken cancelToken, Function0 action) {
        this.d = 1;
        this.e = cancelToken;
        this.f = action;
    }

    /**
     * Blocks on deferrableSurface.e until it completes. On success it decrements the static
     * counter j and passes that value, the current value of i and a message to e. On failure it
     * logs the creation stack trace and rethrows.
     */
    private final void awaitSurfaceTermination() {
        F.z_2 deferrableSurface = (F.z_2) this.e;
        String creationStackTrace = (String) this.f;
        try {
            deferrableSurface.e.get();
            deferrableSurface.e(F.z_2.j.decrementAndGet(), F.z_2.i.get(), "Surface terminated");
        } catch (Exception e) {
            G.n_2.i("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + creationStackTrace);
            Object[] objArr = new Object[3];
            // The three values are read under the lock on a so the formatted message shows them
            // from one moment.
            synchronized (deferrableSurface.a) {
                objArr[0] = deferrableSurface;
                objArr[1] = deferrableSurface.c;
                objArr[2] = deferrableSurface.b;
            }
            // The original exception is kept as the cause so the failure reaches the caller
            // instead of only the log.
            throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", objArr), e);
        }
    }

                case 1:
                    CancelToken cancelToken = (CancelToken) this.e;
                    Function0 action = (Function0) this.f;
                    Intrinsics.checkNotNullParameter(cancelToken, "$token");
                    /**
                     * The token is checked once at run time, so a cancel that arrives after this
                     * check does not stop the action.
                     */
                    if (!cancelToken.isCancelled()) {
                        action.invoke();
                        break;
                    }
                    break;
                case 3:
                    D.c_2 releaseTask = (D.c_2) this.e;
                    F.H_2 completer = (F.H_2) this.f;
                    releaseTask.getClass();
                    completer.n(releaseTask);
                    break;
                case 4:
                    D.y_2 captureProcessor = (D.y_2) this.e;
                    D.a0_2 pendingResult = (D.a0_2) this.f;
                    boolean closed;
                    /**
                     * i is read under lock h, the same lock that guards j below, and the image is
                     * only processed when i was false.
                     */
                    synchronized (captureProcessor.h) {
                        closed = captureProcessor.i;
                    }
                    if (!closed) {
                        Size size = new Size(pendingResult.getWidth(), pendingResult.getHeight());
                        captureProcessor.g.getClass();
                        // Only the first key in the map's iteration order is used; with several
                        // entries, the rest are ignored here.
                        String tagKey = (String) captureProcessor.g.a().a.keySet().iterator().next();
                        Integer captureId = (Integer) captureProcessor.g.a().a.get(tagKey);
                        // getClass on a null id throws NullPointerException, so a key without an
                        // id fails before any request is built.
                        captureId.getClass();
                        D.r0_2 resultImage = new D.r0_2(pendingResult, size, captureProcessor.g);
                        // g is cleared once wrapped, so a later pass without a new g fails at the
                        // getClass call on g above.
                        captureProcessor.g = null;
                        D.t0_2 processingRequest = new D.t0_2(Collections.singletonList(captureId), tagKey);
                        processingRequest.c(resultImage);
                        try {
                            captureProcessor.b.d(processingRequest);
                        } catch (Exception processError) {
                            G.n_2.i("CaptureProcessorPipeline", "Post processing image failed! " + processError.getMessage());
                        }
                    }
                    /**
                     * j is reset and e() called whether the image was processed, skipped as
                     * closed, or failed.
                     */
                    synchronized (captureProcessor.h) {
                        captureProcessor.j = false;
                    }
                    captureProcessor.e();
                    break;
                case 5:
                    D.q0_2 firstImage = (D.q0_2) this.e;
                    D.q0_2 secondImage = (D.q0_2) this.f;
                    /**
                     * firstImage is always handled; secondImage may be null and is then skipped.
                     */
                    firstImage.d();
                    if (secondImage != null) {
                        secondImage.d();
                        break;
                    }
                    break;
                case 6:
                    D.X_2 captureTask = (D.X_2) this.e;
                    D.S_2 callbackRequest = (D.S_2) this.f;
                    /**
                     * The error code 4 and a message naming the task are delivered through
                     * callbackRequest.e instead of running the capture.
                     */
                    D.Y_2 errorResponse = new D.Y_2(4, "Not bound to a valid Camera [" + captureTask + "]", null);
                    callbackRequest.e.h(errorResponse);
                    break;
                case 7:
                    D.V_2 captureDispatch = (D.V_2) this.e;
                    D.r0_2 capturedImage = (D.r0_2) this.f;
                    D.S_2 request = captureDispatch.e;
                    D.X_2 boundTask = request.f;
                    /**
                     * The save work runs on the task's executor n, built from the captured image
                     * and the request's fields a, b, c and d.
                     */
                    boundTask.n.execute(new D.c0_2(capturedImage, request.a, capturedImage.m().b(), request.b, request.c, boundTask.G_3, request.d));
                    break;
                case 8:
                    D.c0_2 imageSaveTask = (D.c0_2) this.e;
                    File tempFile = (File) this.f;
                    ResponseHandler outputOptions = imageSaveTask.g;
                    String errorMessage;
                    Exception saveError;
                    int errorType;
                    Uri savedUri = null;
                    try {
                        // An existing destination is deleted first so that renameTo does not run
                        // into a file already at that path.
                        File destination = (File) outputOptions.primary;
                        if (destination.exists()) {
                            destination.delete();
                        }
                        if (!tempFile.renameTo(destination)) {
                            errorMessage = "Failed to rename file.";
                            errorType = 1;
                        } else {
                            errorMessage = null;
                            errorType = 0;
                        }
                        // savedUri is set even after a failed rename, but errorType 1 then routes
                        // to the error path, so the uri is not delivered.
                        savedUri = Uri.fromFile(destination);
                        saveError = null;
                    } catch (IllegalArgumentException writeError) {
                        errorMessage = "Failed to write destination file.";
                        saveError = writeError;
                        errorType = 1;
                    } finally {
                        // Runs on every path; after a successful rename the temp path no longer
                        // exists, so this only removes leftovers from a failed rename or write.
                        tempFile.delete();
                    }
                    /**
                     * errorType is 0 only when the rename succeeded; then the success callback is
                     * posted as case 9 on executor h with the saved uri.
                     */
                    if (errorType != 0) {
                        imageSaveTask.b(errorMessage, saveError, errorType);
                        break;
                    } else {
                        try {
                            imageSaveTask.h.execute(new ActionTarget(9, imageSaveTask, savedUri));
                            break;
                        } catch (RejectedExecutionException unused2) {
                            G.n_2.i("ImageSaver", "Application executor rejected executing OnImageSavedCallback.onImageSaved callback. Skipping.");
                            break;
                        }
                    }
                case 9:
                    D.c0_2 saverTask = (D.c0_2) this.e;
                    Uri uri = (Uri) this.f;
                    E2.g_2 viewRefs = (E2.g_2) saverTask.i.e;
                    /**
                     * A null uri leaves every view untouched.
                     */
                    if (uri != null) {
                        // Each view is held weakly and may already be collected, so each get()
                        // result is null-checked before use.
                        CustomCameraView customCameraView = (CustomCameraView) ((WeakReference) viewRefs.f).get();
                        if (customCameraView != null) {
                            OrientationEventListener orientationListener = customCameraView.S;
                            if (orientationListener != null) {
                                orientationListener.disable();
                            }
                        }
                        ImageView previewImage = (ImageView) ((WeakReference) viewRefs.a_6).get();
                        if (previewImage != null) {
                            ((Activity) previewImage.getContext()).getIntent().putExtra("output", uri);
                            previewImage.setVisibility(0);
                            if (customCameraView != null && customCameraView.C) {
                                int rotation = CustomCameraView.b(customCameraView);
                                // Rotation values 1 and 3 keep the view's own bounds; any other
                                // value turns bounds adjustment off and uses FIT_CENTER.
                                if (rotation == 1 || rotation == 3) {
                                    previewImage.setAdjustViewBounds(true);
                                } else {
                                    previewImage.setAdjustViewBounds(false);
                                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                View animView = (View) ((WeakReference) viewRefs.b).get();
                                if (animView != null) {
                                    // Fades the view to full opacity over 220 ms.
                                    animView.animate().alpha(1.0f).setDuration(220L).start();
                                }
                            }
                            if (((WeakReference) viewRefs.d).get() != null) {
                                if (com.bumptech.glide.d_2.o(uri.toString())) {
                                    uri.toString();
                                } else {
                                    uri.getPath();
                                }
                            }
                        }
                        // The capture button is re-enabled and c() called even when the preview
                        // image is gone.
                        CaptureLayout captureLayout = (CaptureLayout) ((WeakReference) viewRefs.c).get();
                        if (captureLayout != null) {
                            captureLayout.setButtonCaptureEnabled(true);
                            captureLayout.c();
                        }
                        break;
                    }
                    break;
                case 10:
                    D.e0_2 closeTask = (D.e0_2) this.e;
                    F.H_2 closeCompleter = (F.H_2) this.f;
                    /**
                     * Same pattern as case 3: closeTask is handed to the completer's n.
                     */
                    closeTask.getClass();
                    closeCompleter.n(closeTask);
                    break;
                case 11:
                    ((D.i0_2) this.e).l((D.z0_2) this.f);
                    break;
                case 12:
                    D.n0_2 imageSession = (D.n0_2) this.e;
                    T.i_2 resultCallback = (T.i_2) this.f;
                    /**
                     * d() runs first; the callback is optional and receives null when present.
                     */
                    imageSession.d();
                    if (resultCallback != null) {
                        resultCallback.a(null);
                    }
                    break;
                case 13:
                    D.k0_2 clearTask = (D.k0_2) this.e;
                    ((F.H_2) this.f).n(clearTask.e);
                    break;
                case 14:
                    D.H0_2 audioEncoder = (D.H0_2) this.e;
                    ResponseHandler errorHandler = (ResponseHandler) this.f;
                    long lastTimestampUs = 0;
                    boolean endOfStream = false;
                    /**
                     * The loop runs while J is true. When p is set, it clears p and J once, so the
                     * next queued input carries the end-of-stream flag, and draining continues
                     * until that flag comes back on an output buffer.
                     */
                    while (!endOfStream && audioEncoder.J) {
                        if (audioEncoder.p.get()) {
                            audioEncoder.p.set(false);
                            audioEncoder.J = false;
                        }
                        if (audioEncoder.z != null && audioEncoder.H != null) {
                            try {
                                // A timeout of -1 blocks until the codec frees an input buffer.
                                int inputIndex = audioEncoder.z.dequeueInputBuffer(-1L);
                                if (inputIndex >= 0) {
                                    ByteBuffer inputBuffer = audioEncoder.z.getInputBuffer(inputIndex);
                                    inputBuffer.clear();
                                    int readSize = audioEncoder.H.read(inputBuffer, audioEncoder.I_3);
                                    if (readSize > 0) {
                                        // The timestamp is in microseconds from nanoTime. Flag 0
                                        // marks normal input and 4 marks end of stream once J is
                                        // false. A read of 0 or less queues nothing.
                                        audioEncoder.z.queueInputBuffer(inputIndex, 0, readSize, System.nanoTime() / 1000, audioEncoder.J ? 0 : 4);
                                    }
                                }
                            } catch (MediaCodec.CodecException codecError) {
                                // Codec errors on the input side are logged and the output is
                                // still drained below.
                                G.n_2.C("VideoCapture", "audio dequeueInputBuffer CodecException " + codecError.getMessage());
                            } catch (IllegalStateException stateError) {
                                G.n_2.C("VideoCapture", "audio dequeueInputBuffer IllegalStateException " + stateError.getMessage());
                            }
                            int outputIndex;
                            // -2 is MediaCodec.INFO_OUTPUT_FORMAT_CHANGED and -1 is
                            // INFO_TRY_AGAIN_LATER. Draining stops at any negative index or at end
                            // of stream.
                            do {
                                outputIndex = audioEncoder.z.dequeueOutputBuffer(audioEncoder.r, 0L);
                                if (outputIndex != -2) {
                                    if (outputIndex != -1) {
                                        // Output timestamps must strictly increase. With
                                        // lastTimestampUs at 1000, a buffer at 1000 or 900 is
                                        // released unwritten.
                                        if (audioEncoder.r.presentationTimeUs > lastTimestampUs) {
                                            ByteBuffer outputBuffer = audioEncoder.z.getOutputBuffer(outputIndex);
                                            outputBuffer.position(audioEncoder.r.offset);
                                            // Samples are only written after D_3 is set on muxer
                                            // start. Before that, buffers are released and lost.
                                            if (audioEncoder.D_3.get()) {
                                                try {
                                                    if (audioEncoder.r.size <= 0 || audioEncoder.r.presentationTimeUs <= 0) {
                                                        G.n_2.C("VideoCapture", "mAudioBufferInfo size: " + audioEncoder.r.size + " presentationTimeUs: " + audioEncoder.r.presentationTimeUs);
                                                    } else {
                                                        // Muxer writes and track setup share lock n. Flag t
                                                        // makes the first-sample log appear once.
                                                        synchronized (audioEncoder.n) {
                                                            if (!audioEncoder.t.get()) {
                                                                G.n_2.C("VideoCapture", "First audio sample written.");
                                                                audioEncoder.t.set(true);
                                                            }
                                                            audioEncoder.C.writeSampleData(audioEncoder.F_3, outputBuffer, audioEncoder.r);
                                                        }
                                                    }
                                                } catch (Exception writeError) {
                                                    G.n_2.i("VideoCapture", "audio error:size=" + audioEncoder.r.size + "/offset=" + audioEncoder.r.offset + "/timeUs=" + audioEncoder.r.presentationTimeUs);
                                                    writeError.printStackTrace();
                                                }
                                            }
                                            audioEncoder.z.releaseOutputBuffer(outputIndex, false);
                                            // Bit 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM.
                                            // Seeing it ends both loops.
                                            endOfStream = (audioEncoder.r.flags & 4) != 0;
                                            lastTimestampUs = audioEncoder.r.presentationTimeUs;
                                        } else {
                                            G.n_2.U("VideoCapture", "Drops frame, current frame's timestamp " + audioEncoder.r.presentationTimeUs + " is earlier that last frame " + lastTimestampUs);
                                            audioEncoder.z.releaseOutputBuffer(outputIndex, false);
                                        }
                                    }
                                } else {
                                    synchronized (audioEncoder.n) {
                                        // On a format change the audio track is added. The muxer
                                        // starts here only when both F_3 and E are non-negative,
                                        // otherwise it is left for whichever code sets E.
                                        audioEncoder.F_3 = audioEncoder.C.addTrack(audioEncoder.z.getOutputFormat());
                                        if (audioEncoder.F_3 >= 0 && audioEncoder.E >= 0) {
                                            G.n_2.C("VideoCapture", "MediaMuxer start on audio encoder thread.");
                                            audioEncoder.C.start();
                                            audioEncoder.D_3.set(true);
                                        }
                                    }
                                }
                            } while (outputIndex >= 0 && !endOfStream);
                        }
                    }
                    /**
                     * The recorder and the encoder are stopped in separate try blocks, so a
                     * recorder failure still lets the encoder stop. Each failure is reported with
                     * code 1.
                     */
                    try {
                        G.n_2.C("VideoCapture", "audioRecorder stop");
                        audioEncoder.H.stop();
                    } catch (IllegalStateException recorderError) {
                        errorHandler.reportError(1, "Audio recorder stop failed!", recorderError);
                    }
                    try {
                        audioEncoder.z.stop();
                    } catch (IllegalStateException encoderError) {
                        errorHandler.reportError(1, "Audio encoder stop failed!", encoderError);
                    }
                    G.n_2.C("VideoCapture", "Audio encode thread end");
                    /**
                     * o is set only after both stop attempts.
                     */
                    audioEncoder.o.set(true);
                    break;
                case 15:
                    ResponseHandler cameraHandler = (ResponseHandler) this.e;
                    D.G0_2 saveResult = (D.G0_2) this.f;
                    CustomCameraView cameraView = ((E2.d_2) ((CallbackDispatcher) cameraHandler.secondary).target).d;
                    int minDuration = cameraView.s;
                    /**
                     * The minimum is s when positive, else 1500. With s = 0, D_3 must reach 1500
                     * and the result must carry a uri, or nothing is shown.
                     */
                    long threshold = minDuration <= 0 ? 1500L : minDuration;
                    if (cameraView.D_3 >= threshold && saveResult.e != null) {
                        Uri savedVideoUri = (Uri) saveResult.e;
                        cameraView.h0_3.getIntent().putExtra("output", savedVideoUri);
                        String videoPath = com.bumptech.glide.d_2.o(savedVideoUri.toString()) ? savedVideoUri.toString() : savedVideoUri.getPath();
                        cameraView.P.setVisibility(0);
                        cameraView.L.setVisibility(8);
                        // Plays the video at once if the texture view's surface exists; otherwise
                        // listener t0 is registered to handle it when the surface appears.
                        if (cameraView.P.isAvailable()) {
                            CustomCameraView.a(cameraView, videoPath);
                        } else {
                            cameraView.P.setSurfaceTextureListener(cameraView.t0);
                        }
                        break;
                    }
                    break;
                case 26:
                    awaitSurfaceTermination();
                    break;
                case 27:
                    I.j_2 surfaceListFuture = (I.j_2) this.e;
                    T.i_2 timeoutCompleter = (T.i_2) this.f;
                    /**
                     * If the future finished in time this does nothing; otherwise the completer
                     * fails with a TimeoutException and the future is cancelled with interruption.
                     */
                    if (!surfaceListFuture.h.isDone()) {
                        timeoutCompleter.b(new TimeoutException("Cannot complete surfaceList within 5000"));
                        surfaceListFuture.cancel(true);
                    }
                    break;
                case 28:
                    ResponseHandler liveDataHolder = (ResponseHandler) this.e;
                    F.K_2 observerAdapter = (F.K_2) this.f;
                    ((androidx.lifecycle.B_2) liveDataHolder.primary).h(observerAdapter);
                    break;
                default:
                    F.K_2 stateAdapter = (F.K_2) this.e;
                    F.L stateUpdate = (F.L) this.f;
                    /**
                     * Updates are ignored unless d is true.
                     */
                    if (stateAdapter.d.get()) {
                        stateUpdate.getClass();
                        N.d_2 streamObserver = stateAdapter.e;
                        F.o_2 cameraState = stateUpdate.a;
                        streamObserver.getClass();
                        N.i_2 idleState = N.i_2.IDLE;
                        // Any closing or released state sets idle. If a flow is marked running in
                        // b, it is cancelled without interrupting, and f is cleared.
                        if (cameraState == F.o_2.CLOSING || cameraState == F.o_2.CLOSED || cameraState == F.o_2.RELEASING || cameraState == F.o_2.RELEASED) {
                            streamObserver.d(idleState);
                            if (streamObserver.b) {
                                streamObserver.b = false;
                                Future flowFuture = (I.d_2) streamObserver.f;
                                if (flowFuture != null) {
                                    flowFuture.cancel(false);
                                    streamObserver.f = null;
                                }
                            }
                        } else if (cameraState == F.o_2.OPENING || cameraState == F.o_2.OPEN || cameraState == F.o_2.PENDING_OPEN) {
                            // Guarded by b, so repeated open states do not start a second flow.
                            if (!streamObserver.b) {
                                x.r_2 cameraInfo = (x.r_2) streamObserver.c;
                                streamObserver.d(idleState);
                                ArrayList callbacks = new ArrayList();
                                // Builds a chain on the main executor: the start future, then two
                                // N.b_2 steps. It is stored in f so the closing branch can cancel
                                // it, and a completion callback is attached before b is set.
                                I.d_2 startFuture = I.d_2.a(com.bumptech.glide.c_2.D(new F.A_2(streamObserver, cameraInfo, callbacks)));
                                N.b_2 firstStep = new N.b_2(streamObserver);
                                H.a_2 mainExecutor = z1.b_2.o();
                                startFuture.getClass();
                                I.b_2 chainedFuture = I.f_2.g(startFuture, firstStep, mainExecutor);
                                N.b_2 secondStep = new N.b_2(streamObserver);
                                H.a_2 mainExecutor2 = z1.b_2.o();
                                I.d_2 flow = I.f_2.g(chainedFuture, new CallbackDispatcher(24, secondStep), mainExecutor2);
                                streamObserver.f = flow;
                                C0.b_2 completion = new C0.b_2(streamObserver, callbacks, cameraInfo, 11, false);
                                H.a_2 mainExecutor3 = z1.b_2.o();
                                flow.c(new I.e_2(0, flow, completion), mainExecutor3);
                                streamObserver.b = true;
                            }
                        }
                    }
                    break;
