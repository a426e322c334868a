/*
 * Data record for one group member, built with Kotlin-style default arguments selected by a bit
 * mask. Most string fields default to empty and the two int flags to 0. Together with the data
 * fields, equals and hashCode cover a mutable selection flag, so selecting a user changes how it
 * compares and hashes.
 */
package app.group.notice;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TeamUserModel {
    public final String userId;
    public final String avatar;
    public final int banned;
    public final String companyId;
    public final String createTime;
    public final String groupId;
    public final String groupNickName;
    public final int admin;
    /**
     * The only mutable field, a selection flag that is included in equals and hashCode.
     */
    public boolean isSelected;
    public final String phone;
    public final String updateTime;
    public final String userName;
    public final String zlid;

    // Each set bit of the last argument makes the matching parameter take its default value.
    public TeamUserModel(String zlid, String userId, String companyId, String userName, String phone, String groupId, String groupNickName, String createTime, String updateTime, int admin, int banned, String avatar, int defaultsMask) {
        // Bit 2 defaults userId and bit 2048 avatar; the other bits are 1 zlid, 4 companyId, 16
        // phone, 32 groupId, 64 groupNickName, 128 createTime, 256 updateTime, 512 admin and 1024
        // banned, and userName has no default. For example a mask of 2560 (2048 + 512) gives an
        // empty avatar and admin 0 whatever was passed for them.
        String userIdValue = (defaultsMask & 2) != 0 ? "" : userId;
        String avatarValue = (defaultsMask & 2048) != 0 ? "" : avatar;
        // Only userId, userName and avatar are checked for null, after defaults are applied; the
        // other strings are stored as passed.
        Intrinsics.checkNotNullParameter(userIdValue, "userId");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(avatarValue, "avatar");
        this.zlid = (defaultsMask & 1) != 0 ? "" : zlid;
        this.userId = userIdValue;
        this.companyId = (defaultsMask & 4) != 0 ? "" : companyId;
        this.userName = userName;
        this.phone = (defaultsMask & 16) != 0 ? "" : phone;
        this.groupId = (defaultsMask & 32) != 0 ? "" : groupId;
        this.groupNickName = (defaultsMask & 64) != 0 ? "" : groupNickName;
        this.createTime = (defaultsMask & 128) != 0 ? "" : createTime;
        this.updateTime = (defaultsMask & 256) != 0 ? "" : updateTime;
        this.admin = (defaultsMask & 512) != 0 ? 0 : admin;
        this.banned = (defaultsMask & 1024) != 0 ? 0 : banned;
        this.avatar = avatarValue;
        isSelected = false;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TeamUserModel) {
            TeamUserModel teamUserModel = (TeamUserModel) obj;
            // isSelected is compared along with every data field, so the same user selected and
            // unselected are not equal.
            if (this.zlid.equals(teamUserModel.zlid) && this.userId.equals(teamUserModel.userId) && this.companyId.equals(teamUserModel.companyId) && this.userName.equals(teamUserModel.userName) && this.phone.equals(teamUserModel.phone) && this.groupId.equals(teamUserModel.groupId) && this.groupNickName.equals(teamUserModel.groupNickName) && this.createTime.equals(teamUserModel.createTime) && this.updateTime.equals(teamUserModel.updateTime) && this.admin == teamUserModel.admin && this.banned == teamUserModel.banned && this.avatar.equals(teamUserModel.avatar) && this.isSelected == teamUserModel.isSelected) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int iHashString = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.zlid.hashCode() * 31, 31, this.userId), 31, this.companyId), 31, this.userName), 31, this.phone), 31, this.groupId), 31, this.groupNickName), 31, this.createTime), 31, this.updateTime);
        int iHashInt = CommonUtils.hashInt(this.admin, iHashString, 31);
        int iHashBoolean = CommonUtils.hashBoolean(CommonUtils.hashString(CommonUtils.hashInt(this.banned, iHashInt, 31), 31, this.avatar), 31, this.isSelected);
        Boolean bool = Boolean.FALSE;
        // Adding Boolean.FALSE's hash is a constant offset, matching the isEnable value that
        // toString always prints as false.
        return bool.hashCode() + iHashBoolean;
    }

    @Override // java.lang.Object
    public final String toString() {
        boolean z = this.isSelected;
        // No field backs isEnable, so it is always printed as false.
        boolean z2 = false;
        StringBuilder sbC = new StringBuilder("TeamUserModel(zlid=").append(this.zlid).append(", userId=").append(this.userId).append(", companyId=");
        sbC.append(this.companyId).append(", userName=").append(this.userName).append(", phone=");
        sbC.append(this.phone).append(", groupId=").append(this.groupId).append(", groupNickName=");
        sbC.append(this.groupNickName).append(", createTime=").append(this.createTime).append(", updateTime=");
        sbC.append(this.updateTime);
        sbC.append(", admin=");
        sbC.append(this.admin);
        sbC.append(", banned=");
        sbC.append(this.banned);
        sbC.append(", avatar=");
        sbC.append(this.avatar);
        sbC.append(", isSelected=");
        sbC.append(z);
        sbC.append(", isEnable=");
        sbC.append(z2);
        sbC.append(")");
        return sbC.toString();
    }
}
