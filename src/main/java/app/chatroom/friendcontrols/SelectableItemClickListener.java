/*
 * Click handler for a group search row that uses the group's joined and applied flags to decide
 * which UserGroupAdapter callback runs, if any. The two kinds behave the same for groups already
 * joined and differ only for groups not joined.
 */
package app.chatroom.friendcontrols;

import android.view.View;

import app.callback.UserGroupAdapter;

public final class SelectableItemClickListener implements View.OnClickListener {
    public final int kind;

    public final FindGroupModel item;
    public final UserGroupAdapter callbacks;



    public SelectableItemClickListener(FindGroupModel findGroupModel, UserGroupAdapter userGroupAdapter, int kind) {
        this.kind = kind;
        this.item = findGroupModel;
        this.callbacks = userGroupAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Example for kind 0: joined false and applied true runs neither callback; joined false
        // and applied false runs onActionClick.
        switch (this.kind) {
            case 0:
                // Joined: secondary action; not joined and not yet applied: primary action
                FindGroupModel arg = this.item;

                boolean joined = arg.joined;
                UserGroupAdapter callback = this.callbacks;
                if (joined) {
                    callback.onItemClick.invoke(arg);
                } else if (!arg.applied) {
                    callback.onActionClick.invoke(arg);
                }


                break;
            // For any kind other than 0, a group that is not joined ignores the click whatever its
            // applied flag.
            default:

                FindGroupModel arg2 = this.item;
                boolean joined2 = arg2.joined;
                UserGroupAdapter callback2 = this.callbacks;
                if (joined2) {
                    // Only joined groups react to this click
                    callback2.onItemClick.invoke(arg2);
                }

                break;
        }
    }
}
