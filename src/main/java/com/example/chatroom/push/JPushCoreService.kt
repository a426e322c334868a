package com.example.chatroom.push

import cn.jpush.android.service.JCommonService

/** 极光推送核心服务。 */
class JPushCoreService : JCommonService()
