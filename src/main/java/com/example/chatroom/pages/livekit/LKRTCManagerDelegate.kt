/*
 * Declares the callbacks a LiveKit call layer can raise for connection, disconnection,
 * participants, video tracks and network quality; every method has an empty default body, so an
 * implementer overrides only the events it needs.
 */
package com.example.chatroom.pages.livekit

import io.livekit.android.events.DisconnectReason
import io.livekit.android.room.participant.ConnectionQuality

interface LKRTCManagerDelegate {

    fun rtc_onConnected() { }

    fun rtc_onConnectFailed(error: Throwable) { }

    fun rtc_onDisconnected(reason: DisconnectReason) {

    }

    fun rtc_onParticipantJoined(identity: String) { }

    fun rtc_onParticipantLeft(identity: String) { }

    fun rtc_onLocalVideoTrack() { }

    fun rtc_onRemoteVideoTrack(identity: String) { }

    fun rtc_onNetworkQualityChanged(identity: String, isLocal: Boolean, quality: ConnectionQuality) { }

    fun rtc_onNetworkQualityWarning() { }
}
