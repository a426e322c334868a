/*
 * Integer codes for why a call ended; LKCallSession.endReason holds one and starts as None.
 */
package com.example.chatroom.pages.livekit

/** 通话结束原因 */
object LKCallEndReason {
    const val None = 0
    const val Hangup = 1
    const val Reject = 2
    const val Cancel = 3
    const val Timeout = 4
    const val Busy = 5
    const val Error = 6
    const val NetworkError = 7
}
