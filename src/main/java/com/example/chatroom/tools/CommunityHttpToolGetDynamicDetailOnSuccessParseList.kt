/*
 * Captures List<CommentModel> as a full generic Type for Gson parsing.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.CommentModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetDynamicDetailOnSuccessParseList : TypeToken<List<CommentModel>>()
