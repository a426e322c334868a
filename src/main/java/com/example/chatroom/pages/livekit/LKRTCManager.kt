package com.example.chatroom.pages.livekit

import android.content.Context
import android.os.Looper
import android.util.Log
import g3.q_2
import g3.r_2
import g3.s_2
import g3.t_2
import g3.u_2
import g3.v_2
import g3.w_2
import g3.x_2
import io.livekit.android.renderer.SurfaceViewRenderer
import j3.W0_2
import j3.d1_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import p3.f_2
import p3.y_2
import s3.B_2
import s3.Q_2

/**
 * LiveKit 音视频通话管理器 (Kotlin)。
 */
object LKRTCManager {

    private const val TAG = "LK_RTC"

    var delegate: LKRTCManagerDelegate? = null

    private var room: d1_2? = null
    private var rtcScope: CoroutineScope? = null
    private var eventJob: Job? = null

    private var roomId: String = ""
    private var identity: String = ""
    private var isVideo = false
    private var currentCameraPosition = s3.b_2.FRONT

    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null

    private var currentLocalVideo: Q_2? = null
    private var currentRemoteVideo: Q_2? = null

    val isConnected: Boolean get() = room != null
    val hasLocalVideoTrack: Boolean get() = currentLocalVideo != null
    val hasRemoteVideoTrack: Boolean get() = currentRemoteVideo != null

    // ── Connect / Disconnect ──

    fun connect(context: Context, roomId: String, identity: String, isVideo: Boolean) {
        // Tears down any previous call first, so only one room, scope and event collector is live
        // at a time.
        disconnect()
        this.roomId = roomId
        this.identity = identity
        this.isVideo = isVideo
        Log.i("ZL_IM", "LK_RTC connect start room=$roomId identity=$identity video=$isVideo")

        val appContext = context.applicationContext
        // SupervisorJob keeps a failed child, such as the event collector, from cancelling the
        // connect coroutine. Main keeps delegate callbacks on the main thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        rtcScope = scope

        scope.launch {
            try {
                val token = withContext(Dispatchers.IO) {
                    LKTokenProvider.fetchToken(roomId, identity)
                }
                Log.i("ZL_IM", "LK_RTC token ok len=${token.length}")

                val rtc = b3.c_2.a(
                    appContext,
                    b3.e_2(false, false)
                )
                // The room is stored before the join completes, so isConnected and the controls
                // see it while still connecting.
                room = rtc
                initRenderers(rtc)

                // Collect room events
                eventJob = launch {
                    rtc.x.f.collect { event ->
                        try {
                            handleRoomEvent(event)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (t: Throwable) {
                            Log.e("ZL_IM", "LK_RTC handleEvent ${event.javaClass.simpleName} error: ${t.message}", t)
                        }
                    }
                }
                // Lets the collector start before the join, so events emitted while connecting,
                // including the one that replays existing participants, are not missed.
                yield()
                Log.i("ZL_IM", "LK_RTC events subscribed, connecting...")

                val connectOptions = b3.b_2()
                // Join the room with the fetched token
                @Suppress("UNCHECKED_CAST")
                coroutineScope(W0_2(rtc, connectOptions, token, null) as suspend CoroutineScope.() -> Unit)
                Log.i("ZL_IM", "LK_RTC connect returned")

                // Microphone always on
                rtc.F.F(B_2.MICROPHONE, true)

                // Camera only for video calls
                if (isVideo) {
                    val track = rtc.F.F(B_2.CAMERA, true)
                    // If enabling the camera does not return a Q_2, fall back to the track
                    // published for CAMERA. Without either, no local video is reported.
                    val local = (track as? Q_2)
                        ?: (rtc.F.u(B_2.CAMERA)?.b() as? Q_2)
                    if (local != null) {
                        onLocalVideo(local)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation from disconnect() must not be reported to the delegate as a connect
                // failure.
                throw e
            } catch (e: Throwable) {
                Log.e("ZL_IM", "LK_RTC connect failed: ${e.message}", e)
                delegate?.rtc_onConnectFailed(e)
            }
        }
    }

    fun disconnect() {
        Log.i("ZL_IM", "LK_RTC disconnect begin room!=${room != null}")
        // Events stop before the room is torn down, so handlers never run against a room being
        // released.
        eventJob?.cancel()
        eventJob = null
        rtcScope?.cancel()
        rtcScope = null

        val rtc = room
        if (rtc != null) {
            try {
                rtc.g()
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC room.disconnect error: ${e.message}")
            }
            // Kept separate from the first step, so a failure there does not skip closing.
            try {
                rtc.g()
                rtc.j.close()
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC room.release error: ${e.message}")
            }
        }
        // Cleared even when teardown threw, so the manager always ends up disconnected.
        room = null
        currentLocalVideo = null
        currentRemoteVideo = null
        Log.i("ZL_IM", "LK_RTC disconnect end")
    }

    // ── Event handling ──

    private fun handleRoomEvent(event: x_2) {
        Log.i("ZL_IM", "LK_RTC event: ${event.javaClass.simpleName}")
        // Events that arrive after disconnect() cleared the room are dropped.
        val rtc = room ?: return
        when (event) {
            is q_2 -> {
                // Emit participantJoined for participants already in the room
                rtc.h().forEach { (_, p) ->
                    val id = p.d() ?: ""
                    delegate?.rtc_onParticipantJoined(id)
                    // Check if this remote participant already has a video track
                    p.f().forEach { item ->
                        val track = item.e
                        if (track is Q_2) {
                            onRemoteVideo(track, id)
                        }
                    }
                }
                // 绑定渲染器后再应用通话音频路由
                applyDefaultAudioRoute(speaker = true)
                delegate?.rtc_onConnected()
            }
            is u_2 -> {
                delegate?.rtc_onParticipantJoined(event.a.d() ?: "")
            }
            is v_2 -> {
                delegate?.rtc_onParticipantLeft(event.a.d() ?: "")
            }
            is w_2 -> {
                val t = event.a
                if (t is Q_2) {
                    onRemoteVideo(t, event.b.d() ?: "")
                }
            }
            is s_2 -> {
                delegate?.rtc_onDisconnected(event.a)
            }
            is t_2 -> {
                delegate?.rtc_onConnectFailed(event.a)
            }
            is r_2 -> {
                val q = event.b
                val isLocal = event.a is y_2
                // The local participant is reported under the identity passed to connect().
                val id = if (isLocal) identity else (event.a.d() ?: "")
                delegate?.rtc_onNetworkQualityChanged(id, isLocal, q)

                // Warn on poor network
                if (q == f_2.POOR || q == f_2.LOST) {
                    delegate?.rtc_onNetworkQualityWarning()
                }
            }
            else -> { /* other events ignored */ }
        }
    }

    // ── Renderer lifecycle ──

    fun registerRenderers(remote: SurfaceViewRenderer?, local: SurfaceViewRenderer?) {
        remoteRenderer = remote
        localRenderer = local
        // Draws the local preview above the remote view.
        local?.setZOrderMediaOverlay(true)

        room?.let { rtc ->
            remote?.let { rtc.o(it) }
            local?.let { rtc.o(it) }
        }

        // Bind already-received tracks to the (now available) renderers
        currentLocalVideo?.let { bindLocal(it) }
        // Renderers may be registered after tracks arrived. Tracks bound here are the ones held
        // from earlier.
        currentRemoteVideo?.let { bindRemote(it) }
    }

    fun unregisterRenderers() {
        // 必须先解绑渲染器，再 release。
        val local = localRenderer
        val remote = remoteRenderer
        // Each step is guarded, so one failure does not skip unbinding or releasing the rest.
        local?.let { runCatching { currentLocalVideo?.h(it) } }
        remote?.let { runCatching { currentRemoteVideo?.h(it) } }
        local?.let { runCatching { it.c() } }
        remote?.let { runCatching { it.c() } }
        // Cleared so later tracks are not bound to released renderers.
        localRenderer = null
        remoteRenderer = null
    }

    /**
     * Covers renderers registered before the room existed.
     */
    private fun initRenderers(room: d1_2) {
        remoteRenderer?.let { room.o(it) }
        localRenderer?.let {
            it.setZOrderMediaOverlay(true)
            room.o(it)
        }
    }

    private fun bindLocal(t: Q_2) {
        localRenderer?.let {
            // The local preview is mirrored.
            it.setMirror(true)
            t.f(it)
        }
    }

    private fun bindRemote(t: Q_2) {
        remoteRenderer?.let {
            t.f(it)
        }
    }

    private fun onLocalVideo(t: Q_2) {
        currentLocalVideo = t
        bindLocal(t)
        delegate?.rtc_onLocalVideoTrack()
    }

    private fun onRemoteVideo(t: Q_2, id: String) {
        // Only one remote video is kept. A later track replaces the earlier one.
        currentRemoteVideo = t
        bindRemote(t)
        delegate?.rtc_onRemoteVideoTrack(id)
    }

    // ── Controls ──

    fun setMicrophoneMuted(muted: Boolean) {
        // No-op when not connected. Running in rtcScope means disconnect() cancels a pending
        // change.
        val rtc = room ?: return
        val scope = rtcScope ?: return
        scope.launch {
            try {
                rtc.F.F(B_2.MICROPHONE, !muted)
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC setMic error: ${e.message}")
            }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        val rtc = room ?: return
        val scope = rtcScope ?: return
        scope.launch {
            try {
                rtc.F.F(B_2.CAMERA, enabled)
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC setCamera error: ${e.message}")
            }
        }
    }

    private fun applyDefaultAudioRoute(speaker: Boolean) {
        val rtc = room ?: return
        // Routing is applied only when the audio handler is a c3.j_2.
        val switcher = rtc.i as? c3.j_2 ?: return
        // Devices are matched by their class simple name.
        val wanted = if (speaker) "SpeakerPhone" else "Earpiece"
        val available = try {
            switcher.k?.h?.toList() ?: emptyList()
        } catch (t: Throwable) {
            Log.d("ZL_IM", "LK_RTC audio devices error: ${t.message}")
            return
        }
        val names = available.joinToString { it.javaClass.simpleName }
        Log.i("ZL_IM", "LK_RTC audio route want=$wanted have=$names")
        // If the wanted device is not available, the route is left unchanged.
        val device = available.firstOrNull { it.javaClass.simpleName == wanted } ?: return
        try {
            synchronized(switcher) {
                // Select directly on the audio handler's thread, otherwise post to it
                if (Looper.myLooper() == switcher.l?.looper) {
                    val audioSwitch = switcher.k
                    if (audioSwitch != null) {
                        audioSwitch.a.r("AudioSwitch", "Selected AudioDevice = $device")
                        audioSwitch.f = device
                        audioSwitch.e(false, device)
                    }
                } else {
                    switcher.l?.post {
                        val audioSwitch = switcher.k
                        if (audioSwitch != null) {
                            audioSwitch.a.r("AudioSwitch", "Selected AudioDevice = $device")
                            audioSwitch.f = device
                            audioSwitch.e(false, device)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("ZL_IM", "LK_RTC selectDevice error: ${e.message}")
        }
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        applyDefaultAudioRoute(enabled)
    }

    /**
     * Returns 0 when not connected.
     */
    fun remoteParticipantCount(): Int =
        room?.h()?.size ?: 0

    fun switchCamera() {
        val rtc = room ?: return
        try {
            val track = rtc.F.u(B_2.CAMERA)
                ?.b() as? s3.l
            if (track == null) {
                Log.i("ZL_IM", "LK_RTC switchCamera: no local camera track")
                return
            }
            // Toggles between FRONT and BACK, starting from FRONT.
            val next = if (currentCameraPosition == s3.b_2.FRONT) {
                s3.b_2.BACK
            } else {
                s3.b_2.FRONT
            }
            track.o(next)
            // Updated only after the switch succeeds, so the stored position follows the track
            // when o() throws.
            currentCameraPosition = next
            Log.i("ZL_IM", "LK_RTC switchCamera -> $next")
        } catch (t: Throwable) {
            Log.e("ZL_IM", "LK_RTC switchCamera error: ${t.message}", t)
        }
    }
}
