/*
 * Captures MutableList<Any> so Gson yields a mutable list of untyped elements.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class CommunityHttpToolParseListArr : TypeToken<MutableList<Any>>()
