/*
 * Builds request maps for the friend and user-info HTTP endpoints and posts them through
 * ChatHttpClient, giving each request a callback object chosen by a numeric tag. The caller's
 * identity comes from the shared ZLUserModel, which prefers its uuid and falls back to its userId.
 * getCode and getMsg read the server's response envelope. The shared collator sets the order in
 * which ItemComparator sorts friend names.
 */
package app.chatroom.friendcontrols;

import app.core.CallbackDispatcher;
import app.chat.ChatHttpClient;
import app.callback.CommonUtils;
import app.callback.ResponseHandler;

import com.example.chatroom.pages.model.ZLUserModel;

import java.text.Collator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FriendApi {

    /**
     * Returns -1 when code is absent or not numeric, so a code sent as the string "200" yields -1,
     * not 200.
     */
    public static final int getCode(Map map) {
        Object code = map.get("code");
        Number number = code instanceof Number ? (Number) code : null;
        return number != null ? number.intValue() : -1;
    }

    /**
     * A missing or non-string msg becomes an empty string, so callers never receive null.
     */
    public static final String getMsg(Map map) {
        Object msg = map.get("msg");
        String str = msg instanceof String ? (String) msg : null;
        return str == null ? "" : str;
    }

    /**
     * An empty uuid falls back to userId, and a non-empty uuid wins even when userId is also set.
     */
    public static String currentUserId() {
        String strUuid = ZLUserModel.Companion.shared().getUuid();
        return strUuid.length() == 0 ? ZLUserModel.Companion.shared().getUserId() : strUuid;
    }

    public static void getMyFriends(int status, Function1 complete, Function1 error) {
        Map params = MapsKt.mapOf(new Pair("userId", currentUserId()), new Pair("status", Integer.valueOf(status)));
        ChatHttpClient.post("/gzjt-im/web/friend/getMyFriend", params, new ResponseHandler(2, error, complete));
    }

    public static void getUserInfo(String targetUserId, Function1 complete, Function0 error) {
        ChatHttpClient.post("/gzjt-user/base/user/getUserInfo", CommonUtils.singletonMap("userId", targetUserId), new ResponseHandler(3, error, complete));
    }

    /**
     * Unlike the other requests, userId here is the raw uuid, without the fallback that
     * currentUserId applies. operation and message must both be non-null, and an empty message
     * leaves the field out.
     */
    public static void updateRelation(String operation, String toId, String message, Function2 callback) {
        ZLUserModel zLUserModelShared = ZLUserModel.Companion.shared();
        Map mapZ = MapsKt.mutableMapOf(new Pair("userId", zLUserModelShared.getUuid()), new Pair("toId", toId), new Pair("operation", operation));
        if (operation.equals("add")) {
            mapZ.put("username", zLUserModelShared.getUserName());
        }
        if (message.length() > 0) {
            mapZ.put("message", message);
        }
        ChatHttpClient.post("/gzjt-im/web/friend/relation", mapZ, new CallbackDispatcher(4, callback));
    }

    public static void getRelationStatus(String toId, Function1 complete) {
        Map params = MapsKt.mapOf(new Pair("userId", currentUserId()), new Pair("toId", toId));
        ChatHttpClient.post("/gzjt-im/web/friend/relationStatus", params, new RelationCallback(0, complete));
    }

    public static final Collator collator = Collator.getInstance(Locale.CHINA);
}
