// Library internals R8 merged into AppUtils; kept out of the build, the library's own copy serves.
import A.g_2;

import app.tasks.A_2;

import F.T_2;
import F.n_2;

import I.f_2;
import I.h_2;

import L0.d_2;

import app.resources.m_2;

import A2.LoadTask;

import androidx.core.widget.l;
import androidx.customview.widget.c_2;
import androidx.fragment.app.W_2;
import androidx.lifecycle.Q_2;
import androidx.lifecycle.U_2;
import c1.B_2;

import app.viewmodel.ClearableViewModel;
import com.luck.lib.camerax.PictureCameraActivity;
import h2.I_2;
import h2.J_2;

import j1.D_2;
import j1.E_2;
import j1.o_2;

import r0.B0_2;

import r2.p_2;

/**
 * variant chooses the result of i() and c(). Six interface methods here are empty, and b(), d()
 * and a() all return h_2.f whatever the argument.
 */
public final class AppUtils implements TokenCallback, n_2, U_2, d_2, I_2, l, c_2, x1.a_2, o_2, E_2 {
    private int variant;

    public AppUtils(T_2 t_2) {
        this.variant = 1;
        g_2 g_2 = (g_2) t_2.b(g_2.class);
    }

    private AppUtils(int variant) {
        this.variant = variant;
    }


    /**
     * Reads the four inset dimensions into a Rect, each defaulting to 0 when unset, and returns an
     * AppUtils with variant 23. The TypedArray is recycled only after every attribute read, since
     * it must not be used once recycled.
     */
    public static AppUtils createCalendarItemStyle(Context context, int styleResId) {
        com.bumptech.glide.c_2.d("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray attributes = context.obtainStyledAttributes(styleResId, m_2.MaterialCalendarItem);
        int insetLeft = attributes.getDimensionPixelOffset(m_2.MaterialCalendarItem_android_insetLeft, 0);
        int insetTop = attributes.getDimensionPixelOffset(m_2.MaterialCalendarItem_android_insetTop, 0);
        int insetRight = attributes.getDimensionPixelOffset(m_2.MaterialCalendarItem_android_insetRight, 0);
        int insetBottom = attributes.getDimensionPixelOffset(m_2.MaterialCalendarItem_android_insetBottom, 0);
        Rect insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        com.bumptech.glide.c_2.w(context, attributes, m_2.MaterialCalendarItem_itemFillColor);
        com.bumptech.glide.c_2.w(context, attributes, m_2.MaterialCalendarItem_itemTextColor);
        com.bumptech.glide.c_2.w(context, attributes, m_2.MaterialCalendarItem_itemStrokeColor);
        attributes.getDimensionPixelSize(m_2.MaterialCalendarItem_itemStrokeWidth, 0);
        p_2.a(context, attributes.getResourceId(m_2.MaterialCalendarItem_itemShapeAppearance, 0),
                attributes.getResourceId(m_2.MaterialCalendarItem_itemShapeAppearanceOverlay, 0)).a();
        attributes.recycle();
        AppUtils style = new AppUtils(23);
        com.bumptech.glide.c_2.g(insets.left);
        com.bumptech.glide.c_2.g(insets.top);
        com.bumptech.glide.c_2.g(insets.right);
        com.bumptech.glide.c_2.g(insets.bottom);
        return style;
    }

    /**
     * Asks only for permissions not yet granted (checkSelfPermission returns 0 when granted). If
     * any are missing, the callback is stored in the activity's d field before the request. If all
     * are held, onGranted runs at once. For an activity other than PictureCameraActivity, no
     * request is made and the callback isn't called.
     */
    public static void requestPermissions(android.app.Activity activity, String[] permissions, PermissionCallback callback) {
        ArrayList permissionList = new ArrayList();
        // The whole array becomes one list element, hence the nested loop over list entries and
        // then array contents.
        permissionList.add(permissions);
        if (activity instanceof PictureCameraActivity) {
            ArrayList arrayList2 = new ArrayList();
            int size = permissionList.size();
            for (int i = 0; i < size; i++) {
                for (String str : (String[]) permissionList.get(i)) {
                    if (ContextCompat.checkSelfPermission(activity, str) != 0) {
                        arrayList2.add(str);
                    }
                }
            }
            if (arrayList2.size() > 0) {
                PictureCameraActivity pictureCameraActivity = (PictureCameraActivity) activity;
                pictureCameraActivity.d = callback;
                String[] strArr = new String[arrayList2.size()];
                arrayList2.toArray(strArr);
                ActivityCompat.requestPermissions(activity, strArr, 10086);
                return;
            }
            callback.onGranted();
        }
    }

    @Override
    public final Q_2 i(Class cls) {
        switch (this.variant) {
            case 9:
                return new ClearableViewModel();
            default:
                return new androidx.fragment.app.W_2(true);
        }
    }

    @Override
    public final LoadTask b() {
        return h_2.f;
    }

    @Override
    public final LoadTask d(float f) {
        return h_2.f;
    }

    @Override
    public final B0_2 m(View view, B0_2 b0_2, J_2 j_2) {
        // j_2 is changed in place, so each call adds to whatever earlier calls left. Its fields
        // feed setPaddingRelative as start, top, end and bottom.
        j_2.d += b0_2.a();
        WeakHashMap weakHashMap = r0.X_2.a;
        // getLayoutDirection() returns 1 for right-to-left layouts.
        boolean z = view.getLayoutDirection() == 1;
        // Example: b() is 8 and c() is 0. Left to right, start padding grows by 8. Right to left,
        // end padding grows by 8 instead.
        int b = b0_2.b();
        int c = b0_2.c();
        // In right-to-left layouts the start and end insets swap sides.
        j_2.a += z ? c : b;
        j_2.c += z ? b : c;
        view.setPaddingRelative(j_2.a, j_2.b, j_2.c, j_2.d);
        // The insets are returned unchanged.
        return b0_2;
    }

    @Override
    public final Object c() {
        // Variant 21 returns a new B_2. Other variants wrap a fresh SHA-256 MessageDigest, one per
        // call, because a MessageDigest keeps state between updates. The checked
        // NoSuchAlgorithmException is rethrown unchecked.
        switch (this.variant) {
            case 21:
                return new B_2();
            default:
                try {
                    return new e1.h_2(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public final void o(F.W_2 w_2) {
    }

    @Override
    public final void g(int i) {
    }

    @Override
    public final void n(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // obj must be a ByteBuffer, or the cast throws ClassCastException. It is wrapped in D_2
        // and handed to the retriever as its data source.
        mediaMetadataRetriever.setDataSource(new D_2((ByteBuffer) obj));
    }

    @Override
    public final void h(int i, Object obj) {
    }

    @Override
    public final LoadTask j(ArrayList arrayList, int i, int i2) {
        // Ignores its list and both indexes and always wraps an empty list.
        return f_2.d(Collections.EMPTY_LIST);
    }

    @Override
    public final void k() {
    }

    @Override
    public final LoadTask a(float f) {
        return h_2.f;
    }

    @Override
    public final LoadTask l(A_2 a_2) {
        // Ignores its argument and wraps a new app.tasks.B_2 built with false.
        return f_2.d(new app.tasks.B_2(false));
    }

    @Override
    public final void e(Bitmap bitmap, d1.b_2 b_2) {
    }

    @Override
    public final void f() {
    }
}
