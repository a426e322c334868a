/*
 * Holds the daily voice and video call limits in minutes and how many minutes before a limit to
 * warn. fromMap builds a config from label and value strings, keeping the default for any value
 * that is missing, not numeric or out of range.
 */
package com.example.chatroom.pages.livekit

import kotlin.math.min

/**
 * 通话日限配置。
 *
 * 拉取来源：/gzjt-user/sysDict/dictData/getDictsByTypes?dictTypes=im_call_daily_limit
 * 响应 data[].sysDictDataList: [{dictLabel, dictValue}, ...]
 *   enabled / voice_daily_limit_minutes / video_daily_limit_minutes / warn_lead_minutes
 */
data class LKCallLimitConfig(
    var enabled: Boolean = true,
    var voiceDailyLimitMinutes: Int = 10,
    var videoDailyLimitMinutes: Int = 5,
    var warnLeadMinutes: Int = 1,
) {
    companion object {
        fun defaultConfig(): LKCallLimitConfig = LKCallLimitConfig()

        fun fromMap(map: Map<String, String>): LKCallLimitConfig {
            val c = defaultConfig()
            // Any non-empty value other than "0" turns limits on; a blank value keeps the default
            // of true.
            map["enabled"]?.let { if (it.isNotEmpty()) c.enabled = it != "0" }
            map["voice_daily_limit_minutes"]?.toIntOrNull()?.let { if (it in 1..1440) c.voiceDailyLimitMinutes = it }
            map["video_daily_limit_minutes"]?.toIntOrNull()?.let { if (it in 1..1440) c.videoDailyLimitMinutes = it }
            map["warn_lead_minutes"]?.toIntOrNull()?.let { if (it in 1..60) c.warnLeadMinutes = it }
            val minLimit = min(c.voiceDailyLimitMinutes, c.videoDailyLimitMinutes)
            // Keeps the warning from coming before the call starts. Example: voice 10, video 3,
            // warn 5 gives minLimit 3, so warn becomes 3.
            if (c.warnLeadMinutes > minLimit) c.warnLeadMinutes = minLimit
            return c
        }
    }
}
