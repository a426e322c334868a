/*
 * Holds per-level limits and turns them into display text, where a negative limit means unlimited
 * and, for visitors, zero hides the list.
 */
package com.example.chatroom.pages.model

/** 等级专属特权 */
class GrowthPrivilegeModel {
    var level: Int = 0
    var niceNumberDiscount: Int = 100
    var groupCreateLimit: Int = 0
    var groupAdminLimit: Int = 0
    var groupMemberLimit: Int = 0
    var friendLimit: Int = 0
    var visitorLimit: Int = 0
    var dailyIntegral: Int = 0
    var dressPrivilege: Int = 0

    fun groupMemberLimitText(): String =
        if (groupMemberLimit < 0) "不限" else "$groupMemberLimit 人"

    fun friendLimitText(): String =
        if (friendLimit < 0) "不限" else "$friendLimit 人"

    fun visitorLimitText(): String =
        when {
            visitorLimit < 0 -> "全部"
            // Zero is checked only after negatives, so just 0 hides the list, while 5 shows the
            // recent-5 text.
            visitorLimit == 0 -> "隐藏"
            else -> "最近 $visitorLimit 人"
        }
}
