/*
 * Static helpers for the community HTTP endpoints. Each request method prefixes its path with
 * communityBase and builds query or body parameters, skipping empty or non-positive values. It
 * then hands the request to ChatHttpClient with a callback object, and that object's kind number
 * selects how the response map is parsed. The shared Gson instance and the code and msg readers
 * are used by those callbacks to interpret the untyped response maps.
 */
package app.chat;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.callback.CommonUtils;
import app.callback.StringMapper;

public final class CommunityApi {
    /**
     * Shared by the callback classes, which convert untyped response subtrees back to JSON and
     * then into model types.
     */
    public static final Gson gson = new Gson();

    /** The community service's address. */
    public static String communityBase = "https://imapi.chatroom.example/community-app";

    /**
     * Combines communityBase with apiPath through CommonUtils.concat2. Because communityBase is a
     * mutable static, reassigning it redirects every later request.
     */
    public static String buildUrl(String apiPath) {
        return CommonUtils.concat2(communityBase, apiPath);
    }

    /**
     * Returns -1 when "code" is absent or not numeric, so callers comparing against 200 treat it
     * as failure. intValue truncates, so a parsed 200.0 still compares equal to 200.
     */
    public static final int getResponseCode(Map<?, ?> response) {
        Object value = response.get("code");
        Number number = value instanceof Number ? (Number) value : null;
        if (number != null) {
            return number.intValue();
        }
        return -1;
    }

    /**
     * Returns an empty string for a missing or non-string "msg", and callers substitute their own
     * default text.
     */
    public static final String getResponseMessage(Map<?, ?> response) {
        Object value = response.get("msg");
        String str = value instanceof String ? (String) value : null;
        return str == null ? "" : str;
    }

    /**
     * Paging, sort, city, mySearch and seed go into the URL query, while topicId, userId and
     * content go into the POST body. Zero or negative ids and seeds, and empty strings, mean no
     * filter and are left out. sort and mySearch must be non-null, or checkNotNullParameter
     * throws; city and content may be null.
     */
    public static void getDynamicList(String sort, long topicId, long userId, String content, String city, String mySearch, long seed, int pageNum, int pageSize, Function2 onSuccess, Function1 onFailure) {
        Intrinsics.checkNotNullParameter(sort, "sort");
        Intrinsics.checkNotNullParameter(mySearch, "mySearch");
        // A linked map keeps insertion order, so the query string always starts with pageNum and
        // pageSize, followed by any optional keys in the order added.
        LinkedHashMap queryParams = MapsKt.linkedMapOf(new Pair("pageNum", Integer.valueOf(pageNum)), new Pair("pageSize", Integer.valueOf(pageSize)));
        if (sort.length() > 0) {
            queryParams.put("searchSort", sort);
        }
        if (city != null && city.length() != 0) {
            queryParams.put("city", city);
        }
        if (mySearch.length() > 0) {
            queryParams.put("mySearch", mySearch);
        }
        if (seed > 0) {
            queryParams.put("randSeed", Long.valueOf(seed));
        }
        Map body = new LinkedHashMap();
        if (topicId > 0) {
            body.put("topicId", Long.valueOf(topicId));
        }
        if (userId > 0) {
            body.put("userId", Long.valueOf(userId));
        }
        if (content != null && content.length() != 0) {
            body.put("content", content);
        }
        StringBuilder sb = new StringBuilder(buildUrl("/app/getDynamicList"));
        LinkedHashMap nonNullParams = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) queryParams.entrySet()) {
            if (entry.getValue() != null) {
                nonNullParams.put(entry.getKey(), entry.getValue());
            }
        }
        // Because pageNum and pageSize are always present, the "?" and joined parameters are
        // always appended; each entry is rendered by StringMapper(26) and separated by "&".
        if (!nonNullParams.isEmpty()) {
            sb.append("?");
            sb.append(CollectionsKt.joinToString(nonNullParams.entrySet(), "&", "", "", -1, "...", new StringMapper(26)));
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        // Kind 2 falls into CommunityCallback's default branch, which parses "records" into a
        // dynamic list and passes it on with "total".
        ChatHttpClient.post(string, body, new CommunityCallback(onSuccess, onFailure, 2));
    }

    public static void getCommentList(long cid, int pageNum, Function2 onSuccess, Function1 onFailure) {
        // The page size is fixed at 20; kind 0 makes CommunityCallback parse the result as a
        // comment list with its total.
        ChatHttpClient.get(buildUrl("/app/getCommentList"), MapsKt.mapOf(new Pair("cid", Long.valueOf(cid)), new Pair("pageNum", Integer.valueOf(pageNum)), new Pair("pageSize", 20)), new CommunityCallback(onSuccess, onFailure, 0));
    }

    /**
     * A positive pid makes this a reply that also sends the parent id and target user. Otherwise
     * only cid and content are sent. toUserName must be non-null even when it is not sent.
     */
    public static void addComment(long cid, String content, long pid, long toUserId, String toUserName, Function1 onSuccess, Function1 onFailure) {
        Map params;
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(toUserName, "toUserName");
        Long cidValue = Long.valueOf(cid);
        if (pid > 0) {
            params = MapsKt.linkedMapOf(new Pair("cid", cidValue), new Pair("content", content), new Pair("pid", Long.valueOf(pid)), new Pair("toUserId", Long.valueOf(toUserId)), new Pair("toUserName", toUserName));
        } else {
            params = MapsKt.linkedMapOf(new Pair("cid", cidValue), new Pair("content", content));
        }
        ChatHttpClient.post(buildUrl("/app/addComment"), params, new TypedResponseHandler(1, onFailure, onSuccess));
    }

    public static void getDynamicDetail(long id, Function2 onSuccess, Function1 onFailure) {
        // Kind 1 makes CommunityCallback parse the detail model together with its comment list.
        ChatHttpClient.get(buildUrl("/app/getDynamicDetail"), MapsKt.mapOf(new Pair("id", Long.valueOf(id))), new CommunityCallback(onSuccess, onFailure, 1));
    }

    public static void getLimitNumber(int limit, Function1 onSuccess, Function1 onFailure) {
        // The requested limit is sent under the query key "number".
        ChatHttpClient.get(buildUrl("/topic/getLimitNumber"), MapsKt.mapOf(new Pair("number", Integer.valueOf(limit))), new TypedResponseHandler(2, onSuccess, onFailure));
    }

    public static void getUserHomeInfo(long userId, Function1 onSuccess, Function1 onFailure) {
        ChatHttpClient.get(buildUrl("/app/getUserHomeInfo"), MapsKt.mapOf(new Pair("userId", Long.valueOf(userId))), new TypedResponseHandler(3, onSuccess, onFailure));
    }

    public static void addAndCancelFabulous(long cid, Function0 onSuccess, Function1 onFailure) {
        // One endpoint both adds and removes the like. OperationCallback calls onSuccess only when
        // the body's code is 200.
        ChatHttpClient.post(buildUrl("/app/addAndCancelFabulous"), MapsKt.mapOf(new Pair("cid", Long.valueOf(cid))), new OperationCallback(onSuccess, onFailure, 0));
    }

    public static void addAndCancelFavorite(long cid, Function0 onSuccess, Function1 onFailure) {
        // Same toggle pattern as the like call, using OperationCallback kind 1.
        ChatHttpClient.post(buildUrl("/app/addAndCancelFavorite"), MapsKt.mapOf(new Pair("cid", Long.valueOf(cid))), new OperationCallback(onSuccess, onFailure, 1));
    }

    public static void addAndCancelTopic(long topicId, Function1 onSuccess, Function1 onFailure) {
        // Toggles following a topic; the result is handled by TypedResponseHandler kind 4.
        ChatHttpClient.post(buildUrl("/topic/addAndCancelTopic"), MapsKt.mapOf(new Pair("topicId", Long.valueOf(topicId))), new TypedResponseHandler(4, onSuccess, onFailure));
    }

    public static void addAndCancelFollow(long fid, Function1 onSuccess, Function1 onFailure) {
        ChatHttpClient.post(buildUrl("/follow/addAndCancel"), MapsKt.mapOf(new Pair("fid", Long.valueOf(fid))), new TypedResponseHandler(5, onSuccess, onFailure));
    }
}
