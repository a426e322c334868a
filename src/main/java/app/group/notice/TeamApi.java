/*
 * Static helpers that build request parameter maps for group and session calls and send them
 * through post. Each call gives post a handler that turns the raw result into the shape its caller
 * expects. The current user is read from ZLUserModel's shared instance when the request is built.
 */
package app.group.notice;

import app.chat.ui.ResponseParser;

import app.chat.ChatHttpClient;

import com.example.chatroom.pages.model.ZLUserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.callback.ActionCallback;
import app.callback.ActionDispatcher;
import app.chatroom.friendcontrols.RelationCallback;

public abstract class TeamApi {
    /**
     * The map is mutable so the optional reason can be added; an empty reason is left out
     * entirely, and TeamResponseHandler action 0 reports the result as (success, message).
     */
    public static void replyJoinApply(int applyId, int status, String reason, Function2 callback) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        Map params = MapsKt.mutableMapOf(new Pair("applyId", Integer.valueOf(applyId)), new Pair("status", Integer.valueOf(status)));
        if (reason.length() > 0) {
            params.put("reason", reason);
        }
        post("/gzjt-im/web/group/agreeOrRefuse", params, new TeamResponseHandler(callback, 0));
    }

    public static void applyJoinGroup(String groupId, String reason, Function3 function3) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(reason, "reason");
        // The applicant's user name is taken from the signed-in user, not passed in.
        Map params = MapsKt.mutableMapOf(new Pair("groupId", groupId), new Pair("userName", ZLUserModel.Companion.shared().getUserName()));
        if (reason.length() > 0) {
            params.put("reason", reason);
        }
        post("/gzjt-im/web/group/applyJoin", params, new ActionDispatcher(17, function3));
    }

    // Prefers the user's uuid and falls back to the user id when it is empty.
    public static String currentUserId() {
        ZLUserModel.Companion companion = ZLUserModel.Companion;
        String uuid = companion.shared().getUuid();
        return uuid.length() == 0 ? companion.shared().getUserId() : uuid;
    }

    public static void fetchSession(Set set, Function1 function1) {
        // The scene is sent as the string "1"; the given set travels with the callback inside
        // ActionCallback 6.
        post("/gzjt-im/web/session/getSession", MapsKt.mapOf(new Pair("uid", currentUserId()), new Pair("scene", "1")), new ActionCallback(6, function1, set));
    }

    /**
     * Every request here goes through ChatHttpClient.post, wrapped in RelationCallback 2.
     */
    public static void post(String path, Map map, Function1 function1) {
        ChatHttpClient.post(path, map, new RelationCallback(2, function1));
    }

    /**
     * Builds the member-save request for the current user and the given member list.
     */
    public static void saveMembers(List list, boolean add, Function1 function1) {
        HashMap map = new HashMap();
        map.put("userId", currentUserId());
        map.put("userName", ZLUserModel.Companion.shared().getUserName());
        // When add is false the "type" key is absent rather than set to another value, so the
        // request differs only by that key.
        if (add) {
            map.put("type", "add");
        }
        map.put("groupMembers", list);
        post("/gzjt-im/web/member/saveMember", map, new ResponseParser(2, function1));
    }
}
