/*
 * Parses group API response maps and reports them through a two-argument callback. Action 0
 * reports a success flag and message, where success means a numeric code of 200. Any other action
 * reads a page of groups from data.list into FindGroupModel objects together with data.total, and
 * every failure path reports an empty list with total 0. Fields of each group entry are read
 * through LoginActivity.Companion's getString, getInt and getBoolean helpers.
 */
package app.group.notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import com.example.chatroom.pages.my.LoginActivity;

import app.chatroom.friendcontrols.FindGroupModel;

public final class TeamResponseHandler implements Function1 {
    public final int action;
    public final Function2 callback;

    /**
     * The argument order is the reverse of the field order: callback first, then action.
     */
    public TeamResponseHandler(Function2 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int action = this.action;
        Map map = (Map) obj;
        switch (action) {
            case 0: {
                Function2 callback = this.callback;
                if (map == null) {
                    // A null map is reported as failure with a fixed network error message.
                    callback.invoke(Boolean.FALSE, "网络异常");
                } else {
                    Object code = map.get("code");
                    Number number = code instanceof Number ? (Number) code : null;
                    // A missing or non-numeric code counts as -1 and so as failure.
                    Boolean success = Boolean.valueOf((number != null ? number.intValue() : -1) == 200);
                    Object msg = map.get("msg");
                    String message = msg instanceof String ? (String) msg : null;
                    // A missing or non-string msg is reported as an empty string.
                    callback.invoke(success, message == null ? "" : message);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Boxed total reported with the empty list on every failure path.
                Integer zero = 0;
                Function2 callback = this.callback;
                Iterable empty = CollectionsKt.emptyList();
                if (map != null) {
                    Object code = map.get("code");
                    Number number = code instanceof Number ? (Number) code : null;
                    // Groups are parsed only for code 200; any other code falls through to the
                    // empty result.
                    if ((number != null ? number.intValue() : -1) == 200) {
                        Object data = map.get("data");
                        Map dataMap = data instanceof Map ? (Map) data : null;
                        // Code 200 with no data map is reported as empty rather than as an error.
                        if (dataMap == null) {
                            callback.invoke(empty, zero);
                        } else {
                            Object totalValue = dataMap.get("total");
                            Number totalNumber = totalValue instanceof Number ? (Number) totalValue : null;
                            // A missing or non-numeric total becomes 0.
                            int total = totalNumber != null ? totalNumber.intValue() : 0;
                            Object listValue = dataMap.get("list");
                            List list = listValue instanceof List ? (List) listValue : null;
                            // A missing or non-list list is read as having no entries.
                            Iterable entries = list != null ? list : empty;
                            ArrayList groups = new ArrayList();
                            for (Object entry : entries) {
                                // Entries that are not maps produce no model and are left out.
                                Map groupMap = entry instanceof Map ? (Map) entry : null;
                                FindGroupModel findGroupModel;
                                if (groupMap != null) {
                                    String teamId = LoginActivity.Companion.getString("teamId", groupMap);
                                    // Responses that give groupId instead of teamId still fill
                                    // teamId.
                                    if (teamId.length() == 0) {
                                        teamId = LoginActivity.Companion.getString("groupId", groupMap);
                                    }
                                    String name = LoginActivity.Companion.getString("name", groupMap);
                                    String avatar = LoginActivity.Companion.getString("avatar", groupMap);
                                    int memberNum = LoginActivity.Companion.getInt(groupMap, "memberNum", 0);
                                    // Join mode defaults to 1 while member count defaults to 0.
                                    int joinMode = LoginActivity.Companion.getInt(groupMap, "joinMode", 1);
                                    String intro = LoginActivity.Companion.getString("intro", groupMap);
                                    boolean applied = LoginActivity.Companion.getBoolean("applied", groupMap);
                                    boolean joined = LoginActivity.Companion.getBoolean("joined", groupMap);
                                    findGroupModel = new FindGroupModel();
                                    findGroupModel.teamId = teamId;
                                    findGroupModel.name = name;
                                    findGroupModel.avatar = avatar;
                                    findGroupModel.memberNum = memberNum;
                                    findGroupModel.joinMode = joinMode;
                                    findGroupModel.intro = intro;
                                    findGroupModel.applied = applied;
                                    findGroupModel.joined = joined;
                                } else {
                                    findGroupModel = null;
                                }
                                if (findGroupModel != null) {
                                    groups.add(findGroupModel);
                                }
                            }
                            // Total comes from the server, not from groups.size(); data {total: 5,
                            // list: [groupMap, "x"]} reports one group with total 5.
                            callback.invoke(groups, Integer.valueOf(total));
                        }
                    } else {
                        callback.invoke(empty, zero);
                    }
                } else {
                    callback.invoke(empty, zero);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
