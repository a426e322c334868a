/*
 * Keeps List<VisitorModel> available at runtime for Gson deserialization.
 */
package com.example.chatroom.tools

import com.example.chatroom.pages.model.community.VisitorModel
import com.google.gson.reflect.TypeToken

class CommunityHttpToolGetVisitorListOnSuccessParseList : TypeToken<List<VisitorModel>>()
