// Stand-in for the JPush Android client SDK, which no registry serves: the members the app calls.
// There is no push service here, so the device never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /** The id the push service gave this device: empty, as no push service is reachable here. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
