/*
 * Immutable value holder that pairs an index letter with the friends listed under it. Equality,
 * hash code and text form are all derived from both fields.
 */
package app.chatroom.friendcontrols;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendSection {

    public final String letter;
    public final List friends;

    /**
     * Only letter is checked for null; friends is stored as given.
     */
    public FriendSection(String letter, List friends) {
        Intrinsics.checkNotNullParameter(letter, "letter");
        this.letter = letter;
        this.friends = friends;
    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof FriendSection)) {
            return false;
        }

        FriendSection fs = (FriendSection)other;

        if (!Intrinsics.areEqual(this.letter, fs.letter)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.friends, fs.friends)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {

        // Uses the usual 31 * letterHash + friendsHash combination, so sections that are equal
        // also hash equally.
        int elementHash = this.letter.hashCode();
        int multipliedhash = elementHash * 31;
        int resultHash = multipliedhash + this.friends.hashCode();
        return resultHash;
    }

    @Override
    public final String toString() {

        // Produces text such as FriendSection(letter=A, friends=[...]).
        StringBuilder sb = new StringBuilder("FriendSection(letter=");
        sb.append(this.letter);
        sb.append(", friends=");
        sb.append(this.friends);
        sb.append(")");
        return sb.toString();
    }
}
