/*
 * Subclassing TypeToken retains List<RecommendUserModel> for Gson after generic type erasure.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.RecommendUserModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetRecommendUsersOnSuccessParseList : TypeToken<List<RecommendUserModel>>()
