/*
 * Function1 callback that feeds server and contact results back into TeamUserActivity, with the
 * branch chosen by the type given at construction. Types 0 and 4 replace allContacts with a
 * collator-sorted copy and refresh the contacts. Types 1 to 3 store the received TeamModel in
 * currentUser. Type 1 then fetches the sessions of the team's members, and that reply lands in a
 * type 4 instance. Types 2 and 3 rebuild the members list. Types 5 to 8 receive a success flag and
 * pass it to finishWithResult.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;

import app.chat.UiHelper;

import com.example.chatroom.pages.team.TeamUserActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class TeamMembersCallback implements Function1 {
    public final int type;
    public final TeamUserActivity activity;

    public TeamMembersCallback(TeamUserActivity teamUserActivity, int i) {
        this.type = i;
        this.activity = teamUserActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        // Defaults to an empty list, so a null team or a null member or admin list leaves members
        // empty instead of failing.
        Collection items = CollectionsKt.emptyList();
        // Stays null unless the type 0 search finds the default contact.
        Object found = null;
        Unit unit = Unit.INSTANCE;
        TeamUserActivity activity = this.activity;
        switch (i) {
            case 0:
                List contactList = (List) obj;
                Intrinsics.checkNotNullParameter(contactList, "it");
                ArrayList allContacts = activity.allContacts;
                allContacts.clear();
                Collator collator = activity.collator;
                Intrinsics.checkNotNullExpressionValue(collator, "collator");
                allContacts.addAll(CollectionsKt.sortedWith(contactList, new FieldComparator(collator, 3)));
                // In the create-group mode, a non-empty defaultToId selects the matching contact
                // in advance and adds it to the selection.
                if (activity.userType == 5 && activity.defaultToId.length() != 0) {
                    int size = allContacts.size();
                    int index = 0;
                    // The scan stops at the first contact whose toId matches, so when ids repeat
                    // only the first one is selected.
                    while (index < size) {
                        Object contact = allContacts.get(index);
                        index++;
                        if (((PickedSession) contact).toId.equals(activity.defaultToId)) {
                            found = contact;
                            break;
                        }
                    }
                    PickedSession pickedSession = (PickedSession) found;
                    if (pickedSession != null) {
                        pickedSession.selected = true;
                        activity.selectedContacts.add(pickedSession);
                    }
                }
                // The loading dialog is hidden only after the list has been refreshed.
                activity.refreshContacts();
                UiHelper.hideLoading();
                return unit;
            // With no team or no member list, an empty id set is sent. The duplicate user ids
            // collapse in the set.
            case 1:
                TeamModel teamModel = (TeamModel) obj;
                activity.currentUser = teamModel;
                ArrayList memberList;
                Set userIdSet;
                if (teamModel != null && (memberList = teamModel.groupMemberList) != null) {
                    ArrayList userIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(memberList, 10));
                    int size = memberList.size();
                    int index = 0;
                    while (index < size) {
                        Object member = memberList.get(index);
                        index++;
                        userIds.add(((TeamUserModel) member).userId);
                    }
                    userIdSet = CollectionsKt.toSet(userIds);
                } else {
                    userIdSet = SetsKt.emptySet();
                }
                // The sessions come back to a type 4 instance, which sorts them with
                // FieldComparator mode 2 instead of mode 3.
                TeamApi.fetchSession(userIdSet, new TeamMembersCallback(activity, 4));
                return unit;
            // The members list shows only the admins here, and the view is redrawn through
            // showAllMembers.
            case 2:
                TeamModel teamModel2 = (TeamModel) obj;
                activity.currentUser = teamModel2;
                ArrayList members = activity.members;
                members.clear();
                if (teamModel2 != null) {
                    ArrayList adminList = teamModel2.adminList;
                    if (adminList != null) {
                        items = adminList;
                    }
                }
                members.addAll(items);
                activity.showAllMembers();
                UiHelper.hideLoading();
                return unit;
            // The members list is cleared before the filter runs, so the filtered result replaces
            // the old contents instead of adding to them.
            case 3:
                TeamModel teamModel3 = (TeamModel) obj;
                activity.currentUser = teamModel3;
                ArrayList members2 = activity.members;
                if (teamModel3 != null) {
                    ArrayList groupMemberList = teamModel3.groupMemberList;
                    if (groupMemberList != null) {
                        items = groupMemberList;
                    }
                }
                members2.clear();
                int userType = activity.userType;
                if (userType != 3) {
                    if (userType != 6) {
                        members2.addAll(items);
                    } else {
                        // Everyone except the owner.
                        ArrayList withoutOwner = new ArrayList();
                        Iterator iterator = items.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            // A null team makes the owner null. No userId then matches it, so
                            // every member is kept.
                            if (!((TeamUserModel) next).userId.equals(teamModel3 != null ? teamModel3.owner : null)) {
                                withoutOwner.add(next);
                            }
                        }
                        members2.addAll(withoutOwner);
                    }
                } else {
                    // Everyone except the owner and the current admins.
                    ArrayList withoutOwner2 = new ArrayList();
                    Iterator iterator2 = items.iterator();
                    while (iterator2.hasNext()) {
                        Object next2 = iterator2.next();
                        if (!((TeamUserModel) next2).userId.equals(teamModel3 != null ? teamModel3.owner : null)) {
                            withoutOwner2.add(next2);
                        }
                    }
                    // A member is dropped when its userId matches any entry in the admin list. A
                    // null or empty admin list keeps everyone left after the owner filter.
                    ArrayList withoutAdmins = new ArrayList();
                    int size = withoutOwner2.size();
                    int index = 0;
                    candidates:
                    while (index < size) {
                        Object candidate = withoutOwner2.get(index);
                        index++;
                        TeamUserModel teamUserModel = (TeamUserModel) candidate;
                        if (teamModel3 != null) {
                            ArrayList admins = teamModel3.adminList;
                            if (admins != null && !admins.isEmpty()) {
                                int adminCount = admins.size();
                                int adminIndex = 0;
                                while (adminIndex < adminCount) {
                                    Object admin = admins.get(adminIndex);
                                    adminIndex++;
                                    if (((TeamUserModel) admin).userId.equals(teamUserModel.userId)) {
                                        continue candidates;
                                    }
                                }
                            }
                        }
                        withoutAdmins.add(candidate);
                    }
                    members2.addAll(withoutAdmins);
                }
                // userTypes 0 and 2 redraw through refreshList; every other type redraws through
                // showAllMembers.
                int userType2 = activity.userType;
                if (userType2 != 0 && userType2 != 2) {
                    activity.showAllMembers();
                } else {
                    activity.refreshList();
                }
                UiHelper.hideLoading();
                return unit;
            case 4:
                List contactList2 = (List) obj;
                Intrinsics.checkNotNullParameter(contactList2, "it");
                ArrayList allContacts2 = activity.allContacts;
                allContacts2.clear();
                Collator collator2 = activity.collator;
                Intrinsics.checkNotNullExpressionValue(collator2, "collator");
                allContacts2.addAll(CollectionsKt.sortedWith(contactList2, new FieldComparator(collator2, 2)));
                activity.refreshContacts();
                UiHelper.hideLoading();
                return unit;
            // Types 5 to 8 act the same way. Only the request that triggered them differs.
            case 5:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                activity.finishWithResult(booleanValue);
                return unit;
            case 6:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                activity.finishWithResult(booleanValue2);
                return unit;
            case 7:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                activity.finishWithResult(booleanValue3);
                return unit;
            default:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                activity.finishWithResult(booleanValue4);
                return unit;
        }
    }
}
