/*
 * Pairs a menu label with the function to run when it is picked; equality, hashing and printing
 * use both values.
 */
package app.chat.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MenuAction {
    public final String label;
    public final Function0 action;

    public MenuAction(String label, Function0 action) {
        this.label = label;
        this.action = action;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MenuAction)) return false;
        MenuAction menuAction = (MenuAction) other;
        if (!Intrinsics.areEqual(this.label, menuAction.label)) return false;
        // Equality depends on the function object's own equals as well as on the label.
        if (!Intrinsics.areEqual(this.action, menuAction.action)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Both label and action must be non-null here, since hashCode is called on each directly.
        int hash = this.label.hashCode() * 31;
        hash = hash + this.action.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return "MenuAction(label=" + this.label + ", action=" + this.action + ")";
    }
}
