/*
 * Adapts one TokenCallback to many callers: the int kind chosen at construction picks how
 * onSuccess decodes the response map and which callback types target and callback are cast to.
 * onSuccess pulls code, msg or data out of the map and re-serialises data through
 * CommunityApi.gson into typed lists or objects. It falls back to empty lists or zero counts on
 * missing or bad values and hands the result to target, except that kinds 2 and 3 send non-200
 * responses to callback instead. onFailure passes the message straight to callback.
 * clearDraftTable is a separate use in which callback holds an SQLiteDatabase.
 */
package app.chat;

import app.callback.ActionDispatcher;
import app.callback.CommunityCallback;
import app.callback.DeferredAction2;
import app.callback.DynamicDetailCallback;
import app.callback.DynamicDetailTask;
import app.callback.ResultCallback;
import app.callback.StringMapper;
import app.callback.TaggedCallback;
import app.callback.TopicDetailCallback;
import app.callback.TopicSelectorCallback;
import app.chat.ui.ChatDetailMessageHandler;
import app.chat.ui.ChatDetailTextHandler;
import app.ids.ViewIds;
import app.theme.MyFragment;

import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.tools.CommunityHttpToolGetFollowListOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetRecommendUsersOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetTopicInfoOnSuccessParseObject;
import com.example.chatroom.tools.CommunityHttpToolGetTopicTreeOnSuccessParseList;
import com.example.chatroom.tools.CommunityHttpToolGetVisitorListOnSuccessParseList;
import com.google.gson.Gson;

import logging.LogUtil;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ResponseCallback implements TokenCallback {
    public static final UiHelper helper = new UiHelper(6);
    public static volatile ResponseCallback instance;
    /**
     * Chosen once per instance. Values 1 to 8 have their own branches in onSuccess and onFailure,
     * and any other value, including the 0 set by the no-arg constructor, takes the default
     * branches.
     */
    public final int kind;
    /**
     * Failure-side receiver, cast per kind in onFailure and in the non-200 paths of kinds 2 and 3;
     * clearDraftTable instead reads it as an SQLiteDatabase.
     */
    public Object callback;
    /**
     * Success-side receiver, cast per kind in onSuccess.
     */
    public Object target;

    /**
     * Leaves callback and target null with kind 0. clearDraftTable returns early while callback is
     * null, and because callback is public a database can be assigned after construction.
     */
    public ResponseCallback() {
        kind = 0;
    }

    /**
     * Note the argument order: the success function lands in target and the failure function in
     * callback. kind must match the types the caller passed, or the casts in onSuccess and
     * onFailure throw ClassCastException.
     */
    public ResponseCallback(Function successCallback, Function1 failureCallback, int kind) {
        this.kind = kind;
        callback = failureCallback;
        target = successCallback;
    }

    /**
     * Deletes every row of tb_user_im, since a null where clause matches all rows. An exception
     * during the delete is logged under the ZL_IM tag and swallowed, so callers get no signal of
     * failure.
     */
    public final void clearDraftTable() {
        SQLiteDatabase database = (SQLiteDatabase) callback;
        if (database == null || database == null) {
            return;
        }
        try {
            database.delete("tb_user_im", null, null);
        } catch (Exception e) {
            LogUtil.logWithPrefix("[ZLRdbTool] 清空草稿表失败: ", e.getMessage(), "msg", "ZL_IM");
        }
    }

    /**
     * Forwards the message unchanged. The branches differ only in the cast: kinds 2 and 3 share
     * DynamicDetailCallback, and kinds 4 to 6 and the default share StringMapper.
     */
    @Override // app.chat.TokenCallback
    public final void onFailure(String message) {
        switch (kind) {
            case 1:
                ((ChatDetailTextHandler) callback).invoke(message);
                return;
            case 2:
                ((DynamicDetailCallback) callback).invoke(message);
                return;
            case 3:
                ((DynamicDetailCallback) callback).invoke(message);
                return;
            case 4:
                ((StringMapper) callback).invoke(message);
                return;
            case 5:
                ((StringMapper) callback).invoke(message);
                return;
            case 6:
                ((StringMapper) callback).invoke(message);
                return;
            case 7:
                ((TopicSelectorCallback) callback).invoke(message);
                return;
            case 8:
                ((Function1) callback).invoke(message);
                return;
            default:
                ((StringMapper) callback).invoke(message);
                return;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map map) {
        int currentKind = kind;
        // Fallback text for kinds 2 and 3 when a non-200 response carries an empty message.
        String deleteFailed = "删除失败";
        // One shared empty list, returned by every list-parsing kind when data is absent, parses
        // to null or fails to parse.
        Object emptyList = CollectionsKt.emptyList();
        Object parsedObject = null;
        Number number = null;
        switch (currentKind) {
            case 1: {
                // code is -1 when absent or not a number, and a numeric code such as 200.0 becomes
                // 200 through intValue. A non-string msg becomes empty and a non-map data becomes
                // null. All three go to the ChatDetailMessageHandler without any status check.
                Object codeValue = map.get("code");
                Number code = codeValue instanceof Number ? (Number) codeValue : null;
                int codeInt = code != null ? code.intValue() : -1;
                Object messageValue = map.get("msg");
                String message = messageValue instanceof String ? (String) messageValue : null;
                if (message == null) {
                    message = "";
                }
                Object dataValue = map.get("data");
                Map data = dataValue instanceof Map ? (Map) dataValue : null;
                ((ChatDetailMessageHandler) target).invoke(codeInt, message, data);
                return;
            }
            case 2: {
                // Only code 200 counts as success and runs the DeferredAction2 with no arguments.
                // Any other code sends the server message, or the fallback text if it is empty, to
                // callback, the same receiver onFailure uses.
                if (CommunityApi.getResponseCode(map) == 200) {
                    ((DeferredAction2) target).invoke();
                    return;
                }
                DynamicDetailCallback dynamicDetailCallback = (DynamicDetailCallback) callback;
                String responseMessage = CommunityApi.getResponseMessage(map);
                if (responseMessage.length() == 0) {
                    responseMessage = deleteFailed;
                }
                dynamicDetailCallback.invoke(responseMessage);
                return;
            }
            case 3: {
                // Same rule as kind 2, with a DynamicDetailTask on success.
                if (CommunityApi.getResponseCode(map) == 200) {
                    ((DynamicDetailTask) target).invoke();
                    return;
                }
                DynamicDetailCallback dynamicDetailCallback = (DynamicDetailCallback) callback;
                String responseMessage = CommunityApi.getResponseMessage(map);
                if (responseMessage.length() == 0) {
                    responseMessage = deleteFailed;
                }
                dynamicDetailCallback.invoke(responseMessage);
                return;
            }
            case 4: {
                Object dataValue = map.get("data");
                Map data = dataValue instanceof Map ? (Map) dataValue : null;
                // records and total are read from the nested data map; with no data map, records
                // is null and the total is 0.
                Object records = data != null ? data.get("records") : null;
                Object totalValue = data != null ? data.get("total") : null;
                Number total = totalValue instanceof Number ? (Number) totalValue : null;
                int totalCount = total != null ? total.intValue() : 0;
                ResultCallback resultCallback = (ResultCallback) target;
                Object list;
                try {
                    Gson gson = CommunityApi.gson;
                    // records is written back to JSON and read again with the follow-list type
                    // token to get typed elements. A null records serialises to the JSON null,
                    // fromJson returns null, and the empty list is used.
                    list = (List) gson.fromJson(gson.toJson(records), new CommunityHttpToolGetFollowListOnSuccessParseList().getType());
                    if (list == null) {
                        list = emptyList;
                    }
                } catch (Throwable throwable) {
                    // A parse error becomes a value here instead of propagating. The instanceof
                    // Result.Failure test below decides whether the parsed list or emptyList is handed on.
                    list = ResultKt.createFailure(throwable);
                }
                resultCallback.invoke((List) (!(list instanceof Result.Failure) ? list : emptyList), totalCount);
                return;
            }
            case 5: {
                CommunityCallback communityCallback = (CommunityCallback) target;
                Object dataValue = map.get("data");
                Object list;
                try {
                    Gson gson = CommunityApi.gson;
                    // Unlike kind 4, data itself is the list, parsed with the recommend-users type
                    // token; a null or failed parse gives the empty list.
                    list = (List) gson.fromJson(gson.toJson(dataValue), new CommunityHttpToolGetRecommendUsersOnSuccessParseList().getType());
                    if (list == null) {
                        list = emptyList;
                    }
                } catch (Throwable throwable) {
                    list = ResultKt.createFailure(throwable);
                }
                communityCallback.invoke((List) (!(list instanceof Result.Failure) ? list : emptyList));
                return;
            }
            case 6: {
                TopicDetailCallback topicDetailCallback = (TopicDetailCallback) target;
                Object dataValue = map.get("data");
                // A parse exception is swallowed, leaving parsedObject null, so the
                // TopicDetailCallback receives null both for a missing data entry and for bad
                // data.
                try {
                    Type type = new CommunityHttpToolGetTopicInfoOnSuccessParseObject().getType();
                    Gson gson = CommunityApi.gson;
                    parsedObject = gson.fromJson(gson.toJson(dataValue), type);
                } catch (Exception ignored) {
                }
                topicDetailCallback.invoke(parsedObject);
                return;
            }
            case 7: {
                TopicSelectorCallback topicSelectorCallback = (TopicSelectorCallback) target;
                Object dataValue = map.get("data");
                Object list;
                try {
                    Gson gson = CommunityApi.gson;
                    // Parses data with the topic-tree type token; the same null and failure
                    // fallbacks as kinds 4 and 5 apply.
                    list = (List) gson.fromJson(gson.toJson(dataValue), new CommunityHttpToolGetTopicTreeOnSuccessParseList().getType());
                    if (list == null) {
                        list = emptyList;
                    }
                } catch (Throwable throwable) {
                    list = ResultKt.createFailure(throwable);
                }
                topicSelectorCallback.invoke((List) (!(list instanceof Result.Failure) ? list : emptyList));
                return;
            }
            case 8: {
                Object dataValue = map.get("data");
                Map data = dataValue instanceof Map ? (Map) dataValue : null;
                // Each of the five counters reads one key of data and is 0 when data or the key is
                // missing or not numeric.
                Object todayValue = data != null ? data.get("todayNumber") : null;
                Number today = todayValue instanceof Number ? (Number) todayValue : null;
                int todayCount = today != null ? today.intValue() : 0;
                Object yesterdayValue = data != null ? data.get("yesterdayNumber") : null;
                Number yesterday = yesterdayValue instanceof Number ? (Number) yesterdayValue : null;
                int yesterdayCount = yesterday != null ? yesterday.intValue() : 0;
                Object allValue = data != null ? data.get("allNumber") : null;
                Number all = allValue instanceof Number ? (Number) allValue : null;
                int allCount = all != null ? all.intValue() : 0;
                Object totalVisitValue = data != null ? data.get("totalVisitCount") : null;
                Number totalVisit = totalVisitValue instanceof Number ? (Number) totalVisitValue : null;
                int totalVisitCount = totalVisit != null ? totalVisit.intValue() : 0;
                Object unreadValue = data != null ? data.get("unreadNumber") : null;
                if (unreadValue instanceof Number) {
                    number = (Number) unreadValue;
                }
                int unreadCount = number != null ? number.intValue() : 0;
                TaggedCallback taggedCallback = (TaggedCallback) target;
                Integer todayBoxed = Integer.valueOf(todayCount);
                Integer yesterdayBoxed = Integer.valueOf(yesterdayCount);
                Integer allBoxed = Integer.valueOf(allCount);
                Integer totalVisitBoxed = Integer.valueOf(totalVisitCount);
                Integer unreadBoxed = Integer.valueOf(unreadCount);
                // TaggedCallback.kind 0 fills four counters on a VisitorListActivity and ignores
                // the unread count. Any other kind treats value as a MyFragment and uses only
                // allNumber and unreadNumber.
                switch (taggedCallback.kind) {
                    case 0: {
                        VisitorListActivity visitorListActivity = (VisitorListActivity) taggedCallback.value;
                        int intValue = todayBoxed.intValue();
                        TextView textView = (TextView) visitorListActivity.findViewById(ViewIds.tvToday);
                        String todayText = String.valueOf(intValue);
                        textView.setText(todayText);
                        ((TextView) visitorListActivity.findViewById(ViewIds.tvYesterday)).setText(String.valueOf(yesterdayBoxed.intValue()));
                        ((TextView) visitorListActivity.findViewById(ViewIds.tvAll)).setText(String.valueOf(allBoxed.intValue()));
                        ((TextView) visitorListActivity.findViewById(ViewIds.tvTotalVisits)).setText(String.valueOf(totalVisitBoxed.intValue()));
                        break;
                    }
                    default: {
                        MyFragment myFragment = (MyFragment) taggedCallback.value;
                        // Views are touched only while the fragment is attached; otherwise the
                        // counts are dropped.
                        if (myFragment.isAdded()) {
                            int intValue = allBoxed.intValue();
                            View view = myFragment.rootView;
                            if (view == null) {
                                // An unset rootView throws Kotlin's
                                // UninitializedPropertyAccessException naming rootView; the throw
                                // null after it is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            ((TextView) view.findViewById(ViewIds.tvVisitorCount)).setText(String.valueOf(intValue));
                            View view2 = myFragment.rootView;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            TextView badgeView = (TextView) view2.findViewById(ViewIds.tvVisitorBadge);
                            int unread = unreadBoxed.intValue();
                            // The badge is capped: 42 shows "42" and 150 shows "99+". A zero or
                            // negative count hides it.
                            if (unread > 0) {
                                badgeView.setVisibility(View.VISIBLE);
                                badgeView.setText(unread > 99 ? "99+" : String.valueOf(unread));
                            } else {
                                badgeView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                }
                return;
            }
            default: {
                // Handles kind 0 and every unlisted kind: data is parsed with the visitor-list
                // type token and handed to the ActionDispatcher, with the empty list used on null
                // or failure.
                ActionDispatcher actionDispatcher = (ActionDispatcher) target;
                Object dataValue = map.get("data");
                Object list;
                try {
                    Gson gson = CommunityApi.gson;
                    list = (List) gson.fromJson(gson.toJson(dataValue), new CommunityHttpToolGetVisitorListOnSuccessParseList().getType());
                    if (list == null) {
                        list = emptyList;
                    }
                } catch (Throwable throwable) {
                    list = ResultKt.createFailure(throwable);
                }
                actionDispatcher.invoke((List) (!(list instanceof Result.Failure) ? list : emptyList));
                return;
            }
        }
    }
}
