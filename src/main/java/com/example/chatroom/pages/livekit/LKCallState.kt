package com.example.chatroom.pages.livekit

/** 通话状态 */
object LKCallState {
    /** 空闲 */
    const val Idle = 0
    /** 呼叫中 */
    const val Calling = 1
    /** 响铃中 */
    const val Ringing = 2
    /** 连接中 */
    const val Connecting = 3
    /** 通话中 */
    const val Connected = 4
    /** 通话结束 */
    const val Ended = 5
}
