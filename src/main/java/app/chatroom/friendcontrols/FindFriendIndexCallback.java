/*
 * Stores a chosen option index on FindFriendActivity. Mode 0 sets onlineIndex, mode 1 sets
 * sexIndex, and any other mode sets searchTypeIndex and then refreshes the keyword hint.
 * FindFriendClickListener reads these fields when a search starts.
 */
package app.chatroom.friendcontrols;

import com.example.chatroom.pages.friend.FindFriendActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FindFriendIndexCallback implements Function1 {
    public final int mode;
    public final FindFriendActivity activity;

    public FindFriendIndexCallback(FindFriendActivity activity, int position) {
        super();
        this.mode = position;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int value = mode;
        // The argument must be an Integer, or the cast throws ClassCastException.
        int i = ((Integer) obj).intValue();
        switch (value) {
            case 0:
                activity.onlineIndex = i;
                break;
            case 1:
                activity.sexIndex = i;
                break;
            default:
                FindFriendActivity instance = activity;
                instance.searchTypeIndex = i;
                // Only a search-type change refreshes the hint; online and sex changes leave it
                // unchanged.
                instance.updateKeywordHint();
                break;
        }
        return Unit.INSTANCE;
    }
}
