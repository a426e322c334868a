// Stand-in for the JPush push service's side (not served, and no push service is reachable here):
// it delivers a notification that the backend stand-in, a test or the start command sends to the
// device that holds a registration id, as the SDK shows it: on the channel, and told to the app's receiver.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class JPushCloud {
    /** The devices that initialised push, by registration id. */
    static final Map<String, Context> devices = new HashMap<>();

    private JPushCloud() {
    }

    /** Shows the notification on the device holding the id and tells its receiver; false when no device holds it. */
    public static synchronized boolean deliver(String registrationId, String title, String content, String extras) {
        Context app = devices.get(registrationId);
        if (app == null) {
            return false;
        }
        int id = (registrationId + title + content + extras).hashCode() & 0x7fffffff;
        Intent opened = message(app, "opened", title, content, extras);
        Notification notification = new Notification.Builder(app, "qiliao_message")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, opened, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        app.sendBroadcast(message(app, "arrived", title, content, extras));
        return true;
    }

    private static Intent message(Context app, String kind, String title, String content, String extras) {
        return new Intent(JPushInterface.ACTION_RECEIVER_MESSAGE).setPackage(app.getPackageName()).putExtra("kind", kind)
                .putExtra("title", title).putExtra("content", content).putExtra("extras", extras);
    }
}
