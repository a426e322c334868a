/*
 * Holds one red bean record, where isIncome is true only when type is 1, so every other type
 * counts as not income.
 */
package com.example.chatroom.pages.model

/** 红豆记录模型 */
class RedBeanModel {
    var recordId: Int = 0
    var type: Int = 0  // 1=收入
    var number: Int = 0
    var name: String = ""
    var details: String = ""
    var source: String = ""
    var serialNumber: String = ""
    var createTime: String = ""
    var remark: String = ""

    val isIncome get() = type == 1
}
