/*
 * Holds one user found by a friend search, compared by value. equals, hashCode and toString all
 * cover the same ten fields in the same order, so two results with equal field values compare
 * equal and hash alike.
 */
package app.chatroom.friendcontrols;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FindFriendModel {
    public String autograph;
    public String avatar;
    public int age;
    public int realnameStatus;
    /**
     * The key that FindResultClickHandler passes to the user-info screen when a result is tapped.
     */
    public String userId;
    public int sex;
    public String nickName;
    public String showId;
    public String niceNumber;
    public boolean vipActive;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FindFriendModel)) {
            return false;
        }
        FindFriendModel findFriendModel = (FindFriendModel) other;
        if (!Intrinsics.areEqual(this.userId, findFriendModel.userId) || !Intrinsics.areEqual(this.showId, findFriendModel.showId) || !Intrinsics.areEqual(this.nickName, findFriendModel.nickName) || !Intrinsics.areEqual(this.avatar, findFriendModel.avatar) || sex != findFriendModel.sex || age != findFriendModel.age || !Intrinsics.areEqual(this.autograph, findFriendModel.autograph) || !Intrinsics.areEqual(this.niceNumber, findFriendModel.niceNumber) || vipActive != findFriendModel.vipActive || realnameStatus != findFriendModel.realnameStatus) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = CommonUtils.hashString(userId.hashCode() * 31, 31, showId);
        String str = nickName;
        int i2 = CommonUtils.hashString(i, 31, str);
        return Integer.hashCode(realnameStatus) + CommonUtils.hashBoolean(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(age, CommonUtils.hashInt(sex, CommonUtils.hashString(i2, 31, avatar), 31), 31), 31, autograph), 31, niceNumber), 31, vipActive);
    }

    /**
     * Prints the fields as name=value pairs in equals order, wrapped in FindFriendModel( and ).
     */
    public String toString() {
        String str = this.userId;
        String str2 = this.showId;
        String str3 = this.nickName;
        String str4 = this.avatar;
        int i = this.sex;
        int i2 = this.age;
        String str5 = this.autograph;
        String str6 = this.niceNumber;
        boolean z = this.vipActive;
        int i3 = this.realnameStatus;
        StringBuilder builder = new StringBuilder("FindFriendModel(userId=").append(str).append(", showId=").append(str2).append(", nickName=");
        builder.append(str3).append(", avatar=").append(str4).append(", sex=");
        builder.append(i).append(", age=").append(i2).append(", autograph=");
        builder.append(str5).append(", niceNumber=").append(str6).append(", vipActive=");
        builder.append(z);
        builder.append(", realnameStatus=");
        builder.append(i3);
        builder.append(")");
        return builder.toString();
    }
}
