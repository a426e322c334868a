/*
 * Keeps the signed-in user's profile as one process-wide instance backed by AppPrefs. The first
 * shared() call builds it and loads every field from prefs. updateShared copies only the non-null
 * fields of a payload onto it and then writes all fields back, so memory and prefs stay in step.
 * clear() drops the instance and removes the stored keys, so the next shared() call rebuilds from
 * whatever prefs then hold. Each field maps to one prefs key named "user_" plus the field name,
 * and restoreFromPrefs, saveToPrefs and clear each list those keys by hand.
 */
package com.example.chatroom.pages.model

import app.chat.AppPrefs

class ZLUserModel() {

    /**
     * Every field is public and mutable; a direct assignment changes only memory, and it reaches
     * prefs only when a later updateShared call saves the whole model.
     */
    var id: String=""
    var avatar: String=""
    var nickName: String=""
    var userName: String=""
    var sex: String=""
    var age = 0
    var email: String=""
    var phonenumber: String=""
    var uuid: String=""
    var loginDate: String=""
    var createTime: String=""
    var mobile: String=""
    var gender: String=""
    var openId: String=""
    var companyId: String=""
    var userId: String=""
    var autograph: String=""
    var accessToken: String=""

    // 通话是否开启
    var enableCallKit: Boolean = false

    // 实名状态
    var realnameStatus: Int = 0

    // 用户类型/角色标识
    var userRole: String=""

    // VIP / 会员
    var vipEnabled: Boolean = false
    var vipH5Url: String = ""
    var vipActive: Boolean = false
    var vipLevel: Int = 0
    var vipPlanName: String = ""
    var vipExpireTime: String = ""

    companion object {

        @Volatile
        private var instance: ZLUserModel? = null

        /**
         * The volatile read skips the lock once an instance exists. The second check inside the
         * lock stops two threads from each creating one. The first call loads every field from
         * prefs before the instance is published.
         */
        fun shared(): ZLUserModel = instance ?: synchronized(this) {
            val userModel = instance
            if (userModel != null) {
                userModel
            } else {
                val createdInstance = ZLUserModel()
                createdInstance.restoreFromPrefs()
                instance = createdInstance
                createdInstance
            }
        }
        //更新用户信息
        fun updateShared(payload: ZLUserModelUpdatePayload) {
            // Going through shared() means an update made before any read still loads prefs first,
            // so fields the payload leaves null keep their stored values rather than the class
            // defaults.
            val userModel = shared()
            payload.id?.let { userModel.id = it }
            payload.avatar?.let { userModel.avatar = it }
            payload.nickName?.let { userModel.nickName = it }
            payload.userName?.let { userModel.userName = it }
            payload.sex?.let { userModel.sex = it }
            payload.age?.let { userModel.age = it }
            payload.email?.let { userModel.email = it }
            payload.phonenumber?.let { userModel.phonenumber = it }
            payload.uuid?.let { userModel.uuid = it }
            payload.loginDate?.let { userModel.loginDate = it }
            payload.createTime?.let { userModel.createTime = it }
            payload.mobile?.let { userModel.mobile = it }
            payload.gender?.let { userModel.gender = it }
            payload.openId?.let { userModel.openId = it }
            payload.companyId?.let { userModel.companyId = it }
            payload.userId?.let { userModel.userId = it }
            payload.autograph?.let { userModel.autograph = it }
            payload.accessToken?.let { userModel.accessToken = it }
            payload.enableCallKit?.let { userModel.enableCallKit = it }
            payload.realnameStatus?.let { userModel.realnameStatus = it }
            payload.userRole?.let { userModel.userRole = it }
            payload.vipEnabled?.let { userModel.vipEnabled = it }
            payload.vipH5Url?.let { userModel.vipH5Url = it }
            payload.vipActive?.let { userModel.vipActive = it }
            payload.vipLevel?.let { userModel.vipLevel = it }
            payload.vipPlanName?.let { userModel.vipPlanName = it }
            payload.vipExpireTime?.let { userModel.vipExpireTime = it }
            // Saves every field, not only the ones the payload set, so a field changed earlier by
            // direct assignment is written here too.
            userModel.saveToPrefs()
        }

        /**
         * Dropping the instance makes the next shared() build a fresh model from prefs, and the
         * removals below make that model start from the prefs defaults.
         */
        fun clear() {
            instance = null
            val editor = AppPrefs.prefs.edit()
            // The first 27 keys are exactly the ones restoreFromPrefs and saveToPrefs use; the
            // last nine, without the user_ prefix, are never read or written in this class and are
            // only removed here.
            for (key in listOf("user_id", "user_avatar", "user_nickName", "user_userName", "user_sex", "user_age", "user_email", "user_phonenumber", "user_uuid", "user_loginDate", "user_createTime", "user_mobile", "user_gender", "user_openId", "user_companyId", "user_userId", "user_autograph", "user_accessToken", "user_enableCallKit", "user_realnameStatus", "user_userRole", "user_vipEnabled", "user_vipH5Url", "user_vipActive", "user_vipLevel", "user_vipPlanName", "user_vipExpireTime", "accessToken", "uuid", "userId", "userName", "avatar", "companyId", "mobile", "gender", "openId")) {
                editor.remove(key)
            }
            // All removals are batched in one editor, so they are applied together rather than key
            // by key.
            editor.apply()
        }
    }

    /**
     * Runs only from shared(), inside the lock and before the new instance is stored, so no other
     * thread sees a half-loaded model; the three booleans default to false when their key is
     * missing.
     */
    private fun restoreFromPrefs() {
        id = AppPrefs.getString("user_id")
        avatar = AppPrefs.getString("user_avatar")
        nickName = AppPrefs.getString("user_nickName")
        userName = AppPrefs.getString("user_userName")
        sex = AppPrefs.getString("user_sex")
        age = AppPrefs.getInt("user_age")
        email = AppPrefs.getString("user_email")
        phonenumber = AppPrefs.getString("user_phonenumber")
        uuid = AppPrefs.getString("user_uuid")
        loginDate = AppPrefs.getString("user_loginDate")
        createTime = AppPrefs.getString("user_createTime")
        mobile = AppPrefs.getString("user_mobile")
        gender = AppPrefs.getString("user_gender")
        openId = AppPrefs.getString("user_openId")
        companyId = AppPrefs.getString("user_companyId")
        userId = AppPrefs.getString("user_userId")
        autograph = AppPrefs.getString("user_autograph")
        accessToken = AppPrefs.getString("user_accessToken")
        enableCallKit = AppPrefs.getBoolean("user_enableCallKit", false)
        realnameStatus = AppPrefs.getInt("user_realnameStatus")
        userRole = AppPrefs.getString("user_userRole")
        vipEnabled = AppPrefs.getBoolean("user_vipEnabled", false)
        vipH5Url = AppPrefs.getString("user_vipH5Url")
        vipActive = AppPrefs.getBoolean("user_vipActive", false)
        vipLevel = AppPrefs.getInt("user_vipLevel")
        vipPlanName = AppPrefs.getString("user_vipPlanName")
        vipExpireTime = AppPrefs.getString("user_vipExpireTime")
    }

    //保存用户数据
    private fun saveToPrefs() {

        // Keys must match restoreFromPrefs and clear exactly; a field added to the class needs a
        // key in all three lists and a matching property in ZLUserModelUpdatePayload, or it is
        // neither restored nor updated.
        AppPrefs.putString("user_id", id)
        AppPrefs.putString("user_avatar", avatar)
        AppPrefs.putString("user_nickName", nickName)
        AppPrefs.putString("user_userName", userName)
        AppPrefs.putString("user_sex", sex)
        // putInt takes the value before the key, unlike putString and putBoolean.
        AppPrefs.putInt(age, "user_age")
        AppPrefs.putString("user_email", email)
        AppPrefs.putString("user_phonenumber", phonenumber)
        AppPrefs.putString("user_uuid", uuid)
        AppPrefs.putString("user_loginDate", loginDate)
        AppPrefs.putString("user_createTime", createTime)
        AppPrefs.putString("user_mobile", mobile)
        AppPrefs.putString("user_gender", gender)
        AppPrefs.putString("user_openId", openId)
        AppPrefs.putString("user_companyId", companyId)
        AppPrefs.putString("user_userId", userId)
        AppPrefs.putString("user_autograph", autograph)
        AppPrefs.putString("user_accessToken", accessToken)
        AppPrefs.putBoolean("user_enableCallKit", enableCallKit)
        AppPrefs.putInt(realnameStatus, "user_realnameStatus")
        AppPrefs.putString("user_userRole", userRole)
        AppPrefs.putBoolean("user_vipEnabled", vipEnabled)
        AppPrefs.putString("user_vipH5Url", vipH5Url)
        AppPrefs.putBoolean("user_vipActive", vipActive)
        AppPrefs.putInt(vipLevel, "user_vipLevel")
        AppPrefs.putString("user_vipPlanName", vipPlanName)
        AppPrefs.putString("user_vipExpireTime", vipExpireTime)
    }
}
