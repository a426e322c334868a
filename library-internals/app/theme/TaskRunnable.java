// Library internals R8 merged into TaskRunnable; kept out of the build, the library's own copy serves.
import androidx.camera.view.PreviewView;
import app.chat.PreviewSurfaceProvider;
import org.apache.commons.io.input.ReadAheadInputStream;
            case 10:
                {
                    PreviewSurfaceProvider provider = (PreviewSurfaceProvider) target;
                    D.z0_2 request = (D.z0_2) argument;
                    ((PreviewView) provider.previewView).q.l(request);
                    // Returns right after the request is forwarded; the provider's previewView
                    // field must hold a PreviewView, or the cast throws ClassCastException.
                    return;
                }
            case 11:
                {
                    N.q_2 implementation = (N.q_2) target;
                    D.z0_2 request = (D.z0_2) argument;
                    N.p_2 callback = implementation.f;
                    // a() is called while e and d still hold the previous request and size; the
                    // new values are stored only after it returns.
                    callback.a();
                    callback.e = request;
                    // The request's c field must hold a Size, or the cast throws
                    // ClassCastException.
                    Size resolution = (Size) request.c;
                    callback.d = resolution;
                    callback.g = false;
                    // When b() returns false, the holder is given a fixed size equal to the stored
                    // resolution, so a 1280x720 request sets 1280 by 720.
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
                    // The check below compares references with ==, not equals, so a different
                    // request object with the same contents leaves h and g as they are.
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
                            // nanoTime is read inside the loop, so each view gets its own reading,
                            // boxed as a Long, and later views may get larger values.
                            view.setTag(transition.p, Long.valueOf(System.nanoTime()));
                        }
                    }
                    if (transition.q != -1) {
                        int length = views.length;
                        for (; index < length; index++) {
                            // Writing null under key q makes getTag(q) return null for each view.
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
                    // With no audio switch the selected device is dropped and nothing is logged.
                    if (audioSwitch != null) {
                        audioSwitch.a.r("AudioSwitch", "Selected AudioDevice = " + device);
                        // f is stored before e(false, device) runs, so e already sees the new
                        // device in f.
                        audioSwitch.f = device;
                        audioSwitch.e(false, device);
                    }
                    return;
                }
            case 16:
                ((i0.a_2) target).j((Typeface) argument);
                return;
            case 17:
                {
                    k.F_2 executor = (k.F_2) target;
                    Runnable task = (Runnable) argument;
                    try {
                        // An exception from the task still reaches the caller, but only after a()
                        // has run.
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
                    // glUseProgram(0) leaves no program in use, and the call is made while holding
                    // the shared lock U_2.a so it does not overlap other code that holds that
                    // lock.
                    synchronized (livekit.org.webrtc.U_2.a) {
                        GLES20.glUseProgram(0);
                    }
                    livekit.org.webrtc.e0_2 drawer = renderer.s;
                    if (drawer != null) {
                        drawer.b();
                        // Nulled after b(), so a second release skips the drawer.
                        renderer.s = null;
                    }
                    renderer.r.c();
                    renderer.G.a();
                    if (renderer.q != null) {
                        renderer.c("eglBase detach and release.");
                        // h() runs before release(), and q is nulled afterwards so a later release
                        // skips this block.
                        renderer.q.h();
                        renderer.q.release();
                        renderer.q = null;
                    }
                    // Both collections are emptied only after the GL objects above are released.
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
                        // h() is called on the local copy and j() through the field, and here both
                        // refer to the same object.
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
                    // u() is read once, before the V_2 is built, so the wrapped work keeps that
                    // value even if u() would later return something else.
                    long value = control.u();
                    I.f_2.f(true, com.bumptech.glide.c_2.D(new livekit.org.webrtc.V_2(control, value)), completer, z1.b_2.o());
                    return;
                }
            case 22:
                {
                    x.i_2 control = (x.i_2) target;
                    F.h_2 callback = (F.h_2) argument;
                    // The callback is removed from both the set and the map so neither keeps it.
                    // Removing a callback that is absent from either one does nothing.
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
                        // A check stays in waiting until some result makes a(result) true, so one
                        // check may be tested against many results.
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
                    // An unknown use case is not an error: only the log above and x() below take
                    // effect.
                    if (attachInfo.containsKey(useCase)) {
                        F.d0_2 info = (F.d0_2) attachInfo.get(useCase);
                        // The entry is dropped only when c is also false; otherwise it is kept
                        // with d cleared.
                        info.d = false;
                        if (!info.c) {
                            attachInfo.remove(useCase);
                        }
                    }
                    // x() runs whether or not the use case was found in the map.
                    camera.x();
                    return;
                }
            default:
                ((x.U_2) target).b((T.i_2) argument);
                return;
