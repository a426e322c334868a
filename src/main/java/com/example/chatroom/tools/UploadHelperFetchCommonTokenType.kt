/*
 * Gives Gson a runtime Type for a map with untyped values.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class UploadHelperFetchCommonTokenType : TypeToken<Map<String, Any>>()
