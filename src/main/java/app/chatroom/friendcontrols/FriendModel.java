package app.chatroom.friendcontrols;

import R3.h_2;

import androidx.activity.b_2;

import app.callback.CommonUtils;

import text.StrUtil;

/**
 * A friend relation record; onlineStatus holds the status code shown by the adapter.
 */
public final class FriendModel {
    public String avatar;
    public int status;

    public String toAvatar;
    public String toId;

    public String toUserName;
    public String userId;
    public String userName;

    public String message;

    public String createTime;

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
        // Compares all ten fields. hashCode covers the same fields, so equal models hash equally.
        return h_2.b(this.userId, friendModel.userId) && h_2.b(this.toId, friendModel.toId) && h_2.b(this.userName, friendModel.userName) && h_2.b(this.toUserName, friendModel.toUserName) && h_2.b(this.avatar, friendModel.avatar) && h_2.b(this.toAvatar, friendModel.toAvatar) && h_2.b(this.message, friendModel.message) && h_2.b(this.createTime, friendModel.createTime) && this.status == friendModel.status && h_2.b(this.onlineStatus, friendModel.onlineStatus);
    }

    @Override
    public final int hashCode() {
        // userId and onlineStatus are dereferenced directly here, so both must be non-null when a
        // model is hashed, e.g. as a map key.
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
        // Lists every field in declaration-like order and adds nothing beyond them.
        StringBuilder sb = StrUtil.builderOf("FriendModel(userId=", userId, ", toId=", toId, ", userName=");
        b_2.w(sb, userName, ", toUserName=", toUserName, ", avatar=");
        b_2.w(sb, avatar, ", toAvatar=", toAvatar, ", message=");
        b_2.w(sb, message, ", createTime=", createTime, ", status=");
        sb.append(status);
        sb.append(", onlineStatus=");
        sb.append(onlineStatus);
        sb.append(")");
        return sb.toString();
    }
}
