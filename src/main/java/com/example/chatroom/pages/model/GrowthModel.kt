/*
 * Plain mutable holder for a user's growth level, daily counters, privileges and rewards. Its
 * helpers turn the level bounds into progress within the current level and map icon keys to
 * resource names.
 */
package com.example.chatroom.pages.model

/** 成长值数据。 */
class GrowthModel {
    var userId: String = ""
    var todayGrowthValue = 0
    var growthValue = 0
    var level = 1
    var levelName = ""

    /** 当前等级起点成长值。 */
    var currentLevelValue = 0

    /** 下一等级门槛，用于计算段内进度。 */
    var nextLevelValue = 0

    /** 下一等级号。 */
    var nextLevel = 1

    var progress = 0

    /** 是否满级。 */
    var isMax = false

    /**
     * 等级图标 key 列表，客户端通过 [iconAssetName] 映射为资源名。
     */
    var icons: List<String> = emptyList()

    /**
     * Width of the current level band; rangeValue gives how far growthValue has moved into it, and
     * either can come out negative if the fields disagree.
     */
    fun rangeTotal(): Int = nextLevelValue - currentLevelValue

    fun rangeValue(): Int = growthValue - currentLevelValue

    /** 段内进度 0~100（满级固定 100）。 */
    fun rangeProgress(): Int {
        if (isMax) return 100
        val total = rangeTotal()
        // A zero or negative band returns 0 before any division.
        if (total <= 0) return 0
        // The value is computed in Double and truncated: with currentLevelValue 100,
        // nextLevelValue 300 and growthValue 250, 150 * 100 / 200 = 75. A growthValue below the
        // band gives a negative result, which is clamped to 0.
        val p = (rangeValue().toDouble() * 100 / total).toInt()
        return p.coerceAtLeast(0).coerceAtMost(100)
    }

    var todayLoginCount = 0
    var todayMsgCount = 0
    var todayDynamicCount = 0
    var todayLikedCount = 0
    var todayCommentCount = 0
    var todayBeCommentedCount = 0
    var inviteCount = 0
    var signContinuousDays = 0
    var signedToday = false
    var redBeanNumber = 0
    var monthConsumeGrowth = 0
    var monthConsumeCap = 0

    /** 本级权益详情；未设置时为 null。 */
    var privilege: GrowthPrivilegeModel? = null

    /** 已领奖励 code 列表。 */
    var rewardedCodes: List<String> = emptyList()

    companion object {
        /**
         * 等级图标 key → 资源名；未知 key 返回 ""。
         */
        fun iconAssetName(iconKey: String): String = when (iconKey) {
            "sun" -> "level_sun"
            "moon" -> "level_moon"
            "star" -> "level_star"
            "crown" -> "level_crown"
            else -> ""
        }
    }
}
