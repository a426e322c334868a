/*
 * Sets up process-wide state when the app starts in its main process. It hands the application
 * context to singletons, registers a download-complete receiver, and opens the IM database. It
 * then restores the logged-in user from SharedPreferences, starts push once the protocol is
 * agreed, and creates the message notification channel. It finishes by registering the activity
 * lifecycle tracker and the event-bus listeners. The steps run in a fixed order: AppPrefs is wired
 * before any credential is read, and ChatNotifier gets its context before the channel code uses
 * it.
 */
package com.example.chatroom.entryability

import app.chat.AppPrefs
import app.chat.AppUpdater
import app.chat.ChatDbHelper
import app.chat.ResponseCallback
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.KickedSessionCache
import app.chat.ThemeManager
import app.notify.ActivityLifecycleTracker
import app.notify.ChatNotifier
import app.speech.AsrEngine
import app.notify.PushRegistrar
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer

class IMApplication : Application() {
    companion object {
        @JvmField
        var instance: IMApplication? = null
    }

    override fun onCreate() {
        super.onCreate()

        // Only initialize in the main process
        if (Application.getProcessName() != packageName) {
            return
        }

        // Assigned only past the process check, so instance stays null in every other process.
        instance = this

        // 设置腾讯地图隐私政策同意
        try {
            TencentMapInitializer.setAgreePrivacy(true)
        } catch (_: Exception) {}

        // 初始化全局上下文
        AppPrefs.appContext = applicationContext
        // Both stores must be set before the AppPrefs.getString calls below; mode 0 is
        // Context.MODE_PRIVATE.
        AppPrefs.prefs = AppPrefs.appContext.getSharedPreferences("UserStore", 0)
        AppPrefs.appStorage = AppPrefs.appContext.getSharedPreferences("AppStorage", 0)

        ChatHttpClient.appContext = applicationContext
        AsrEngine.appContext = applicationContext

        AppUpdater.appContext = applicationContext

        // 注册下载完成广播（API 33+ 需指定 RECEIVER_NOT_EXPORTED）
        try {
            val appUpdateReceiver = AppUpdater.updateCallbackHolder
            val appUpdateFilter = IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
            // RECEIVER_NOT_EXPORTED exists only from Android 13, so older releases take the
            // two-argument overload; any failure is only logged, and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUpdater.appContext?.registerReceiver(
                    appUpdateReceiver, appUpdateFilter, Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                AppUpdater.appContext?.registerReceiver(
                    appUpdateReceiver, appUpdateFilter
                )
            }
        } catch (e: Exception) {
            Log.e("ZL_IM", "注册下载监听失败: ${e.message}")
        }

        // 初始化IM数据库
        val dbManager = ResponseCallback.helper.getSharedInstance()
        // The helper is built only when no target is held yet, so an existing database handle is
        // never replaced; the file is opened at schema version 1.
        if (dbManager.target == null) {
            val helper = ChatDbHelper(applicationContext, "ZLUserIm.db", null, 1)
            dbManager.target = helper
            dbManager.callback = helper.writableDatabase
        }

        // 初始化被踢会话缓存
        if (!KickedSessionCache.initialized) {
            // The initialized flag keeps a second call from swapping the preferences object.
            KickedSessionCache.prefs = applicationContext.getSharedPreferences("KickedSessionCache", 0)
            KickedSessionCache.initialized = true
        }

        // 初始化主题管理器
        ThemeManager.appContext = applicationContext
        ThemeManager.loadTheme()
        ThemeManager.fetchLatestTheme(null)

        // 自动恢复登录状态（从 SharedPreferences 读取凭证）
        val tk = AppPrefs.getString("accessToken")
        val uid = AppPrefs.getString("userId")
        val imUid = AppPrefs.getString("uuid")
        val name = AppPrefs.getString("userName")
        val avatar = AppPrefs.getString("avatar")
        val tenantId = AppPrefs.getString("companyId")
        val mobile = AppPrefs.getString("mobile")
        val gender = AppPrefs.getString("gender")
        val openId= AppPrefs.getString("openId")

        // Both the IM uuid and the token must be non-empty; for example, a stored token with an
        // empty uuid leaves the shared user model untouched, while other fields may be empty.
        if (imUid.isNotEmpty() && tk.isNotEmpty()) {
            ZLUserModel.updateShared(
                ZLUserModelUpdatePayload(
                    id = uid,
                    accessToken = tk,
                    userName = name,
                    avatar = avatar,
                    companyId = tenantId,
                    mobile = mobile,
                    gender = gender,
                    openId=openId,
                    uuid = imUid
                )
            )
        }

        // 已同意协议时初始化推送
        if (AppPrefs.getBoolean("hasAgreedProtocol", false)) {
            // The flag defaults to false, so on a fresh install push stays off until the protocol
            // is accepted.
            PushRegistrar.initPush(this)
        }

        // 初始化 LNM 消息通知、Activity 生命周期回调与全局消息监听
        ChatNotifier.appContext = applicationContext
        try {
            val mgr = ChatNotifier.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (mgr != null) {
                // An existing channel is left as it is; otherwise the channel is built once with
                // high importance.
                if (mgr.getNotificationChannel("qiliao_message") != null) {
                    Log.i("ZL_IM", "LNM channel exists")
                } else {
                    val channel = NotificationChannel("qiliao_message", "消息通知", NotificationManager.IMPORTANCE_HIGH).apply {
                        description = "聊天与通话消息通知"
                        enableLights(true)
                        enableVibration(true)
                        // Vibration timings in milliseconds: start at once, vibrate 200, pause
                        // 100, vibrate 200.
                        vibrationPattern = longArrayOf(0, 200, 100, 200)
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                        setShowBadge(true)
                    }
                    mgr.createNotificationChannel(channel)
                    Log.i("ZL_IM", "LNM channel created")
                }
            }
        } catch (e: Exception) { Log.e("ZL_IM", "LNM channel fail: ${e.message}") }

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        EventBus.addListenerById(10001, ChatNotifier.zeroScheduler)
        EventBus.addListenerByName("zl_totalUnreadChanged", ChatNotifier.oneScheduler)
        Log.i("ZL_IM", "LNM init done")
    }
}
