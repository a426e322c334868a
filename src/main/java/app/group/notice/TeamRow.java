/*
 * Team-list row wrapping one picked session, with value equality over that session.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;

/**
 * Two rows are equal exactly when their PickedSession objects are equal, so row identity follows
 * whatever equality PickedSession defines.
 */
public final class TeamRow extends TeamListItem {
    public final PickedSession s;

    public TeamRow(PickedSession s) {
        Intrinsics.checkNotNullParameter(s, "s");
        this.s = s;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamRow)) {
            return false;
        }
        TeamRow teamRow = (TeamRow) obj;
        if (!Intrinsics.areEqual(this.s, teamRow.s)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the session's own hash, which matches equals comparing only the session.
        return this.s.hashCode();
    }

    @Override
    public final String toString() {
        return "SRow(s=" + this.s + ")";
    }
}
