// Library internals R8 merged into ChainAdapter; kept out of the build, the library's own copy serves.
import D.i0_2;
import D.u0_2;
import D.z0_2;
import r.Q0_2;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
/**
 * One object answers many interfaces; the kind fixed at construction picks the branch each method
 * runs and the type that target is cast to, so calling a method with a kind whose target has
 * another type throws ClassCastException.
 */
public final class ChainAdapter implements Callback, L0.d_2, i0_2, s0.s_2, CancellationSignal.OnCancelListener, OnApplyWindowInsetsListener, U1.a_2, x1.a_2, a3.c_2, g1.q_2, Encoder {
    private final int kind;
    /**
     * Assigned only in the constructors; the int constructor leaves it null for kinds other than
     * 26, 27 and 29.
     */
    private Object target;

    /**
     * The map is copied into a new HashMap and wrapped read-only, so later changes to source.a do
     * not reach target.
     */
    public ChainAdapter(c1.z_2 source) {
        this.kind = 13;
        this.target = Collections.unmodifiableMap(new HashMap<>(source.a));
    }

    public ChainAdapter(Context context) {
        this.kind = 18;
        androidx.emoji2.text.k_2 k_ = new androidx.emoji2.text.k_2(context, 1);
        this.target = k_;
    }

    public ChainAdapter(int i) {
        this.kind = i;
        // Kind 29 nests a kind-27 ChainAdapter, which b() casts back in its default branch; kinds
        // without a case here keep a null target.
        switch (i) {
            case 26:
                this.target = new g1.y_2(7);
                return;
            case 27:
                this.target = new g1.m_2(500L, 1);
                return;
            case 29:
                this.target = new ChainAdapter(27);
                return;
            default:
                return;
        }
    }

    // Copies the stream into the file through a buffer taken from the pool.
    @Override
    public final boolean encode(Object obj, File file, Options options) {
        InputStream inputStream = (InputStream) obj;
        ArrayPool arrayPool = (ArrayPool) this.target;
        // The ArrayPool hands out an array of at least 65536 bytes, and each read may fill its
        // whole length.
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean z = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                // read returns -1 only at end of stream; any other count, even 0, is written as is
                // and the loop goes on.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try makes a failed close count as failure, leaving z false; the
            // second close in finally then does nothing on an already closed FileOutputStream.
            outputStream.close();
            z = true;
        } catch (IOException e) {
            // Log level 3 is Log.DEBUG, so the failure is logged only when debug logging is on for
            // the tag; the method still returns false.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
            // The buffer goes back to the pool on every path, success or failure.
            arrayPool.put(buffer);
        }
        return z;
    }

    @Override
    public final g1.p_2 b(g1.v_2 factory) {
        // Kind 26 wraps its own target; every other kind casts target to ChainAdapter, as built
        // for kind 29.
        switch (this.kind) {
            case 26:
                return new g1.c_2(1, (g1.y_2) this.target);
            default:
                return new h1.a_2((ChainAdapter) this.target);
        }
    }

    @Override
    public final Object c() {
        // Kind 11 builds a new object from the holder's fields c and d; any other kind copies the
        // seven fields a to g of its target, so each call returns a new instance.
        switch (this.kind) {
            case 11:
                c1.k_2 holder = (c1.k_2) this.target;
                return new c1.h_2((c1.m_2) holder.c, (Q0_2) holder.d);
            default:
                c1.l params = (c1.l) this.target;
                return new c1.r_2(params.a, params.b, params.c, params.d, params.e, params.f, params.g);
        }
    }

    @Override
    public final void f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 20:
                // Field b of the value produced by the nested adapter's get() is passed to H.h_2.h
                // and then returned.
                AudioAttributes audioAttributes = ((b3.a_2) ((ChainAdapter) this.target).get()).b;
                H.h_2.h(audioAttributes);
                return audioAttributes;
            case 21:
                ((e3.f_2) this.target).get();
                return new b3.a_2();
            default:
                // Other kinds wrap the ConnectivityManager from target's get() in a new o3.c_2 on
                // each call.
                return new o3.c_2((ConnectivityManager) ((a3.a_2) this.target).get());
        }
    }

    @Override
    public final void h(int i, Object obj) {
        String s;
        // Codes 9, 0 and any above 11 have no case and take the default.
        switch (i) {
            case 1:
                s = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                s = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                s = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                s = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                s = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                s = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                s = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level with obj cast to Throwable, so for them obj must be
        // a Throwable or null; the rest log at debug and never read obj. Every code, logged either
        // way, is then stored with setResultCode.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", s, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", s);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int i;
        WindowInsetsCompat appliedInsets;
        switch (this.kind) {
            case 5:
                T1.i_2 dialog = (T1.i_2) this.target;
                // The previous callback leaves F0 before a new one is built from the fresh insets
                // and applied to the window; the contains check keeps F0 from holding it twice.
                T1.h_2 oldCallback = dialog.s;
                if (oldCallback != null) {
                    dialog.i.F0.remove(oldCallback);
                }
                T1.h_2 newCallback = new T1.h_2(dialog.o, insets);
                dialog.s = newCallback;
                newCallback.e(dialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = dialog.i;
                T1.h_2 currentCallback = dialog.s;
                ArrayList arrayList = bottomSheetBehavior.F0;
                if (!arrayList.contains(currentCallback)) {
                    arrayList.add(currentCallback);
                }
                return insets;
            case 14:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                boolean fitsSystemWindows = appBarLayout.getFitsSystemWindows();
                // Insets are kept only when the bar fits system windows, else null, and layout is
                // redone only when the kept value changes.
                if (fitsSystemWindows) {
                    appliedInsets = insets;
                } else {
                    appliedInsets = null;
                }
                if (!Objects.equals(appBarLayout.j, appliedInsets)) {
                    appBarLayout.j = appliedInsets;
                    // Drawing stays on only with B set and a positive top inset: B non-null and
                    // getTopInset() returning 24 give i 1, so setWillNotDraw(false).
                    if (appBarLayout.B == null || appBarLayout.getTopInset() <= 0) {
                        i = 0;
                    } else {
                        i = 1;
                    }
                    appBarLayout.setWillNotDraw(i == 0);
                    appBarLayout.requestLayout();
                }
                return insets;
            case 15:
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                boolean fitsSystemWindows2 = collapsingToolbarLayout.getFitsSystemWindows();
                if (fitsSystemWindows2) {
                    appliedInsets = insets;
                } else {
                    appliedInsets = null;
                }
                if (!Objects.equals(collapsingToolbarLayout.G, appliedInsets)) {
                    collapsingToolbarLayout.G = appliedInsets;
                    collapsingToolbarLayout.requestLayout();
                }
                // Same change check as the app bar, but the caller gets a copy with system window
                // insets consumed instead of the original.
                return insets.consumeSystemWindowInsets();
            default:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Work is done only when the insets differ from getLastWindowInsets(); the layout
                // stores them in t and sets u when the top inset is above 0.
                if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), insets)) {
                    coordinatorLayout.t = insets;
                    boolean z = false;
                    if (insets.getSystemWindowInsetTop() > 0) {
                        z = true;
                    }
                    coordinatorLayout.u = z;
                    // The layout skips drawing only with no top inset and no background; a top
                    // inset of 24 or any background keeps it drawing.
                    coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
                    if (!insets.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        int i2 = 0;
                        while (true) {
                            if (i2 >= childCount) {
                                break;
                            }
                            View childAt = coordinatorLayout.getChildAt(i2);
                            if (childAt.getFitsSystemWindows()
                                    && ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior() != null
                                    && insets.isConsumed()) {
                                break;
                            }
                            i2++;
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                return insets;
        }
    }

    @Override
    public final boolean k(View view) {
        int i;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // When canSwipeDismissView refuses, the method returns false and leaves the view as it
        // was.
        boolean w = swipeDismissBehavior.canSwipeDismissView(view);
        if (w) {
            int i2 = 0;
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so i is 1 only in right-to-left
            // layout.
            if (view.getLayoutDirection() == 1) {
                i = 1;
            } else {
                i = 0;
            }
            int i3 = swipeDismissBehavior.g;
            // The view slides left by its width when g is 0 in right-to-left layout or g is 1 in
            // left-to-right layout. In every other case it slides right. Alpha 0 then hides it,
            // and the dismiss listener hears of it.
            if ((i3 != 0 || i == 0) && (i3 != 1 || i != 0)) {
                // Width 300, g 0, left-to-right: both clauses hold (i is 0, g is not 1), so the
                // view moves by +300.
                i2 = view.getWidth();
            } else {
                i2 = -view.getWidth();
            }
            view.offsetLeftAndRight(i2);
            view.setAlpha(0.0f);
            SwipeDismissBehavior.OnDismissListener listener = swipeDismissBehavior.getListener();
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void l(z0_2 request) {
        // Only a call made on the main looper's thread gets past this check.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            G.n_2.h("PreviewView", "Surface requested by Preview.");
            x.p_2 camera = (x.p_2) request.d;
            PreviewView previewView = (PreviewView) this.target;
            previewView.n = camera.n;
            Executor executor = ContextCompat.getMainExecutor(previewView.getContext());
            F.A_2 listener = new F.A_2(this, camera, request, 2);
            D.i_2 pending;
            // Listener and executor are stored and j is read under one lock, request.b; a non-null
            // j is then passed with the listener to the main executor outside the lock.
            synchronized (request.b) {
                request.k = listener;
                request.l = executor;
                pending = (D.i_2) request.j;
            }
            if (pending != null) {
                executor.execute(new u0_2(listener, pending, 1));
            }
            PreviewView currentView = (PreviewView) this.target;
            N.g_2 mode = currentView.d;
            Integer level = (Integer) ((x.p_2) request.d).n.b.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // getClass() throws NullPointerException when the characteristic lookup returned null.
            level.getClass();
            // legacy is true exactly when the hardware level is 2,
            // INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY: the ternary picks a name and compares it with
            // the legacy one.
            boolean legacy = (level.intValue() == 2 ? "androidx.camera.camera2.legacy" : "androidx.camera.camera2")
                    .equals("androidx.camera.camera2.legacy");
            F.T_2 quirks = O.a_2.a;
            // hasQuirk is 1 when quirks.b finds either O.c_2 or O.b_2, else 0.
            int hasQuirk = quirks.b(O.c_2.class) == null && quirks.b(O.b_2.class) == null ? 0 : 1;
            N.j_2 implementation = null;
            // The mode is consulted only when request.a is false, the camera is not legacy and no
            // quirk applies; ordinal 0 picks N.q_2, ordinal 1 leaves null, and any other ordinal
            // throws.
            if (!request.a && !legacy && hasQuirk == 0) {
                int ordinal = mode.ordinal();
                if (ordinal == 0) {
                    PreviewView view = (PreviewView) this.target;
                    implementation = new N.q_2(view, view.f);
                } else if (ordinal != 1) {
                    throw new IllegalArgumentException("Invalid implementation mode: " + mode);
                }
            }
            // Every path that left implementation null, whether ordinal 1 or any failed condition
            // above, gets N.r_2 with i false and a new empty AtomicReference in k.
            if (implementation == null) {
                PreviewView view = (PreviewView) this.target;
                N.r_2 defaultImplementation = new N.r_2(view, view.f);
                implementation = defaultImplementation;
                defaultImplementation.i = false;
                defaultImplementation.k = new AtomicReference<>();
            }
            currentView.e = implementation;
            PreviewView stateView = (PreviewView) this.target;
            N.d_2 streamObserver = new N.d_2(camera.n, stateView.h, stateView.e);
            ((PreviewView) this.target).i.set(streamObserver);
            A1.V_2 observable = camera.g;
            Executor mainExecutor = ContextCompat.getMainExecutor(((PreviewView) this.target).getContext());
            // Under the map's monitor, an earlier wrapper for the same observer has its d flag set
            // false and is replaced by a new wrapper on the main executor; both are then handed to
            // a task run on the executor from z1.b_2.G().
            synchronized ((HashMap) observable.f) {
                F.K_2 previous = (F.K_2) ((HashMap) observable.f).get(streamObserver);
                if (previous != null) {
                    previous.d.set(false);
                }
                F.K_2 wrapper = new F.K_2(mainExecutor, streamObserver);
                ((HashMap) observable.f).put(streamObserver, wrapper);
                z1.b_2.G().execute(new B1.O_2(observable, previous, wrapper, 9));
            }
            ((PreviewView) this.target).e.e(request, new F.A_2(this, streamObserver, camera, 3));
            return;
        }
        // Not on the main thread: handle the request again on the view's main executor.
        ContextCompat.getMainExecutor(((PreviewView) this.target).getContext()).execute(new G1.e_2(10, this, request));
    }

    @Override
    public final void onCancel() {
        ((Transition) this.target).cancel();
    }
}

