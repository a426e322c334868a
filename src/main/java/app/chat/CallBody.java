package app.chat;

import app.callback.CommonUtils;

import text.StrUtil;

/**
 * Fields are public and mutable, while equals and hashCode use every one of them. Changing a field
 * after the body is used as a map key or set element makes it unreachable there.
 */
public final class CallBody {
    public String callId;
    public String roomId;
    public int callType;
    public String event;
    public String fromUserId;
    public String fromName;
    public String fromAvatar;
    public String toUserId;
    public String toName;
    public String toAvatar;
    public int duration;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallBody)) {
            return false;
        }
        CallBody callBody = (CallBody) obj;
        // Equal only when all eleven fields match. The same callId at a different event or
        // duration compares unequal.
        return R3.h_2.b(this.callId, callBody.callId) && R3.h_2.b(this.roomId, callBody.roomId) && this.callType == callBody.callType && R3.h_2.b(this.event, callBody.event) && R3.h_2.b(this.fromUserId, callBody.fromUserId) && R3.h_2.b(this.fromName, callBody.fromName) && R3.h_2.b(this.fromAvatar, callBody.fromAvatar) && R3.h_2.b(this.toUserId, callBody.toUserId) && R3.h_2.b(this.toName, callBody.toName) && R3.h_2.b(this.toAvatar, callBody.toAvatar) && this.duration == callBody.duration;
    }

    @Override
    public final int hashCode() {
        // callId is dereferenced directly, so hashing throws NullPointerException while it is
        // null. callType and duration are the only numeric parts.
        return Integer.hashCode(this.duration) + CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashInt(this.callType, CommonUtils.hashString(this.callId.hashCode() * 31, 31, this.roomId), 31), 31, this.event), 31, this.fromUserId), 31, this.fromName), 31, this.fromAvatar), 31, this.toUserId), 31, this.toName), 31, this.toAvatar);
    }

    @Override
    public final String toString() {
        String callId = this.callId;
        String roomId = this.roomId;
        int callType = this.callType;
        String event = this.event;
        String fromUserId = this.fromUserId;
        String fromName = this.fromName;
        String fromAvatar = this.fromAvatar;
        String toUserId = this.toUserId;
        String toName = this.toName;
        String toAvatar = this.toAvatar;
        int duration = this.duration;
        StringBuilder builder = StrUtil.newBuilder("CallBody(callId=", callId, ", roomId=", roomId, ", callType=");
        builder.append(callType);
        builder.append(", event=");
        builder.append(event);
        builder.append(", fromUserId=");
        androidx.activity.b_2.w(builder, fromUserId, ", fromName=", fromName, ", fromAvatar=");
        androidx.activity.b_2.w(builder, fromAvatar, ", toUserId=", toUserId, ", toName=");
        androidx.activity.b_2.w(builder, toName, ", toAvatar=", toAvatar, ", duration=");
        return androidx.activity.b_2.m(builder, duration, ")");
    }
}
