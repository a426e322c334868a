/*
 * Wraps one FriendModel as a friend row in the adapter's list. Equality, hash and text all pass
 * through to the wrapped model, so two items are equal exactly when their models are equal field
 * by field.
 */
package app.chatroom.friendcontrols;

import kotlin.jvm.internal.Intrinsics;

public final class FriendItem extends ListItem {

    public final FriendModel friend;

    public FriendItem(FriendModel friendModel) {
        // A null model throws at once, which keeps hashCode free of null checks.
        Intrinsics.checkNotNullParameter(friendModel, "fm");
        this.friend = friendModel;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FriendItem)) {
            return false;
        }
        FriendItem friendItem = (FriendItem) obj;
        return Intrinsics.areEqual(this.friend, friendItem.friend);
    }

    @Override
    public final int hashCode() {
        return this.friend.hashCode();
    }

    @Override
    public final String toString() {
        return "Friend(" + ("fm=" + this.friend) + ')';
    }
}
