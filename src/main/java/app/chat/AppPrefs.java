/*
 * Static store for app-wide settings, built on two SharedPreferences files and an in-memory map.
 * getBoolean, getInt, getString and the put methods go straight to prefs. The unread-count and
 * cached-string methods read the cache first and write to both the cache and appStorage. Each
 * method throws Kotlin's uninitialized-property exception, naming the field, if the
 * SharedPreferences it uses has not been assigned yet. Writes use apply(), so the in-memory
 * SharedPreferences view changes at once and the disk write happens later.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;

/**
 * 用于管理应用程序级别的设置和数据存储
 */
public abstract class AppPrefs {
    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences appStorage;
    /**
     * Holds Integer or String values by key; readers check the type with instanceof, so a missing
     * entry, or one of the other type, falls back to appStorage.
     */
    public static final LinkedHashMap cache = new LinkedHashMap();

    public static int getTotalUnreadCount() {
        // On a fresh process the cache is empty, so the count comes from appStorage with 0 as the
        // default; that value is not put into the cache, so every call reads appStorage until
        // setTotalUnreadCount runs.
        Object objQ = cache.get("TotalUnreadCount");
        Integer num = objQ instanceof Integer ? (Integer) objQ : null;
        if (num != null) {
            return num.intValue();
        }
        SharedPreferences sharedPreferences = appStorage;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("TotalUnreadCount", 0);
        }
        Intrinsics.throwUninitializedPropertyAccessException("appStorage");
        throw null;
    }

    public static String getCachedString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        Object objQ = cache.get(key);
        String str = objQ instanceof String ? (String) objQ : null;
        if (str != null) {
            return str;
        }
        SharedPreferences sharedPreferences = appStorage;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appStorage");
            throw null;
        }
        // A missing key yields the empty default, and the null check keeps the result non-null, so
        // callers never need to handle null.
        String string = sharedPreferences.getString(key, "");
        return string == null ? "" : string;
    }

    public static boolean getBoolean(String key, boolean z) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, z);
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public static int getInt(String key) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            // An absent key reads as 0, which cannot be told apart from a stored 0.
            return sharedPreferences.getInt(key, 0);
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public static String getString(String key) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String string = sharedPreferences.getString(key, "");
        return string == null ? "" : string;
    }

    public static void putBoolean(String key, boolean z) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, z).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    /**
     * Takes the value before the key, the reverse of putString and putBoolean.
     */
    public static void putInt(int i, String key) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, i).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    public static void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    public static void removeCached(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Clearing both the cache and appStorage stops a stale cached value from hiding the
        // removal in getCachedString.
        cache.remove(key);
        SharedPreferences sharedPreferences = appStorage;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appStorage");
            throw null;
        }
    }

    public static void setTotalUnreadCount(int value) {
        // The cache is written before appStorage is checked, so the new count is cached even when
        // the exception follows; for example, setTotalUnreadCount(5) makes getTotalUnreadCount
        // return 5 without reading disk.
        cache.put("TotalUnreadCount", Integer.valueOf(value));
        SharedPreferences sharedPreferences = appStorage;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("TotalUnreadCount", value).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appStorage");
            throw null;
        }
    }

    public static void setCachedString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // Same order as setTotalUnreadCount: the cache changes first, so reads in this process see
        // the value before apply() persists it.
        cache.put(key, value);
        SharedPreferences sharedPreferences = appStorage;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appStorage");
            throw null;
        }
    }
}
