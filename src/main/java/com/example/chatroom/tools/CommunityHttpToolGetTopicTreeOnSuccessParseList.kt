/*
 * Preserves List<TopicModel> as a generic Type for Gson list parsing.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.TopicModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetTopicTreeOnSuccessParseList : TypeToken<List<TopicModel>>()
