/*
 * Holds one group found by a search, compared by value. equals, hashCode and toString cover all
 * eight fields in one order. applied and joined are mutable: JoinGroupResultHandler sets them
 * after a join request succeeds, and FindResultClickHandler reads them, together with joinMode, to
 * decide whether a tap does anything.
 */
package app.chatroom.friendcontrols;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FindGroupModel {
    /**
     * A joinMode of 2 makes FindResultClickHandler open the application form, and any other value
     * sends a direct join request.
     */
    public int joinMode;
    public String teamId;
    public String name;
    public String avatar;
    public String intro;
    public int memberNum;
    public boolean applied;
    public boolean joined;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FindGroupModel)) {
            return false;
        }
        FindGroupModel findGroupModel = (FindGroupModel) other;
        // Strings go through Intrinsics.areEqual, which is null-tolerant, and the counts and flags
        // are compared directly.
        if (!Intrinsics.areEqual(teamId, findGroupModel.teamId) || !Intrinsics.areEqual(name, findGroupModel.name) || !Intrinsics.areEqual(avatar, findGroupModel.avatar) || memberNum != findGroupModel.memberNum || joinMode != findGroupModel.joinMode || !Intrinsics.areEqual(intro, findGroupModel.intro) || applied != findGroupModel.applied || joined != findGroupModel.joined) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(joined) + CommonUtils.hashBoolean(CommonUtils.hashString(CommonUtils.hashInt(joinMode, CommonUtils.hashInt(memberNum, CommonUtils.hashString(CommonUtils.hashString(teamId.hashCode() * 31, 31, name), 31, avatar), 31), 31), 31, intro), 31, applied);
    }

    /**
     * Prints all eight fields as name=value pairs, in equals order.
     */
    public String toString() {
        String str = this.teamId;
        String str2 = this.name;
        String str3 = this.avatar;
        int i = this.memberNum;
        int i2 = this.joinMode;
        String str4 = this.intro;
        boolean z = this.applied;
        boolean z2 = this.joined;
        StringBuilder builder = new StringBuilder("FindGroupModel(teamId=").append(str).append(", name=").append(str2).append(", avatar=");
        builder.append(str3);
        builder.append(", memberNum=");
        builder.append(i);
        builder.append(", joinMode=");
        builder.append(i2);
        builder.append(", intro=");
        builder.append(str4);
        builder.append(", applied=");
        builder.append(z);
        builder.append(", joined=");
        builder.append(z2);
        builder.append(")");
        return builder.toString();
    }
}
