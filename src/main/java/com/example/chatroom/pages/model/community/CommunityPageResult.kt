/*
 * Generic page wrapper filled from a paged response; records stays null when the key is absent.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

// 分页结构
class CommunityPageResult<T> {
    @SerializedName("current") var current = 0
    @SerializedName("size") var size = 0
    @SerializedName("total") var total = 0
    @SerializedName("records") var records: List<T>? = null
}
