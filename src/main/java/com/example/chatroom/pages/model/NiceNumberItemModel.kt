package com.example.chatroom.pages.model

import com.google.gson.annotations.SerializedName

/**
 * 靓号列表项 NiceNumberItemModel
 * 对应 JSON 字段：id / number / tag / price / status / isOwner
 */
class NiceNumberItemModel {
    /** 列表项唯一标识 */
    @SerializedName("id")
    var id: Long = 0

    /** 展示号码 */
    @SerializedName("number")
    var number: String = ""

    /** 标签 */
    @SerializedName("tag")
    var tag: String = ""

    /** 价格 */
    @SerializedName("price")
    var price: Int = 0

    /** 状态 */
    @SerializedName("status")
    var status: Int = 0

    /** 是否已拥有，默认 false */
    @SerializedName("isOwner")
    var isOwner: Boolean = false
}
