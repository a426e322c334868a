/*
 * Holds one group join request as ten public mutable fields, with value-style equality, hashing
 * and a readable dump that all cover the same fields. NoticeAdapter reads `status`, `applyReason`,
 * `groupName`, `applyUname`, `applyAvatar`, `groupHead` and `createTime`, and calls `length()` on
 * the strings among them, so those fields are expected to be non-null when a row is bound.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import app.callback.CommonUtils;

public final class GroupNoticeItem {
    /**
     * Compared first in equals and used as the seed of hashCode.
     */
    public int applyId;
    public String applyReason;
    public String applyUid;
    public String groupId;
    public String groupHead;
    public String groupName;
    public String applyUname;
    public String applyAvatar;
    public String createTime;
    /**
     * NoticeAdapter treats 0 as pending, 1 as approved and any other value as rejected.
     */
    public int status;

    @Override
    public final String toString() {
        int i = this.applyId;
        String str = this.groupId;
        String str2 = this.groupName;
        String str3 = this.groupHead;
        String str4 = this.applyUid;
        String str5 = this.applyUname;
        String str6 = this.applyAvatar;
        String str7 = this.applyReason;
        int i2 = this.status;
        String str8 = this.createTime;
        StringBuilder sb = new StringBuilder("GroupNoticeItem(applyId=");
        sb.append(i);
        sb.append(", groupId=");
        sb.append(str);
        sb.append(", groupName=");
        sb.append(str2).append(", groupHead=").append(str3).append(", applyUid=");
        sb.append(str4).append(", applyUname=").append(str5).append(", applyAvatar=");
        sb.append(str6).append(", applyReason=").append(str7).append(", status=");
        sb.append(i2);
        sb.append(", createTime=");
        sb.append(str8);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Folds the fields in a fixed order with multiplier 31: the applyId hash times 31, then
        // seven strings through hashString, then status, and finally adds the createTime hash. It
        // covers the same ten fields as equals, so equal items hash equally. createTime is
        // dereferenced directly, so it must be non-null here.
        return this.createTime.hashCode() + CommonUtils.hashInt(this.status, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(Integer.hashCode(this.applyId) * 31, 31, this.groupId), 31, this.groupName), 31, this.groupHead), 31, this.applyUid), 31, this.applyUname), 31, this.applyAvatar), 31, this.applyReason), 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupNoticeItem)) {
            return false;
        }
        GroupNoticeItem groupNoticeItem = (GroupNoticeItem) obj;
        // Intrinsics.areEqual treats two nulls as equal. Any single differing field, including
        // status or createTime, makes the items unequal.
        if (this.applyId != groupNoticeItem.applyId || !Intrinsics.areEqual(this.groupId, groupNoticeItem.groupId) || !Intrinsics.areEqual(this.groupName, groupNoticeItem.groupName) || !Intrinsics.areEqual(this.groupHead, groupNoticeItem.groupHead) || !Intrinsics.areEqual(this.applyUid, groupNoticeItem.applyUid) || !Intrinsics.areEqual(this.applyUname, groupNoticeItem.applyUname) || !Intrinsics.areEqual(this.applyAvatar, groupNoticeItem.applyAvatar) || !Intrinsics.areEqual(this.applyReason, groupNoticeItem.applyReason) || this.status != groupNoticeItem.status || !Intrinsics.areEqual(this.createTime, groupNoticeItem.createTime)) {
            return false;
        }
        return true;
    }
}
