/*
 * Wraps one team member as a grid entry, with equality delegated to the wrapped member, so two
 * items for equal members compare equal.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;

public final class MemberItem extends GridItem {
    public final TeamUserModel member;

    public MemberItem(TeamUserModel teamUserModel) {
        super();
        this.member = teamUserModel;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberItem)) {
            return false;
        }
        return Intrinsics.areEqual(this.member, ((MemberItem) obj).member);
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException when member is null, while equals still treats two null
        // members as equal.
        return this.member.hashCode();
    }

    @Override
    public final String toString() {
        return "Member(u=" + this.member + ")";
    }
}
