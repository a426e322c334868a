package app.chat;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 被踢会话缓存工具。
 *
 * 主要功能：
 * 1. 从 SharedPreferences 读取已缓存的被踢会话列表。
 * 2. 记录被踢的会话，每个会话只保留一条。
 * 3. 将会话列表持久化到本地存储中。
 */
public abstract class KickedSessionCache {

    public static SharedPreferences prefs;
    public static boolean initialized = false;

    public static final Gson gson = new Gson();

    /**
     * 读取全部被踢会话。
     *
     * @return 返回缓存的会话列表；若未初始化、缓存不存在或解析失败则返回空列表。
     */
    public static List loadKickedSessions() {
        // Every failure path returns CollectionsKt.emptyList() rather than null or an exception.
        if (!initialized) return CollectionsKt.emptyList();
        // A missing key, null result or unparsable JSON all read as "no kicked sessions".
        String json = prefs.getString("kicked_session_list", null);
        if (json == null) return CollectionsKt.emptyList();
        try {
            Type type =
                new TypeToken<List<String>>() {}.getType();
            List list = (List<String>) gson.fromJson(json, type);
            return list != null ? list : CollectionsKt.emptyList();
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * 记录一个被踢会话后重新保存。
     *
     * 方法实现逻辑：
     * 1. 校验缓存工具是否已完成初始化。
     * 2. 读取现有会话列表并复制为可变列表。
     * 3. 移除该会话的旧记录后追加该会话。
     * 4. 以 JSON 格式写回缓存。
     *
     * @param sid 会话标识。
     */
    public static void addKickedSession(String sid) {
        // Unlike loading, which quietly returns empty, writing before initialization throws.
        if (!initialized) {
        throw new IllegalStateException(
            "ZLKickedSessionCacheTool not initialized. Call init(context) first.");
        }

        List list = CollectionsKt.toMutableList((java.util.Collection) loadKickedSessions());
        // One entry per sid: an earlier copy is dropped before the sid is added again.
        list.remove(sid);
        list.add(sid);
        String json = gson.toJson(list);

        // apply() writes to disk asynchronously, but later reads through prefs see the new value
        // at once.
        prefs.edit().putString("kicked_session_list", json).apply();
    }
}
