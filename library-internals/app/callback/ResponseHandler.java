// Library internals R8 merged into ResponseHandler; kept out of the build, the library's own copy serves.
import app.tasks.PendingResult;
public final class ResponseHandler implements UploadCallback, TokenCallback, app.async.ValueCallback, r0.w_2 {
    /**
     * Kind 17 wraps the field in a watcher kept in secondary and installs the shared editable
     * factory on it.
     */
    public ResponseHandler(EditText e) {
        kind = 17;
        this.primary = e;
        app.editing.TextWatcherAdapter watcher = new app.editing.TextWatcherAdapter(e);
        secondary = watcher;
        e.addTextChangedListener(watcher);
        // Creates the shared editable factory once.
        if (app.editing.EditableFactoryHolder.instance == null) {
            Object lock;
            lock = app.editing.EditableFactoryHolder.lock;
            synchronized (lock) {
                // Checked again under the lock because another thread may have created the holder
                // while this one waited.
                if (app.editing.EditableFactoryHolder.instance == null) {
                    app.editing.EditableFactoryHolder holder = new app.editing.EditableFactoryHolder();
                    try {
                        // Loads the class without running its static initializer. If loading
                        // fails, the error is swallowed and the holder is still published.
                        app.editing.EditableFactoryHolder.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                app.editing.EditableFactoryHolder.class.getClassLoader());
                    } catch (Throwable e1) {}
                    app.editing.EditableFactoryHolder.instance = holder;
                }
            }
        }
        e.setEditableFactory(app.editing.EditableFactoryHolder.instance);
    }

    @Override
    public void onSuccess(Object o) {
        switch (kind) {
            case 6:
                {
                    Void v = (Void) o;
                    ((app.tasks.ImageSource) this.secondary).finishRequest();
                    return;
                }
            case 7:
                {
                    PendingResult result = (PendingResult) o;
                    // Everything below runs under the queue lock, so handing over the result and
                    // starting the next request happen as one step for other lock holders.
                    synchronized (((ImageRequestQueue) this.secondary).lock) {
                        result.getClass();
                        // The ack is attached to the queue and openCount raised before the sink
                        // sees it, so the count already covers the ack the sink now holds.
                        app.tasks.PendingAck ack = new app.tasks.PendingAck(result);
                        ack.attach((ImageRequestQueue) this.secondary);
                        ((ImageRequestQueue) this.secondary).openCount++;
                        ((app.tasks.ImageSink) this.primary).onResult(ack);
                        // current and pendingFuture are cleared before processNext so the queue
                        // treats this request as done when it picks the next one.
                        ImageRequestQueue f = (ImageRequestQueue) this.secondary;
                        f.current = null;
                        f.pendingFuture = null;
                        f.processNext();
                        return;
                    }
                }
            case 9:
                {
                    Void v = (Void) o;
                    com.bumptech.glide.c_2.j(null, ((app.futures.ResultCallback) this.primary).set(null));
                    return;
                }
            case 10:
                {
                    Void v = (Void) o;
                    androidx.core.util.Consumer e = (androidx.core.util.Consumer) this.primary;
                    Surface f = (Surface) this.secondary;
                    e.accept(new app.tasks.SurfaceResult(0, f));
                    return;
                }
            case 20:
                {
                    // Completes primary with a copy of the list, so later changes to the source do
                    // not reach the result. The scheduled future in secondary is then cancelled
                    // with interruption allowed.
                    List list = (List) o;
                    ArrayList list1 = new ArrayList<>(list);
                    ((app.futures.ResultCallback) this.primary).set(list1);
                    ((ScheduledFuture) this.secondary).cancel(true);
                    return;
                }
            default:
                {
                    com.bumptech.glide.c_2.j("Unexpected result from SurfaceRequest. Surface was provided twice.",
                            ((app.tasks.SurfaceResult) o).code != 3);
                    // The texture in primary is released here, and only then is the preview's
                    // pending release dropped.
                    app.common.CommonUtils.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed");
                    ((SurfaceTexture) this.primary).release();
                    app.preview.TexturePreview e = (app.preview.TexturePreview) ((app.camera.ImplementationHolder) this.secondary).implementation;
                    if (e.pendingRelease != null) {
                        e.pendingRelease = null;
                    }
                    return;
                }
        }
    }

    /**
     * Collects only attached use cases, in map insertion order, and logs their names with the
     * camera id.
     */
    public app.usecase.CameraAttachState collectAttachState() {
        app.usecase.CameraAttachState state = new app.usecase.CameraAttachState();
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) secondary).entrySet()) {
            app.usecase.UseCaseInfo value = (app.usecase.UseCaseInfo) entry.getValue();
            if (value.attached) {
                state.add(value.token);
                list.add((String) entry.getKey());
            }
        }
        app.common.CommonUtils.debug("UseCaseAttachState", "All use case: " + list + " for camera: " + (String) primary);
        return state;
    }

    public Collection getAttachedUseCases() {
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) secondary).entrySet()) {
            if (((app.usecase.UseCaseInfo) entry.getValue()).attached) {
                list.add(((app.usecase.UseCaseInfo) entry.getValue()).token);
            }
        }
        // Returns a read-only view of a fresh list. Callers cannot change the map through it, and
        // later map changes are not reflected.
        return Collections.unmodifiableCollection(list);
    }

    public Collection getAttachedUseCaseNames() {
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) secondary).entrySet()) {
            if (((app.usecase.UseCaseInfo) entry.getValue()).attached) {
                list.add(((app.usecase.UseCaseInfo) entry.getValue()).settings);
            }
        }
        return Collections.unmodifiableCollection(list);
    }

    public void addCameras(app.camera.CameraInfos cameras) throws app.tasks.CameraException {
        synchronized (primary) {
            try {
                cameras.getClass();
                // Duplicate ids are collapsed while keeping their order. An id already in the map
                // is replaced by the new camera.
                for (String s : new LinkedHashSet<>((ArrayList) cameras.cameraIds)) {
                    app.common.CommonUtils.debug("CameraRepository", "Added camera: " + s);
                    ((LinkedHashMap) secondary).put(s, cameras.getCamera(s));
                }
            } catch (app.tasks.CameraNotFoundException ex) {
                // A missing camera stops the loop, but cameras added before it stay in the map.
                throw new app.tasks.CameraException(ex);
            }
        }
    }

    /**
     * Posts the error to the executor held in primary. If the executor rejects it, the error is
     * logged and dropped.
     */
    public void reportError(int i, String s, Throwable e) {
        try {
            ((Executor) this.primary).execute(new MessageUpdateTask(this, i, s, e, 2));
            return;
        } catch (RejectedExecutionException e1) {
            app.common.CommonUtils.warn("VideoCapture", "Unable to post to the supplied executor.");
            return;
        }
    }

    /**
     * Stores the requested padding in g, then applies it plus f. For example, left 8 with f.left 4
     * pads 12.
     */
    public void setCardPadding(int i, int i1, int i2, int i3) {
        CardView f = (CardView) this.secondary;
        f.g.set(i, i1, i2, i3);
        Rect f1 = f.f;
        CardView.e(f, i + f1.left, i1 + f1.top, i2 + f1.right, i3 + f1.bottom);
    }

    public void updateUseCase(String s, app.usecase.ActionToken token, app.usecase.UseCaseSettings settings) {
        LinkedHashMap f = (LinkedHashMap) this.secondary;
        // Names that are not already registered are ignored. A replacement keeps the attached and
        // active flags of the previous entry.
        if (!f.containsKey(s)) {
            return;
        }
        app.usecase.UseCaseInfo info = new app.usecase.UseCaseInfo(token, settings);
        app.usecase.UseCaseInfo previous = (app.usecase.UseCaseInfo) f.get(s);
        info.attached = previous.attached;
        info.active = previous.active;
        f.put(s, info);
    }

    /**
     * Dispatches the insets to every child and keeps the smallest insets left over.
     */
    @Override
    public r0.B0_2 j(View view, r0.B0_2 insets) {
        ViewGroup viewPager = (ViewPager) this.secondary;
        r0.B0_2 applied = r0.X_2.g(view, insets);
        if (applied.a.m()) {
            return applied;
        }
        // The same Rect is reused on every pass; its old values are overwritten before use.
        Rect inner = (Rect) this.primary;
        inner.left = applied.b();
        inner.top = applied.d();
        inner.right = applied.c();
        inner.bottom = applied.a();
        // Starts from the applied values and lowers each side to the smallest value any child
        // returns. For example, applied top 48 with children returning 48 and 0 gives 0.
        int childCount = viewPager.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            r0.B0_2 childInsets = r0.X_2.b(viewPager.getChildAt(i2), applied);
            inner.left = Math.min(childInsets.b(), inner.left);
            inner.top = Math.min(childInsets.d(), inner.top);
            inner.right = Math.min(childInsets.c(), inner.right);
            inner.bottom = Math.min(childInsets.a(), inner.bottom);
        }
        int left = inner.left;
        int top = inner.top;
        int right = inner.right;
        int bottom = inner.bottom;
        r0.q0_2 builder;
        if (Build.VERSION.SDK_INT >= 30) {
            builder = new r0.r0_2(applied);
        } else {
            builder = new r0.q0_2(applied);
        }
        builder.f(j0.f_2.b(left, top, right, bottom));
        return builder.b();
    }

            case 28:
                {
                    app.solver.RankedItem e = (app.solver.RankedItem) this.primary;
                    String s = "[ ";
                    if (e != null) {
                        for (int i = 0; i < 9; i++) {
                            s = androidx.activity.b_2.q(s).append(((app.solver.RankedItem) this.primary).values[i]).append(" ").toString();
                        }
                    }
                    return androidx.activity.b_2.r(s, "] ").append((app.solver.RankedItem) this.primary).toString();
                }

    @Override
    public void onError(Throwable e) {
        switch (kind) {
            // Finishes the request before failing primary, matching the order of the success path.
            case 6:
                {
                    ((app.tasks.ImageSource) this.secondary).finishRequest();
                    ((app.futures.ResultCallback) this.primary).setException(e);
                    return;
                }
            case 7:
                synchronized (((ImageRequestQueue) this.secondary).lock) {
                    // Cancellations are not reported to the sink, but the queue still clears the
                    // current request and moves on, as on success.
                    if (!(e instanceof CancellationException)) {
                        ((app.tasks.ImageSink) this.primary).onError(app.tasks.ImageSource.errorCodeOf(e), e.getMessage(), e);
                    }
                    ImageRequestQueue f = (ImageRequestQueue) this.secondary;
                    f.current = null;
                    f.pendingFuture = null;
                    f.processNext();
                    return;
                }
            case 9:
                // A cancellation cancels the holder without interruption (false). Any other error
                // still completes primary with null rather than with the exception.
                if (e instanceof app.tasks.CancelledException) {
                    com.bumptech.glide.c_2.j(null, ((app.futures.TaskHolder) this.secondary).cancel(false));
                } else {
                    com.bumptech.glide.c_2.j(null, ((app.futures.ResultCallback) this.primary).set(null));
                }
                return;
            case 10:
                {
                    // Failure is reported with code 1, where success uses 0.
                    boolean z = e instanceof app.tasks.CancelledException;
                    com.bumptech.glide.c_2.j("Camera surface session should only fail with request cancellation. Instead failed due to:\n"
                            + e, z);
                    androidx.core.util.Consumer e1 = (androidx.core.util.Consumer) this.primary;
                    Surface f = (Surface) this.secondary;
                    e1.accept(new app.tasks.SurfaceResult(1, f));
                    return;
                }
            // An error completes primary with an empty read-only list rather than an exception,
            // then cancels the scheduled future.
            case 20:
                {
                    ((app.futures.ResultCallback) this.primary).set(Collections.unmodifiableList(Collections.EMPTY_LIST));
                    ((ScheduledFuture) this.secondary).cancel(true);
                    return;
                }
            default:
                // Kinds without a case treat any error as fatal and rethrow it wrapped.
                throw new IllegalStateException("SurfaceReleaseFuture did not complete nicely.", e);
        }
    }
import app.tasks.ImageRequestQueue;
