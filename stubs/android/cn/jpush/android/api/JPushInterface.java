// Stand-in for the JPush Android client SDK, which no registry serves: the members the app calls.
// init gives this install a registration id (kept in the stand-in's own preferences) and tells the
// app's receiver, as the SDK does once the push service has registered the device; notifications
// reach the device through JPushCloud.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class JPushInterface {
    /** The action the app's receiver is declared with in the manifest. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String id = getRegistrationID(app);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit().putString("registration_id", id).apply();
            app.sendBroadcast(new Intent(ACTION_RECEIVER_MESSAGE).setPackage(app.getPackageName())
                    .putExtra("kind", "register").putExtra("registration_id", id));
        }
        JPushCloud.devices.put(id, app);
    }

    /** The id the push service gave this install; empty before init. */
    public static String getRegistrationID(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
