/*
 * Adapts a raw response map into typed community models for a two-argument success callback. Each
 * branch takes the untyped "data" subtree, serialises it back to JSON with the shared Gson, and
 * parses it with a generated type holder. A null result or a parse exception becomes an empty
 * list, so the list argument is never null. Transport failures pass the message straight to
 * failureCallback whatever the kind.
 */
package app.chat;

import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.tools.CommunityHttpToolGetCommentListOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetDynamicDetailOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetDynamicDetailOnSuccessParseObject;
import com.example.chatroom.tools.CommunityHttpToolGetDynamicListOnSuccessParseList;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// kind 0: comment list, 1: dynamic detail, otherwise: dynamic list
public final class CommunityCallback implements TokenCallback {
    public final int kind;
    public final Function2 onSuccess;
    public final Function1 failureCallback;

    public CommunityCallback(Function2 onSuccess, Function1 failureCallback, int kind) {
        this.kind = kind;
        this.onSuccess = onSuccess;
        this.failureCallback = failureCallback;
    }

    @Override
    public final void onFailure(String message) {
        // All three branches do the same thing; only onSuccess differs by kind.
        switch (this.kind) {
            case 0:
                this.failureCallback.invoke(message);
                return;
            case 1:
                this.failureCallback.invoke(message);
                return;
            default:
                this.failureCallback.invoke(message);
                return;
        }
    }

    @Override
    public final void onSuccess(Map response) {
        int kind = this.kind;
        Function2 callback = this.onSuccess;
        // The single fallback value used for every null or failed list parse below.
        Object empty = CollectionsKt.emptyList();
        switch (kind) {
            case 0: {
                Gson gson = CommunityApi.gson;
                Object data = response.get("data");
                // When "data" is missing or not a map, records stays null. Gson serialises null as
                // "null" and parses that back to null, so the code falls through to the empty
                // list.
                Map map = data instanceof Map ? (Map) data : null;
                Object records = map != null ? map.get("records") : null;
                Object totalValue = map != null ? map.get("total") : null;
                Number number = totalValue instanceof Number ? (Number) totalValue : null;
                // Defaults to 0 when "total" is missing or not numeric.
                int total = number != null ? number.intValue() : 0;
                Object comments;
                try {
                    comments = (List) gson.fromJson(gson.toJson(records), new CommunityHttpToolGetCommentListOnSuccessParseList().getType());
                    if (comments == null) {
                        comments = empty;
                    }
                } catch (Throwable th) {
                    // Any Throwable from parsing is wrapped as a Result failure and then replaced
                    // by the empty list, so malformed records are swallowed instead of reaching
                    // the caller.
                    comments = ResultKt.createFailure(th);
                }
                if (comments instanceof Result.Failure) {
                    comments = empty;
                }
                callback.invoke((List) comments, Integer.valueOf(total));
                return;
            }
            case 1: {
                Gson gson = CommunityApi.gson;
                Object data = response.get("data");
                Map map = data instanceof Map ? (Map) data : null;
                Object detail = null;
                try {
                    Type type = new CommunityHttpToolGetDynamicDetailOnSuccessParseObject().getType();
                    // Parse errors are ignored here, so the callback can receive a null
                    // DynamicModel alongside a valid comment list.
                    detail = gson.fromJson(gson.toJson(map), type);
                } catch (Exception ignored) {
                }
                DynamicModel dynamicModel = (DynamicModel) detail;
                Object rawComments = null;
                Object commentList;
                // Prefers "commentList" and falls back to "comments" when the first key is absent
                // or null. With no map at all, rawComments stays null and the result is the empty
                // list.
                if (map != null && (commentList = map.get("commentList")) != null) {
                    rawComments = commentList;
                } else if (map != null) {
                    rawComments = map.get("comments");
                }
                Object comments;
                try {
                    comments = (List) gson.fromJson(gson.toJson(rawComments), new CommunityHttpToolGetDynamicDetailOnSuccessParseList().getType());
                    if (comments == null) {
                        comments = empty;
                    }
                } catch (Throwable th) {
                    comments = ResultKt.createFailure(th);
                }
                if (comments instanceof Result.Failure) {
                    comments = empty;
                }
                callback.invoke(dynamicModel, (List) comments);
                return;
            }
            // Handles every kind other than 0 and 1 (CommunityApi uses 2), parsing "records" as
            // dynamics with the same null and failure fallbacks as the comment list.
            default: {
                Gson gson = CommunityApi.gson;
                Object data = response.get("data");
                Map map = data instanceof Map ? (Map) data : null;
                Object records = map != null ? map.get("records") : null;
                Object totalValue = map != null ? map.get("total") : null;
                Number number = totalValue instanceof Number ? (Number) totalValue : null;
                int total = 0;
                if (number != null) {
                    total = number.intValue();
                }
                Object dynamics;
                try {
                    dynamics = (List) gson.fromJson(gson.toJson(records), new CommunityHttpToolGetDynamicListOnSuccessParseList().getType());
                    if (dynamics == null) {
                        dynamics = empty;
                    }
                } catch (Throwable th) {
                    dynamics = ResultKt.createFailure(th);
                }
                if (dynamics instanceof Result.Failure) {
                    dynamics = empty;
                }
                callback.invoke((List) dynamics, Integer.valueOf(total));
                return;
            }
        }
    }
}
