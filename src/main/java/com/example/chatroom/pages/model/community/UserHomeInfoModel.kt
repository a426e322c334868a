/*
 * Holds a user's home summary as Gson maps it from JSON, with absent keys keeping their initial
 * empty or zero values.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

// 用户简要首页信息
class UserHomeInfoModel {
    @SerializedName("userId") var userId = 0L
    @SerializedName("uuid") var uuid = ""
    @SerializedName("avatar") var avatar = ""
    @SerializedName("nickName") var nickName = ""
    @SerializedName("userName") var userName = ""
    @SerializedName("autograph") var autograph = ""
    @SerializedName("niceNumber") var niceNumber = ""
    /**
     * Counts and flags are Int, so a JSON value beyond Int range makes Gson throw during parsing
     * instead of filling the field.
     */
    @SerializedName("followNum") var followNum = 0
    @SerializedName("fansNum") var fansNum = 0
    @SerializedName("dynamicNum") var dynamicNum = 0
    @SerializedName("fabulousNum") var fabulousNum = 0
    @SerializedName("isFollowed") var isFollowed = 0
    @SerializedName("realnameStatus") var realnameStatus = 0
}
