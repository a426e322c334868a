/*
 * Captures a list of string-keyed maps with untyped values for Gson.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetFollowListOnSuccessParseList : TypeToken<List<Map<String, Any>>>()
