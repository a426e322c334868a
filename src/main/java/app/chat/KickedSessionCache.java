package app.chat;

import android.content.SharedPreferences;

import com.example.chatroom.tools.ZLKickedSessionCacheTool$getCachedKickedSessionDictionaries$type$1;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import app.callback.StringMapper;

/**
 * 被踢会话缓存工具。
 *
 * 主要功能：
 * 1. 从 SharedPreferences 读取已缓存的被踢会话列表。
 * 2. 按条件过滤会话列表。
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
        // Every failure path returns E3.u_2.d rather than null or an exception.
        if (!initialized) return E3.u_2.d;
        // A missing key, null result or unparsable JSON all read as "no kicked sessions".
        String json = prefs.getString("kicked_session_list", null);
        if (json == null) return E3.u_2.d;
        try {
            Type type =
                new ZLKickedSessionCacheTool$getCachedKickedSessionDictionaries$type$1().getType();
            List list = (List<String>) gson.fromJson(json, type);
            return list != null ? list : E3.u_2.d;
        } catch (Exception e) {
            return E3.u_2.d;
        }
    }

    /**
     * 过滤现有被踢会话列表后重新保存。
     *
     * 方法实现逻辑：
     * 1. 校验缓存工具是否已完成初始化。
     * 2. 读取现有会话列表并复制为可变列表。
     * 3. 按条件移除列表中的元素。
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

        List list = E3.l.V(loadKickedSessions());
        E3.r_2.G(list, new StringMapper(27));
        String json = gson.toJson(list);

        // apply() writes to disk asynchronously, but later reads through prefs see the new value
        // at once.
        prefs.edit().putString("kicked_session_list", json).apply();
    }
}
