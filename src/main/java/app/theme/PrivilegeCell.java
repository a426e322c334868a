/*
 * Holds the value text, drawable id, colour int and label of one privilege grid cell, with
 * equality and hashing based on all four fields.
 */
package app.theme;

import java.util.Objects;

public final class PrivilegeCell {
    public final int icon;
    public final int color;
    public final String value;
    public final String name;

    public PrivilegeCell(String value, int icon, int color, String name) {
        this.icon = icon;
        this.color = color;
        this.value = value;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Cell(icon=" + this.icon + ", color=" + this.color + ", value=" + this.value + ", name=" + this.name + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.icon);
        result = result * 31 + Integer.hashCode(this.color);
        // hashCode calls hashCode() directly on value and name, so both must be non-null here,
        // while equals below accepts nulls through Objects.equals.
        result = result * 31 + this.value.hashCode();
        result = result * 31 + this.name.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivilegeCell)) {
            return false;
        }
        PrivilegeCell privilegeCell = (PrivilegeCell) other;
        // Fields are compared in the same order that hashCode combines them: icon, color, value,
        // name.
        if (this.icon != privilegeCell.icon) {
            return false;
        }
        if (this.color != privilegeCell.color) {
            return false;
        }
        if (!Objects.equals(this.value, privilegeCell.value)) {
            return false;
        }
        return Objects.equals(this.name, privilegeCell.name);
    }
}
