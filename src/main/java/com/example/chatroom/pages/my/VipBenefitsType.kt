package com.example.chatroom.pages.my

import app.theme.PrivilegeItem
import com.google.gson.reflect.TypeToken

/**
 * 类型标记类，用于配合 Gson 的 getType() 保留 Map<String, List<PrivilegeItem>>（会员等级 → 权益列表）的泛型信息。
 */
class VipBenefitsType : TypeToken<Map<String, List<PrivilegeItem>>>()
