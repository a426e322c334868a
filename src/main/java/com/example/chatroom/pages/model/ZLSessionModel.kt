/*
 * Holds one chat session's state as mutable properties with default values and no behaviour of its
 * own.
 */
package com.example.chatroom.pages.model

class ZLSessionModel {
    var count = 0
    var deleted = 0
    var disturb = 0
    var hasUnreadAtMe = false
    /**
     * Nullable and null by default, so code reading it can tell an unset value apart from false.
     */
    var isFriend: Boolean? = null
    var number = 0
    var riskFlag = 0
    var riskLevel = 0
    var selectedSession = false
    var toStatus = 0
    var top = 0
    var vipActive = false
    var sid: String = ""
    var scene = 1
    var mid: String = ""
    var msgId: String = ""
    var msgTime: String = ""
    var msgTimeStr: String = ""
    var head: String = ""
    var title: String = ""
    var content: String = ""
    var toName: String = ""
    var toHeadPic: String = ""
    var toId: String = ""
    var id: String = ""
    var uid: String = ""
    var postType: String = ""
    var lastReadMsg: String = ""
    var lastReadMsgStr: String = ""
    var selfHeadPic: String = ""
    var remark: String = ""
    /**
     * Starts as an empty list, and the read-only List type means the tags are changed by assigning
     * a new list.
     */
    var riskTags: List<RiskTagModel> = ArrayList()
}
