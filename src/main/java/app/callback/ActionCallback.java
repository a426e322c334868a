/*
 * Adapts many unrelated asynchronous results to one raw Kotlin Function1 type: each instance
 * stores a kind code and two captured objects, and invoke casts them and its single argument to
 * whatever the chosen handler needs. The handlers refresh list adapters, open or finish
 * activities, and parse loosely typed response maps into models. Some handlers start further work,
 * such as saving the members of a newly created group. Callers must pair each kind with the
 * matching first and second objects and argument type, because a mismatch only shows up as a
 * ClassCastException when the callback fires. Every handler returns Unit.INSTANCE.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.chat.BurnSetting;
import app.chat.UiHelper;
import app.chat.ui.AtMemberDialog;
import app.chat.ui.MessageActionHandler;
import app.chat.ui.SortComparator;
import app.chatroom.friendcontrols.FriendModel;
import app.chatroom.friendcontrols.ActionTarget;
import app.common.WindowUtils;
import app.group.notice.CreateGroupCallback;
import app.group.notice.PickedSession;
import app.group.notice.TeamApi;
import app.group.notice.TeamModel;
import app.group.notice.TeamUserModel;
import app.location.TencentPoi;
import app.speech.AsrEngine;
import app.speech.AsrState;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.RecommendUserModel;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Implements the raw Function1 with no type parameters, so invoke takes and returns Object and all
 * typing is done by casts.
 */
public final class ActionCallback implements Function1 {

    /**
     * Selects the handler in invoke: values 0 to 8 map to their own cases, and any other value
     * falls through to the download-progress handler.
     */
    public final int kind;
    /**
     * Captured context whose type depends on kind; for kind 3, for example, first is the
     * ChatDetailActivity and second its SwitchCompat.
     */
    public final Object first;
    public final Object second;

    public ActionCallback(int n, Object first, Object second) {
        this.kind = n;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 0 and 5 unbox p1 as a Boolean and the default branch unboxes it as an Integer, so a
     * null argument there throws NullPointerException.
     */
    @Override
    public final Object invoke(Object p1) {
        /* kind 决定执行哪一段回调逻辑 */
        switch (this.kind) {
            case 0:
                return ActionCallback.onFollowChanged(
                        (RecommendUserModel) this.first,
                        (SquareFragment) this.second,
                        ((Boolean) p1).booleanValue());
            case 1:
                return ActionCallback.openRequestUser(
                        (FriendRequestActivity) this.first,
                        (String) this.second,
                        (FriendModel) p1);
            case 2:
                return ActionCallback.onTeamLoaded(
                        (AtMemberDialog) this.first,
                        (String) this.second,
                        (TeamModel) p1);
            case 3:
                return ActionCallback.onBurnSettingLoaded(
                        (ChatDetailActivity) this.first,
                        (SwitchCompat) this.second,
                        (BurnSetting) p1);
            case 4:
                return ActionCallback.onSnapshotTaken(
                        (LocationPickerActivity) this.first,
                        (TencentPoi) this.second,
                        (String) p1);
            case 5:
                return ActionCallback.onGroupAvatarUploaded(
                        (TeamManageActivity) this.first,
                        (String) this.second,
                        ((Boolean) p1).booleanValue());
            case 6:
                return ActionCallback.onSessionsLoaded(
                        (Function1) this.first,
                        (Set) this.second,
                        (Map) p1);
            case 7:
                return ActionCallback.onTeamsLoaded(
                        (Function1) this.first,
                        (Function1) this.second,
                        (Map) p1);
            case 8:
                return ActionCallback.onGroupCreated(
                        (TeamUserActivity) this.first,
                        (Ref.ObjectRef) this.second,
                        (String) p1);
            // Every unlisted kind reaches this branch, not only 9.
            default:
                return ActionCallback.onModelDownloadProgress(
                        (MessageActionHandler) this.first,
                        (ZLIMModel) this.second,
                        ((Integer) p1).intValue());
        }
    }

    /**
     * Stores the follow state as 1 or 0 on the model. It then copies the fragment's whole
     * recommendItems list into the adapter's list and redraws everything, so the adapter shows
     * whatever recommendItems holds at that moment.
     */
    private static final Unit onFollowChanged(RecommendUserModel model, SquareFragment fragment, boolean isFollowed) {
        model.setFollowed(isFollowed ? 1 : 0);
        UserGroupAdapter adapter = fragment.recommendAdapter;
        ArrayList recommendItems = fragment.recommendItems;
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(recommendItems);
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    /**
     * Opens the profile of the other party in a friend request. When the current user sent the
     * request (userId equals myId) the target is toId, otherwise it is userId. An empty target id
     * opens nothing.
     */
    private static final Unit openRequestUser(FriendRequestActivity activity, String myId, FriendModel request) {
        String targetId = Intrinsics.areEqual(myId, request.userId) ? request.toId : request.userId;
        if (targetId.length() != 0) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            intent.putExtra("userId", targetId);
            activity.startActivity(intent);
        }
        return Unit.INSTANCE;
    }

    /**
     * Fills the mention dialog with the group's members minus the current user. The progress bar
     * is hidden in every case; a null team only shows the empty view and leaves the member list
     * unchanged.
     */
    private static final Unit onTeamLoaded(AtMemberDialog dialog, String myId, TeamModel team) {
        View progress = dialog.progressBar;
        ArrayList members = dialog.members;
        progress.setVisibility(View.GONE);
        if (team == null) {
            View emptyView = dialog.emptyView;
            emptyView.setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        }
        ArrayList groupMembers = team.groupMemberList;
        ArrayList others = new ArrayList<>();
        Iterator it = groupMembers.iterator();
        while (it.hasNext()) {
            Object member = it.next();
            if (!((TeamUserModel) member).userId.equals(myId)) {
                others.add(member);
            }
        }
        ArrayList list = (ArrayList) CollectionsKt.toMutableList(others);
        // Owners and members get an extra entry named 所有人 at index 0, ahead of the others. For
        // example, a team of three that includes myId as owner yields two others plus this entry,
        // three rows in all.
        if (Intrinsics.areEqual(team.owner, myId) || team.isMember(myId)) {
            list.add(0, new TeamUserModel(null, null, null, "所有人", null, null, null, null, null, 0, 0, null, 16375));
        }
        // Replaces the dialog's members in place, then notifies the adapter.
        members.clear();
        members.addAll(list);
        View emptyView = dialog.emptyView;
        // The empty view can show here only when there are no rows, which needs both no other
        // members and myId being neither owner nor member.
        emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = dialog.adapter;
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    /**
     * A null setting turns burning off and uses the 30-second default, and the flag is stored in
     * activity.muted. Examples of the fallback: 3 seconds becomes 30, and 5 stays 5.
     */
    private static final Unit onBurnSettingLoaded(ChatDetailActivity activity, SwitchCompat burnSwitch, BurnSetting setting) {
        activity.muted = setting != null ? setting.burnEnabled : false;
        int seconds = setting != null ? setting.burnSeconds : 30;
        // 少于 5 秒的设置按默认 30 秒处理
        activity.burnSeconds = seconds >= 5 ? seconds : 30;
        // runOnUiThread runs the ActionTarget immediately if already on the main thread and
        // otherwise queues it there; the fields above are set before that.
        activity.runOnUiThread(new ActionTarget(17, burnSwitch, activity));
        return Unit.INSTANCE;
    }

    /**
     * pinDragging is cleared in both outcomes. A null path shows a failure toast and keeps the
     * picker open; otherwise the POI's title, address, coordinates and snapshot path are returned
     * with RESULT_OK and the activity finishes.
     */
    private static final Unit onSnapshotTaken(LocationPickerActivity activity, TencentPoi poi, String path) {
        activity.pinDragging = false;
        if (path == null) {
            Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        }
        Intent intent = activity.getIntent();
        intent.putExtra("loc_name", poi.title);
        intent.putExtra("loc_address", poi.address);
        intent.putExtra("loc_lat", poi.lat);
        intent.putExtra("loc_lng", poi.lng);
        intent.putExtra("loc_snapshot_path", path);
        // The extras are written onto the activity's own launch intent, which is returned as the
        // result data.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        return Unit.INSTANCE;
    }

    /**
     * Hides the loading indicator first in both outcomes. On success, the TeamModel in
     * activity.binding (if any) takes the new URL before the header is redrawn from it; on failure
     * only the toast appears.
     */
    private static final Unit onGroupAvatarUploaded(TeamManageActivity activity, String uploadUrl, boolean success) {
        UiHelper.hideLoading();
        if (success) {
            TeamModel teamModel = activity.binding;
            if (teamModel != null) {
                teamModel.avatar = uploadUrl;
            }
            activity.loadGroupHead(uploadUrl);
            activity.showToast("群头像已更新");
        } else {
            activity.showToast("群头像更新失败");
        }
        return Unit.INSTANCE;
    }

    /**
     * The callback runs exactly once, with the built list when code is 200 and with CollectionsKt.emptyList()
     * otherwise. The code must be a Number, so a string "200" counts as failure, and 200.7 passes
     * because intValue gives 200.
     */
    private static final Unit onSessionsLoaded(Function1 callback, Set existingIds, Map response) {
        if (response != null) {
            Object code = response.get("code");
            Number number;
            if (code instanceof Number) {
                number = (Number) code;
            } else {
                number = null;
            }
            // A missing or non-numeric code becomes -1 and takes the failure path.
            if ((number != null ? number.intValue() : -1) == 200) {
                Object data = response.get("data");
                Iterable dataList;
                if (data instanceof List) {
                    dataList = (List) data;
                } else {
                    dataList = null;
                }
                // A code of 200 with missing or non-list data still counts as success and delivers
                // an empty list.
                Iterable source = dataList != null ? dataList : CollectionsKt.emptyList();
                ArrayList sessions = new ArrayList<>();
                // Elements that are not maps are dropped, and missing fields become empty strings.
                for (Object element : source) {
                    Map entry;
                    if (element instanceof Map) {
                        entry = (Map) element;
                    } else {
                        entry = null;
                    }
                    PickedSession session;
                    if (entry != null) {
                        Object rawId = entry.get("toId");
                        String toId;
                        if (rawId == null || (toId = rawId.toString()) == null) {
                            toId = "";
                        }
                        Object rawName = entry.get("toName");
                        String toName;
                        if (rawName == null || (toName = rawName.toString()) == null) {
                            toName = "";
                        }
                        Object rawHead = entry.get("toHeadPic");
                        String toHeadPic;
                        if (rawHead == null || (toHeadPic = rawHead.toString()) == null) {
                            toHeadPic = "";
                        }
                        // 跳过文件助手和已在群内的成员
                        if (!toName.equals("文件助手") && !existingIds.contains(toId)) {
                            // Example: with existingIds {"a"} and entries whose toIds are a and b,
                            // only b yields a session, and it starts unselected. An entry without
                            // toId is kept unless "" is in the set.
                            session = new PickedSession();
                            session.toId = toId;
                            session.toName = toName;
                            session.toHead = toHeadPic;
                            session.selected = false;
                        } else {
                            session = null;
                        }
                    } else {
                        session = null;
                    }
                    if (session != null) {
                        sessions.add(session);
                    }
                }
                // On success the callback gets a new ArrayList; on failure it gets Kotlin's
                // read-only empty list, so callers should not add to what they receive.
                callback.invoke(sessions);
                return Unit.INSTANCE;
            }
        }
        callback.invoke(CollectionsKt.emptyList());
        return Unit.INSTANCE;
    }

    /**
     * Parameter order is onFail first, then onSuccess, matching first and second in invoke. On
     * code 200 it builds one TeamModel per map entry, sorts them with SortComparator(5) and passes
     * the sorted list to onSuccess; otherwise onFail gets a message.
     */
    private static final Unit onTeamsLoaded(Function1 onFail, Function1 onSuccess, Map response) {
        if (response != null) {
            Object code = response.get("code");
            Number number;
            if (code instanceof Number) {
                number = (Number) code;
            } else {
                number = null;
            }
            if ((number != null ? number.intValue() : -1) == 200) {
                Object data = response.get("data");
                Iterable dataList;
                if (data instanceof List) {
                    dataList = (List) data;
                } else {
                    dataList = null;
                }
                Iterable source = dataList != null ? dataList : CollectionsKt.emptyList();
                ArrayList teams = new ArrayList<>();
                for (Object element : source) {
                    Map entry;
                    if (element instanceof Map) {
                        entry = (Map) element;
                    } else {
                        entry = null;
                    }
                    TeamModel team;
                    if (entry != null) {
                        String teamId = WindowUtils.getString(entry, "teamId", "sid");
                        String name = WindowUtils.getString(entry, "name", "title");
                        String avatar = WindowUtils.getString(entry, "avatar", "head");
                        int memberNum = WindowUtils.getInt(entry, "memberNum", 0);
                        // isOwner accepts a real Boolean or any value whose toString is exactly
                        // "true". Boolean.TRUE and "true" give true, while "1" or "TRUE" give
                        // false.
                        Object ownerValue = entry.get("isOwner");
                        Boolean ownerFlag;
                        if (ownerValue instanceof Boolean) {
                            ownerFlag = (Boolean) ownerValue;
                        } else {
                            ownerFlag = null;
                        }
                        boolean isOwner;
                        if (ownerFlag != null) {
                            isOwner = ownerFlag;
                        } else {
                            Object rawOwner = entry.get("isOwner");
                            isOwner = Intrinsics.areEqual(rawOwner != null ? rawOwner.toString() : null, "true");
                        }
                        int admin = WindowUtils.getInt(entry, "admin", 0);
                        int top = WindowUtils.getInt(entry, "top", 0);
                        // Fields not read from the entry get fixed literal values, and the last
                        // two arguments are fresh empty ArrayLists.
                        team = new TeamModel(teamId, 1, name, 1, "", 200, memberNum, "", "", "", 1, "", "", 1, "", "", 0, 1,
                                0, avatar, admin, isOwner, "", 0, top, new ArrayList<>(), new ArrayList<>());
                    } else {
                        team = null;
                    }
                    if (team != null) {
                        teams.add(team);
                    }
                }
                onSuccess.invoke(CollectionsKt.sortedWith(teams, new SortComparator(5)));
                return Unit.INSTANCE;
            }
        }
        // Failure message: a null response gives 加载失败, and a response with a String msg passes
        // that text on. Any other case gives an empty string, for example code 500 with no msg.
        Object message = "";
        if (response != null) {
            Object msg = response.get("msg");
            String text = null;
            if (msg instanceof String) {
                text = (String) msg;
            }
            if (text != null) {
                message = text;
            }
        } else {
            message = "加载失败";
        }
        onFail.invoke(message);
        return Unit.INSTANCE;
    }

    /**
     * A null or empty group id aborts with loading hidden and a failure toast. Otherwise it builds
     * one member row for the current user, followed by one row per selected contact, each tagged
     * with the groupId. The rows are saved through TeamApi, and state is handed on unchanged to
     * CreateGroupCallback.
     */
    private static final Unit onGroupCreated(TeamUserActivity activity, Ref.ObjectRef state, String groupId) {
        if (groupId == null || groupId.length() == 0) {
            UiHelper.hideLoading();
            activity.showToast("创建群失败");
            return Unit.INSTANCE;
        }
        List<Map<String, Object>> saveList = new ArrayList<>();
        ZLUserModel.Companion companion = ZLUserModel.Companion;
        // The current user's id is uuid, or userId when uuid is empty.
        String uuid = companion.shared().getUuid();
        if (uuid.length() == 0) {
            uuid = companion.shared().getUserId();
        }
        saveList.add(MapsKt.mapOf(new Pair[] {
                new Pair("userId", uuid),
                new Pair("userName", companion.shared().getUserName()),
                new Pair("avatar", companion.shared().getAvatar()),
                new Pair("groupId", groupId)}));
        // Three selected contacts, for example, give four rows, with the creator first.
        Iterator it = activity.selectedContacts.iterator();
        while (it.hasNext()) {
            PickedSession contact = (PickedSession) it.next();
            saveList.add(MapsKt.mapOf(new Pair[] {
                    new Pair("userId", contact.toId),
                    new Pair("userName", contact.toName),
                    new Pair("avatar", contact.toHead),
                    new Pair("groupId", groupId)}));
        }
        TeamApi.saveMembers(saveList, false, new CreateGroupCallback(activity, groupId, state, 0));
        return Unit.INSTANCE;
    }

    /**
     * Forwards speech-model download progress for the given message to the handler, tagged with
     * AsrState.MODEL_DOWNLOAD.
     */
    private static final Unit onModelDownloadProgress(MessageActionHandler handler, ZLIMModel model, int progress) {
        AsrEngine engine = AsrEngine.INSTANCE;
        handler.onMessageUpdate(model, AsrState.MODEL_DOWNLOAD, progress);
        return Unit.INSTANCE;
    }
}
