/*
 * Immutable value holder for one card: a name with its background and name colours, a list of
 * samples, two descriptions and a category. equals, hashCode and toString cover all seven fields.
 * Two cards built from equal values therefore compare equal and hash alike, as lists or sets of
 * cards require.
 */
package app.theme;

import java.util.List;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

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

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Card)) {
            return false;
        }
        Card card = (Card) other;
        // Intrinsics.areEqual compares the reference fields with equals and treats two nulls as
        // equal; the two int colours are compared with !=.
        if (!Intrinsics.areEqual(this.name, card.name) || this.bg != card.bg || this.nameColor != card.nameColor || !Intrinsics.areEqual(this.samples, card.samples) || !Intrinsics.areEqual(this.desc1, card.desc1) || !Intrinsics.areEqual(this.desc2, card.desc2) || !Intrinsics.areEqual(this.category, card.category)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Mixes each field into a running value through the CommonUtils helpers with multiplier
        // 31, starting from name and ending with category; name, samples and category must be
        // non-null because hashCode is called on them directly.
        return this.category.hashCode() + CommonUtils.hashString(CommonUtils.hashString((this.samples.hashCode() + CommonUtils.hashInt(this.nameColor, CommonUtils.hashInt(this.bg, this.name.hashCode() * 31, 31), 31)) * 31, 31, this.desc1), 31, this.desc2);
    }

    public String toString() {
        // Produces text of the form Card(name=..., bg=..., nameColor=..., samples=..., desc1=...,
        // desc2=..., category=...), with the colours printed as decimal ints.
        StringBuilder builder = new StringBuilder("Card(name=");
        builder.append(this.name);
        builder.append(", bg=");
        builder.append(this.bg);
        builder.append(", nameColor=");
        builder.append(this.nameColor);
        builder.append(", samples=");
        builder.append(this.samples);
        builder.append(", desc1=");
        builder.append(this.desc1).append(", desc2=").append(this.desc2).append(", category=");
        return builder.append(this.category).append(")").toString();
    }
}
