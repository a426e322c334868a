/*
 * Click handler for the team member screen. Type 0 closes the activity. Any other type acts on the
 * activity's current selections according to its userType: add members, remove members, set or
 * clear admins, create a group, or transfer ownership. Each operation checks the selection size
 * first and shows a toast when it fails, then shows a loading dialog and posts to the server. The
 * result goes to a TeamMembersCallback of type 5 to 8 that finishes the activity, except group
 * creation, which chains into CreateGroupCallback through the group-name Ref.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.callback.ActionDispatcher;
import app.callback.ActionCallback;
import app.callback.StringMapper;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.RelationCallback;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;

/**
 * The action is fixed when the listener is built; the userType is read from the activity on every
 * click.
 */
public final class MemberActionListener implements View.OnClickListener {
    public final int action;
    public final TeamUserActivity activity;

    public MemberActionListener(TeamUserActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TeamUserActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.finish();
                return;
            // Both selection lists are read live from the activity, so the request reflects the
            // checkboxes at the moment of the click.
            default:
                ArrayList selectedContacts = activity.selectedContacts;
                ArrayList selectedUsers = activity.selectedUsers;
                switch (activity.userType) {
                    // Adds members. selectedContacts holds PickedSession entries picked from the
                    // contact list.
                    case 1:
                        if (!selectedContacts.isEmpty()) {
                            TeamModel teamModel = activity.currentUser;
                            // A null current team counts as zero existing members.
                            int i2 = teamModel != null ? teamModel.memberNum : 0;
                            // Without a limit from the team, at most 200 members are allowed.
                            if ((teamModel != null ? teamModel.level : 0) > 0) {
                                Intrinsics.checkNotNull(teamModel);
                                i = teamModel.level;
                            } else {
                                i = 200;
                            }
                            // Example: with no positive level the cap is 200. A team of 198
                            // members with 3 contacts selected gives 201, which is over 200, so
                            // only the limit toast is shown and nothing is sent.
                            if (selectedContacts.size() + i2 > i) {
                                activity.showToast("群成员最多" + i + "人");
                                return;
                            }
                            List<PickedSession> list = selectedContacts;
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                            for (PickedSession pickedSession : list) {
                                // Each selected contact becomes one map carrying its id, name and
                                // avatar plus the activity's group id and group name.
                                arrayList.add(MapsKt.mapOf(new Pair("userId", pickedSession.toId), new Pair("userName", pickedSession.toName), new Pair("avatar", pickedSession.toHead), new Pair("groupId", activity.teamId), new Pair("groupNickName", activity.teamName)));
                            }
                            UiHelper.showLoading(activity, "正在添加…");
                            TeamApi.saveMembers(arrayList, true, new TeamMembersCallback(activity, 5));
                            return;
                        }
                        activity.showToast("请先选择群成员");
                        return;
                    // Removes members. The member count comes from the team model's list when it
                    // is present, and from the activity's members list otherwise.
                    case 2:
                        if (!selectedUsers.isEmpty()) {
                            TeamModel teamModel2 = activity.currentUser;
                            ArrayList arrayList2 = teamModel2 != null ? teamModel2.groupMemberList : null;
                            if (arrayList2 == null) {
                                arrayList2 = activity.members;
                            }
                            // At least three members must remain. Example: 5 members with 3
                            // selected leaves 2, so the request is refused.
                            if (arrayList2.size() - selectedUsers.size() < 3) {
                                activity.showToast("群成员必须至少保留3个人!");
                                return;
                            }
                            UiHelper.showLoading(activity, "正在删除…");
                            // The selected members are joined with commas into one ids string,
                            // each mapped through StringMapper(25).
                            String ids = CollectionsKt.joinToString(selectedUsers, ",", "", "", -1, "...", new StringMapper(25));
                            TeamMembersCallback deleteCallback = new TeamMembersCallback(activity, 6);
                            ZLUserModel.Companion companion = ZLUserModel.Companion;
                            String uuid = companion.shared().getUuid();
                            // The caller is identified by uuid, falling back to userId when the
                            // uuid is empty. The group-creation branch uses the same rule.
                            String str = uuid.length() == 0 ? companion.shared().getUserId() : uuid;
                            Map map = MapsKt.mapOf(new Pair("userId", str), new Pair("ids", ids));
                            ActionDispatcher actionDispatcher = new ActionDispatcher(27, deleteCallback);
                            ChatHttpClient.post("/acme-im/web/member/delGroupUserByIds", map, new RelationCallback(2, actionDispatcher));
                            return;
                        }
                        activity.showToast("请先选择群成员");
                        return;
                    // Types 3 and 4 share one request and differ only in the admin flag: 1 for
                    // type 3 and 0 for type 4.
                    case 3:
                    case 4:
                        if (!selectedUsers.isEmpty()) {
                            if (activity.userType == 3) {
                                i = 1;
                            } else {
                                i = 0;
                            }
                            List<TeamUserModel> list2 = selectedUsers;
                            ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                            for (TeamUserModel teamUserModel : list2) {
                                // Only zlid, userId and userName are sent for each selected
                                // member.
                                arrayList3.add(MapsKt.mapOf(new Pair("zlid", teamUserModel.zlid), new Pair("userId", teamUserModel.userId), new Pair("userName", teamUserModel.userName)));
                            }
                            UiHelper.showLoading(activity, "正在提交…");
                            String teamId = activity.teamId;
                            TeamMembersCallback adminCallback = new TeamMembersCallback(activity, 7);
                            Intrinsics.checkNotNullParameter(teamId, "groupId");
                            Integer admin = i;
                            String userName = ZLUserModel.Companion.shared().getUserName();
                            // The request also carries the current user's name next to the group
                            // id, the flag and the member list.
                            Map map2 = MapsKt.mapOf(new Pair("groupId", teamId), new Pair("admin", admin), new Pair("userName", userName), new Pair("groupMembers", arrayList3));
                            ActionDispatcher actionDispatcher2 = new ActionDispatcher(14, adminCallback);
                            ChatHttpClient.post("/acme-im/web/member/add/admin", map2, new RelationCallback(2, actionDispatcher2));
                            return;
                        }
                        activity.showToast("请先选择群成员");
                        return;
                    // Creating a group needs at least two selected contacts. With fewer, only the
                    // toast is shown.
                    case 5:
                        if (selectedContacts.size() >= 2) {
                            Ref.ObjectRef groupName = new Ref.ObjectRef();
                            // The default name joins the first three contacts with commas, so a
                            // fourth selected contact never appears in it.
                            String joinedNames = CollectionsKt.joinToString(CollectionsKt.take(selectedContacts, 3), ",", "", "", -1, "...", new StringMapper(24));
                            groupName.element = joinedNames;
                            // Long names are cut to 17 characters plus "..." for exactly 20.
                            // Example: a 25-character join becomes its first 17 characters
                            // followed by "...".
                            if (joinedNames.length() > 20) {
                                String substring = ((String) groupName.element).substring(0, 17);
                                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                                groupName.element = substring.concat("...");
                            }
                            UiHelper.showLoading(activity, "正在创建…");
                            String name = (String) groupName.element;
                            // The callback receives the Ref itself, so later steps can read the
                            // chosen name through the same holder.
                            ActionCallback saveGroupCallback = new ActionCallback(8, activity, groupName);
                            Intrinsics.checkNotNullParameter(name, "name");
                            ZLUserModel.Companion companion2 = ZLUserModel.Companion;
                            String uuid2 = companion2.shared().getUuid();
                            String userId = uuid2.length() == 0 ? companion2.shared().getUserId() : uuid2;
                            Integer groupType = 1;
                            // The new group is created with type 1 and the generated name. Adding
                            // the contacts is left to the callback chain.
                            Map map3 = MapsKt.mapOf(new Pair("userId", userId), new Pair("type", groupType), new Pair("name", name));
                            ActionDispatcher actionDispatcher3 = new ActionDispatcher(22, saveGroupCallback);
                            ChatHttpClient.post("/acme-im/web/group/save", map3, new RelationCallback(2, actionDispatcher3));
                            return;
                        }
                        activity.showToast("群成员不能少于3个人!");
                        return;
                    // Transfers ownership to the first selected member only; any others in the
                    // selection are ignored.
                    case 6:
                        TeamUserModel teamUserModel2 = (TeamUserModel) CollectionsKt.firstOrNull(selectedUsers);
                        if (teamUserModel2 == null) {
                            activity.showToast("请先选择群成员");
                            return;
                        }
                        UiHelper.showLoading(activity, "正在转让…");
                        String str2 = activity.teamId;
                        String str3 = teamUserModel2.userId;
                        String str4 = teamUserModel2.userName;
                        TeamMembersCallback transferCallback = new TeamMembersCallback(activity, 8);
                        Intrinsics.checkNotNullParameter(str2, "teamId");
                        String userName2 = ZLUserModel.Companion.shared().getUserName();
                        Map map4 = MapsKt.mapOf(new Pair("teamId", str2), new Pair("newOwner", str3), new Pair("newOwnerName", str4), new Pair("userName", userName2));
                        ActionDispatcher actionDispatcher4 = new ActionDispatcher(28, transferCallback);
                        ChatHttpClient.post("/acme-im/web/group/transferOwner", map4, new RelationCallback(2, actionDispatcher4));
                        return;
                    // Any other userType makes the button do nothing.
                    default:
                        return;
                }
        }
    }
}
