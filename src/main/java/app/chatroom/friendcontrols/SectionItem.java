/*
 * Section header item holding the letter drawn above a group of friends, with equality and hash
 * taken from that letter alone.
 */
package app.chatroom.friendcontrols;

import kotlin.jvm.internal.Intrinsics;

public final class SectionItem extends ListItem {

    public final String letter;

    public SectionItem(String str) {
        // A null letter throws at once, so hashCode needs no null check.
        Intrinsics.checkNotNullParameter(str, "letter");
        this.letter = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionItem)) {
            return false;
        }
        SectionItem sectionItem = (SectionItem) obj;
        return Intrinsics.areEqual(this.letter, sectionItem.letter);
    }

    @Override
    public final int hashCode() {
        return this.letter.hashCode();
    }

    @Override
    public final String toString() {
        return "Section(letter=" + this.letter + ")";
    }
}
