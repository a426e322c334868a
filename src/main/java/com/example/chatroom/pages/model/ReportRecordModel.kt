/*
 * Holds one report record built from a loosely typed map by fromMap, with helpers that produce the
 * target text and time text. Times are kept raw so that formatTime can take either numbers or
 * strings later, and the literal "<null>" counts as empty throughout.
 */
package com.example.chatroom.pages.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 举报记录 Model
 * 兼容数字时间戳（毫秒 Long）格式化展示
 */
class ReportRecordModel {
    var fid: String = ""
    var toUserName: String = ""
    var toUserNumId: String = ""
    var remark: String = ""
    var toUserId: String = ""
    var contType: String = ""
    var content: String = ""
    var isReply: Int = 0          // 1=已处理
    var replyContent: String = ""
    var createTime: Any? = null   // 可能是数字时间戳或字符串
    var solveTime: Any? = null

    /** 是否已处理 */
    fun handled(): Boolean = isReply == 1

    /** 举报对象展示文本：有昵称时显示 昵称（ID：数字ID），否则依次取 remark、toUserId，都没有时显示「-」 */
    fun targetText(): String {
        // The literal "<null>" is treated as empty, so it never reaches the display text.
        val nameValid = toUserName.isNotEmpty() && toUserName != "<null>"
        val numIdValid = toUserNumId.isNotEmpty() && toUserNumId != "<null>"
        // Both the name and the numeric ID are needed for the combined form, and a valid numeric
        // ID on its own is ignored and falls through to remark.
        if (nameValid && numIdValid) return "$toUserName（ID：$toUserNumId）"
        if (nameValid) return toUserName
        if (remark.isNotEmpty() && remark != "<null>") return remark
        if (toUserId.isNotEmpty() && toUserId != "<null>") return toUserId
        return "-"
    }

    companion object {
        fun formatTime(raw: Any?): String {
            if (raw == null) return "-"
            return when (raw) {
                is Number -> {
                    val ms = raw.toLong()
                    // A non-positive timestamp gives an empty string rather than "-", so 0 shows
                    // as blank.
                    if (ms <= 0) ""
                    else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(ms))
                }
                is String -> if (raw.isEmpty() || raw == "<null>") "-" else raw
                else -> "-"
            }
        }

        fun fromMap(map: Map<*, *>): ReportRecordModel = ReportRecordModel().apply {
            fid = map["fid"]?.toString() ?: ""
            toUserName = map["toUserName"]?.toString() ?: ""
            toUserNumId = map["toUserNumId"]?.toString() ?: ""
            remark = map["remark"]?.toString() ?: ""
            toUserId = map["toUserId"]?.toString() ?: ""
            contType = map["contType"]?.toString() ?: ""
            content = map["content"]?.toString() ?: ""
            replyContent = map["replyContent"]?.toString() ?: ""
            // Numbers are truncated by toInt, so 1.0 becomes 1, while strings that fail to parse,
            // such as "yes", and any other types become 0, meaning not handled.
            isReply = when (val v = map["isReply"]) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else -> 0
            }
            // Kept as it is for formatTime.
            createTime = map["createTime"]
            solveTime = map["solveTime"]
        }
    }
}
