/*
 * Runs the screen for one voice or video call held by LKCallSessionManager. It reads the current
 * session once in onCreate to fix the call type and seed the camera flag, then wires each button
 * either to LKCallSessionManager (answer, hang up, camera) or to LKRTCManager (mute, speaker,
 * switch camera). Between onResume and onPause the activity is the session listener, and it turns
 * each state code into status text and button visibility through render. A missing session or an
 * ended state finishes the activity; video renderers are registered in onCreate and released in
 * onDestroy.
 */
package com.example.chatroom.pages.livekit

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.chat.UiHelper
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.R
import io.livekit.android.renderer.SurfaceViewRenderer

/**
 * Each listener callback wraps its work in runOnUiThread, so view changes happen on the UI thread
 * whatever thread calls it.
 */
class CallActivity : AppCompatActivity(), LKCallSessionManager.CallUiListener {

    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvStatus: TextView

    private lateinit var btnMute: ImageView
    private lateinit var btnSpeaker: ImageView

    private lateinit var callAnswer: View
    private lateinit var callMute: View
    private lateinit var callSpeaker: View
    private lateinit var callSwitchCamera: View
    private lateinit var callCamera: View
    private lateinit var btnCamera: ImageView
    private lateinit var callMinimize: ImageView

    private lateinit var remoteVideo: SurfaceViewRenderer
    private lateinit var localVideo: SurfaceViewRenderer

    /**
     * These toggles live only in the activity: muted starts false and is never read from the
     * session, while cameraOn is seeded from the session in onCreate.
     */
    private var muted = false
    private var speaker = true  // Default to speaker
    private var isVideo = false
    private var cameraOn = true

    /**
     * Request code matched in onRequestPermissionsResult to ignore unrelated permission results.
     */
    private val REQ_PERMS = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same dark value is reused as the icon tint for highlighted buttons in the update
        // methods.
        window.statusBarColor = 0xFF1C1C1E.toInt()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        setContentView(LayoutRes.activity_call)

        ivAvatar = findViewById(ViewIds.ivCallAvatar)
        tvName = findViewById(ViewIds.tvCallName)
        tvStatus = findViewById(ViewIds.tvCallStatus)
        btnMute = findViewById(ViewIds.btnMute)
        btnSpeaker = findViewById(ViewIds.btnSpeaker)
        callAnswer = findViewById(ViewIds.callAnswer)
        callMute = findViewById(ViewIds.callMute)
        callSpeaker = findViewById(ViewIds.callSpeaker)
        callSwitchCamera = findViewById(ViewIds.callSwitchCamera)
        callCamera = findViewById(ViewIds.callCamera)
        btnCamera = findViewById(ViewIds.btnCamera)
        callMinimize = findViewById(ViewIds.callMinimize)
        remoteVideo = findViewById(ViewIds.remoteVideoView)
        localVideo = findViewById(ViewIds.localVideoView)

        // With no session the activity closes before any listener or renderer is set up.
        val s = LKCallSessionManager.getCurrentSession() ?: run { finish(); return }
        // Call type 1 is a video call
        isVideo = s.callType == 1
        cameraOn = s.camEnabled
        // The local renderer is passed only for video calls; an audio call registers the remote
        // view alone with null for local.
        LKRTCManager.registerRenderers(remoteVideo, if (isVideo) localVideo else null)

        // Falls back to the peer id when the peer name is empty.
        tvName.text = s.getPeerName().ifEmpty { s.getPeerId() }
        UiHelper.loadAvatar(ivAvatar, s.getPeerAvatar(), 10)

        findViewById<View>(ViewIds.callHangup).setOnClickListener { onHangupClicked() }

        callAnswer.setOnClickListener { tryAcceptWithPermission() }

        callMute.setOnClickListener {
            muted = !muted
            LKRTCManager.setMicrophoneMuted(muted)
            updateMuteUi()
        }

        callSpeaker.setOnClickListener {
            speaker = !speaker
            LKRTCManager.setSpeakerEnabled(speaker)
            updateSpeakerUi()
        }

        callSwitchCamera.setOnClickListener { LKRTCManager.switchCamera() }

        callCamera.setOnClickListener {
            cameraOn = !cameraOn
            LKCallSessionManager.setCameraEnabled(cameraOn)
            updateCameraUi()
        }

        callMinimize.setOnClickListener {
            CallOverlayManager.show()
            finish()
        }

        // Initial UI states
        speaker = true
        // Only the speaker and camera buttons are painted here; the mute button keeps its layout
        // appearance until first tapped.
        updateSpeakerUi()
        updateCameraUi()
        // A duration of 0 is passed because the timer text is only shown in state 4, which later
        // updates replace.
        render(s.callState, 0)
    }

    override fun onResume() {
        super.onResume()
        // The session may have ended while paused, so it is checked again before re-registering.
        LKCallSessionManager.getCurrentSession() ?: run { finish(); return }
        LKCallSessionManager.setListener(this)
        // Re-rendered because state changes while paused were not delivered to this activity.
        LKCallSessionManager.getCurrentSession()?.let { render(it.callState, 0) }
        // Catches tracks that appeared while no listener was set, since those callbacks were
        // missed.
        refreshVideoVisibility()
    }

    override fun onPause() {
        super.onPause()
        // Cleared so that session callbacks stop reaching the activity while it is not in the
        // foreground.
        LKCallSessionManager.setListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Renderers are released only here, so minimizing, which calls finish, also unregisters
        // them.
        LKRTCManager.unregisterRenderers()
    }

    /**
     * Back is treated like the hang-up button rather than leaving the call running.
     */
    override fun onBackPressed() { onHangupClicked() }

    // ===== Button actions =====

    private fun onHangupClicked() {
        // The end action depends on the call state: state 1 cancels, state 2 (an incoming invite)
        // rejects, and every other state hangs up.
        val s = LKCallSessionManager.getCurrentSession() ?: run { finish(); return }
        when (s.callState) {
            1 -> LKCallSessionManager.cancelCall()
            2 -> LKCallSessionManager.rejectCall()
            else -> LKCallSessionManager.hangup()
        }
    }

    private fun hasAllPerms(): Boolean =
        requiredPerms().all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    private fun tryAcceptWithPermission() {
        // With permissions already granted the call is accepted at once; otherwise acceptance
        // continues in onRequestPermissionsResult.
        if (hasAllPerms()) { LKCallSessionManager.acceptCall(); return }
        ActivityCompat.requestPermissions(this, requiredPerms(), REQ_PERMS)
    }

    private fun requiredPerms(): Array<String> {
        // The microphone is always required; the camera is added only for video calls.
        val list = mutableListOf(android.Manifest.permission.RECORD_AUDIO)
        if (isVideo) list.add(android.Manifest.permission.CAMERA)
        return list.toTypedArray()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQ_PERMS) return
        // An empty result array, as when the request is cancelled, falls into the else branch and
        // rejects the call.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // If the session vanished while the dialog was open, nothing is done.
            val s = LKCallSessionManager.getCurrentSession() ?: return
            // Not accepted once the call is connecting, in progress or ended
            if (s.callState != 5 && s.callState != 3 && s.callState != 4) {
                LKCallSessionManager.acceptCall()
            }
        } else {
            Toast.makeText(this, "需要麦克风/摄像头权限才能通话", Toast.LENGTH_SHORT).show()
            LKCallSessionManager.rejectCall()
        }
    }

    // ===== CallUiListener =====

    override fun onStateChanged(state: Int, durationSec: Int, endReason: Int) {
        runOnUiThread {
            // State 5: the call has ended
            if (state == 5) {
                // A stored error message takes priority; only without one is the end-reason code
                // mapped, e.g. reason 4 picks its own text and unknown codes the generic ending
                // text.
                val msg = LKCallSessionManager.getLastErrorMessage() ?: when (LKCallSessionManager.getLastEndReason()) {
                    2 -> "对方拒绝了通话"
                    3 -> "对方已取消通话"
                    4 -> "对方无人接听"
                    5 -> "对方正在通话中"
                    6 -> "连接失败"
                    7 -> "网络连接已断开，请检查网络后重试"
                    else -> "通话结束"
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                finish()
                // Returning here skips render, since the activity is finishing.
                return@runOnUiThread
            }
            render(state, durationSec)
        }
    }

    override fun onLocalVideoAvailable() {
        // Shows the local preview once the track exists; onResume covers the case where this fired
        // while paused.
        runOnUiThread { localVideo.visibility = View.VISIBLE }
    }

    override fun onRemoteVideoAvailable() {
        runOnUiThread {
            // Remote video replaces the avatar in the same area.
            remoteVideo.visibility = View.VISIBLE
            ivAvatar.visibility = View.GONE
        }
    }

    override fun onError(message: String) {
        runOnUiThread {
            // No error toast once the call has ended
            val s = LKCallSessionManager.getCurrentSession()
            // The error toast is skipped only when a session exists in state 5; with no session it
            // is still shown.
            if (s != null && s.callState == 5) return@runOnUiThread
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun refreshVideoVisibility() {
        // Polls the manager's track flags instead of waiting for the availability callbacks.
        if (isVideo && LKRTCManager.hasLocalVideoTrack) localVideo.visibility = View.VISIBLE
        if (LKRTCManager.hasRemoteVideoTrack) {
            remoteVideo.visibility = View.VISIBLE
            ivAvatar.visibility = View.GONE
        }
    }

    // ===== Render =====

    private fun render(state: Int, durationSec: Int) {
        // States 1 to 3 hide mute and speaker; only state 4 shows them, and unknown states just
        // clear the status text.
        when (state) {
            2 -> {
                tvStatus.text = if (isVideo) "邀请你视频通话..." else "邀请你语音通话..."
                callAnswer.visibility = View.VISIBLE
                callMute.visibility = View.GONE
                callSpeaker.visibility = View.GONE
            }
            1 -> {
                tvStatus.text = if (isVideo) "等待对方接听..." else "等待对方接受邀请..."
                callAnswer.visibility = View.GONE
                callMute.visibility = View.GONE
                callSpeaker.visibility = View.GONE
            }
            3 -> {
                tvStatus.text = "接通中..."
                callAnswer.visibility = View.GONE
                callMute.visibility = View.GONE
                callSpeaker.visibility = View.GONE
            }
            4 -> {
                // In state 4 the status line becomes a running timer, e.g. 75 seconds shows as
                // 01:15.
                tvStatus.text = formatDuration(durationSec)
                callAnswer.visibility = View.GONE
                callMute.visibility = View.VISIBLE
                callSpeaker.visibility = View.VISIBLE
            }
            else -> { tvStatus.text = "" }
        }
        // Video controls visibility
        callSwitchCamera.visibility = if (isVideo && state != 2) View.VISIBLE else View.GONE
        // Switch-camera shows for video in every state but 2, including states 1 and 3, while the
        // camera toggle appears only in state 4.
        callCamera.visibility = if (isVideo && state == 4) View.VISIBLE else View.GONE
        // Minimize button: only during an active call (state 4)
        callMinimize.visibility = if (state == 4) View.VISIBLE else View.GONE
        // Keeps the minimize label in step with its button.
        findViewById<View>(R.id.tvCallMinimize).visibility = callMinimize.visibility
    }

    // ===== UI updates =====

    private fun updateMuteUi() {
        // When muted the button uses the highlighted background with a dark icon; otherwise the
        // plain background with a white icon.
        btnMute.setBackgroundResource(if (muted) DrawableRes.bg_call_func_on else DrawableRes.bg_call_func)
        btnMute.setColorFilter(if (muted) 0xFF1C1C1E.toInt() else Color.WHITE)
    }

    private fun updateSpeakerUi() {
        btnSpeaker.setBackgroundResource(if (speaker) DrawableRes.bg_call_func_on else DrawableRes.bg_call_func)
        btnSpeaker.setColorFilter(if (speaker) 0xFF1C1C1E.toInt() else Color.WHITE)
    }

    private fun updateCameraUi() {
        // The camera palette is inverted relative to mute and speaker: the button is highlighted
        // when the camera is off.
        btnCamera.setBackgroundResource(if (cameraOn) DrawableRes.bg_call_func else DrawableRes.bg_call_func_on)
        btnCamera.setColorFilter(if (cameraOn) Color.WHITE else 0xFF1C1C1E.toInt())
        btnCamera.setImageResource(if (cameraOn) DrawableRes.ic_call_video else DrawableRes.ic_call_video_off)
    }

    private fun formatDuration(sec: Int): String =
        String.format("%02d:%02d", sec / 60, sec % 60)
}
