/*
 * Represents one chat target, identified by id, name and head, together with a mutable `selected`
 * flag, with equality, hashing and a text dump over all four fields. Because `selected` takes part
 * in equals and hashCode, toggling it changes equality and the hash, which matters if instances
 * are kept in hashed collections.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import app.callback.CommonUtils;

public final class PickedSession {
    public String toId;
    public String toName;
    public String toHead;
    public boolean selected;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickedSession)) {
            return false;
        }
        PickedSession pickedSession = (PickedSession) obj;
        if (!Intrinsics.areEqual(this.toId, pickedSession.toId) || !Intrinsics.areEqual(this.toName, pickedSession.toName) || !Intrinsics.areEqual(this.toHead, pickedSession.toHead) || this.selected != pickedSession.selected) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // toId is dereferenced directly, so it must be non-null. The fold runs through toId,
        // toName and toHead with multiplier 31, then adds the selected hash.
        return Boolean.hashCode(this.selected) + CommonUtils.hashString(CommonUtils.hashString(this.toId.hashCode() * 31, 31, this.toName), 31, this.toHead);
    }

    @Override
    public final String toString() {
        String str = this.toId;
        String str2 = this.toName;
        String str3 = this.toHead;
        boolean z = this.selected;
        StringBuilder sb = new StringBuilder("PickedSession(toId=").append(str).append(", toName=").append(str2).append(", toHead=");
        sb.append(str3);
        sb.append(", selected=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}
