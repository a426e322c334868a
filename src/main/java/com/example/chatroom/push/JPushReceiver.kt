/*
 * Handles push SDK callbacks. It saves the registration id, logs custom messages, notification
 * arrivals and connection changes, and turns a notification tap into navigation. On a tap, the
 * JSON extras are parsed into a session id, scene, target id and display name. A non-empty session
 * id opens ChatActivity; otherwise MainActivity opens. The activity is started from the
 * application context with FLAG_ACTIVITY_NEW_TASK, because that context has no task of its own.
 */
package com.example.chatroom.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.example.chatroom.pages.main.MainActivity
import com.example.chatroom.pages.message.ChatActivity
import app.notify.PushRegistrar
import org.json.JSONObject

/**
 * 极光推送广播接收器。
 */
class JPushReceiver : JPushMessageReceiver() {

    override fun onRegister(context: Context, registrationId: String?) {
        Log.i("ZL_IM", "【JPush】onRegister registrationId=$registrationId")
        // A null registration id is stored as an empty string.
        PushRegistrar.saveRegistrationId(context, registrationId.orEmpty())
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        Log.i("ZL_IM", "【JPush】自定义透传消息 title=${customMessage?.title}, message=${customMessage?.message}, extra=${customMessage?.extra}")
    }

    override fun onNotifyMessageArrived(context: Context, notificationMessage: NotificationMessage?) {
        Log.i("ZL_IM", "【JPush】通知到达 title=${notificationMessage?.notificationTitle}, content=${notificationMessage?.notificationContent}, extras=${notificationMessage?.notificationExtras}")
    }

    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage?) {
        Log.i("ZL_IM", "【JPush】用户点击通知 extras=${notificationMessage?.notificationExtras}")
        val extrasJson = notificationMessage?.notificationExtras.orEmpty()
        // These defaults hold when the extras are empty or unparsable: no session, scene 1, no
        // target and no name.
        var sessionId = ""; var scene = 1; var toUserId = ""; var toName = ""
        if (extrasJson.isNotEmpty()) {
            // If parsing throws, fields assigned before the failure keep their values. A malformed
            // JSON string fails at once, leaves every default, and the tap leads to MainActivity.
            try {
                val json = JSONObject(extrasJson)
                // "sid" is preferred; "chatId" is the fallback; if neither is present the result
                // is empty.
                sessionId = json.optString("sid", json.optString("chatId", ""))
                scene = json.optInt("scene", 1)
                toUserId = json.optString("fromUserId", "")
                val fromName = json.optString("fromName", "")
                val groupName = json.optString("groupName", "")
                // For scene 2, the target id is overwritten with the session id and the name comes
                // from groupName. For example, {"sid":"g1","scene":2} gives target "g1" and name
                // "群聊". Any other scene keeps fromUserId and uses fromName, which defaults to
                // "聊天".
                toName = if (scene == 2) { toUserId = sessionId; groupName.ifEmpty { "群聊" } } else fromName.ifEmpty { "聊天" }
            } catch (e: Exception) { Log.e("ZL_IM", "【JPush】解析通知 extras 失败: ${e.message}") }
        }
        val appCtx = context.applicationContext
        // Empty target id and name are left out of the intent, so the chat screen receives only
        // the session id and scene.
        val intent = if (sessionId.isNotEmpty()) {
            Intent(appCtx, ChatActivity::class.java).apply {
                putExtra("extra_sid", sessionId); putExtra("extra_scene", scene)
                if (toUserId.isNotEmpty()) putExtra("extra_to_id", toUserId)
                if (toName.isNotEmpty()) putExtra("extra_to_name", toName)
                // CLEAR_TOP brings back an existing instance of the activity instead of stacking
                // another one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        } else {
            Intent(appCtx, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
        // A failed launch is logged and swallowed, so the receiver callback never throws.
        try { appCtx.startActivity(intent) } catch (e: Exception) { Log.e("ZL_IM", "【JPush】通知点击跳转失败: ${e.message}") }
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        Log.i("ZL_IM", "【JPush】onConnected isConnected=$isConnected")
    }
}
