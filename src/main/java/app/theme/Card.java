package app.theme;

import java.util.List;

import app.callback.CommonUtils;
import app.runtime.Checks;

/**
 * Value type compared by all seven fields. equals and hashCode use the same fields, so Cards can
 * serve as hash keys or be deduplicated.
 */
public final class Card {

    public final String name;

    public final int bg;

    public final int nameColor;

    public final List samples;

    public final String desc1;

    public final String desc2;

    public final String category;

    public Card(String name, int bg, int nameColor, List samples, String desc1, String desc2, String category) {
        this.name = name;
        this.bg = bg;
        this.nameColor = nameColor;
        this.samples = samples;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.category = category;
    }

    /**
     * Two Cards are equal only if name, bg, nameColor, samples, desc1, desc2 and category all
     * match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Card)) {
            return false;
        }
        Card card = (Card) other;
        if (!Checks.areEqual(this.name, card.name) || this.bg != card.bg || this.nameColor != card.nameColor || !Checks.areEqual(this.samples, card.samples) || !Checks.areEqual(this.desc1, card.desc1) || !Checks.areEqual(this.desc2, card.desc2) || !Checks.areEqual(this.category, card.category)) {
            return false;
        }
        return true;
    }

    /**
     * Calls hashCode directly on category, samples and name, so these must be non-null here, while
     * equals tolerates nulls through Checks.areEqual.
     */
    public int hashCode() {
        return this.category.hashCode() + CommonUtils.hashWithString(CommonUtils.hashWithString((this.samples.hashCode() + CommonUtils.hashWithInt(this.nameColor, CommonUtils.hashWithInt(this.bg, this.name.hashCode() * 31, 31), 31)) * 31, 31, this.desc1), 31, this.desc2);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Card(name=");
        builder.append(this.name);
        builder.append(", bg=");
        builder.append(this.bg);
        builder.append(", nameColor=");
        builder.append(this.nameColor);
        builder.append(", samples=");
        builder.append(this.samples);
        builder.append(", desc1=");
        androidx.activity.b_2.w(builder, this.desc1, ", desc2=", this.desc2, ", category=");
        return androidx.activity.b_2.n(builder, this.category, ")");
    }
}
