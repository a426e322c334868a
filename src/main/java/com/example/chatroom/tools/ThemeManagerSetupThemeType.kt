/*
 * Preserves Map<String, Any> past erasure as a Type for Gson.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class ThemeManagerSetupThemeType : TypeToken<Map<String, Any>>()
