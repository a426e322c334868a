/*
 * Bridges an event callback to the friend list fragment: kind 0 reloads friends, and every other
 * kind reapplies the theme.
 */
package app.chatroom.friendcontrols;

import app.chat.EventData;
import app.chat.EventListener;

public final class ActionListener implements EventListener {
    public final int kind;
    public final FriendListFragment fragment;

    public ActionListener(FriendListFragment friendListFragment, int kind) {
        this.kind = kind;
        this.fragment = friendListFragment;
    }

    @Override
    public final void onEvent(EventData eventData) {
        // The event data is ignored, so only the kind chosen at construction decides which
        // fragment method runs.
        switch (this.kind) {
            case 0:
                this.fragment.loadFriends();
                break;
            default:
                this.fragment.applyTheme();
                break;
        }
    }
}
