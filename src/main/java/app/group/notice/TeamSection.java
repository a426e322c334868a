/*
 * Immutable value holding one titled group of list items with a type code, used by TeamListAdapter
 * to build a header and its rows. Equality and hash cover type, title and items, so two sections
 * with equal contents are interchangeable.
 */
package app.group.notice;

import java.util.List;

import app.callback.CommonUtils;

public final class TeamSection {
    public final List items;
    public final String title;
    public final int type;

    public TeamSection(String title, int type, List items) {
        this.type = type;
        this.title = title;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamSection)) {
            return false;
        }
        TeamSection teamSection = (TeamSection) obj;
        // Title and items are dereferenced directly, so both are expected to be non-null.
        return this.type == teamSection.type && this.title.equals(teamSection.title) && this.items.equals(teamSection.items);
    }

    @Override
    public final int hashCode() {
        // Combines the type hash and the title through CommonUtils.hashString, then adds the items
        // hash, using the same three fields as equals.
        int hash = CommonUtils.hashString(Integer.hashCode(this.type) * 31, 31, this.title);
        return this.items.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "TeamSection(type=" + this.type + ", title=" + this.title + ", items=" + this.items + ")";
    }
}
