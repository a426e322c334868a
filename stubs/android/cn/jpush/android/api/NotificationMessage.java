// Stand-in for the JPush Android client SDK (not served): a notification the service delivered.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
