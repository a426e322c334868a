/*
 * Sends a click on a friend-request row to one of the adapter's three callbacks, chosen by kind,
 * and always passes the record captured when the listener was created.
 */
package app.chatroom.friendcontrols;

import android.view.View;

public final class FriendRequestClickListener implements View.OnClickListener {
    public final int kind;

    public final FriendRequestAdapter adapter;

    /**
     * Captured at bind time, so a recycled row gets a new listener with its new record instead of
     * reusing this one.
     */
    public final FriendModel item;



    public FriendRequestClickListener(FriendRequestAdapter friendRequestAdapter, FriendModel friendModel, int kind) {
        this.kind = kind;
        this.adapter = friendRequestAdapter;
        this.item = friendModel;
    }

    @Override
    public final void onClick(View view) {

        // 0 goes to the accept callback, 1 to reject, and any other value to the whole-row click.
        switch (this.kind) {

            case 0:
                // Accept button
                FriendModel arg = this.item;
                this.adapter.onAccept.invoke(arg);

                break;

            case 1:
                // Reject button
                FriendModel argx = this.item;
                this.adapter.onReject.invoke(argx);

                break;

            default:
                // Click on the whole item
                FriendModel argxx = this.item;
                this.adapter.onItemClick.invoke(argxx);

                break;
        }
    }
}
