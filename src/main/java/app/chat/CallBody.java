/*
 * Mutable record of one call's identifiers, type, event, both parties' ids, names and avatars, and
 * duration, with value equality over all eleven fields. It has no constructor of its own, so every
 * field starts as null or 0 until assigned.
 */
package app.chat;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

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
        // Compares every field; strings go through Intrinsics.areEqual, which treats two nulls as
        // equal, and callType and duration compare by value.
        return Intrinsics.areEqual(this.callId, callBody.callId) && Intrinsics.areEqual(this.roomId, callBody.roomId) && this.callType == callBody.callType && Intrinsics.areEqual(this.event, callBody.event) && Intrinsics.areEqual(this.fromUserId, callBody.fromUserId) && Intrinsics.areEqual(this.fromName, callBody.fromName) && Intrinsics.areEqual(this.fromAvatar, callBody.fromAvatar) && Intrinsics.areEqual(this.toUserId, callBody.toUserId) && Intrinsics.areEqual(this.toName, callBody.toName) && Intrinsics.areEqual(this.toAvatar, callBody.toAvatar) && this.duration == callBody.duration;
    }

    @Override
    public final int hashCode() {
        // Builds the hash inside out: callId's hash times 31, then roomId, callType and the
        // remaining strings in declared order through CommonUtils helpers, with duration's hash
        // added last. callId is dereferenced directly, so it must be non-null before the object is
        // hashed, for example as a HashMap key. Changing any field after the object is placed in a
        // hash-based collection changes its hash.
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
        StringBuilder builder = new StringBuilder("CallBody(callId=").append(callId).append(", roomId=").append(roomId).append(", callType=");
        builder.append(callType);
        builder.append(", event=");
        builder.append(event);
        builder.append(", fromUserId=");
        builder.append(fromUserId).append(", fromName=").append(fromName).append(", fromAvatar=");
        builder.append(fromAvatar).append(", toUserId=").append(toUserId).append(", toName=");
        builder.append(toName).append(", toAvatar=").append(toAvatar).append(", duration=");
        // Output lists the fields in declared order, and a null string field prints as null.
        return builder.append(duration).append(")").toString();
    }
}
