/*
 * Receives HTTP results as a TokenCallback and turns them into calls on its callback, choosing how
 * by the tag given at construction. Tag 0 parses a relation-status envelope into a RelationStatus,
 * and tags 1 and 2 pass the raw map, or null on failure, straight through. Every other tag handles
 * a theme download: it stores the selected theme code and the merged theme JSON in
 * SharedPreferences, reloads the theme through ThemeManager and posts a theme-change event.
 * FriendApi.getRelationStatus uses tag 0.
 */
package app.chatroom.friendcontrols;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.chat.EventBus;
import app.chat.ThemeManager;
import app.chat.TokenCallback;

public final class RelationCallback implements TokenCallback {

    public final int type;
    public final Function1 callback;

    /**
     * Only the theme branch checks callback for null, so tags 0, 1 and 2 need a non-null callback.
     */
    public RelationCallback(int i, Function1 function1) {
        this.type = i;
        this.callback = function1;
    }

    @Override
    public final void onFailure(String str) {
        switch (this.type) {
            // Tag 0 ignores failures, so a relation-status caller gets no call at all when the
            // request fails.
            case 0:
                break;
            case 1:
                this.callback.invoke(null);
                break;
            case 2:
                this.callback.invoke(null);
                break;
            // On failure the theme branch still reloads and announces the theme, and it reports
            // false to the callback.
            default: {
                String msg = "[Theme] 网络拉取失败: ".concat(str);
                Log.e("ZL_IM", msg);
                ThemeManager.loadTheme();
                EventBus.postEventByName("ZLThemeDidChangeNotification", MapsKt.emptyMap());
                if (this.callback != null) {
                    this.callback.invoke(Boolean.FALSE);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void onSuccess(Map map) {
        Function1 function1 = this.callback;
        switch (this.type) {
            case 0: {
                // The callback runs only when code is 200 and data is a map, so any other response
                // is dropped without a call.
                if (FriendApi.getCode(map) == 200) {
                    Object data = map.get("data");
                    Map dataMap = data instanceof Map ? (Map) data : null;
                    if (dataMap != null) {
                        boolean isFriend = readBoolean("isFriend", dataMap);
                        boolean isBlockedByMe = readBoolean("isBlockedByMe", dataMap);
                        boolean hasBlockedMe = readBoolean("hasBlockedMe", dataMap);
                        // Falls back to 1 when the server sends no usable value
                        int friendAddMode = 1;
                        Object mode = dataMap.get("friendAddMode");
                        if (mode instanceof Number) {
                            friendAddMode = ((Number) mode).intValue();
                        } else if (mode instanceof String) {
                            Integer parsed = StringsKt.toIntOrNull((String) mode);
                            if (parsed != null) {
                                friendAddMode = parsed;
                            }
                        }
                        boolean incomingPending = readBoolean("incomingPending", dataMap);
                        function1.invoke(new RelationStatus(isFriend, isBlockedByMe, hasBlockedMe, friendAddMode, incomingPending));
                    }
                }
                return;
            }
            case 1:
                function1.invoke(map);
                return;
            case 2:
                function1.invoke(map);
                return;
            default: {
                Object code = map.get("code");
                Number number = code instanceof Number ? (Number) code : null;
                boolean z = false;
                // Non-200 codes skip all caching but still fall through to the reload, the event
                // and the false callback below.
                if ((number != null ? number.intValue() : -1) == 200) {
                    Object data = map.get("data");
                    Map map2 = data instanceof Map ? (Map) data : null;
                    if (map2 != null) {
                        Object themeCode = map2.get("themeCode");
                        String str = themeCode instanceof String ? (String) themeCode : null;
                        // A missing or non-string themeCode is stored as "default", and the
                        // selection is saved even when no themeJson follows.
                        String str2 = "default";
                        if (str == null) {
                            str = "default";
                        }
                        Context context = ThemeManager.appContext;
                        SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("theme_prefs", 0) : null;
                        if (sharedPreferences != null) {
                            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                            if (editorEdit != null) {
                                SharedPreferences.Editor editorPutString = editorEdit.putString("kZLThemeSelectedKey", str);
                                if (editorPutString != null) {
                                    editorPutString.apply();
                                }
                            }
                        }
                        Object themeJson = map2.get("themeJson");
                        Map map4 = themeJson instanceof Map ? (Map) themeJson : null;
                        Object overrideJson = map2.get("overrideJson");
                        Map map6 = overrideJson instanceof Map ? (Map) overrideJson : null;
                        // Only a themeJson map makes the result true. Without one, the cached raw
                        // JSON is not written here.
                        if (map4 != null) {
                            z = true;
                            // overrideJson is nested under "theme" and the theme code before
                            // merging. For themeCode "dark" the shape is
                            // {"theme":{"dark":override}}, and an empty code uses "default" as the
                            // key.
                            if (map6 != null) {
                                if (str.length() != 0) {
                                    str2 = str;
                                }
                                Map mMapOf = MapsKt.mapOf(new Pair(str2, map6));
                                Map themeMap = MapsKt.mapOf(new Pair("theme", mMapOf));
                                map4 = ThemeManager.mergeThemes(map4, themeMap);
                            }
                            Gson gson2 = ThemeManager.gson;
                            String json = gson2.toJson(map4);
                            if (sharedPreferences != null) {
                                SharedPreferences.Editor editorEdit2 = sharedPreferences.edit();
                                if (editorEdit2 != null) {
                                    SharedPreferences.Editor editorPutString2 = editorEdit2.putString("kZLThemeCachedRawDictKey", json);
                                    if (editorPutString2 != null) {
                                        editorPutString2.apply();
                                    }
                                }
                            }
                            String msg = "[Theme] 网络主题已合并 overrideJson 并保存缓存，themeCode: ".concat(str);
                            Log.i("ZL_IM", msg);
                            // rootTheme is set to null after the new cache is written and before
                            // loadTheme runs below.
                            ThemeManager.rootTheme = null;
                        }
                    }
                }
                ThemeManager.loadTheme();
                EventBus.postEventByName("ZLThemeDidChangeNotification", MapsKt.emptyMap());
                // The callback receives true only when a themeJson map was merged and cached.
                if (function1 != null) {
                    function1.invoke(Boolean.valueOf(z));
                    return;
                }
                return;
            }
        }
    }

    /**
     * Only real Boolean values count: a missing key, null or the string "true" all read as false.
     */
    public static final boolean readBoolean(String str, Map map) {
        Object value = map.get(str);
        Boolean bool = value instanceof Boolean ? (Boolean) value : null;
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    private final void logError(String str) {}

}
