package app.chatroom.friendcontrols;

import R3.h_2;

import cn.jpush.android.ab.e_2;

/**
 * Two sections are equal when their letters are equal; the hash follows the same rule.
 */
public final class SectionItem extends ListItem {

    public final String letter;

    public SectionItem(String str) {
        h_2.f(str, "letter");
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
        return h_2.b(this.letter, sectionItem.letter);
    }

    @Override
    public final int hashCode() {
        return this.letter.hashCode();
    }

    @Override
    public final String toString() {
        return e_2.l("Section(letter=", this.letter, ")");
    }
}
