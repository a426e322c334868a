/*
 * Holds a lazily created shared instance, static helpers for permission checks and console
 * logging, and a TokenCallback whose behaviour depends on the variant code passed at construction.
 * Variants 4 and 7 have their own cases in onSuccess and onFailure. Every other variant logs the
 * result of a device report to Logcat under the ZL_IM tag. Variant 7's success path reads
 * read_receipt_enabled from the reply's data map and stores it as a boolean preference.
 */
package app.permissions;

import app.chat.AppPrefs;
import app.chat.TokenCallback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.chatroom.pages.my.LoginActivity;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AppUtils implements TokenCallback {
    /**
     * Set by getInstance on its first call, with variant 0.
     */
    public static AppUtils instance;
    /**
     * Picks the branch in onSuccess and onFailure: 4 and 7 have their own cases, and any other
     * value takes the logging default.
     */
    public final int variant;

    public AppUtils(int i) {
        this.variant = i;
    }

    public AppUtils(int i, Object obj) {
        this.variant = i;
    }

    /**
     * Fixes the variant at 27, which falls to the default logging branch; the array and animator
     * are not stored.
     */
    public AppUtils(int[] values, ValueAnimator animator) {
        this.variant = 27;
    }

    private final void handleExtras(Map message) {
    }

    private final void handleLabel(String message) {
    }

    private final void handleTitle(String message) {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, made under the
     * class lock, keeps two threads that both saw null from each creating an instance.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils(0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when every permission is granted; the first check that is not 0
     * (PERMISSION_GRANTED) returns false at once. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes to standard error in the form Class(errno): message (ERROR); for example, logError(5,
     * "bad", "Net") prints Net(5): bad (ERROR).
     */
    public static void logError(int errno, String message, String className) {
        System.err.println(className + "(" + errno + "): " + message + " (ERROR)");
    }

    public static void logNote(String message) {
        // The prefix (1) is fixed and no class name is printed.
        System.out.println("(1): " + message + " (NOTE)");
    }

    /**
     * Same format as logError with (WARNING), but printed to standard output rather than standard
     * error.
     */
    public static void logWarning(int errno, String message, String className) {
        System.out.println(className + "(" + errno + "): " + message + " (WARNING)");
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String str) {
        // Variants 4 and 7 ignore failures; all others log the failure text, appended to the
        // device-report-failed prefix, at error level.
        switch (this.variant) {
            case 4:
                return;
            case 7:
                return;
            default:
                Intrinsics.checkNotNullParameter("【JPush】设备上报失败: ".concat(str), "msg");
                Log.e("ZL_IM", "【JPush】设备上报失败: ".concat(str));
                return;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map map) {
        Map map2;
        switch (this.variant) {
            case 4:
                return;
            case 7:
                // The data entry must itself be a map; a missing entry or any other type leaves
                // the preference unchanged.
                Object obj = map.get("data");
                if (obj instanceof Map) {
                    map2 = (Map) obj;
                } else {
                    map2 = null;
                }
                if (map2 != null) {
                    // 1 is passed as the fallback, and only a result equal to 1 stores true; for
                    // example, 0 or 2 store false.
                    int i = LoginActivity.getInt(map2, "read_receipt_enabled", 1);
                    AppPrefs.putBoolean("read_receipt_enabled", i == 1);
                    return;
                }
                return;
            default:
                // Logs the whole reply map at info level.
                Intrinsics.checkNotNullParameter("【JPush】设备上报成功: " + map, "msg");
                Log.i("ZL_IM", "【JPush】设备上报成功: " + map);
                return;
        }
    }

    /**
     * The tag is className prefixed with AS/, for example AS/Login. A null message fails the
     * Kotlin non-null check before anything is logged.
     */
    public final void logDebug(String className, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d("AS/".concat(className), message);
    }
}
