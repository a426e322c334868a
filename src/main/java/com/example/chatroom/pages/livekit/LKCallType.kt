package com.example.chatroom.pages.livekit

/** 通话类型 */
object LKCallType {
    /** 语音 */
    const val Audio = 0
    /** 视频 */
    const val Video = 1
}
