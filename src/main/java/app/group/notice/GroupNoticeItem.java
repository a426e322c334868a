package app.group.notice;

import A1.CommonCode;

public final class GroupNoticeItem {
    public int applyId;
    public String applyReason;
    public String applyUid;
    public String groupId;
    public String groupHead;
    public String groupName;
    public String applyUname;
    public String applyAvatar;
    public String createTime;
    public int status;

    /**
     * Lists every field in declaration-independent order, ending with status and createTime.
     */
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
        androidx.activity.b_2.w(sb, str2, ", groupHead=", str3, ", applyUid=");
        androidx.activity.b_2.w(sb, str4, ", applyUname=", str5, ", applyAvatar=");
        androidx.activity.b_2.w(sb, str6, ", applyReason=", str7, ", status=");
        sb.append(i2);
        sb.append(", createTime=");
        sb.append(str8);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Only createTime is hashed by calling its own hashCode, so a null createTime throws here.
        // All ten fields take part, matching equals.
        return this.createTime.hashCode() + CommonCode.hashMixInt(this.status, CommonCode.hashMix(CommonCode.hashMix(CommonCode.hashMix(CommonCode.hashMix(CommonCode.hashMix(CommonCode.hashMix(CommonCode.hashMix(Integer.hashCode(this.applyId) * 31, 31, this.groupId), 31, this.groupName), 31, this.groupHead), 31, this.applyUid), 31, this.applyUname), 31, this.applyAvatar), 31, this.applyReason), 31);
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
        // Two items are equal only when all ten fields match, including status. An item whose
        // status changes therefore no longer equals its old copy.
        if (this.applyId != groupNoticeItem.applyId || !R3.h_2.b(this.groupId, groupNoticeItem.groupId) || !R3.h_2.b(this.groupName, groupNoticeItem.groupName) || !R3.h_2.b(this.groupHead, groupNoticeItem.groupHead) || !R3.h_2.b(this.applyUid, groupNoticeItem.applyUid) || !R3.h_2.b(this.applyUname, groupNoticeItem.applyUname) || !R3.h_2.b(this.applyAvatar, groupNoticeItem.applyAvatar) || !R3.h_2.b(this.applyReason, groupNoticeItem.applyReason) || this.status != groupNoticeItem.status || !R3.h_2.b(this.createTime, groupNoticeItem.createTime)) {
            return false;
        }
        return true;
    }
}
