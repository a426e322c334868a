/*
 * Keeps Map<String, Any> available at runtime for Gson deserialization.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class UploadHelperFetchStorageTokenType : TypeToken<Map<String, Any>>()
