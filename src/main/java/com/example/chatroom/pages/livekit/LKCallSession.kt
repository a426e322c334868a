/*
 * Mutable state for one call: IDs, direction, type and state codes, details of both parties,
 * timestamps, end reason and media toggles. The peer getters choose the inviter or the invitee
 * based on isIncoming, so isIncoming must be set correctly before they are read.
 */
package com.example.chatroom.pages.livekit

/** 通话会话状态数据 */
class LKCallSession {
    /** 通话 ID */
    var callId: String = ""
    /** LiveKit 房间名 */
    var roomId: String = ""
    /** 是否为来电 */
    var isIncoming: Boolean = false

    /**
     * Holds an LKCallType constant.
     */
    var callType: Int = LKCallType.Audio    // 语音/视频
    /**
     * Holds an LKCallState constant.
     */
    var callState: Int = LKCallState.Idle   // 见 LKCallState

    /** 当前用户信息 */
    var currentUserId: String = ""
    var currentUserName: String = ""
    var currentUserAvatar: String = ""

    /** 邀请人信息 (来电时为对端) */
    var inviterId: String = ""
    var inviterName: String = ""
    var inviterAvatar: String = ""

    /** 被邀请人信息 (主叫时为对端) */
    var inviteeId: String = ""
    var inviteeName: String = ""
    var inviteeAvatar: String = ""

    /** 开始时间 (毫秒) */
    var startTime: Long = 0L
    /** 接通时间 (毫秒) */
    var connectTime: Long = 0L
    /** 结束时间 (毫秒) */
    var endTime: Long = 0L
    /** 结束原因 */
    var endReason: Int = LKCallEndReason.None

    /** 麦克风/扬声器/摄像头开关 */
    var micEnabled: Boolean = true
    /**
     * Speaker starts on and camera starts off, whatever the callType.
     */
    var speakerEnabled: Boolean = true
    var camEnabled: Boolean = false

    /** 对端信息 (非自己) */
    fun getPeerId(): String = if (isIncoming) inviterId else inviteeId
    /**
     * Example: for an incoming call this returns inviterName; for an outgoing call it returns
     * inviteeName.
     */
    fun getPeerName(): String = if (isIncoming) inviterName else inviteeName
    fun getPeerAvatar(): String = if (isIncoming) inviterAvatar else inviteeAvatar
}
