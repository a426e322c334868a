/*
 * Runs one 1v1 call at a time as a state machine on currentSession, moving callState from 1
 * (caller ringing) or 2 (callee ringing) to 3 (accepted, joining the RTC room), then 4
 * (connected), then 5 (ended). Three sources drive it: the signaling handlers, which are routed to
 * the main thread; the user actions startCall, acceptCall, rejectCall, cancelCall and hangup; and
 * the RTC delegate that the init block installs. Timers for no-answer, connect, duration and
 * remote video are Runnables on one main-looper handler, and every ending goes through endCall,
 * which cancels all of them and clears the session. Ended call IDs are kept in SharedPreferences
 * so that a repeated invite for a finished call is dropped.
 */
package com.example.chatroom.pages.livekit

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLUserModel
import app.chat.Sm4Crypto
import io.livekit.android.events.DisconnectReason
import io.livekit.android.room.participant.ConnectionQuality
import chat.socket.ChatWebSocketManager
import chat.socket.ConnectionState
import java.util.UUID

/**
 * 统一管理所有 1v1 通话会话的生命周期
 *
 * callType：1 视频通话
 * callState：1 主叫已发起，响铃中；2 收到来电，响铃中；3 对方已接听，RTC 连接中；4 双方已接通；5 通话结束
 * endReason：1 挂断；2 拒绝；3 取消；4 超时；6 连接失败；7 网络断开
 */
object LKCallSessionManager {

    /**
     * Only one listener is held, so a new one replaces the previous one; passing null stops all UI
     * callbacks.
     */
    fun setListener(listener: CallUiListener?) {
        this.listener = listener
    }

    /**
     * Returns null once endCall has run, because endCall clears currentSession after the final
     * state-5 callback.
     */
    fun getCurrentSession(): LKCallSession? = currentSession

    /**
     * Still readable after the session is cleared, so the UI can show why the last call ended; it
     * stays 0 until the first call ends.
     */
    fun getLastEndReason(): Int = lastEndReason

    /**
     * notifyError stores the message even when it does not reach the listener, and only a new
     * startCall or invite resets it to null.
     */
    fun getLastErrorMessage(): String? = lastErrorMessage

    // 信令回调不在主线程时需调度到主线程（写 currentSession、改 callState 等）
    fun signalingOnReceiveTimeout(p: CallSignalPayload?) {
        // Ignores a payload whose callId is null, empty or different, and a session that has
        // already ended; otherwise it answers with its own "timeout" signal and ends with reason
        // 4.
        runOnMain {
            val session = currentSession ?: return@runOnMain
            if (!callIdMatches(p?.callId, session)) return@runOnMain
            if (session.callState == 5) return@runOnMain
            ZLCallSignalSender.sendSignalWithEvent("timeout", session, 0)
            notifyError("对方无人接听")
            endCall(4)
        }
    }

    /** 定时器超时分支 */
    fun signalingOnReceiveTimeout() {
        // Local path from checkTimeoutTimer, which has already confirmed state 1 or 2, so no
        // callId check is made; notifyError runs before endCall because it drops messages once the
        // session is gone.
        runOnMain {
            val session = currentSession ?: return@runOnMain
            ZLCallSignalSender.sendSignalWithEvent("timeout", session, 0)
            notifyError("对方无人接听")
            endCall(4)
        }
    }

    /**
     * presentCallUi returns silently when the application instance is null, so this may do
     * nothing.
     */
    fun resumeCallUi() {
        presentCallUi()
    }

    // 信令回调不在主线程时需调度到主线程（写 currentSession、改 callState 等）
    fun signalingOnReceiveAccept(p: CallSignalPayload?) {
        // Caller side only, because the callee moves itself to state 3 in acceptCall; the caller
        // joined the RTC room in startCall, so no connect is needed here.
        runOnMain {
            val session = currentSession ?: return@runOnMain
            if (session.isIncoming) return@runOnMain // 被叫侧不处理
            if (!callIdMatches(p?.callId, session)) return@runOnMain
            // A repeated or late accept arriving after the call is accepted, connected or ended is
            // dropped, so the watchdog is not restarted.
            if (session.callState == 3 ||
                session.callState == 4 ||
                session.callState == 5
            ) return@runOnMain

            stopTimeoutTimer()
            LKCallAudioHelper.stopAudio()
            session.callState = 3
            notifyChanged(0)
            // State 4 is set later by tryEnterConnected; if it has not been reached within 25 s,
            // the watchdog ends the call.
            startConnectWatchdog()
            // 等待 onParticipantJoined 确认对方进房后再 startDurationTimer
        }
    }

    // 信令回调不在主线程时需调度到主线程（写 currentSession、改 callState 等）
    fun signalingOnReceiveReject(p: CallSignalPayload?) {
        runOnMain {
            val session = currentSession ?: return@runOnMain
            if (!callIdMatches(p?.callId, session)) return@runOnMain
            if (session.callState == 5) return@runOnMain
            // A null reason counts as a plain rejection; only "busy" selects the busy message, and
            // both end with reason 2.
            val reason = p?.reason ?: ""
            if ("busy" == reason) {
                notifyError("对方正在通话中")
            } else {
                notifyError("对方拒绝了通话")
            }
            endCall(2)
        }
    }

    // 信令回调不在主线程时需调度到主线程（写 currentSession、改 callState 等）
    fun signalingOnReceiveCancel(p: CallSignalPayload?) {
        runOnMain {
            val session = currentSession ?: return@runOnMain
            if (!callIdMatches(p?.callId, session)) return@runOnMain
            if (session.callState == 5) return@runOnMain
            // The error is raised before endCall, while the session is still in a live state, so
            // the listener receives it.
            notifyError("对方已取消通话")
            endCall(3)
        }
    }

    // 信令回调不在主线程时需调度到主线程（写 currentSession、改 callState 等）
    fun signalingOnReceiveHangup(p: CallSignalPayload?) {
        runOnMain {
            val session = currentSession ?: return@runOnMain
            if (!callIdMatches(p?.callId, session)) return@runOnMain
            if (session.callState == 5) return@runOnMain
            // A remote hangup ends silently with reason 1 and sends no signal back.
            endCall(1)
        }
    }

    fun signalingOnReceiveInvite(p: CallSignalPayload) {
        runOnMain {
            // A callId ended within the last 24 hours is dropped, so a redelivered invite for a
            // finished call does not ring again.
            if (isCallRecentlyEnded(p.callId)) {
                Log.i("ZL_IM", "[CALL][Session] ignore stale invite, callId=" + p.callId + " 刚结束，忽略重复来电")
                return@runOnMain
            }
            // While another call is active, a new invite is dropped without any reply to the
            // inviter.
            if (currentSession != null) return@runOnMain
            val session = LKCallSession()
            session.callId = p.callId
            session.roomId = p.roomId
            session.inviterId = p.fromUserId
            session.inviterName = p.fromName
            session.inviterAvatar = p.fromAvatar
            // The callee's own ID comes from the payload's toUserId; currentUserName and
            // currentUserAvatar are left unset on this side.
            session.currentUserId = p.toUserId
            session.inviteeId = p.toUserId
            session.inviteeName = p.toName
            session.inviteeAvatar = p.toAvatar
            session.callType = p.callType
            session.callState = 2
            // startTime and the other session times are in seconds, while the ended-call records
            // use milliseconds.
            session.startTime = System.currentTimeMillis() / 1000
            session.isIncoming = true
            session.micEnabled = true
            session.camEnabled = (session.callType == 1)
            session.speakerEnabled = true
            currentSession = session
            lastErrorMessage = null
            rtcSelfConnected = false
            rtcPeerConnected = false
            // The duration timer only enforces a limit when currentCallRemainSeconds reads back as
            // 0 or more.
            ZLCallSignalSender.setCurrentCallRemainSeconds(-1)

            notifyChanged(0)
            startTimeoutTimer()
            LKCallAudioHelper.playRingtone()
            presentCallUi()
        }
    }

    // ==================== 主动发起 ====================
    fun startCall(
        myUserId: String, myName: String, myAvatar: String,
        targetId: String, targetName: String, targetAvatar: String,
        callType: Int
    ) {
        // Blocks a second outgoing call; the session is live, so the error reaches the listener.
        if (currentSession != null) {
            Log.i("ZL_IM", "[CALL][Session] startCall 拦截：已有进行中的通话，忽略重复发起")
            notifyError("您当前有通话正在进行，请先结束")
            return
        }
        val session = LKCallSession()
        session.callId = UUID.randomUUID().toString()
        // The room name comes from the callId, so the callee joins the same room from the invite
        // payload's roomId.
        session.roomId = "call_" + session.callId
        session.currentUserId = myUserId
        session.currentUserName = myName
        session.currentUserAvatar = myAvatar
        session.inviterId = myUserId
        session.inviterName = myName
        session.inviterAvatar = myAvatar
        session.inviteeId = targetId
        session.inviteeName = targetName
        session.inviteeAvatar = targetAvatar
        session.callType = callType
        session.callState = 1
        session.startTime = System.currentTimeMillis() / 1000
        session.isIncoming = false
        session.micEnabled = true
        session.camEnabled = (callType == 1)
        session.speakerEnabled = true
        currentSession = session
        lastErrorMessage = null
        rtcSelfConnected = false
        rtcPeerConnected = false

        notifyChanged(0)
        // The no-answer timer is started before the invite goes out, and both happen after
        // currentSession is set, so a reply handled later on the main thread finds the session.
        startTimeoutTimer()                 // 30 秒无人接听 → 通话超时
        LKCallAudioHelper.playRingback()
        ZLCallSignalSender.sendSignalWithEvent("invite", session, 0)

        // RTC 连接
        val context = IMApplication.instance
        if (context != null) {
            // The caller joins the room while it is still ringing; rtcSelfConnected may become
            // true early, but state 4 also waits for the peer to join.
            LKRTCManager.connect(context, session.roomId, session.currentUserId, callType == 1)
        }
        presentCallUi()
    }

    // ==================== 接听 ====================
    fun acceptCall() {
        // State 5 cannot be seen here, because endCall clears currentSession when it sets 5.
        val session = currentSession
        if (session == null || session.callState == 3 ||
            session.callState == 4
        ) return

        stopTimeoutTimer()
        LKCallAudioHelper.stopAudio()

        // The state is set to 3 before the accept signal and RTC join, so a duplicate acceptCall
        // returns at the guard above.
        session.callState = 3
        notifyChanged(0)
        ZLCallSignalSender.sendSignalWithEvent("accept", session, 0)
        // The watchdog starts before connect, so a connect that never reports success still ends
        // the call after 25 s.
        startConnectWatchdog()
        val context = IMApplication.instance
        if (context != null) {
            LKRTCManager.connect(context, session.roomId, session.currentUserId, session.callType == 1)
        }
    }

    // ==================== 拒绝 ====================
    fun rejectCall() {
        val session = currentSession ?: return
        stopTimeoutTimer()
        stopConnectWatchdog()
        LKCallAudioHelper.stopAudio()
        ZLCallSignalSender.sendSignalWithEvent("reject", session, 0)
        // endCall repeats the timer stops and records the callId, so the reply to this rejection
        // is treated as an ended call.
        endCall(2)
    }

    // ==================== 取消（主叫发起后、未接通前挂断） ====================
    fun cancelCall() {
        val session = currentSession ?: return
        stopTimeoutTimer()
        stopConnectWatchdog()
        LKCallAudioHelper.stopAudio()
        ZLCallSignalSender.sendSignalWithEvent("cancel", session, 0)
        endCall(3)
    }

    // ==================== 挂断 ====================
    fun hangup() {
        val session = currentSession ?: return
        // Whole seconds since the connection, or 0 if the call never connected; for example
        // connectTime 1000 and now 1065 give 65, and coerceAtLeast stops a clock step backwards
        // from giving a negative value.
        val duration = if (session.connectTime > 0)
            (System.currentTimeMillis() / 1000 - session.connectTime).toInt().coerceAtLeast(0)
        else
            0
        stopTimeoutTimer()
        stopConnectWatchdog()
        LKCallAudioHelper.stopAudio()
        // The peer receives the talk time in the hangup signal before the local teardown.
        ZLCallSignalSender.sendSignalWithEvent("hangup", session, duration)
        endCall(1)
    }

    // ==================== 本地操作 ====================
    fun setCameraEnabled(enabled: Boolean) {
        // The RTC camera is toggled even with no session, and then notifyChanged reports state 0.
        val session = currentSession
        if (session != null) session.camEnabled = enabled
        LKRTCManager.setCameraEnabled(enabled)
        notifyChanged(0)
    }

    /** 该 callId 是否在有效时间窗口内已结束 */
    fun isCallRecentlyEnded(callId: String): Boolean {
        // An empty ID never counts as ended.
        if (callId.isEmpty()) return false
        val endAt = endedCallRecords[callId] ?: return false
        // Expired entries are removed lazily and persisted; for example an entry from 25 hours ago
        // is 90,000,000 ms old, which is more than 86,400,000, so it is removed and false is
        // returned.
        if (System.currentTimeMillis() - endAt > endedCallMaxAgeMs) {
            endedCallRecords.remove(callId)
            persistEndedCallRecords()
            return false
        }
        return true
    }

    /** 通话界面回调 */
    interface CallUiListener {
        /**
         * endReason is non-zero only in the state-5 callback from endCall; the other methods are
         * empty by default, so implementers may skip them.
         */
        fun onStateChanged(state: Int, durationSec: Int, endReason: Int)
        fun onError(message: String) {}
        fun onLocalVideoAvailable() {}
        fun onRemoteVideoAvailable() {}
    }

    // ==================== 内部方法 ====================
    private fun callIdMatches(payloadCallId: String?, session: LKCallSession): Boolean {
        // A null or empty payload callId never matches, even against a session whose callId is
        // empty.
        return !payloadCallId.isNullOrEmpty() && payloadCallId == session.callId
    }

    private fun presentCallUi() {
        val context: Context = IMApplication.instance ?: return
        val intent = Intent(context, CallActivity::class.java)
        // NEW_TASK is needed to start an activity from the application context, and SINGLE_TOP
        // reuses an existing CallActivity on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    /**
     * 视频通话：接通后 20s 内未收到对方视频轨道，兜底判断通话无法正常进行并结束通话。
     */
    private fun startWaitRemoteVideoTimer() {
        // Any earlier pending check is cancelled first; if the remote track already arrived, no
        // check is scheduled, and rtc_onRemoteVideoTrack cancels a pending one.
        stopWaitRemoteVideoTimer()
        if (LKRTCManager.hasRemoteVideoTrack) {
            Log.i("ZL_IM", "[CALL][Session] 远端视频轨已存在，跳过等待对方视频超时兜底")
            return
        }
        val task = Runnable { checkRemoteVideoTimeout() }
        waitRemoteVideoTask = task
        handler.postDelayed(task, 20_000L)
    }

    /** The 20 s remote-video check of startWaitRemoteVideoTimer. */
    @JvmStatic
    fun checkRemoteVideoTimeout() {
            val session = currentSession
            // Acts only while a video call is still connected; a call that ended or was never type
            // 1 is left alone.
            if (session != null && session.callType == 1 && session.callState == 4) {
                Log.i("ZL_IM", "[CALL][Session] 等待对方视频超时：20s 未收到远端视频轨，判定连接失败并结束")
                notifyError("对方视频连接失败，已结束通话")
                endCall(6)
            }
    }

    private fun runOnMain(action: () -> Unit) {
        // On the main thread the action runs at once, keeping its order with the caller's code;
        // otherwise it is queued on the main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post { action() }
        }
    }

    private fun notifyChanged(durationSec: Int) {
        val session = currentSession
        val state = session?.callState ?: 0
        val l = listener
        // Every caller in this object passes 0 for the duration, and the end reason is always 0
        // here; the live duration comes from the duration timer's own callback.
        l?.onStateChanged(state, durationSec, 0)
    }

    private fun notifyError(message: String) {
        lastErrorMessage = message
        val session = currentSession
        // The message is stored first, but the listener is not told once there is no session or
        // the call has ended.
        if (session == null || session.callState == 5) return
        listener?.onError(message)
    }

    private fun endCall(reason: Int) {
        // All timers and audio are stopped and the room is left before the state changes; the
        // disconnect event this may trigger is CLIENT_INITIATED, which onRtcDisconnected ignores.
        stopTimeoutTimer()
        stopConnectWatchdog()
        stopDurationTimer()
        stopWaitRemoteVideoTimer()
        LKCallAudioHelper.stopAudio()
        LKRTCManager.disconnect()

        val session = currentSession
        if (session != null) {
            session.endReason = reason
            session.endTime = System.currentTimeMillis() / 1000
            session.callState = 5
            // The callId is recorded so that a late copy of its invite is rejected by
            // isCallRecentlyEnded.
            recordEndedCall(session.callId)
        }
        rtcSelfConnected = false
        rtcPeerConnected = false
        lastEndReason = reason
        // The final callback runs before currentSession is cleared, so a listener can still call
        // getCurrentSession and see the ended session with its times.
        listener?.onStateChanged(5, 0, reason)
        currentSession = null
        // 通话结束后检查 IM 长连接，未连接时强制重连
        handler.postDelayed({ forceReconnectSocket() }, 500)
    }

    /** Run 500 ms after a call ends: reconnects the chat WebSocket when it is down. */
    @JvmStatic
    fun forceReconnectSocket() {
            val ws = ChatWebSocketManager.dispatcher.getInstance()
            // Does nothing while connected or while the user uuid is empty.
            if (ws.status != ConnectionState.Connected) {
                val uuid = ZLUserModel.shared().uuid
                if (uuid.isNotEmpty()) {
                    Log.i("ZL_IM", "[WS] 关键时点连接健康修复：当前 status=" + ws.status + "，强制重新连接")
                    // connectionGeneration is increased before the old socket is cancelled, and
                    // the heartbeat, reconnect and connect-timeout tasks are cleared so that none
                    // of them acts on the replaced socket.
                    ws.connectionGeneration++
                    try {
                        ws.webSocket?.cancel()
                    } catch (e: Exception) {
                        // 关闭旧连接失败时忽略
                    }
                    ws.webSocket = null
                    ws.cancelHeartbeat()
                    ws.cancelReconnectTask()
                    ws.cancelConnectTimeout()
                    try {
                        // The URL is wsBase plus "/ws/", the user uuid, "/0/" and an encrypted
                        // sign value; if connect throws, the status is set to Disconnected and the
                        // manager's normal reconnect is scheduled.
                        ws.connect(chat.socket.ChatWebSocketManager.wsBase + "/ws/" + uuid + "/0/" + Sm4Crypto.encryptSm4Ecb("YOUR_WS_SIGN_KEY"))
                    } catch (e: Exception) {
                        Log.i("ZL_IM", "forceReconnectIfNotConnected 发起连接失败: " + e.message)
                        ws.setStatus(ConnectionState.Disconnected)
                        ws.scheduleReconnect()
                    }
                }
            }
    }

    private fun onRtcSelfConnected() {
        // This and onRtcPeerJoined only set their own flag, so the two events may arrive in either
        // order.
        rtcSelfConnected = true
        tryEnterConnected()
    }

    private fun onRtcPeerJoined() {
        rtcPeerConnected = true
        tryEnterConnected()
    }

    private fun tryEnterConnected() {
        val session = currentSession ?: return
        // Guards against entering state 4 twice; for example, with own connect at 2 s and peer
        // join at 5 s, enterConnected runs once, at 5 s.
        if (session.callState == 4) return
        if (rtcSelfConnected && rtcPeerConnected) enterConnected()
    }

    private fun enterConnected() {
        val session = currentSession ?: return
        stopTimeoutTimer()
        stopConnectWatchdog()
        LKCallAudioHelper.stopAudio()
        session.callState = 4
        // connectTime, in seconds, is the base for hangup's reported duration and for every
        // duration tick.
        session.connectTime = System.currentTimeMillis() / 1000
        notifyChanged(0)
        startDurationTimer()
        // 视频通话：等待对方视频轨道超时兜底（20s）
        if (session.callType == 1) startWaitRemoteVideoTimer()
    }

    private fun onPeerLeft(identity: String) {
        val session = currentSession ?: return
        // A departure is acted on only in states 3 and 4; while ringing, or after the end, it is
        // only logged.
        if (session.callState != 4 && session.callState != 3) {
            Log.i(
                "ZL_IM",
                "[CALL][Session] 用户离开但状态=" + session.callState + " 非 Connected/Connecting，忽略"
            )
            return
        }
        // The peer is the other party: the callee compares against inviterId, and the caller
        // against inviteeId.
        val peerId = if (session.isIncoming) session.inviterId else session.inviteeId
        if (identity == peerId) {
            Log.i("ZL_IM", "[CALL][Session] 目标用户离开房间: $identity，结束当前通话")
            endCall(1)
        } else {
            Log.i("ZL_IM", "[CALL][Session] 非目标人员离开房间: $identity，忽略不挂断")
        }
    }

    // 25s 内未进入已接通状态则按超时结束
    private fun startConnectWatchdog() {
        // A watchdog that is already scheduled is removed, so only one is ever pending.
        stopConnectWatchdog()
        watchdogTask = Runnable { checkConnectWatchdog() }
        handler.postDelayed(watchdogTask!!, 25_000L)
    }

    /** The 25 s connect watchdog of startConnectWatchdog. */
    @JvmStatic
    fun checkConnectWatchdog() {
            val session = currentSession
            // Any session not yet connected is ended with reason 4; a session that already reached
            // state 4 is kept.
            if (session != null && session.callState != 4) {
                endCall(4)
            }
    }

    private fun startDurationTimer() {
        stopDurationTimer()
        // The limit values are read once per connection, so later changes to the remaining
        // allowance do not affect this call.
        maxDurationWarned = false
        val hasLimit = ZLCallSignalSender.hasCallRemainLimit()
        val limitSec = ZLCallSignalSender.currentCallRemainSeconds()
        val warnLead = ZLCallSignalSender.callLimitWarnLeadSeconds()
        durationTask = object : Runnable {
            override fun run() {
                val s = currentSession ?: return
                if (s.connectTime > 0) {
                    // Whole seconds since connectTime.
                    val duration = (System.currentTimeMillis() / 1000 - s.connectTime).toInt()
                    listener?.onStateChanged(4, duration, 0)

                    if (hasLimit && limitSec >= 0) {
                        // 剩余额度在告警前导时长内时提示一次
                        if (!maxDurationWarned && limitSec > warnLead && duration >= limitSec - warnLead) {
                            maxDurationWarned = true
                            ZLCallSignalSender.showCallDurationLimitWarning(limitSec - duration)
                        }
                        // 达到本次最大通话时长上限
                        if (duration >= limitSec) {
                            Log.i("ZL_IM", "[CALL][Session] 达到本次通话额度上限 ${duration}s，自动挂断")
                            // hangup sends the hangup signal with the duration and calls endCall,
                            // which removes this task; the return stops the rescheduling.
                            hangup()
                            return
                        }
                    }

                    // === 兜底：如果已接通超过10秒，检查房间内是否还有远端用户 ===
                    if (s.callState == 4 && duration > 10) {
                        val remoteCount = LKRTCManager.remoteParticipantCount()
                        if (remoteCount <= 0) {
                            Log.i(
                                "ZL_IM",
                                "[CALL][Session] 兜底检测触发：接通已 ${duration}s，房间内无远端用户 remoteCount=$remoteCount，强制挂断"
                            )
                            hangup()
                            return
                        }
                    }
                }
                // Reschedules itself every second; once there is no session, the return above ends
                // the loop.
                handler.postDelayed(this, 1000)
            }
        }
        // The first tick runs without delay, so the UI gets a duration of 0 as soon as the call
        // connects.
        handler.post(durationTask!!)
    }

    private fun startTimeoutTimer() {
        stopTimeoutTimer()
        timeoutTask = Runnable { checkTimeoutTimer() }
        // After 30 s without an answer, checkTimeoutTimer ends the call if it is still ringing.
        handler.postDelayed(timeoutTask!!, 30_000L)
    }

    /** The 30 s no-answer timeout of startTimeoutTimer. */
    @JvmStatic
    fun checkTimeoutTimer() {
            val session = currentSession
            // Only ringing states count; a call accepted in the meantime is left to the connect
            // watchdog.
            if (session != null && (session.callState == 1 || session.callState == 2)) {
                signalingOnReceiveTimeout()
            }
    }

    private fun stopConnectWatchdog() {
        // Removing the callback and then nulling the field makes repeated stops harmless; the
        // other stop methods below follow the same pattern.
        if (watchdogTask != null) handler.removeCallbacks(watchdogTask!!)
        watchdogTask = null
    }

    private fun stopDurationTimer() {
        if (durationTask != null) handler.removeCallbacks(durationTask!!)
        durationTask = null
    }

    private fun stopWaitRemoteVideoTimer() {
        if (waitRemoteVideoTask != null) handler.removeCallbacks(waitRemoteVideoTask!!)
        waitRemoteVideoTask = null
    }

    private fun stopTimeoutTimer() {
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask!!)
        timeoutTask = null
    }

    private fun onRtcDisconnected(reason: DisconnectReason) {
        // Maps the RTC disconnect to an end reason: the manager's own disconnect is ignored, a
        // connection timeout or closed signal connection gives 7, a rejection gives 2, an
        // unavailable user gives 5, join, media or duplicate-identity failures give 6, and
        // anything else gives 1.
        val endReason = when (reason) {
            DisconnectReason.CLIENT_INITIATED -> return
            DisconnectReason.CONNECTION_TIMEOUT, DisconnectReason.SIGNAL_CLOSE -> 7
            DisconnectReason.USER_REJECTED -> 2
            DisconnectReason.USER_UNAVAILABLE -> 5
            DisconnectReason.DUPLICATE_IDENTITY, DisconnectReason.JOIN_FAILURE, DisconnectReason.MEDIA_FAILURE -> 6
            else -> 1
        }
        // 检查当前通话状态，决定是发送取消还是挂断
        val s = currentSession
        // While still ringing, the other side is told with cancel from the caller or hangup from
        // the callee; in states 3 and 4 no signal is sent.
        if (s != null && s.callState == 1) {
            ZLCallSignalSender.sendSignalWithEvent("cancel", s, 0)
        } else if (s != null && s.callState == 2) {
            ZLCallSignalSender.sendSignalWithEvent("hangup", s, 0)
        }
        if (endReason == 7) {
            notifyError("网络连接已断开，请检查网络后重试")
        }
        endCall(endReason)
    }

    private fun endedCallPrefs(): SharedPreferences? {
        val context: Context? = IMApplication.instance
        // Returns null before the application instance exists; the load then yields an empty map
        // and persisting does nothing.
        return context?.getSharedPreferences(ENDED_CALL_PREFS_NAME, Context.MODE_PRIVATE)
    }

    // 每条记录存为 "callId|endAtMs"
    private fun loadEndedCallRecords(): MutableMap<String, Long> {
        val map = LinkedHashMap<String, Long>()
        val prefs = endedCallPrefs()
        if (prefs != null) {
            val records = prefs.getStringSet(ENDED_CALL_RECORDS_KEY, emptySet())
            if (records != null) {
                for (record in records) {
                    val sep = record.indexOf('|')
                    // Splits at the first '|'; a record with no callId before it, or with a
                    // non-numeric time, is skipped, so "abc|5000" loads as abc mapped to 5000.
                    if (sep > 0) {
                        val callId = record.substring(0, sep)
                        val endAt = record.substring(sep + 1).toLongOrNull()
                        if (endAt != null) {
                            map[callId] = endAt
                        }
                    }
                }
            }
        }
        return map
    }

    private fun persistEndedCallRecords() {
        val prefs = endedCallPrefs() ?: return
        // The whole map is written again as a new set each time, and apply saves it
        // asynchronously.
        val set = endedCallRecords.map { (callId, endAt) -> "$callId|$endAt" }.toSet()
        prefs.edit().putStringSet(ENDED_CALL_RECORDS_KEY, set).apply()
    }

    private fun pruneEndedCallRecords(now: Long) {
        val iterator = endedCallRecords.entries.iterator()
        while (iterator.hasNext()) {
            // Removes entries whose end time is more than 24 hours before now.
            if (now - iterator.next().value > endedCallMaxAgeMs) {
                iterator.remove()
            }
        }
    }

    private fun recordEndedCall(callId: String) {
        if (callId.isEmpty()) return
        val now = System.currentTimeMillis()
        pruneEndedCallRecords(now)
        // A callId that ends again replaces its earlier end time.
        endedCallRecords[callId] = now
        // 超出上限时移除最早结束的记录
        if (endedCallRecords.size > endedCallMaxCount) {
            // Drops the oldest extras by end time; for example, 301 entries after the insert leave
            // 300, with the earliest one removed.
            for (entry in endedCallRecords.entries.sortedBy { it.value }.take(endedCallRecords.size - endedCallMaxCount)) {
                endedCallRecords.remove(entry.key)
            }
        }
        persistEndedCallRecords()
    }

    private val rtcDelegate: LKRTCManagerDelegate = object : LKRTCManagerDelegate {
        override fun rtc_onConnected() {
            onRtcSelfConnected()
        }

        override fun rtc_onParticipantJoined(identity: String) {
            onRtcPeerJoined()
        }

        override fun rtc_onParticipantLeft(identity: String) {
            onPeerLeft(identity)
        }

        override fun rtc_onDisconnected(reason: DisconnectReason) {
            onRtcDisconnected(reason)
        }


        // Errors arriving after the connection or the end are ignored, so a late failure does not
        // end a live call.
        override fun rtc_onConnectFailed(error: Throwable) {
            // 已接通或已结束时，忽略延迟到达的连接错误
            val s = currentSession
            if (s != null && (s.callState == 4 || s.callState == 5)) {
                Log.i("ZL_IM", "[CALL][Session] 已接通/已结束，忽略迟到的连接错误: " + error.message)
                return
            }
            // 未接通前失败：被叫发送挂断信号，主叫发送取消信号
            if (s != null && (s.callState == 3 || s.callState == 1 || s.callState == 2)) {
                // Before the connection, the callee sends hangup and the caller sends cancel, so
                // the peer stops ringing or waiting.
                ZLCallSignalSender.sendSignalWithEvent(if (s.isIncoming) "hangup" else "cancel", s, 0)
            }

            // With no session, endCall still runs and reports state 5 with reason 6.
            endCall(6)
        }

        override fun rtc_onLocalVideoTrack() {
            val l = listener
            l?.onLocalVideoAvailable()
        }

        override fun rtc_onRemoteVideoTrack(identity: String) {
            // 收到远端视频轨道（主叫/被叫都可能收到来自对方的视频），停止视频等待倒计时
            stopWaitRemoteVideoTimer()
            val l = listener
            l?.onRemoteVideoAvailable()
        }

        override fun rtc_onNetworkQualityWarning() {
            // 通用网络不佳提示
            val msg = "当前网络不佳"
            // Network warnings go through notifyError, so they also replace lastErrorMessage.
            notifyError(msg)
        }

        override fun rtc_onNetworkQualityChanged(identity: String, isLocal: Boolean, quality: ConnectionQuality) {
            // Only the POOR and LOST quality levels give a message.
            if (quality == ConnectionQuality.POOR || quality == ConnectionQuality.LOST) {
                val msg = if (isLocal) "您的网络不佳" else "对方网络不佳"
                notifyError(msg)
            }
        }
    }

    private var currentSession: LKCallSession? = null
    private var listener: CallUiListener? = null
    private var lastEndReason: Int = 0
    private var lastErrorMessage: String? = null
    private var maxDurationWarned: Boolean = false
    /**
     * All timer tasks and queued signaling actions run on the main looper, so the fields below are
     * only changed from signaling handlers on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var durationTask: Runnable? = null
    private var rtcSelfConnected: Boolean = false
    private var rtcPeerConnected: Boolean = false
    private var watchdogTask: Runnable? = null
    private var timeoutTask: Runnable? = null
    private var waitRemoteVideoTask: Runnable? = null

    // 本地已结束通话记录（callId -> endAtMs），用于拦截陈旧的重复 invite
    private const val ENDED_CALL_PREFS_NAME = "lk_ended_call_ids_v1"
    private const val ENDED_CALL_RECORDS_KEY = "records"
    /**
     * Loaded once, when the object is first used; the maps are kept in memory, and every change is
     * written back through persistEndedCallRecords.
     */
    private val endedCallRecords: MutableMap<String, Long> = loadEndedCallRecords()
    /**
     * 86,400,000 ms.
     */
    private val endedCallMaxAgeMs: Long = 24 * 60 * 60 * 1000L  // 24 小时窗口
    private val endedCallMaxCount: Int = 300

    init {
        // Attaching the delegate here means RTC events only reach this manager once the object has
        // been first used; any earlier delegate on LKRTCManager is replaced.
        LKRTCManager.delegate = rtcDelegate
    }
}
