/*
 * Screens incoming chat text messages for call signals and hands each valid one to
 * LKCallSessionManager by its event name. handleIncomingTextMessage returns false when the text is
 * not a call signal or cannot be parsed, and true once the envelope is recognised as one, even
 * when the signal is then ignored. Invites get extra filtering: only those addressed to the
 * current user, not for a recently ended call, and not arriving during another call reach the
 * manager. One lazily created instance is shared through sharedRouter.
 */
package com.example.chatroom.pages.livekit

import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson

class ZLCallSignalRouter private constructor() {

    private val gson = Gson()

    fun handleIncomingTextMessage(message: String?): Boolean {
        val raw = message ?: return false
        if (raw.isEmpty()) return false
        return try {
            val envelope = gson.fromJson(raw, Envelope::class.java) ?: return false
            // Only type 10, scene 1 with subType 13 or 14 counts as a call signal, the same
            // envelope ZLCallSignalSender writes.
            if (envelope.type != 10 || envelope.scene != 1) return false
            if (envelope.subType != 13 && envelope.subType != 14) return false

            // The body may arrive as JSON text or already parsed into a map; a map is
            // re-serialised so both go through one CallSignalPayload parse.
            val payload = when (val body = envelope.body) {
                is String -> {
                    gson.fromJson(body, CallSignalPayload::class.java)
                }
                is Map<*, *> -> {
                    gson.fromJson(gson.toJson(envelope.body), CallSignalPayload::class.java)
                }
                else -> return true
            } ?: return true

            if (payload.event.isEmpty()) return true

            val myUid = ZLUserModel.shared().uuid
            // Signals neither to nor from the current user are consumed but ignored.
            if (payload.toUserId != myUid && payload.fromUserId != myUid) return true

            val manager = LKCallSessionManager
            when (payload.event) {
                "invite" -> {
                    if (payload.toUserId != myUid) return true
                    // Invites for a call the manager reports as recently ended are ignored.
                    if (manager.isCallRecentlyEnded(payload.callId)) return true

                    // Already in a call: answer any other invite as busy
                    val current = manager.getCurrentSession()
                    if (current != null) {
                        // An invite with an empty or different callId gets a busy reject; a repeat
                        // of the current call's own invite is dropped silently.
                        if (payload.callId.isEmpty() || payload.callId != current.callId) {
                            ZLCallSignalSender.sendBusyRejectWithInvitePayload(payload)
                        }
                        return true
                    }
                    manager.signalingOnReceiveInvite(payload)
                }
                "accept" -> if (payload.toUserId == myUid) manager.signalingOnReceiveAccept(payload)
                "reject" -> manager.signalingOnReceiveReject(payload)
                "cancel" -> manager.signalingOnReceiveCancel(payload)
                "hangup" -> manager.signalingOnReceiveHangup(payload)
                "timeout" -> manager.signalingOnReceiveTimeout(payload)
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        @Volatile
        private var instance: ZLCallSignalRouter? = null

        @JvmStatic
        fun sharedRouter(): ZLCallSignalRouter {
            // Double-checked locking: the volatile field lets the unlocked first read see a fully
            // built instance.
            return instance ?: synchronized(this) {
                instance ?: ZLCallSignalRouter().also { instance = it }
            }
        }
    }

    class Envelope(
        val type: Int = 0,
        val subType: Int = 0,
        val scene: Int = 0,
        val body: Any? = null
    )
}
