/*
 * Value holder for a titled group of Card objects with a title colour, with equality, hash and
 * text form computed over all three fields.
 */
package app.theme;

import java.util.List;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Section {

    public final String title;

    public final int titleColor;

    public final List<Card> cards;

    public Section(String title, int titleColor, List cards) {
        this.title = title;
        this.titleColor = titleColor;
        this.cards = cards;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Section)) {
            return false;
        }
        Section section = (Section) other;
        // Cards are compared by list equality, so two sections match only when they hold equal
        // cards in the same order.
        if (!Intrinsics.areEqual(this.title, section.title) || this.titleColor != section.titleColor || !Intrinsics.areEqual(this.cards, section.cards)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // title.hashCode() times 31 is mixed with titleColor through CommonUtils.hashInt, and the
        // list hash of cards is then added; title and cards must be non-null here.
        return this.cards.hashCode() + CommonUtils.hashInt(this.titleColor, this.title.hashCode() * 31, 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Section(title=");
        builder.append(this.title);
        builder.append(", titleColor=");
        builder.append(this.titleColor);
        builder.append(", cards=");
        builder.append(this.cards);
        builder.append(')');
        return builder.toString();
    }
}
