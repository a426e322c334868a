/*
 * Runs the stored DeferredAction2 on each click. Both mode branches call invoke in the same way,
 * so the mode has no effect on behaviour.
 */
package app.chatroom.friendcontrols;

import android.view.View;

import app.callback.DeferredAction2;

public final class UserInfoActionClickListener implements View.OnClickListener {
    public final int mode;
    public final DeferredAction2 action;

    public UserInfoActionClickListener(DeferredAction2 action, int position) {
        super();
        this.mode = position;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        DeferredAction2 p1 = action;
        switch (i) {
            case 0:
                p1.invoke();
                return;
            default:
                p1.invoke();
                return;
        }
    }
}
