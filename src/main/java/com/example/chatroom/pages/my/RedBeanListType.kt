package com.example.chatroom.pages.my

import com.example.chatroom.pages.model.RedBeanModel
import com.google.gson.reflect.TypeToken

/**
 * 类型标记类，用于配合 Gson 的 getType() 保留 List<RedBeanModel> 的泛型信息。
 */
class RedBeanListType : TypeToken<List<RedBeanModel>>()
