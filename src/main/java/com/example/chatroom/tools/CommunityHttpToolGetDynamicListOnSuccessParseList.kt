/*
 * Preserves List<DynamicModel> past erasure so Gson can build typed lists.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.DynamicModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetDynamicListOnSuccessParseList : TypeToken<List<DynamicModel>>()
