/*
 * Holds a recommended user from JSON; isFollowed and hasDynamic are Int values that stay 0 when
 * their keys are absent.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

// 推荐用户
class RecommendUserModel {
    @SerializedName("userId") var userId = 0L
    @SerializedName("avatar") var avatar = ""
    @SerializedName("nickName") var nickName = ""
    @SerializedName("isFollowed") var isFollowed = 0
    @SerializedName("hasDynamic") var hasDynamic = 0
}
