/*
 * Holds one comment as Gson maps it from JSON; absent keys keep the initial 0, 0L or empty string,
 * and the keys id and createBy fill commentId and nickName.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

class CommentModel {
    @SerializedName("id") var commentId = 0L
    @SerializedName("cid") var cid = 0L
    @SerializedName("pid") var pid = 0L
    @SerializedName("uuid") var uuid = ""
    @SerializedName("userId") var userId = 0L
    @SerializedName("avatar") var avatar = ""
    @SerializedName("createBy") var nickName = ""
    @SerializedName("sex") var sex = 0
    @SerializedName("content") var content = ""
    @SerializedName("createTime") var createTime = ""
    @SerializedName("fabulousNum") var fabulousNum = 0
    @SerializedName("isFabulous") var isFabulous = 0
    @SerializedName("toUserId") var toUserId = 0L
    @SerializedName("toUserName") var toUserName = ""
}
