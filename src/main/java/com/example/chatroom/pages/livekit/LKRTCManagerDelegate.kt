package com.example.chatroom.pages.livekit

import g3.c_2
import p3.f_2

/**
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 */
interface LKRTCManagerDelegate {

    fun rtc_onConnected() { }

    fun rtc_onConnectFailed(error: Throwable) { }

    fun rtc_onDisconnected(reason: c_2) {

    }

    fun rtc_onParticipantJoined(identity: String) { }

    fun rtc_onParticipantLeft(identity: String) { }

    fun rtc_onLocalVideoTrack() { }

    fun rtc_onRemoteVideoTrack(identity: String) { }

    fun rtc_onNetworkQualityChanged(identity: String, isLocal: Boolean, quality: f_2) { }

    fun rtc_onNetworkQualityWarning() { }
}
