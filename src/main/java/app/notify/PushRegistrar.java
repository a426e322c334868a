/*
 * Sets up JPush, caches its registration ID in AppPrefs, and reports or unbinds this device with
 * the chat server. initPush configures the SDK and notification channel and then picks up a
 * registration ID. A non-empty ID is saved through saveRegistrationId, which in turn calls
 * registerDevice. registerDevice posts only once both a user id and a cached registration ID
 * exist, so it can be called repeatedly and does nothing until both are known. unbindDevice needs
 * only the user id.
 */
package app.notify;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.chat.AppPrefs;
import app.chat.ChatHttpClient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.example.chatroom.pages.model.ZLUserModel;

import java.util.LinkedHashMap;

import app.permissions.AppUtils;

import http.UnbindCallback;

import logging.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * JPush 初始化、设备注册与解绑。
 */
public abstract class PushRegistrar {
    /**
     * Guards JPushInterface.init so it runs once per process; the volatile keyword makes a set
     * flag visible across threads.
     */
    public static volatile boolean initialized = false;

    /**
     * Each step has its own try, so a failed SDK init still lets the registration-ID lookup run.
     * Debug mode and the channel are set on every call, while init itself runs only once.
     */
    public static void initPush(@NotNull Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            JCollectionAuth.setAuth(applicationContext, true);
            JPushInterface.setDebugMode(true);
            createNotificationChannel(applicationContext);
            if (!initialized) {
                JPushInterface.init(applicationContext);
                initialized = true;
            }
            Log.i("ZL_IM", "【JPush】init 完成");
        } catch (Exception ex) {
            LogUtil.logWithPrefix("【JPush】init 失败: ", ex.getMessage(), "msg", "ZL_IM");
        }
        try {
            String registrationID = JPushInterface.getRegistrationID(applicationContext);
            // A null ID is turned into "" so the length check covers both the null and the empty
            // case.
            if (registrationID == null) {
                registrationID = "";
            }
            if (registrationID.length() > 0) {
                saveRegistrationId(applicationContext, registrationID);
            }
        } catch (Exception ex) {
            LogUtil.logWithPrefix("【JPush】getRegistrationID 失败: ", ex.getMessage(), "msg", "ZL_IM");
        }
    }

    public static void startPush(@NotNull Context context) {
        // registerDevice is called again after initPush so that a registration ID cached earlier
        // is still reported when the SDK returns none now.
        initPush(context);
        registerDevice(context.getApplicationContext());
    }

    public static void saveRegistrationId(@NotNull Context context, @NotNull String registrationId) {
        // An empty ID is ignored, so it never overwrites an ID that is already cached.
        if (registrationId.length() == 0) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The cached value is what registerDevice reads, so it must be stored before that call.
        AppPrefs.setCachedString("jpush_registration_id", registrationId);
        registerDevice(applicationContext);
    }

    public static void createNotificationChannel(@NotNull Context context) {
        Object systemService;
        NotificationManager notificationManager;
        try {
            systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
            if (notificationManager != null) {
                // The channel ID must match the channel_id the server sends. Creating a channel
                // with an existing ID does not override settings the user has changed.
                NotificationChannel notificationChannel = new NotificationChannel("qiliao_message", "消息通知", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("聊天与通话消息通知");
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                // In platform order this means no delay, vibrate for 200 ms, pause for 100 ms,
                // then vibrate for 200 ms.
                notificationChannel.setVibrationPattern(new long[]{0, 200, 100, 200});
                // The full notification shows on the lock screen.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Log.i("ZL_IM", "【JPush】HIGH 通知渠道已创建: qiliao_message（需服务端推送指定 channel_id）");
        } catch (Exception ex) {
            LogUtil.logWithPrefix("【JPush】配置通知渠道失败: ", ex.getMessage(), "msg", "ZL_IM");
        }
    }

    public static void registerDevice(@NotNull Context context) {
        String androidId;
        ZLUserModel userModel = ZLUserModel.Companion.shared();
        String uuid = userModel.getUuid();
        // The user id stands in for the uuid when the uuid is empty; the same fallback is used in
        // unbindDevice.
        if (uuid.length() == 0) {
            uuid = userModel.getUserId();
        }
        String registrationId = AppPrefs.getCachedString("jpush_registration_id");
        // Registering waits until both values are known; this early return is what makes repeated
        // calls harmless.
        if (uuid.length() == 0 || registrationId.length() == 0) {
            Log.i("ZL_IM", "【JPush】暂不满足上报条件 uuid=" + uuid + ", rid=" + registrationId);
            return;
        }
        Pair userIdPair = new Pair("userId", uuid);
        Pair platformPair = new Pair("platform", "android");
        Pair deviceTokenPair = new Pair("deviceToken", registrationId);
        try {
            // A null or failing lookup of the Android ID sends an empty deviceId rather than
            // aborting the report.
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception ignore) {
            androidId = "";
        }
        Pair deviceIdPair = new Pair("deviceId", androidId);
        Pair pushChannelPair = new Pair("pushChannel", "jpush");
        String packageName = context.getPackageName();
        Pair bundleIdPair = new Pair("bundleId", packageName);
        String appVersion = "";
        try {
            // A missing package or null versionName leaves appVersion as "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                appVersion = versionName;
            }
        } catch (Exception ignore) {
        }
        Pair appVersionPair = new Pair("appVersion", appVersion);
        String osVersion = Build.VERSION.RELEASE;
        Pair osVersionPair = new Pair("osVersion", osVersion);
        String manufacturer = Build.MANUFACTURER;
        Pair manufacturerPair = new Pair("manufacturer", manufacturer);
        String model = Build.MODEL;
        Pair modelPair = new Pair("model", model);

        // linkedMapOf keeps insertion order, so the parameters are logged and posted in the order
        // built above.
        LinkedHashMap params = MapsKt.linkedMapOf(userIdPair, platformPair, deviceTokenPair, deviceIdPair, pushChannelPair, bundleIdPair, appVersionPair, osVersionPair, manufacturerPair, modelPair);
        Log.i("ZL_IM", "【JPush】上报设备参数: " + params);
        ChatHttpClient.post("/gzjt-im/web/notice/register", params, new AppUtils(8));
    }

    public static void unbindDevice(@NotNull Context context) {
        String androidId;
        ZLUserModel userModel = ZLUserModel.Companion.shared();
        String uuid = userModel.getUuid();
        if (uuid.length() == 0) {
            uuid = userModel.getUserId();
        }
        // Without any user id there is nothing to unbind, so no request is made.
        if (uuid.length() == 0) {
            return;
        }
        Pair userIdPair = new Pair("userId", uuid);
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId == null) {
                androidId = "";
            }
        } catch (Exception ignore) {
            androidId = "";
        }
        Pair deviceIdPair = new Pair("deviceId", androidId);
        // Unbinding sends only userId and deviceId, with the same empty-string fallback for the
        // Android ID as registration.
        LinkedHashMap params = MapsKt.linkedMapOf(userIdPair, deviceIdPair);
        ChatHttpClient.post("/gzjt-im/base/notice/unbind", params, new UnbindCallback());
    }
}
