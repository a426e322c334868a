/*
 * Plain mutable holder with empty-string and zero defaults, combining group fields (name, notice,
 * owner, member counts) with one member's fields (userId, role, memberMute); scene starts at 2,
 * not 0.
 */
package com.example.chatroom.pages.model

class ZLTeamModel() {

    var sid: String=""
    var groupName: String=""
    var groupHead: String=""
    var groupNotice: String=""
    var groupIntro: String=""
    var isDisturb: Int=0
    var memberCount: Int=0
    var maxMemberCount: Int=0
    var ownerId: String=""
    var ownerName: String=""
    var createTime: String=""
    var scene = 2
    var isGroupMute: Int=0
    var userId: String=""
    var role: Int=0
    var userName: String=""
    var nickName: String=""
    var avatar: String=""
    var memberMute: Int=0
    var joinTime: String=""
    var isTop = 0



}
