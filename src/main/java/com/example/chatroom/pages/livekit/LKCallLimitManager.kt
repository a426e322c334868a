/*
 * Holds the active call-limit config in memory, loaded from SharedPreferences, or set to defaults,
 * when the object is first used. fetchConfigFromServer sends an asynchronous dictionary request.
 * On code 200 it collects the dictLabel and dictValue pairs into a map, validates them through
 * fromMap, and then saveToLocal replaces both the in-memory config and the cache. A failed or
 * rejected response leaves the current config in place, and warnLeadSeconds is recomputed from the
 * current config on every read.
 */
package com.example.chatroom.pages.livekit

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.chat.ChatHttpClient
import app.chat.TokenCallback
import com.example.chatroom.entryability.IMApplication

/**
 * 通话日限管理。
 *
 * 缓存：SharedPreferences "lk_call_limit_config"
 * 字段：enabled / voice_daily_limit_minutes / video_daily_limit_minutes / warn_lead_minutes
 */
object LKCallLimitManager {

    private const val PREFS_NAME = "lk_call_limit_config"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_VOICE = "voice_daily_limit_minutes"
    private const val KEY_VIDEO = "video_daily_limit_minutes"
    private const val KEY_WARN = "warn_lead_minutes"

    /**
     * Volatile, so a config replaced inside the network callback is seen by readers on other
     * threads.
     */
    @Volatile
    var config: LKCallLimitConfig = loadFromLocal()
        private set

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * These defaults match the data class defaults. Cached values are not validated again here,
     * because they only ever come from fromMap output.
     */
    private fun loadFromLocal(): LKCallLimitConfig {
        val ctx = IMApplication.instance ?: return LKCallLimitConfig.defaultConfig()
        val p = prefs(ctx)
        return LKCallLimitConfig(
            enabled = p.getBoolean(KEY_ENABLED, true),
            voiceDailyLimitMinutes = p.getInt(KEY_VOICE, 10),
            videoDailyLimitMinutes = p.getInt(KEY_VIDEO, 5),
            warnLeadMinutes = p.getInt(KEY_WARN, 1),
        )
    }

    /**
     * Memory and disk are updated only when a Context exists. apply() writes asynchronously, so
     * the in-memory value is ahead of the file for a short time.
     */
    private fun saveToLocal(cfg: LKCallLimitConfig) {
        val ctx = IMApplication.instance ?: return
        config = cfg
        prefs(ctx).edit()
            .putBoolean(KEY_ENABLED, cfg.enabled)
            .putInt(KEY_VOICE, cfg.voiceDailyLimitMinutes)
            .putInt(KEY_VIDEO, cfg.videoDailyLimitMinutes)
            .putInt(KEY_WARN, cfg.warnLeadMinutes)
            .apply()
    }

    fun fetchConfigFromServer() {
        val path = "/gzjt-user/sysDict/dictData/getDictsByTypes"

        ChatHttpClient.get(
            path,
            mapOf("dictTypes" to "im_call_daily_limit"),
            object : TokenCallback {
                override fun onFailure(error: String) {
                    Log.i("ZL_IM", "[CALL][Limit] 配置拉取失败，继续使用缓存/默认: $error")
                }

                override fun onSuccess(result: Map<String, Any?>) {
                    // A missing or non-numeric code becomes -1 and is rejected like any other code
                    // that is not 200.
                    val code = (result["code"] as? Number)?.toInt() ?: -1
                    if (code != 200) return
                    val dataArr = result["data"] as? List<*> ?: return
                    val list = dataArr.filterIsInstance<Map<String, Any?>>()
                    list.forEach { o ->
                        if (o["dictType"]?.toString() != "im_call_daily_limit") return@forEach
                        val dataList = o["sysDictDataList"] as? List<*> ?: return@forEach
                        val map = mutableMapOf<String, String>()
                        dataList.filterIsInstance<Map<String, Any?>>().forEach { item ->
                            val label = item["dictLabel"]?.toString() ?: return@forEach
                            val value = item["dictValue"]?.toString() ?: return@forEach
                            // For a duplicate label, the later item overwrites the earlier one.
                            if (label.isNotEmpty()) map[label] = value
                        }
                        // Skipping an empty map stops an empty dictionary list from resetting the
                        // cache to defaults.
                        if (map.isNotEmpty()) {
                            val cfg = LKCallLimitConfig.fromMap(map)
                            saveToLocal(cfg)
                            Log.i("ZL_IM", "[CALL][Limit] 配置(服务端下发): $config")
                        }
                    }
                }
            }
        )
    }

    /** 剩余预警阈值（秒） */
    val warnLeadSeconds: Int get() = config.warnLeadMinutes * 60
}
