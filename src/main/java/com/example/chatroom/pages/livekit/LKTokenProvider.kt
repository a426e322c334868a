/*
 * Fetches a LiveKit access token over HTTP for a room and user with one shared OkHttp client,
 * blocking the calling thread until the response arrives or a 15 second timeout hits.
 */
package com.example.chatroom.pages.livekit

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object LKTokenProvider {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    /** The token endpoint, LKConfig.TOKEN_URL unless a setting points it at another server. */
    @JvmField
    var tokenUrl: String = LKConfig.TOKEN_URL

    /**
     * Builds a GET with the URL-encoded room and user as query parameters, expects a JSON object
     * whose code is 200 and whose data is a non-empty string, and returns that string; a parse
     * failure, another code or empty data throws IOException. Example: a body with code 401 and a
     * null msg throws with a message naming code=401.
     */
    fun fetchToken(roomId: String, identity: String): String {
        val encodedRoom = URLEncoder.encode(roomId, "UTF-8")
        val encodedUser = URLEncoder.encode(identity, "UTF-8")
        val url = "$tokenUrl?room=$encodedRoom&user=$encodedUser"

        val request = Request.Builder().url(url).get().build()

        // use closes the response even when one of the checks below throws.
        return client.newCall(request).execute().use { response ->
            val bodyStr = response.body?.string().orEmpty()
            val json = try {
                gson.fromJson(bodyStr, JsonObject::class.java)
            } catch (_: Exception) {
                null
            } ?: throw IOException("token 接口返回解析失败")

            // A missing code becomes -1, so it fails the 200 check.
            val code = json.get("code")?.asInt ?: -1
            if (code != 200) {
                throw IOException(json.get("msg")?.takeIf { !it.isJsonNull }?.asString.orEmpty().ifEmpty { "token 接口返回 code=$code" })
            }

            val data = json.get("data")?.asString.orEmpty()
            if (data.isEmpty()) throw IOException("token 接口 data 为空")
            data
        }
    }
}
