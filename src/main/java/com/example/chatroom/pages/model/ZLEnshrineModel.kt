package com.example.chatroom.pages.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 收藏记录 ZLEnshrineModel
 *
 * 字段 body 为消息内容 JSON 字符串，结构随 subType 不同。
 */
class ZLEnshrineModel {
    /** 收藏记录 ID */
    @SerializedName("id")
    var enshrineId: Long = 0

    /** 所属用户 ID */
    var userId: String = ""

    /** 消息 ID */
    var mid: String = ""

    /** 消息大类型，默认 10 */
    var type: Int = 10

    /** 消息子类型，默认 1 */
    var subType: Int = 1

    /** 消息内容 JSON 字符串（根据 subType 不同结构不同） */
    var body: String = ""

    /** 收藏来源 */
    var source: String = ""

    /** 会话 ID */
    var fid: String = ""

    /** 会话名称 */
    var fname: String = ""

    /** 创建时间 */
    var createTime: Long = 0

    companion object {
        /**
         * A single instance shared by every parseList call.
         */
        private val gson = Gson()

        /**
         * 解析收藏列表 JSON 数组字符串
         *
         * @param json JSON 数组字符串
         * @return 解析后的列表，失败返回空列表
         */
        fun parseList(json: String?): List<ZLEnshrineModel> {
            if (json.isNullOrEmpty()) return emptyList()
            return try {
                // The anonymous TypeToken keeps the element type, so Gson builds ZLEnshrineModel
                // items rather than maps.
                val type = object : TypeToken<List<ZLEnshrineModel>>() {}.type
                // fromJson returns null for a JSON "null" document, which falls back to an empty
                // list.
                gson.fromJson<List<ZLEnshrineModel>>(json, type) ?: emptyList()
            } catch (e: Exception) {
                // Malformed JSON also yields an empty list, so callers cannot tell it apart from
                // having no records.
                emptyList()
            }
        }
    }
}
