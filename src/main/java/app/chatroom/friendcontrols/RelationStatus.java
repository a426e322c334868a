/*
 * Immutable value object holding one user's relationship to another, as RelationCallback builds it
 * from the relationStatus response. equals compares all five fields, and hashCode and toString
 * include every field.
 */
package app.chatroom.friendcontrols;

import app.callback.CommonUtils;

public final class RelationStatus {

    /**
     * When RelationCallback builds this object, each flag is false if the server left it out or
     * sent a non-Boolean value, so a false flag cannot be told apart from a missing one.
     */
    public final boolean isFriend;

    public final boolean isBlockedByMe;

    public final boolean hasBlockedMe;

    /**
     * RelationCallback sets 1 when the response has no number and no numeric string for
     * friendAddMode.
     */
    public final int friendAddMode;

    public final boolean incomingPending;

    public RelationStatus(boolean isFriend, boolean isBlockedByMe, boolean hasBlockedMe, int friendAddMode, boolean incomingPending) {
        this.isFriend = isFriend;
        this.isBlockedByMe = isBlockedByMe;
        this.hasBlockedMe = hasBlockedMe;
        this.friendAddMode = friendAddMode;
        this.incomingPending = incomingPending;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelationStatus)) {
            return false;
        }
        RelationStatus relationStatus = (RelationStatus) obj;
        if (this.isFriend != relationStatus.isFriend) {
            return false;
        }
        if (this.isBlockedByMe != relationStatus.isBlockedByMe) {
            return false;
        }
        if (this.hasBlockedMe != relationStatus.hasBlockedMe) {
            return false;
        }
        if (this.friendAddMode != relationStatus.friendAddMode) {
            return false;
        }
        return this.incomingPending == relationStatus.incomingPending;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.incomingPending) + CommonUtils.hashInt(this.friendAddMode, CommonUtils.hashBoolean(CommonUtils.hashBoolean(Boolean.hashCode(this.isFriend) * 31, 31, this.isBlockedByMe), 31, this.hasBlockedMe), 31);
    }

    public final String toString() {
        return "RelationStatus(isFriend=" + this.isFriend + ", isBlockedByMe=" + this.isBlockedByMe + ", hasBlockedMe=" + this.hasBlockedMe + ", friendAddMode=" + this.friendAddMode + ", incomingPending=" + this.incomingPending + ")";
    }
}
