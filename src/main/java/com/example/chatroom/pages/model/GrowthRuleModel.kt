/*
 * Describes one growth rule and builds its reward text by rule type, showing a cap only when it is
 * positive.
 */
package com.example.chatroom.pages.model

/**
 * 成长规则模型
 */
class GrowthRuleModel {
    companion object {
        const val RULE_TYPE_DAILY = 1
        const val RULE_TYPE_ONCE = 2
        const val RULE_TYPE_CONSUME = 3
    }

    var ruleCode: String = ""
    var ruleName: String = ""
    var ruleType: Int = 0
    var rewardValue: Int = 0
    var dailyCap: Int = 0
    var totalCap: Int = 0
    var remark: String = ""
    var sort: Int = 0

    fun rewardText(): String =
        when (ruleType) {
            RULE_TYPE_ONCE -> "+$rewardValue（仅一次）"
            RULE_TYPE_CONSUME -> {
                if (totalCap > 0) "每 1 积分 +${rewardValue} · 月上限 $totalCap"
                else "每 1 积分 +${rewardValue}"
            }
            else -> if (dailyCap > 0) "+${rewardValue} / 次 · 每日上限 $dailyCap 次"
                    else "+${rewardValue} / 次"
        }
}
