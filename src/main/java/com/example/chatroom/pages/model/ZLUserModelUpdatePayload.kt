/*
 * Holds a flat set of user profile, account and membership values, each nullable and defaulting to
 * null, so a caller can construct it with only the fields it has.
 */
package com.example.chatroom.pages.model

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property; since
 * all are var, changing one after creation also changes its hash.
 */
data class ZLUserModelUpdatePayload(
    var id: String? = null,
    var avatar: String? = null,
    var nickName: String? = null,
    var userName: String? = null,
    var sex: String? = null,
    var age: Int? = null,
    var email: String? = null,
    var phonenumber: String?=null,
    var uuid: String? = null,
    var loginDate: String? = null,
    var createTime: String? = null,
    var mobile: String? = null,
    var gender: String? = null,
    var openId: String? = null,
    var companyId: String? = null,
    var userId: String? = null,
    var autograph: String? = null,
    var accessToken: String? = null,
    var enableCallKit: Boolean? = null,
    var realnameStatus: Int? = null,
    var userRole: String? = null,
    var vipEnabled: Boolean? = null,
    var vipH5Url: String? = null,
    var vipActive: Boolean? = null,
    var vipLevel: Int? = null,
    var vipPlanName: String? = null,
    var vipExpireTime: String? = null,
)
