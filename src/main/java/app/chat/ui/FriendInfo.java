/*
 * Immutable value holder for a user id, name and avatar, with equality and hashing over all three
 * fields and a readable toString.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class FriendInfo {
    public final String avatar;
    public final String userId;
    public final String userName;

    public FriendInfo(String userId, String userName, String avatar) {
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
    }

    /**
     * Fields are compared with null-tolerant Intrinsics.areEqual, so two instances whose fields
     * are null in the same places are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FriendInfo)) {
            return false;
        }
        FriendInfo user = (FriendInfo)other;
        if (!Intrinsics.areEqual(this.userId, user.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userName, user.userName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatar, user.avatar)) {
            return false;
        }
        return true;
    }

    /**
     * Calls userId.hashCode() and avatar.hashCode() directly, so both must be non-null, while
     * userName goes through CommonUtils.hashString. The same three fields feed equals, so equal
     * instances give equal hashes.
     */
    @Override
    public final int hashCode() {
        return this.avatar.hashCode() + CommonUtils.hashString(this.userId.hashCode() * 31, 31, this.userName);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Friend(userId=");
        sb.append(this.userId);
        sb.append(", userName=");
        sb.append(this.userName);
        sb.append(", avatar=");
        return sb.append(this.avatar).append(")").toString();
    }
}
