/*
 * Data record for a group, holding its settings, counts, timestamps and two lists of TeamUserModel
 * entries: the members and the admins. isMember checks a user id against both lists, and equals,
 * hashCode and toString cover every field. Six fields are mutable, so a model's equality and hash
 * can change after construction.
 */
package app.group.notice;

import java.util.ArrayList;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TeamModel {
    /**
     * allBanned, joinMode, newcomerShow, top, disturb and avatar are the mutable fields; changing
     * any of them changes equals and hashCode, so a model must not be changed while it is a key in
     * a hash-based collection.
     */
    public int allBanned;
    public final String announcement;
    public final int autoJoin;
    public final String createdTime;
    /**
     * Raw list whose elements isMember casts to TeamUserModel.
     */
    public final ArrayList groupMemberList;
    public final String intro;
    public final String inviteRule;
    public int joinMode;
    public final String memberUpdatedTime;
    public final String name;
    public int newcomerShow;
    public final String owner;
    public final int type;
    public final int valid;
    public final String headInfo;
    public final String teamId;
    public final String updatedTime;
    public final String question;
    public final int memberNum;
    public final int level;
    public final boolean isOwner;
    public final int enableMemberInvite;
    public int top;
    public int disturb;
    public String avatar;
    public final ArrayList<TeamUserModel> adminList;
    public final int admin;

    /**
     * Both lists are stored by reference, so later changes the caller makes to them show up in
     * this model.
     */
    public TeamModel(String teamId, int type, String name, int joinMode, String owner, int level, int memberNum, String memberUpdatedTime, String createdTime, String updatedTime, int valid, String headInfo, String inviteRule, int enableMemberInvite, String intro, String announcement, int allBanned, int autoJoin, int newcomerShow, String avatar, int admin, boolean isOwner, String question, int disturb, int top, ArrayList groupMemberList, ArrayList adminList) {
        this.teamId = teamId;
        this.type = type;
        this.name = name;
        this.joinMode = joinMode;
        this.owner = owner;
        this.level = level;
        this.memberNum = memberNum;
        this.memberUpdatedTime = memberUpdatedTime;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.valid = valid;
        this.headInfo = headInfo;
        this.inviteRule = inviteRule;
        this.enableMemberInvite = enableMemberInvite;
        this.intro = intro;
        this.announcement = announcement;
        this.allBanned = allBanned;
        this.autoJoin = autoJoin;
        this.newcomerShow = newcomerShow;
        this.avatar = avatar;
        this.admin = admin;
        this.isOwner = isOwner;
        this.question = question;
        this.disturb = disturb;
        this.top = top;
        this.groupMemberList = groupMemberList;
        this.adminList = adminList;
    }

    /**
     * Returns true when the user is in the admin list or is a group member whose admin flag is 1.
     */
    public final boolean isMember(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        // An empty userId returns false without looking at either list.
        if (userId.length() != 0) {
            // Any entry of adminList matches by userId alone, whatever its admin value.
            ArrayList list = this.adminList;
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (((TeamUserModel) list.get(i)).userId.equals(userId)) {
                        return true;
                    }
                }
            }
            ArrayList members = this.groupMemberList;
            if (members == null || members.isEmpty()) {
                return false;
            }
            int size = members.size();
            for (int i = 0; i < size; i++) {
                TeamUserModel teamUserModel = (TeamUserModel) members.get(i);
                // A member entry counts only when admin equals 1; for example a userId found only
                // in groupMemberList with admin 0 gives false.
                if (teamUserModel.userId.equals(userId) && teamUserModel.admin == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamModel)) {
            return false;
        }
        TeamModel teamModel = (TeamModel) other;
        // Compares all 27 fields; string and list fields go through Intrinsics.areEqual, which
        // accepts null on either side, and the lists compare element by element.
        return Intrinsics.areEqual(this.teamId, teamModel.teamId) && this.type == teamModel.type && Intrinsics.areEqual(this.name, teamModel.name) && this.joinMode == teamModel.joinMode && Intrinsics.areEqual(this.owner, teamModel.owner) && this.level == teamModel.level && this.memberNum == teamModel.memberNum && Intrinsics.areEqual(this.memberUpdatedTime, teamModel.memberUpdatedTime) && Intrinsics.areEqual(this.createdTime, teamModel.createdTime) && Intrinsics.areEqual(this.updatedTime, teamModel.updatedTime) && this.valid == teamModel.valid && Intrinsics.areEqual(this.headInfo, teamModel.headInfo) && Intrinsics.areEqual(this.inviteRule, teamModel.inviteRule) && this.enableMemberInvite == teamModel.enableMemberInvite && Intrinsics.areEqual(this.intro, teamModel.intro) && Intrinsics.areEqual(this.announcement, teamModel.announcement) && this.allBanned == teamModel.allBanned && this.autoJoin == teamModel.autoJoin && this.newcomerShow == teamModel.newcomerShow && Intrinsics.areEqual(this.avatar, teamModel.avatar) && this.admin == teamModel.admin && this.isOwner == teamModel.isOwner && Intrinsics.areEqual(this.question, teamModel.question) && this.disturb == teamModel.disturb && this.top == teamModel.top && Intrinsics.areEqual(this.groupMemberList, teamModel.groupMemberList) && Intrinsics.areEqual(this.adminList, teamModel.adminList);
    }

    public final int hashCode() {
        // Folds the fields in the order equals checks them, starting from teamId.hashCode() * 31
        // and passing 31 to each CommonUtils helper; the member list's hash is added, the sum is
        // multiplied by 31, and the admin list's hash is added last. teamId and both lists are
        // called directly, so they must be non-null here.
        return this.adminList.hashCode() + ((this.groupMemberList.hashCode() + CommonUtils.hashInt(this.top, CommonUtils.hashInt(this.disturb, CommonUtils.hashString(CommonUtils.hashBoolean(CommonUtils.hashInt(this.admin, CommonUtils.hashString(CommonUtils.hashInt(this.newcomerShow, CommonUtils.hashInt(this.autoJoin, CommonUtils.hashInt(this.allBanned, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.enableMemberInvite, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.valid, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.memberNum, CommonUtils.hashInt(this.level, CommonUtils.hashString(CommonUtils.hashInt(this.joinMode, CommonUtils.hashString(CommonUtils.hashInt(this.type, this.teamId.hashCode() * 31, 31), 31, this.name), 31), 31, this.owner), 31), 31), 31, this.memberUpdatedTime), 31, this.createdTime), 31, this.updatedTime), 31), 31, this.headInfo), 31, this.inviteRule), 31), 31, this.intro), 31, this.announcement), 31), 31), 31), 31, this.avatar), 31), 31, this.isOwner), 31, this.question), 31), 31)) * 31);
    }

    public final String toString() {
        // The label is ZLTeamModel, and several printed keys differ from the field names:
        // memberPdatedTime, headinfo and inviterule. Anything reading this text must use the
        // printed keys. Both lists are printed in full.
        StringBuilder sb = new StringBuilder("ZLTeamModel(teamId=");
        sb.append(this.teamId);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", joinMode=");
        sb.append(this.joinMode);
        sb.append(", owner=");
        sb.append(this.owner);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(", memberNum=");
        sb.append(this.memberNum);
        sb.append(", memberPdatedTime=");
        sb.append(this.memberUpdatedTime);
        sb.append(", createdTime=");
        sb.append(this.createdTime);
        sb.append(", updatedTime=");
        sb.append(this.updatedTime);
        sb.append(", valid=");
        sb.append(this.valid);
        sb.append(", headinfo=");
        sb.append(this.headInfo);
        sb.append(", inviterule=");
        sb.append(this.inviteRule);
        sb.append(", enableMemberInvite=");
        sb.append(this.enableMemberInvite);
        sb.append(", intro=");
        sb.append(this.intro);
        sb.append(", announcement=");
        sb.append(this.announcement);
        sb.append(", allBanned=");
        sb.append(this.allBanned);
        sb.append(", autoJoin=");
        sb.append(this.autoJoin);
        sb.append(", newcomerShow=");
        sb.append(this.newcomerShow);
        sb.append(", avatar=");
        sb.append(this.avatar);
        sb.append(", admin=");
        sb.append(this.admin);
        sb.append(", isOwner=");
        sb.append(this.isOwner);
        sb.append(", question=");
        sb.append(this.question);
        sb.append(", disturb=");
        sb.append(this.disturb);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", groupMemberList=");
        sb.append(this.groupMemberList);
        sb.append(", adminList=");
        sb.append(this.adminList);
        sb.append(")");
        return sb.toString();
    }
}
