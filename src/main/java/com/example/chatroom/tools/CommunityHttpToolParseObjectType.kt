/*
 * A TypeToken of Any lets Gson choose the element shapes itself.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class CommunityHttpToolParseObjectType : TypeToken<Any>()
