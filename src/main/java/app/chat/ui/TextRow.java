/*
 * An immutable list row with a type, a non-null text and an optional user map, and value equality
 * over all three.
 */
package app.chat.ui;

import java.util.Map;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TextRow {
    public final int type;
    public final Map user;
    public final String text;

    /**
     * Bit 2 of i replaces text with an empty string and bit 4 replaces user with null. For
     * example, new TextRow(1, null, m, 2) gives an empty text and keeps m.
     */
    public TextRow(int type, String text, Map user, int i) {
        text = (i & 2) != 0 ? "" : text;
        // Text is checked after that substitution, so a null text with bit 2 clear throws.
        Intrinsics.checkNotNullParameter(text, "text");
        user = (i & 4) != 0 ? null : user;
        this.type = type;
        this.text = text;
        this.user = user;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextRow)) {
            return false;
        }
        TextRow row = (TextRow) other;
        return this.type == row.type && this.text.equals(row.text) && Intrinsics.areEqual(this.user, row.user);
    }

    @Override
    public final String toString() {
        return "Row(type=" + this.type + ", text=" + this.text + ", user=" + this.user + ")";
    }

    @Override
    public final int hashCode() {
        int hashString = CommonUtils.hashString(Integer.hashCode(this.type) * 31, 31, this.text);
        Map map = this.user;
        // A null user adds 0.
        return hashString + (map == null ? 0 : map.hashCode());
    }
}
