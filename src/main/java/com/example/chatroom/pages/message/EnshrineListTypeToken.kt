/*
 * Gives Gson the full List<ZLEnshrineModel> type that erasure would otherwise lose.
 */
package com.example.chatroom.pages.message

import com.example.chatroom.pages.model.ZLEnshrineModel
import com.google.gson.reflect.TypeToken

class EnshrineListTypeToken : TypeToken<List<ZLEnshrineModel>>()
