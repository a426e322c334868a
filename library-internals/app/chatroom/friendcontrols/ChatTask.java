// Library internals R8 merged into ChatTask; kept out of the build, the library's own copy serves.
            case 8: {
                // The executor, task and completer all arrive in the three shared slots (first,
                // second, third), and each case casts them to its own types.
                H.j_2 executor = (H.j_2) this.first;
                I.j_2 task = (I.j_2) this.second;
                T.i_2 completer = (T.i_2) this.third;
                // Nothing runs here: task and completer are wrapped in an ActionTarget of type 27
                // and handed to the executor.
                executor.execute(new ActionTarget(27, task, completer));
                return;
            }

            case 9: {
                ResponseHandler handler = (ResponseHandler) this.first;
                F.K_2 oldObserver = (F.K_2) this.second;
                F.K_2 newObserver = (F.K_2) this.third;
                androidx.lifecycle.z_2 liveData = (androidx.lifecycle.B_2) handler.primary;
                // h is called with the old observer only when one was given, and always before e
                // is called with the new one, so a first registration with a null old observer
                // simply skips that step.
                if (oldObserver != null) {
                    liveData.h(oldObserver);
                }

                liveData.e(newObserver);
                return;
            }


            case 13: {
                androidx.emoji2.text.k_2 compat = (androidx.emoji2.text.k_2) this.first;
                a.a_2 initCallback = (a.a_2) this.second;
                ThreadPoolExecutor loadExecutor = (ThreadPoolExecutor) this.third;

                try {
                    androidx.emoji2.text.p_2 providerInfo = H.h_2.j(compat.e);
                    // This exception is caught by the catch below, so a missing provider ends like
                    // any other failure: initCallback.A gets it and the executor is shut down.
                    if (providerInfo == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    androidx.emoji2.text.o_2 loaderCallback = (androidx.emoji2.text.o_2) providerInfo.a;
                    // The executor is stored under the lock on loaderCallback.g, and before a(...)
                    // is called, so it is already in place when that call runs.
                    synchronized (loaderCallback.g) {
                        loaderCallback.i = loadExecutor;
                    }

                    providerInfo.a.a(new androidx.emoji2.text.j_2(initCallback, loadExecutor));
                } catch (Throwable t) {
                    // On any failure the executor is shut down after the callback is told.
                    initCallback.A(t);
                    loadExecutor.shutdown();
                }
                return;
            }

            case 14: {
                x.i_2 cameraControl = (x.i_2) this.first;
                Executor callbackExecutor = (Executor) this.second;
                F.h_2 captureCallback = (F.h_2) this.third;
                // Callbacks are kept in both a HashSet and an ArrayMap keyed by the callback, so
                // adding the same callback again leaves one set entry and replaces its executor.
                N.c_2 callbackSet = cameraControl.C;
                ((HashSet) callbackSet.b).add(captureCallback);
                ((ArrayMap) callbackSet.c).put(captureCallback, callbackExecutor);
                return;
            }

            default: {
                x.U_2 focusControl = (x.U_2) this.first;
                T.i_2 completer = (T.i_2) this.second;
                D.A_2 action = (D.A_2) this.third;
                if (!focusControl.d) {
                    // When focusControl.d is false, the request ends here with a D.l error passed
                    // to completer.b, and no regions are computed.
                    completer.b(new D.l("Camera is not active."));
                    return;
                }

                Rect cropRegion = ((x.g0_2) focusControl.a.n.f).c();
                Rational aspectRatio;
                // A stored ratio in e wins; otherwise the crop rectangle gives it, so a 4000 by
                // 3000 crop yields 4000/3000, i.e. 4:3.
                if (focusControl.e != null) {
                    aspectRatio = focusControl.e;
                } else {
                    Rect sensorCrop = ((x.g0_2) focusControl.a.n.f).c();
                    aspectRatio = new Rational(sensorCrop.width(), sensorCrop.height());
                }

                Integer maxAfRegions = (Integer) focusControl.a.g.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                // A missing max-regions value counts as 0, and each of the AF, AE and AWB lists is
                // built with its own trailing value of 1, 2 or 4.
                List afRegions = focusControl.c(action.b, maxAfRegions == null ? 0 : maxAfRegions.intValue(), aspectRatio, cropRegion, 1);
                Integer maxAeRegions = (Integer) focusControl.a.g.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                List aeRegions = focusControl.c(action.c, maxAeRegions == null ? 0 : maxAeRegions.intValue(), aspectRatio, cropRegion, 2);
                Integer maxAwbRegions = (Integer) focusControl.a.g.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                List awbRegions = focusControl.c(action.d, maxAwbRegions == null ? 0 : maxAwbRegions.intValue(), aspectRatio, cropRegion, 4);

                // The request goes on if even one of the three lists is non-empty.
                if (afRegions.isEmpty() && aeRegions.isEmpty() && awbRegions.isEmpty()) {
                    completer.b(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    return;
                }

                // cancel any focus/metering request still in flight
                ((HashSet) focusControl.a.d.b).remove(focusControl.o);
                T.i_2 pendingFocus = focusControl.t;
                if (pendingFocus != null) {
                    // Any earlier pending completer t is given a D.l error and cleared, so at most
                    // one start request is outstanding; the same is done for u below.
                    pendingFocus.b(new D.l("Cancelled by another startFocusAndMetering()"));
                    focusControl.t = null;
                }

                ((HashSet) focusControl.a.d.b).remove(focusControl.p);
                T.i_2 pendingCancel = focusControl.u;
                if (pendingCancel != null) {
                    pendingCancel.b(new D.l("Cancelled by another startFocusAndMetering()"));
                    focusControl.u = null;
                }

                Future autoCancel = focusControl.i;
                if (autoCancel != null) {
                    autoCancel.cancel(true);
                    focusControl.i = null;
                }

                // The new completer becomes t only after the old one has been dropped.
                focusControl.t = completer;
                MeteringRectangle[] noRegions = x.U_2.v;
                MeteringRectangle[] afRects = (MeteringRectangle[]) afRegions.toArray(noRegions);
                MeteringRectangle[] aeRects = (MeteringRectangle[]) aeRegions.toArray(noRegions);
                MeteringRectangle[] awbRects = (MeteringRectangle[]) awbRegions.toArray(noRegions);
                H.d_2 scheduler = focusControl.c;
                x.i_2 camera = focusControl.a;
                ((HashSet) camera.d.b).remove(focusControl.o);

                Future autoCancelAgain = focusControl.i;
                if (autoCancelAgain != null) {
                    autoCancelAgain.cancel(true);
                    focusControl.i = null;
                }

                Future timeout = focusControl.j;
                if (timeout != null) {
                    timeout.cancel(true);
                    focusControl.j = null;
                }

                focusControl.q = afRects;
                focusControl.r = aeRects;
                focusControl.s = awbRects;
                long sessionUpdateId;
                // With AF regions, g is set, l cleared and e(true) called; without them, g is
                // cleared and l set instead. The session id comes from camera.u() in both
                // branches.
                if (afRects.length > 0) {
                    focusControl.g = true;
                    focusControl.l = false;
                    focusControl.m = false;
                    sessionUpdateId = camera.u();
                    focusControl.e(true);
                } else {
                    focusControl.g = false;
                    focusControl.l = true;
                    focusControl.m = false;
                    sessionUpdateId = camera.u();
                }

                focusControl.h = 0;
                boolean afModeAuto = camera.n(1) == 1;
                // The new x.T_2 is kept in o as it is registered, so the next request's removal
                // calls can find and drop it.
                camera.c(focusControl.o = new x.T_2(focusControl, afModeAuto, sessionUpdateId));
                // Both scheduled tasks carry the incremented id; for example, with k at 6 they get
                // 7, and a later request moves k to 8 while these tasks still hold 7.
                long focusId = focusControl.k + 1L;
                focusControl.k = focusId;
                x.Q_2 timeoutTask = new x.Q_2(focusControl, focusId, 2);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // The 5000 ms timeout is always scheduled, whatever the action asks for.
                focusControl.j = scheduler.schedule(timeoutTask, 5000L, unit);
                long autoCancelDuration = action.a;
                // An auto-cancel is scheduled only for a positive duration; with 0 or less, i
                // stays null, as it was cleared above.
                if (autoCancelDuration > 0L) {
                    focusControl.i = scheduler.schedule(new x.Q_2(focusControl, focusId, 3), autoCancelDuration, unit);
                }
                return;
            }
