package logging;

import android.util.Log;

/** Logs a failure as one line: the prefix followed by the message. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void logWithPrefix(String prefix, String msg, String name, String tag) {
        Log.e(tag, prefix + msg);
    }
}
