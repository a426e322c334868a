/*
 * Holds one community post as Gson maps it, plus helpers that turn its string-encoded media and
 * topic fields into lists. images and topicNamesJson carry JSON arrays inside strings, video may
 * be an array or a single URL, and topic ids come as a comma list with topicId as fallback. Each
 * helper parses again on every call and returns an empty list, not an exception, when the text is
 * malformed.
 */
package com.example.chatroom.pages.model.community

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class DynamicModel {
    @SerializedName("id") var dynamicId = 0L
    @SerializedName("uuid") var uuid = ""
    @SerializedName("userId") var userId = 0L
    @SerializedName("topicId") var topicId = 0L
    @SerializedName("topicName") var topicName = ""
    @SerializedName("topicIdsCsv") var topicIdsCsv = ""  // "1,3"
    @SerializedName("topicNamesJson") var topicNamesJson = "" // "[\"a\",\"b\"]"
    @SerializedName("content") var content = ""
    @SerializedName("images") var images = ""   // JSON字符串
    @SerializedName("video") var video = ""     // JSON字符串（String[]）
    @SerializedName("location") var location = ""
    @SerializedName("see") var see = 0
    @SerializedName("createTime") var createTime = ""
    // 其他用户基本信息
    @SerializedName("avatar") var avatar = ""
    @SerializedName("nickName") var nickName = ""
    @SerializedName("userName") var userName = ""
    @SerializedName("sex") var sex = 0
    // 用户动态信息
    @SerializedName("videoAspect") var videoAspect = 0f
    @SerializedName("commentNum") var commentNum = 0
    @SerializedName("isFavorite") var isFavorite = 0
    @SerializedName("favoriteNum") var favoriteNum = 0
    @SerializedName("isFabulous") var isFabulous = 0
    @SerializedName("fabulousNum") var fabulousNum = 0
    @SerializedName("isUserFollow") var isUserFollow = 0
    @SerializedName("fabulousLists") var fabulousLists: List<Any>? = null

    // 将images字符串转List<String>
    fun imageURLs(): List<String> {
        if (images.isEmpty()) return emptyList()
        return try {
            // fromJson returns null for the text null, and that case and any parse error both give
            // an empty list.
            Gson().fromJson<List<String>>(images, object : TypeToken<List<String>>() {}.type) ?: emptyList()
        } catch (e: Throwable) { emptyList() }
    }

    // 返回 id 列表（仅有效 >0）
    fun topicIdList(): List<Long> {
        // 1. 优先用 topicIdsCsv
        val ids = mutableListOf<Long>()
        if (topicIdsCsv.isNotEmpty()) {
            topicIdsCsv.split(",").forEach { part ->
                val s = part.trim()
                // A piece that is not a number adds 0, which the final filter drops, so "1,x,3"
                // gives [1, 3]; blank pieces such as in " , " add nothing.
                if (s.isNotEmpty()) ids.add(s.toLongOrNull() ?: 0L)
            }
        }
        // 2. 回退到 topicId
        if (ids.isEmpty() && topicId > 0) ids.add(topicId)
        // An unparsable csv like "x" still leaves ids holding 0, so the topicId fallback is
        // skipped and the result is empty.
        return ids.filter { it > 0 }
    }

    // 返回 name 列表（优先 JSON）
    fun topicNameList(): List<String> {
        if (topicNamesJson.isNotEmpty()) {
            try {
                val arr: List<String>? = com.google.gson.Gson().fromJson(topicNamesJson, object : com.google.gson.reflect.TypeToken<List<String>>(){}.type)
                // A null or empty array, or a parse error, falls through to the single topicName.
                if (!arr.isNullOrEmpty()) return arr
            } catch (e: Throwable) { /* ignore */ }
        }
        return if (topicName.isNotEmpty()) listOf(topicName) else emptyList()
    }

    // 将video字符串转List<String> 或按单字符串处理
    fun videoURLs(): List<String> {
        if (video.isEmpty()) return emptyList()
        val t = video.trim()
        // Only trimmed text starting with [ is parsed as JSON; anything else becomes one URL, so "
        // a.mp4 " gives ["a.mp4"].
        return if (t.startsWith("[")) {
            try {
                // A malformed array gives an empty list; it is not retried as a single URL.
                Gson().fromJson<List<String>>(t, object : TypeToken<List<String>>() {}.type) ?: emptyList()
            } catch (e: Throwable) { emptyList() }
        } else {
            listOf(t)
        }
    }
}
