/*
 * Builds call signalling messages and sends them over the chat WebSocket, and keeps small helpers
 * for the call time limit. Each signal is a payload map serialised to JSON text and placed as the
 * body of a chat envelope with type 10, scene 1 and a subType chosen from the call type, the shape
 * ZLCallSignalRouter accepts on the receiving side. remainSeconds holds the remaining allowed call
 * time set through setCurrentCallRemainSeconds; it starts at -1, and any negative value makes
 * hasCallRemainLimit false. Call quota is fetched through ChatHttpClient and handed back by
 * callback.
 */
package com.example.chatroom.pages.livekit

import android.view.Gravity
import android.widget.Toast
import app.chat.ChatHttpClient
import app.chat.ImMessageHelper
import app.chat.TokenCallback
import chat.socket.ChatWebSocketManager
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson
import java.util.UUID

object ZLCallSignalSender {

    private val gson = Gson()

    /**
     * Volatile so a value set on one thread is seen by readers on others.
     */
    @Volatile
    private var remainSeconds: Int = -1

    private fun genUUID(): String {
        return UUID.randomUUID().toString()
    }

    fun callLimitWarnLeadSeconds(): Int {
        return LKCallLimitManager.warnLeadSeconds
    }

    fun callSessionSidWithUserId(userId: String, targetId: String): String {
        return ImMessageHelper.buildSessionId(userId, targetId)
    }

    fun currentCallRemainSeconds(): Int {
        return remainSeconds
    }

    fun hasCallRemainLimit(): Boolean {
        return remainSeconds >= 0
    }

    /**
     * Call type 1 maps to subType 14; every other call type, including 0, maps to 13.
     */
    fun messageSubTypeForCallType(callType: Int): Int {

        return if (callType == 1) 14 else 13
    }

    fun queryCallQuotaWithCallType(
        callType: Int,
        callback: (Map<String, Any>?) -> Unit
    ) {
        ChatHttpClient.get(
            "/demo-im/web/call/quota",
            mapOf("callType" to callType),
            object : TokenCallback {
                override fun onSuccess(result: Map<String, Any?>) {
                    // A missing or non-numeric code becomes -1; any code other than 200, a data
                    // value that is not a map, or an HTTP failure gives the callback null.
                    val code = result["code"]?.let { (it as? Number)?.toInt() ?: -1 } ?: -1
                    if (code != 200) {
                        callback(null)
                        return
                    }
                    val data = result["data"]

                    @Suppress("UNCHECKED_CAST")
                    val map = data as? Map<String, Any>
                    callback(map)
                }

                override fun onFailure(message: String) {
                    callback(null)
                }
            }
        )
    }

    /**
     * Answers an invite with a reject whose reason is busy, swapping the invite's from and to
     * sides so the reply goes back to the inviter; nothing is sent if the local uuid, the callId
     * or the inviter id is empty.
     */
    fun sendBusyRejectWithInvitePayload(invite: CallSignalPayload) {
        val model = ZLUserModel.shared()
        val myId = model.uuid
        val myName = model.userName ?: ""
        val myAvatar = model.avatar ?: ""
        if (myId.isEmpty()) return

        val callId = invite.callId
        val roomId = invite.roomId
        val callType = invite.callType
        val peerId = invite.fromUserId
        val peerName = invite.fromName
        val peerAvatar = invite.fromAvatar
        if (callId.isEmpty()) return
        if (peerId.isEmpty()) return

        val payload = linkedMapOf<String, Any?>(
            "callId" to callId,
            "roomId" to roomId,
            "callType" to callType,
            "fromUserId" to myId,
            "fromName" to myName,
            "fromAvatar" to myAvatar,
            "toUserId" to peerId,
            "toName" to peerName,
            "toAvatar" to peerAvatar,
            "event" to "reject",
            "reason" to "busy"
        )

        // sid is derived from both user ids by ImMessageHelper; mid is a fresh random UUID for
        // each message.
        val sid = callSessionSidWithUserId(myId, peerId)
        val mid = genUUID()
        val sendMsg = linkedMapOf<String, Any?>(
            "sid" to sid,
            "mid" to mid,
            "fid" to myId,
            "fname" to myName,
            "toId" to peerId,
            "flowId" to 100,
            "subType" to messageSubTypeForCallType(callType),
            "type" to 10,
            "scene" to 1,
            "body" to gson.toJson(payload),
            "avatar" to myAvatar,
            "createTime" to System.currentTimeMillis()
        )
        ChatWebSocketManager.dispatcher.getInstance().sendText(gson.toJson(sendMsg))
    }

    /**
     * Sends one signal event for the session. Sender identity prefers the session's own fields and
     * falls back to ZLUserModel when they are empty; nothing is sent for an empty event or when no
     * user id is found.
     */
    fun sendSignalWithEvent(event: String, session: LKCallSession, duration: Int) {
        if (event.isEmpty()) return
        val model = ZLUserModel.shared()
        val myId = session.currentUserId.ifEmpty { model.uuid }
        val myName = session.currentUserName.ifEmpty { model.userName ?: "" }
        val myAvatar = session.currentUserAvatar.ifEmpty { model.avatar ?: "" }
        if (myId.isEmpty()) return

        val peerId: String
        val peerName: String
        val peerAvatar: String
        if (event == "accept" || event == "reject") {
            // Answers to an invite always go back to the inviter
            peerId = session.inviterId
            peerName = session.inviterName
            peerAvatar = session.inviterAvatar
        } else {
            // For other events the peer is the other side of the call: the inviter on an incoming
            // call, the invitee on an outgoing one. Example: the caller hanging up sends to
            // inviteeId.
            peerId = if (session.isIncoming) session.inviterId else session.inviteeId
            peerName = if (session.isIncoming) session.inviterName else session.inviteeName
            peerAvatar = if (session.isIncoming) session.inviterAvatar else session.inviteeAvatar
        }

        val payload = linkedMapOf<String, Any?>(
            "callId" to session.callId,
            "roomId" to session.roomId,
            "callType" to session.callType,
            "fromUserId" to myId,
            "fromName" to myName,
            "fromAvatar" to myAvatar,
            "toUserId" to peerId,
            "toName" to peerName,
            "toAvatar" to peerAvatar,
            "event" to event
        )
        // duration is attached only to hangup and timeout; other events ignore the argument.
        if (event == "hangup" || event == "timeout") {
            payload["duration"] = duration
        }

        val sid = callSessionSidWithUserId(myId, peerId)
        val mid = genUUID()
        val sendMsg = linkedMapOf<String, Any?>(
            "sid" to sid,
            "mid" to mid,
            "fid" to myId,
            "fname" to myName,
            "toId" to peerId,
            "flowId" to 100,
            "subType" to messageSubTypeForCallType(session.callType),
            "type" to 10,
            "scene" to 1,
            "body" to gson.toJson(payload),
            "avatar" to myAvatar,
            "createTime" to System.currentTimeMillis()
        )
        ChatWebSocketManager.dispatcher.getInstance().sendText(gson.toJson(sendMsg))
    }

    fun setCurrentCallRemainSeconds(value: Int) {
        remainSeconds = value
    }

    fun showCallDurationLimitWarning(remainSec: Int) {
        // No toast is shown when the application instance is null.
        val context = IMApplication.instance ?: return
        // Rounds remaining seconds up to whole minutes with a floor of 1: 90 s shows 2, while 0 or
        // 30 s show 1.
        val mins = Math.max(1, Math.ceil(remainSec / 60.0).toInt())
        val toast = Toast.makeText(context, "通话将在${mins}分钟后达到今日时长上限\n届时将自动挂断", Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
