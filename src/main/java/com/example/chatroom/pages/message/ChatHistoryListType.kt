/*
 * Gson type token for a JSON array of string-keyed objects.
 */
package com.example.chatroom.pages.message

import com.google.gson.reflect.TypeToken

class ChatHistoryListType : TypeToken<List<Map<String, Any>>>()
