/*
 * A Gson type token for reading a JSON list of string-keyed maps.
 */
package com.example.chatroom.pages.message

import com.google.gson.reflect.TypeToken

class ChatSearchTypeToken : TypeToken<List<Map<String, Any?>>>()
