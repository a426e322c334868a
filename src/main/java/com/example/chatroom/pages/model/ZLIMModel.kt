/*
 * Holds the state of one chat message as plain mutable properties with no methods or checks, so
 * any caller can change any field at any time. Every property starts from a default: empty
 * strings, zero, false, or None for the two enum-typed states.
 */
package com.example.chatroom.pages.model

class ZLIMModel {
    //@消息数量
    var atCount = 0
    var burnBlurred = false
    var burnFlag = 0
    var burnSeconds = 0
    var burnStatus = 0
    var burnViewTime = 0L
    var burnViewed = false
    var callDuration = 0
    var callIsFinal = false
    var callTypeValue = 0
    var createTime = 0L
    var currentSelected = false
    var duration = 0
    var enableSelected = false
    var fileHeight = 0
    var fileWidth = 0
    var filesize = 0L
    var isAdmin = false
    var isCallMessage = false
    var isLocalTempMessage = false
    var isOwner = false
    var isTranscribing = false
    var isUploading = false
    var isVoicePlaying = false
    /**
     * Starts at 0f like uploadProgress, and nothing in this class updates one from the other, so
     * the two values only agree if callers set both.
     */
    var lastDisplayedUploadProgress = 0f
    var openMoreSelected = false
    var playingRemainDuration = 0
    var readCount = 0
    var singleChatRead = false
    var toStatus = 0
    var uploadProgress = 0f
    var uploadSuccess = false
    var mid: String = ""
    var scene = 1
    var fid: String = ""
    var sid: String = ""
    var fname: String = ""
    var forwardId: String = ""
    var type = 10
    var subType = 1
    var body: String = ""
    var atIds: String = ""
    var push: String = ""
    var updateTime: String = ""
    var remoteExt: String = ""
    var toId: String = ""
    var toName: String = ""
    var toHeadPic: String = ""
    var ats: String = ""
    var readListJson: String = ""
    var groupName: String = ""
    var localImagePath: String = ""
    var url: String = ""
    var fileName: String = ""
    var clientMsgId: String = ""
    /**
     * Defaults to None, whose value is 0 in ZLMessageSendState.
     */
    var sendState: ZLMessageSendState = ZLMessageSendState.None
    var attachmentStage: ZLAttachmentStage = ZLAttachmentStage.None
    var attachmentStageText: String = ""
    var voiceTranscript: String = ""
    var callId: String = ""
    var roomId: String = ""
    var callEvent: String = ""
    var callDisplayTitle: String = ""
    var callDisplaySubtitle: String = ""
    /**
     * Typed as a read-only List, so changing the related ids means assigning a new list rather
     * than adding to this one.
     */
    var relatedMids: List<String> = ArrayList()
    var groupTimeText: String = ""
}
