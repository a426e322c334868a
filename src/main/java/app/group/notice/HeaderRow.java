/*
 * Header row of the team list, with value equality based only on its title text.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;

/**
 * Two headers with the same title are equal and have the same hash, so list diffing treats them as
 * one item.
 */
public final class HeaderRow extends TeamListItem {
    public final String title;

    public HeaderRow(String str) {
        this.title = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeaderRow)) {
            return false;
        }
        HeaderRow headerRow = (HeaderRow) obj;
        if (!Intrinsics.areEqual(this.title, headerRow.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash comes only from the title, which is consistent with equals comparing the title
        // alone.
        return this.title.hashCode();
    }

    @Override
    public final String toString() {
        return "Header(title=" + this.title + ")";
    }
}
