/*
 * Gives Gson a runtime Type for parsing one UserHomeInfoModel object.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.UserHomeInfoModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetUserHomeInfoOnSuccessParseObject : TypeToken<UserHomeInfoModel>()
