/*
 * Value pair of a key and a display name, compared, hashed and printed on both fields.
 */
package app.theme;

import kotlin.jvm.internal.Intrinsics;

public final class Tab {

    public final String key;

    public final String name;

    public Tab(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Tab)) {
            return false;
        }
        Tab tab = (Tab) other;
        // hashCode calls methods on key and name directly, so both fields must be non-null for
        // tabs placed in hashed collections.
        if (!Intrinsics.areEqual(this.key, tab.key) || !Intrinsics.areEqual(this.name, tab.name)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Standard 31-based combination; e.g. key "a" (hash 97) and name "b" (hash 98) give 97 *
        // 31 + 98 = 3105.
        return this.name.hashCode() + (this.key.hashCode() * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Tab(key=");
        builder.append(this.key);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(')');
        return builder.toString();
    }
}
