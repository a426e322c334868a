/*
 * Holds one topic as Gson maps it; the subclass key fills children with nested TopicModel entries,
 * so a topic tree of any depth parses in one pass, and children stays null where the key is
 * absent.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.annotations.SerializedName

class TopicModel {
    @SerializedName("id") var topicId = 0L
    @SerializedName("pid") var pid = 0L
    @SerializedName("type") var type = ""
    @SerializedName("title") var title = ""
    @SerializedName("describe") var describe = ""
    @SerializedName("pic") var pic = ""
    @SerializedName("browseNumber") var browseNumber = 0
    @SerializedName("followNumber") var followNumber = 0
    @SerializedName("topicNumber") var topicNumber = 0
    @SerializedName("sort") var sort = 0
    @SerializedName("isFollowed") var isFollowed = 0
    @SerializedName("status") var status = 0
    @SerializedName("subclass") var children: List<TopicModel>? = null
}
