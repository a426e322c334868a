/*
 * Runs one LiveKit call at a time as a singleton: connect fetches a token on the IO dispatcher,
 * creates the room, subscribes to its events, joins, then turns on the microphone and, for video
 * calls, the camera. Room events become delegate callbacks, and the latest local and remote video
 * tracks are stored so they can be bound to renderers registered before or after the tracks
 * arrive. All state sits in this object's fields and is shared by main-dispatcher coroutines and
 * UI calls. connect begins with disconnect, which cancels the scope and releases the room.
 * Renderers have their own register/unregister cycle.
 */
package com.example.chatroom.pages.livekit

import android.content.Context
import android.util.Log
import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.RoomOptions
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.RoomEvent
import io.livekit.android.events.collect
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import io.livekit.android.room.participant.ConnectionQuality
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.track.CameraPosition
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack

/**
 * LiveKit 音视频通话管理器 (Kotlin)。
 */
object LKRTCManager {

    private const val TAG = "LK_RTC"

    /**
     * Callbacks from room events and from a failed connect are made inside rtcScope, so they run
     * on the main thread.
     */
    var delegate: LKRTCManagerDelegate? = null

    private var room: Room? = null
    /**
     * Created anew by each connect and cancelled by disconnect; the SupervisorJob keeps a failed
     * child, such as a control call, from cancelling the event collector.
     */
    private var rtcScope: CoroutineScope? = null
    private var eventJob: Job? = null

    private var roomId: String = ""
    private var identity: String = ""
    private var isVideo = false
    /**
     * Kept here rather than read from the track: switchCamera toggles it and disconnect resets it
     * to FRONT.
     */
    private var currentCameraPosition = CameraPosition.FRONT

    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null

    private var currentLocalVideo: VideoTrack? = null
    private var currentRemoteVideo: VideoTrack? = null

    /**
     * True as soon as LiveKit.create returns, before the join finishes, and stays true after a
     * failed join until disconnect clears room.
     */
    val isConnected: Boolean get() = room != null
    val hasLocalVideoTrack: Boolean get() = currentLocalVideo != null
    val hasRemoteVideoTrack: Boolean get() = currentRemoteVideo != null

    // ── Connect / Disconnect ──

    fun connect(context: Context, roomId: String, identity: String, isVideo: Boolean) {
        // Tears down any earlier session first, so calling connect twice leaves only the second
        // room and scope alive.
        disconnect()
        this.roomId = roomId
        this.identity = identity
        this.isVideo = isVideo
        Log.i("ZL_IM", "LK_RTC connect start room=$roomId identity=$identity video=$isVideo")

        // The room and the long-lived coroutine hold only the application context, not the
        // caller's.
        val appContext = context.applicationContext
        // Main dispatcher: event handling, delegate calls and renderer binding all run on the main
        // thread; only the token fetch moves to IO.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        rtcScope = scope

        scope.launch {
            try {
                val token = withContext(Dispatchers.IO) {
                    LKTokenProvider.fetchToken(roomId, identity)
                }
                Log.i("ZL_IM", "LK_RTC token ok len=${token.length}")

                val rtc = LiveKit.create(
                    appContext,
                    RoomOptions(adaptiveStream = false, dynacast = false)
                )
                room = rtc
                // Binds renderers registered before the room existed; registerRenderers covers the
                // opposite order.
                initRenderers(rtc)

                // Collect room events
                eventJob = launch {
                    // Errors are caught per event so one failing handler does not end the
                    // collection; cancellation is rethrown so disconnect can stop it.
                    rtc.events.collect { event ->
                        try {
                            handleRoomEvent(event)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (t: Throwable) {
                            Log.e("ZL_IM", "LK_RTC handleEvent ${event.javaClass.simpleName} error: ${t.message}", t)
                        }
                    }
                }
                // Lets the collector just launched on Main start running, so it is subscribed
                // before rtc.connect emits events such as Connected.
                yield()
                Log.i("ZL_IM", "LK_RTC events subscribed, connecting...")

                val connectOptions = ConnectOptions()
                // Join the room with the fetched token
                rtc.connect(LKConfig.SERVER_URL, token, connectOptions)
                Log.i("ZL_IM", "LK_RTC connect returned")

                // Microphone always on
                rtc.localParticipant.setMicrophoneEnabled(true)

                // Camera only for video calls
                if (isVideo) {
                    val track = rtc.localParticipant.setCameraEnabled(true)
                    // If enabling the camera does not return a VideoTrack, fall back to the track
                    // published for CAMERA. Without either, no local video is reported.
                    val local = (track as? VideoTrack)
                        ?: (rtc.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track as? VideoTrack)
                    if (local != null) {
                        onLocalVideo(local)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so a disconnect during the token fetch or join ends the coroutine
                // quietly instead of reporting a connect failure.
                throw e
            } catch (e: Throwable) {
                Log.e("ZL_IM", "LK_RTC connect failed: ${e.message}", e)
                delegate?.rtc_onConnectFailed(e)
            }
        }
    }

    fun disconnect() {
        Log.i("ZL_IM", "LK_RTC disconnect begin room!=${room != null}")
        // Because the collector is cancelled before the room is disconnected, events raised by
        // rtc.disconnect below are not forwarded to the delegate.
        eventJob?.cancel()
        eventJob = null
        rtcScope?.cancel()
        rtcScope = null

        val rtc = room
        if (rtc != null) {
            // Each teardown step is guarded separately, so a throwing disconnect still lets
            // release run.
            try {
                rtc.disconnect()
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC room.disconnect error: ${e.message}")
            }
            try {
                rtc.release()
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC room.release error: ${e.message}")
            }
        }
        // Renderers are not cleared here; they persist across calls and are initialised against
        // the next room in connect.
        room = null
        currentLocalVideo = null
        currentRemoteVideo = null
        currentCameraPosition = CameraPosition.FRONT
        Log.i("ZL_IM", "LK_RTC disconnect end")
    }

    // ── Event handling ──

    private fun handleRoomEvent(event: RoomEvent) {
        Log.i("ZL_IM", "LK_RTC event: ${event.javaClass.simpleName}")
        // Drops events arriving once disconnect has cleared room.
        val rtc = room ?: return
        when (event) {
            is RoomEvent.Connected -> {
                // Emit participantJoined for participants already in the room
                rtc.remoteParticipants.forEach { (_, p) ->
                    val id = p.identity?.value ?: ""
                    // Participants already present when the join completes get the same joined
                    // callback as later arrivals, and any video already subscribed is bound.
                    delegate?.rtc_onParticipantJoined(id)
                    // Check if this remote participant already has a video track
                    p.videoTrackPublications.forEach { item ->
                        val track = item.second
                        // The second element of each pair is the subscribed track, if any;
                        // publications without a VideoTrack are skipped.
                        if (track is VideoTrack) {
                            onRemoteVideo(track, id)
                        }
                    }
                }
                // 绑定渲染器后再应用通话音频路由
                applyDefaultAudioRoute(speaker = true)
                // Sent last, after the joined and remote-video callbacks and the speaker route.
                delegate?.rtc_onConnected()
            }
            is RoomEvent.ParticipantConnected -> {
                // A participant without an identity is reported as an empty string.
                delegate?.rtc_onParticipantJoined(event.participant.identity?.value ?: "")
            }
            is RoomEvent.ParticipantDisconnected -> {
                delegate?.rtc_onParticipantLeft(event.participant.identity?.value ?: "")
            }
            is RoomEvent.TrackSubscribed -> {
                val t = event.track
                if (t is VideoTrack) {
                    onRemoteVideo(t, event.participant.identity?.value ?: "")
                }
            }
            is RoomEvent.Disconnected -> {
                delegate?.rtc_onDisconnected(event.reason)
            }
            is RoomEvent.FailedToConnect -> {
                delegate?.rtc_onConnectFailed(event.error)
            }
            is RoomEvent.ConnectionQualityChanged -> {
                val q = event.quality
                // The local participant is reported under the identity passed to connect, not the
                // one read from the participant.
                val isLocal = event.participant is LocalParticipant
                val id = if (isLocal) identity else (event.participant.identity?.value ?: "")
                delegate?.rtc_onNetworkQualityChanged(id, isLocal, q)

                // Warn on poor network
                if (q == ConnectionQuality.POOR || q == ConnectionQuality.LOST) {
                    delegate?.rtc_onNetworkQualityWarning()
                }
            }
            else -> { /* other events ignored */ }
        }
    }

    // ── Renderer lifecycle ──

    fun registerRenderers(remote: SurfaceViewRenderer?, local: SurfaceViewRenderer?) {
        // May be called before or after connect; with no room yet, only the fields are set and
        // initRenderers does the rest when the room is created.
        remoteRenderer = remote
        localRenderer = local
        local?.setZOrderMediaOverlay(true)

        room?.let { rtc ->
            remote?.let { rtc.initVideoRenderer(it) }
            local?.let { rtc.initVideoRenderer(it) }
        }

        // Bind already-received tracks to the (now available) renderers
        currentLocalVideo?.let { bindLocal(it) }
        // Attaches tracks that arrived while no renderer was registered.
        currentRemoteVideo?.let { bindRemote(it) }
    }

    fun unregisterRenderers() {
        // 必须先解绑渲染器，再 release。
        val local = localRenderer
        val remote = remoteRenderer
        // Each step runs under runCatching so one failure does not stop the others; the stored
        // tracks are kept, so a later registerRenderers binds them again.
        local?.let { runCatching { currentLocalVideo?.removeRenderer(it) } }
        remote?.let { runCatching { currentRemoteVideo?.removeRenderer(it) } }
        local?.let { runCatching { it.release() } }
        remote?.let { runCatching { it.release() } }
        localRenderer = null
        remoteRenderer = null
    }

    private fun initRenderers(room: Room) {
        remoteRenderer?.let { room.initVideoRenderer(it) }
        localRenderer?.let {
            it.setZOrderMediaOverlay(true)
            room.initVideoRenderer(it)
        }
    }

    private fun bindLocal(t: VideoTrack) {
        localRenderer?.let {
            // Only the local preview is mirrored.
            it.setMirror(true)
            t.addRenderer(it)
        }
    }

    private fun bindRemote(t: VideoTrack) {
        remoteRenderer?.let {
            t.addRenderer(it)
        }
    }

    private fun onLocalVideo(t: VideoTrack) {
        // Stored even with no renderer registered, so registerRenderers can bind it later.
        currentLocalVideo = t
        bindLocal(t)
        delegate?.rtc_onLocalVideoTrack()
    }

    private fun onRemoteVideo(t: VideoTrack, id: String) {
        val prev = currentRemoteVideo
        // Only one remote video is kept: a different track from any participant replaces the
        // previous one and detaches the renderer from it. If Connected binds track A and
        // TrackSubscribed then delivers A again, prev === t, so the renderer is not added twice,
        // but the delegate is notified again.
        if (prev !== t) {
            remoteRenderer?.let { r -> prev?.let { runCatching { it.removeRenderer(r) } } }
            currentRemoteVideo = t
            bindRemote(t)
        }
        delegate?.rtc_onRemoteVideoTrack(id)
    }

    // ── Controls ──

    fun setMicrophoneMuted(muted: Boolean) {
        // Does nothing before connect has created the room; the LiveKit call runs in rtcScope and
        // failures are only logged.
        val rtc = room ?: return
        val scope = rtcScope ?: return
        scope.launch {
            try {
                rtc.localParticipant.setMicrophoneEnabled(!muted)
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
                rtc.localParticipant.setCameraEnabled(enabled)
            } catch (e: Exception) {
                Log.d("ZL_IM", "LK_RTC setCamera error: ${e.message}")
            }
        }
    }

    private fun applyDefaultAudioRoute(speaker: Boolean) {
        val rtc = room ?: return
        // Routing is applied only when the audio handler is an AudioSwitchHandler.
        val switcher = rtc.audioHandler as? AudioSwitchHandler ?: return
        // Devices are matched by their class simple name, so speaker=true picks the device whose
        // class is named Speakerphone.
        val wanted = if (speaker) "Speakerphone" else "Earpiece"
        val available = try {
            switcher.availableAudioDevices
        } catch (t: Throwable) {
            Log.d("ZL_IM", "LK_RTC audio devices error: ${t.message}")
            return
        }
        val names = available.joinToString { it.javaClass.simpleName }
        Log.i("ZL_IM", "LK_RTC audio route want=$wanted have=$names")
        // If no device matches, the current route is left unchanged.
        val device = available.firstOrNull { it.javaClass.simpleName == wanted } ?: return
        try {
            // Selects on the audio handler's thread, posting to it when called from elsewhere
            switcher.selectDevice(device)
        } catch (e: Exception) {
            Log.d("ZL_IM", "LK_RTC selectDevice error: ${e.message}")
        }
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        applyDefaultAudioRoute(enabled)
    }

    /**
     * Returns 0 when there is no room.
     */
    fun remoteParticipantCount(): Int =
        room?.remoteParticipants?.size ?: 0

    fun switchCamera() {
        val rtc = room ?: return
        try {
            val track = rtc.localParticipant.getTrackPublication(Track.Source.CAMERA)
                ?.track as? LocalVideoTrack
            // Returns when no camera track is published, e.g. on an audio-only call or after the
            // camera is disabled.
            if (track == null) {
                Log.i("ZL_IM", "LK_RTC switchCamera: no local camera track")
                return
            }
            // Toggles between the two positions; starting from FRONT, two successful switches
            // return to FRONT.
            val next = if (currentCameraPosition == CameraPosition.FRONT) {
                CameraPosition.BACK
            } else {
                CameraPosition.FRONT
            }
            track.switchCamera(position = next)
            // Updated only after the switch succeeds, so the stored position follows the track
            // when switchCamera() throws.
            currentCameraPosition = next
            Log.i("ZL_IM", "LK_RTC switchCamera -> $next")
        } catch (t: Throwable) {
            Log.e("ZL_IM", "LK_RTC switchCamera error: ${t.message}", t)
        }
    }
}
