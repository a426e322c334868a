/*
 * Stateless static helpers: hash-folding steps, string concatenation shorthands, layout inflation
 * with a null check, debug logging, a QQ error notification, and lookups from small ordinal codes
 * to names. Each hash helper adds a value's hash to a running seed and multiplies, so chaining
 * them folds several fields into one int.
 */
package app.callback;

import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Being abstract, it cannot be instantiated directly; all members are static.
 */
public abstract class CommonUtils {

    /**
     * Maps the value linearly: value 5, origin 2, scale 3 and offset 1 give (5-2)*3+1 = 10.
     */
    public static double scaleValue(double value, double origin, double scale, double offset) {
        return (value - origin) * scale + offset;
    }

    /**
     * One fold step, for example hashInt(7, 0, 31) = (7+0)*31 = 217. Integer overflow wraps
     * silently.
     */
    public static int hashFloat(int seed, float value, int multiplier) {
        return (Float.hashCode(value) + seed) * multiplier;
    }

    /**
     * Parameter order differs between the helpers (value first here, seed first in hashFloat and
     * hashBoolean), so callers must match each signature exactly.
     */
    public static int hashInt(int value, int seed, int multiplier) {
        return (Integer.hashCode(value) + seed) * multiplier;
    }

    /**
     * Here the running hash is the first argument and the String comes last; a null value throws
     * NullPointerException.
     */
    public static int hashString(int hashCode, int multiplier, String value) {
        return (value.hashCode() + hashCode) * multiplier;
    }

    public static int hashBoolean(int seed, int multiplier, boolean b) {
        return (Boolean.hashCode(b) + seed) * multiplier;
    }

    /**
     * Throws a NullPointerException naming paramName if parent is null, before inflating from the
     * parent's context.
     */
    public static LayoutInflater inflaterFrom(final ViewGroup parent, final String paramName) {
        Intrinsics.checkNotNullParameter(parent, paramName);
        return LayoutInflater.from(parent.getContext());
    }

    // prefix + text + c
    public static String concatWithChar(char c, String prefix, String text) {
        // For example, ('!', "a", "b") gives "ab!".
        return new StringBuilder(prefix).append(text).append(c).toString();
    }

    // text 中字符 c 首次出现位置加 offset 之后的部分
    public static String substringAfter(int c, int offset, String text) {
        // For example, ('=', 1, "k=v") gives "v". If c is absent, indexOf returns -1: offset 1
        // then returns the whole text and offset 0 throws StringIndexOutOfBoundsException.
        return text.substring(text.indexOf(c) + offset);
    }

    // prefix + n + suffix
    public static String concatWithInt(int n, String prefix, String suffix) {
        return new StringBuilder(prefix).append(n).append(suffix).toString();
    }

    public static String getTrimmedText(final EditText view) {
            return StringsKt.trim(view.getText().toString()).toString();
        }

    /**
     * Changes the caller's builder and returns its whole text; a null message is appended as the
     * text null.
     */
    public static String appendExceptionMessage(final Exception e, final StringBuilder builder) {
            builder.append(e.getMessage());
            return builder.toString();
        }

    public static String concat2(final String first, final String second) {
            return new StringBuilder(first).append(second).toString();
        }

    public static String concat3(final String first, final String second, final String third) {
            // Unlike concat2, where a null first argument makes the StringBuilder constructor
            // throw, + turns any null into the text null.
            return first + second + third;
        }

    public static String appendStringAndChar(StringBuilder builder, final String text, final char c) {
            builder.append(text);
            builder.append(c);
            return builder.toString();
        }

    /**
     * Returns the unfinished builder so the caller can keep appending; for example (1, 2, "[",
     * ",", "]") holds "[1,2]".
     */
    public static StringBuilder buildString(final int first, final int second, final String prefix, final String middle, final String suffix) {
            return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
        }

    public static StringBuilder buildLongString(long value, String prefix, String suffix) {
            return new StringBuilder(prefix).append(value).append(suffix);
        }

    /**
     * Returns a read-only map with a single entry.
     */
    public static Map singletonMap(String key, String value) {
            return MapsKt.mapOf(new Pair(key, value));
        }

    /** Log.d(tag, prefix + n) */
    public static void logDebug(int n, String prefix, String tag) {
            Log.d(tag, new StringBuilder(prefix).append(n).toString());
        }

        /** [QQ] listener.onError(new UiError(errorCode, msg, detail)) */
    public static void notifyError(int errorCode, String msg, String detail, IUiListener listener) {
        listener.onError(new UiError(errorCode, msg, detail));
    }

    /** 序号 1..9 对应的名称，其它值抛出 NullPointerException */
    public static String alignmentName(final int v) {
        switch (v) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
        }
        throw null;
    }

    /** 序号 1..5 对应的数据来源名称，其它值返回 "null" */
    public static String diskCacheStrategyName(final int v) {
        switch (v) {
            case 1:
                return "LOCAL";
            case 2:
                return "REMOTE";
            case 3:
                return "DATA_DISK_CACHE";
            case 4:
                return "RESOURCE_DISK_CACHE";
            case 5:
                return "MEMORY_CACHE";
            default:
                return "null";
        }
    }
}
