/*
 * Builds a risk tag from a map whose values may be of any type, turning missing or null fields
 * into "" or 0 instead of failing.
 */
package com.example.chatroom.pages.model

/**
 * 风险标签模型
 */
class RiskTagModel(
    var typeCode: String = "",
    var typeName: String = "",
    var riskLevel: Int = 0,
    var warnText: String = "",
    var icon: String = ""
) {
    companion object {
        fun fromMap(d: Map<String, Any?>) = RiskTagModel(
            typeCode  = str(d, "typeCode"),
            typeName  = str(d, "typeName"),
            riskLevel = level(d, "riskLevel"),
            warnText  = str(d, "warnText"),
            icon      = str(d, "icon")
        )

        private fun str(d: Map<String, Any?>, field: String): String {
            val v = d[field] ?: return ""
            // Values that are not strings are stringified, so the number 3 becomes "3".
            return v as? String ?: v.toString()
        }

        private fun level(d: Map<String, Any?>, field: String): Int {
            val v = d[field] ?: return 0
            // The string "2" parses to 2, the Double 2.7 truncates to 2, and anything else gives
            // 0.
            return when (v) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else      -> 0
            }
        }
    }
}
