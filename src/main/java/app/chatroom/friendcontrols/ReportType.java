/*
 * Immutable label and value pair for a report category. Both fields are required to be non-null,
 * and equality, hash code and string form use both.
 */
package app.chatroom.friendcontrols;

import kotlin.jvm.internal.Intrinsics;

public final class ReportType {

    public final String label;
    public final String value;

    public ReportType(String label, String value) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(value, "value");
        this.label = label;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReportType)) {
            return false;
        }
        ReportType rt = (ReportType)other;

        if (!Intrinsics.areEqual(this.label, rt.label)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.value, rt.value)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as 31 * labelHash + valueHash, so equal instances hash equally.
        int result = this.label.hashCode() * 31;
        return value.hashCode() + result;
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder("ReportType(label=");
        sb.append(this.label);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(")");
        return sb.toString();
    }
}
