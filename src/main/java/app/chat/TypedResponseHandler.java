/*
 * Turns one API response into calls on two caller callbacks, with kind choosing the parsing. Kind
 * 0 builds a BurnSetting from loosely typed fields, 1 checks the response code and then parses a
 * CommentModel, 2 parses a hot-topic list, 3 parses user home info, and 4 and any other kind read
 * an isFollowed flag as a boolean. Kinds 1 to 3 parse by turning data back into JSON with
 * CommunityApi's Gson and reading it against a type token.
 */
package app.chat;

import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.tools.CommunityHttpToolAddCommentOnSuccessParseObject;
import com.example.chatroom.tools.CommunityHttpToolGetHotTopicsOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetUserHomeInfoOnSuccessParseObject;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * 统一封装按 kind 执行的成功与失败动作。
 *
 * 主要功能：
 * 1. 将成功数据转换为目标类型后回调。
 * 2. 将失败消息回传给上层调用方。
 */
public final class TypedResponseHandler implements TokenCallback {
    /** kind 1 时为失败回调，其余 kind 为成功回调。 */
    public final Function1 firstHandler;

    /** kind 1 时为成功回调，其余 kind 为失败回调。 */
    public final Function1 secondHandler;

    /**
     * Values 0 to 4 have their own cases. Any other value routes failures to secondHandler and
     * parses success the same way as kind 4.
     */
    public final int kind;

    public TypedResponseHandler(int kind, Function1 firstHandler, Function1 secondHandler) {
        this.kind = kind;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
    }

    @Override
    public final void onFailure(String message) {
        int kind = this.kind;
        Function1 secondHandler = this.secondHandler;
        Function1 firstHandler = this.firstHandler;
        // Only kind 1 sends the failure message to firstHandler. Every other value, including ones
        // outside 0 to 4, sends it to secondHandler.
        switch (kind) {
            case 0:
                secondHandler.invoke(message);
                return;
            case 1:
                firstHandler.invoke(message);
                return;
            case 2:
                secondHandler.invoke(message);
                return;
            case 3:
                secondHandler.invoke(message);
                return;
            case 4:
                secondHandler.invoke(message);
                return;
            default:
                secondHandler.invoke(message);
                return;
        }
    }

    @Override
    public final void onSuccess(Map map) {
        // If parsing throws in kind 1 or 3, this stays null and the handler receives null.
        Object objTry = null;
        switch (kind) {
            case 0: {
                Object data = map.get("data");
                Map dataMap = data instanceof Map ? (Map) data : null;
                BurnSetting burnSetting;
                // A missing data field, or one that is not a map, gives empty ids, 0 seconds and
                // burning disabled.
                if (dataMap == null) {
                    burnSetting = new BurnSetting("", 0, "", false);
                } else {
                    Object ownerId = dataMap.get("ownerId");
                    // Each id first tries the camelCase key, then the all-lowercase key, then
                    // falls back to "". Non-string values are turned into text with toString.
                    if (ownerId == null) {
                        ownerId = dataMap.get("ownerid");
                        if (ownerId == null) ownerId = "";
                    }
                    Object peerId = dataMap.get("peerId");
                    if (peerId == null) peerId = dataMap.get("peerid");
                    if (peerId == null) peerId = "";
                    Object burnEnabledValue = dataMap.get("burnEnabled");
                    // A Boolean is used as is. A Number counts as enabled when intValue is 1, so
                    // 1.7 is enabled but 2 is not. A String counts only as "1" or "true" in any
                    // case, so "TRUE" is enabled and "yes" is not.
                    boolean burnEnabled = (burnEnabledValue instanceof Boolean) ? (Boolean) burnEnabledValue :
                            (burnEnabledValue instanceof Number) ? ((Number) burnEnabledValue).intValue() == 1 :
                                    (burnEnabledValue instanceof String) && (Intrinsics.areEqual(burnEnabledValue, "1") || StringsKt.equals((String) burnEnabledValue, "true", true));
                    Object burnSecondsValue = dataMap.get("burnSeconds");
                    int burnSeconds = 0;
                    // A Number is truncated by intValue, so 30.9 becomes 30. A String must parse
                    // as a whole int: "30" gives 30, while "30.5" or " 30" leave 0.
                    if (burnSecondsValue instanceof Number) {
                        burnSeconds = ((Number) burnSecondsValue).intValue();
                    } else if (burnSecondsValue instanceof String) {
                        Integer parsed = StringsKt.toIntOrNull((String) burnSecondsValue);
                        if (parsed != null) burnSeconds = parsed;
                    }
                    burnSetting = new BurnSetting(ownerId.toString(), burnSeconds, peerId.toString(), burnEnabled);
                }
                firstHandler.invoke(burnSetting);
                return;
            }
            case 1: {
                // Only a code of exactly 200 counts as success. Any other code sends the server
                // message to firstHandler, or "评论失败" when that message is empty, and skips
                // parsing.
                int responseSecond = CommunityApi.getResponseCode(map);
                if (responseSecond != 200) {
                    String responseMessage = CommunityApi.getResponseMessage(map);
                    firstHandler.invoke(responseMessage.length() == 0 ? "评论失败" : responseMessage);
                    return;
                }

                try {
                    Type type = new CommunityHttpToolAddCommentOnSuccessParseObject().getType();
                    Gson gson = CommunityApi.gson;
                    // Turning data back into JSON lets Gson rebuild the nested maps as typed
                    // objects. A parse failure leaves objTry null.
                    objTry = gson.fromJson(gson.toJson(map.get("data")), type);
                } catch (Exception ignore) {}
                secondHandler.invoke((CommentModel) objTry);
                return;
            }
            case 2: {
                // This empty list is the fallback when data parses to null or parsing throws.
                Object list = CollectionsKt.emptyList();
                try {
                    Type type = new CommunityHttpToolGetHotTopicsOnSuccessParseList().getType();
                    Gson gsonLocal = CommunityApi.gson;
                    objTry = (List) gsonLocal.fromJson(gsonLocal.toJson(map.get("data")), type);
                    if (objTry == null) objTry = list;
                } catch (Throwable t) {
                    // On failure objTry holds a Result.Failure. The check below swaps it for the empty
                    // list, so firstHandler always gets a list.
                    objTry = ResultKt.createFailure(t);
                }
                firstHandler.invoke((List) (!(objTry instanceof Result.Failure) ? objTry : list));
                return;
            }
            case 3: {
                Gson gson2 = CommunityApi.gson;
                try {
                    // Only Exception is caught here, not every Throwable. On failure firstHandler
                    // receives null.
                    objTry = gson2.fromJson(gson2.toJson(map.get("data")), new CommunityHttpToolGetUserHomeInfoOnSuccessParseObject().getType());
                } catch (Exception ignored) {}
                firstHandler.invoke(objTry);
                return;
            }
            case 4: {
                Object data = map.get("data");
                Map dataMap = data instanceof Map ? (Map) data : null;
                Object isFollowed = dataMap != null ? dataMap.get("isFollowed") : null;
                // Only a Number whose intValue is 1 yields true. A Boolean true, the string "1",
                // or a missing data field all give false.
                firstHandler.invoke(isFollowed instanceof Number && ((Number) isFollowed).intValue() == 1);
                return;
            }
            default: {
                Object data = map.get("data");
                Map dataMap = data instanceof Map ? (Map) data : null;
                Object isFollowed = dataMap != null ? dataMap.get("isFollowed") : null;
                // Same as kind 4, so unknown kinds are treated as follow-state lookups.
                firstHandler.invoke(isFollowed instanceof Number && ((Number) isFollowed).intValue() == 1);
            }
        }
    }
}
