package app.common;

import app.group.notice.TeamUserModel;
import com.example.chatroom.pages.my.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Map readers for group entries whose fields come under one of two names. */
public final class WindowUtils {
    private WindowUtils() {
    }

    /** The value under key, else the value under fallbackKey, as text; "" when neither is there. */
    public static String getString(Map map, String key, String fallbackKey) {
        Object value = map.get(key);
        if (value == null) {
            value = map.get(fallbackKey);
        }
        return value != null ? value.toString() : "";
    }

    /** The value under key as an int (a number or numeric text), else defaultValue. */
    public static int getInt(Map map, String key, int defaultValue) {
        return LoginActivity.Companion.getInt(map, key, defaultValue);
    }

    /** The value under key as text; "" when it is missing or null. */
    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value != null ? value.toString() : "";
    }

    /**
     * The group members listed under key (groupMemberList, adminList), one TeamUserModel per map
     * entry; entries that are not maps are skipped, and a missing list gives an empty one.
     */
    public static ArrayList getList(String key, Map map) {
        ArrayList members = new ArrayList();
        Object value = map.get(key);
        if (!(value instanceof List)) {
            return members;
        }
        for (Object entry : (List) value) {
            if (!(entry instanceof Map)) {
                continue;
            }
            Map m = (Map) entry;
            members.add(new TeamUserModel(getString(m, "zlid"), getString(m, "userId"), getString(m, "companyId"),
                    getString(m, "userName"), getString(m, "phone"), getString(m, "groupId"),
                    getString(m, "groupNickName"), getString(m, "createTime"), getString(m, "updateTime"),
                    getInt(m, "admin", 0), getInt(m, "banned", 0), getString(m, "avatar"), 0));
        }
        return members;
    }
}
