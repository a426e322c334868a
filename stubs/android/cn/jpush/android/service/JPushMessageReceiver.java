// Stand-in for the JPush Android client SDK (not served): the receiver the app subclasses. It hears
// the registration and the notifications that the stand-in's JPushCloud delivers.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals("register")) {
            onRegister(context, intent.getStringExtra("registration_id"));
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extras");
        if (kind.equals("arrived")) {
            onNotifyMessageArrived(context, message);
        } else if (kind.equals("opened")) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    /**
     * This stub never calls onMessage or onConnected, because its onReceive handles only the
     * register, arrived and opened kinds; the JPush SDK calls these hooks for custom messages and
     * for changes in the push connection.
     */
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
