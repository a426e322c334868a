/*
 * Carries the fields of one call signaling message; every property has a default, so a payload can
 * be created empty and filled in field by field.
 */
package com.example.chatroom.pages.livekit

data class CallSignalPayload(
    var callId: String = "",
    var roomId: String = "",
    var callType: Int = 0,
    var toUserId: String = "",
    var fromUserId: String = "",
    var fromName: String = "",
    var fromAvatar: String = "",
    var toName: String = "",
    var toAvatar: String = "",
    var event: String = "",
    var duration: Int = 0,
    var reason: String = ""
)
