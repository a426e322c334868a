/*
 * Captures a string-keyed map with untyped values for Gson parsing.
 */
package com.example.chatroom.tools

import com.google.gson.reflect.TypeToken

class ThemeManagerLoadDefaultThemeFromAssetsType : TypeToken<Map<String, Any>>()
