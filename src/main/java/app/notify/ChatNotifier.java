/*
 * Posts a chat-message notification that opens ChatActivity for one session. postMessage needs
 * appContext set beforehand, and it returns without posting when appContext is unset or the app's
 * notifications are disabled. It builds an intent with the session extras and takes one id from
 * the session id, so posts for the same session share that id. It then forces sound, vibration and
 * lights on the built notification before posting. Posting errors are logged, not thrown.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.BaseBundle;
import android.util.Log;

import com.example.chatroom.pages.message.ChatActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;

import app.ids.MipmapRes;

public abstract class ChatNotifier {

  public static Context appContext;
  public static volatile boolean initialized = false;

  public static final HashMap cache = new HashMap<>();
  public static final MessageNotifier zeroScheduler = new MessageNotifier(0);
  public static final MessageNotifier oneScheduler = new MessageNotifier(1);
  public static int counter;

  public static void postMessage(
      String sessionId,
      String title,
      String content,
      int scene,
      String toId,
      String toName,
      int badge) {
    if (appContext == null) return;
    NotificationManagerCompat gate = NotificationManagerCompat.from(appContext);
    NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (!gate.areNotificationsEnabled()) {
      Log.i("ZL_IM", "LNM post blocked: notifications disabled for app");
      return;
    }
    Intent intent = new Intent(appContext, ChatActivity.class);
    intent.putExtra("extra_sid", sessionId);
    intent.putExtra("extra_scene", scene);
    // toId and toName must be non-null; empty values are left out of the extras.
    if (toId.length() > 0) intent.putExtra("extra_to_id", toId);
    if (toName.length() > 0) intent.putExtra("extra_to_name", toName);
    // NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TOP reuses
    // an existing ChatActivity and clears the activities above it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Masking the sign bit keeps the id non-negative: a hashCode of -5 (0xFFFFFFFB) becomes
    // 0x7FFFFFFB, which is 2147483643. The same value serves as the PendingIntent request code and
    // the notification id, so a new post for a session replaces its earlier one.
    int stableId = sessionId.hashCode() & 0x7fffffff;
    PendingIntent pi =
        PendingIntent.getActivity(
            appContext, stableId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(appContext, "qiliao_message");
    builder.setSmallIcon(MipmapRes.img_logo);
    builder.setContentTitle(title);
    builder.setContentText(content);
    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(content);
    builder.setStyle(style);
    builder.setAutoCancel(true);
    builder.setCategory(Notification.CATEGORY_MESSAGE);
    builder.setPriority(Notification.PRIORITY_HIGH);
    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
    builder.setDefaults(
        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    builder.setTicker(content);
    builder.setOnlyAlertOnce(false);
    builder.setContentIntent(pi);
    builder.setNumber(badge);
    builder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
    builder.setWhen(System.currentTimeMillis());
    Notification n = builder.build();
    // Defaults are applied again to the built object, and a missing sound or vibration pattern is
    // filled in below.
    n.defaults |=
        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
    if (n.sound == null) {
      n.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    if (n.vibrate == null) {
      // Values are in milliseconds: wait 0, vibrate 200, pause 100, vibrate 200.
      n.vibrate = new long[] {0L, 200L, 100L, 200L};
    }
    n.flags |= Notification.FLAG_SHOW_LIGHTS;
    // Any exception thrown while posting is logged with its message and swallowed, so the caller
    // sees no failure.
    try {
      BaseBundle extras = n.extras;
      // side-channel notifications are handed to the gate and removed from the manager
      if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
        gate.notify(null, stableId, n);
      } else {
        nm.notify(null, stableId, n);
      }
      Log.i(
          "ZL_IM",
          "LNM posted ok id=" + stableId + " title=" + title + " content=" + content + " badge=" + badge);
    } catch (Exception e) {
      Log.i("ZL_IM", "LNM posted fail: " + e.getMessage());
    }
  }
}
