/*
 * Holds a titled, typed section of a grouped list together with its expanded state, and compares
 * and hashes it by all three values.
 */
package app.chat.ui;

import app.callback.CommonUtils;

public final class GroupSection {
    /**
     * Mutable and part of equals and hashCode: toggling it changes the hash, so a section held in
     * a HashSet or used as a HashMap key must be removed before toggling and added back
     * afterwards.
     */
    public boolean expanded = false;
    public final String title;
    public final String type;

    public GroupSection(String title, String type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof GroupSection && this.title.equals(((GroupSection)other).title) && this.type.equals(((GroupSection)other).type) && this.expanded == ((GroupSection)other).expanded) {
            return true;
        }
        return false;
    }

    /**
     * title and type are dereferenced directly here and in equals, so both must be non-null.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.expanded) + CommonUtils.hashString(this.title.hashCode() * 31, 31, this.type);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Group(title=");
        sb.append(this.title);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", expanded=");
        sb.append(this.expanded);
        sb.append(")");
        return sb.toString();
    }
}
