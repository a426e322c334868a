/*
 * Team-list row for one member, with value equality over the member model and its selectable flag.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;

/**
 * The same member shown once as selectable and once as not selectable gives two unequal rows, so a
 * change in selectability counts as a content change.
 */
public final class MemberRow extends TeamListItem {
    public final TeamUserModel m;
    public final boolean selectable;

    public MemberRow(TeamUserModel m, boolean z) {
        Intrinsics.checkNotNullParameter(m, "m");
        this.m = m;
        this.selectable = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberRow)) {
            return false;
        }
        MemberRow memberRow = (MemberRow) obj;
        if (!Intrinsics.areEqual(this.m, memberRow.m)) {
            return false;
        }
        return this.selectable == memberRow.selectable;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier scheme: the member's hash times 31 plus the flag's hash,
        // which matches the two fields that equals compares.
        return Boolean.hashCode(this.selectable) + (this.m.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MRow(m=" + this.m + ", selectable=" + this.selectable + ")";
    }
}
