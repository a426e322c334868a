/*
 * Holds one friend relation record as mutable public fields. The adapter reads toUserName, toId,
 * toAvatar and onlineStatus to draw a row. equals and hashCode cover all ten fields, so FriendItem
 * equality follows any change to any field, and toString prints them all in the same order.
 */
package app.chatroom.friendcontrols;

import kotlin.jvm.internal.Intrinsics;

import app.callback.CommonUtils;

public final class FriendModel {
    public String avatar;
    /**
     * An int compared by value in equals, unlike the other fields, which are strings.
     */
    public int status;

    public String toAvatar;
    public String toId;

    public String toUserName;
    public String userId;
    public String userName;

    public String message;

    public String createTime;

    /**
     * Read by the adapter as a string code: "1" to "5" show a status label and other values hide
     * it.
     */
    public String onlineStatus;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FriendModel)) {
            return false;
        }
        FriendModel friendModel = (FriendModel) obj;
        // Every field must match, status by ==, the strings by null-tolerant comparison. Two
        // records with the same ids but different messages are therefore not equal.
        return Intrinsics.areEqual(this.userId, friendModel.userId) && Intrinsics.areEqual(this.toId, friendModel.toId) && Intrinsics.areEqual(this.userName, friendModel.userName) && Intrinsics.areEqual(this.toUserName, friendModel.toUserName) && Intrinsics.areEqual(this.avatar, friendModel.avatar) && Intrinsics.areEqual(this.toAvatar, friendModel.toAvatar) && Intrinsics.areEqual(this.message, friendModel.message) && Intrinsics.areEqual(this.createTime, friendModel.createTime) && this.status == friendModel.status && Intrinsics.areEqual(this.onlineStatus, friendModel.onlineStatus);
    }

    @Override
    public final int hashCode() {
        // Starts from userId's hash times 31 and folds in toId, userName, toUserName, avatar,
        // toAvatar, message and createTime, then status, each step with multiplier 31 through
        // CommonUtils, and finally adds onlineStatus's hash. userId and onlineStatus are
        // dereferenced directly, so they must not be null here.
        return this.onlineStatus.hashCode() + CommonUtils.hashInt(this.status, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.userId.hashCode() * 31, 31, this.toId), 31, this.userName), 31, this.toUserName), 31, this.avatar), 31, this.toAvatar), 31, this.message), 31, this.createTime), 31);
    }

    @Override
    public final String toString() {
        String userId = this.userId;
        String toId = this.toId;
        String userName = this.userName;
        String toUserName = this.toUserName;
        String avatar = this.avatar;
        String toAvatar = this.toAvatar;
        String message = this.message;
        String createTime = this.createTime;
        int status = this.status;
        String onlineStatus = this.onlineStatus;
        StringBuilder sb = new StringBuilder("FriendModel(userId=").append(userId).append(", toId=").append(toId).append(", userName=");
        sb.append(userName).append(", toUserName=").append(toUserName).append(", avatar=");
        sb.append(avatar).append(", toAvatar=").append(toAvatar).append(", message=");
        sb.append(message).append(", createTime=").append(createTime).append(", status=");
        sb.append(status);
        sb.append(", onlineStatus=");
        sb.append(onlineStatus);
        sb.append(")");
        return sb.toString();
    }
}
