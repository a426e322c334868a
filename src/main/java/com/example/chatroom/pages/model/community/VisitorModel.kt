/*
 * Holds one visitor record; its to-prefixed JSON keys fill plain names such as userId and
 * nickName, and createTime lands in visitTime.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

class VisitorModel {
    @SerializedName("toUserId") var userId = 0L
    @SerializedName("toUuid") var uuid = ""
    @SerializedName("toSex") var sex = 0
    @SerializedName("toAvatar") var avatar = ""
    @SerializedName("toUserName") var nickName = ""
    @SerializedName("createTime") var visitTime = ""
    @SerializedName("numberOfVisits") var visitCount = 0
}
