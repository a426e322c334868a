/*
 * Reports a tap on one of the header's rows by calling the adapter's onRowClick with this
 * listener's kind.
 */
package app.chatroom.friendcontrols;

import android.view.View;

public final class RowClickListener implements View.OnClickListener {
    public final FriendAdapter adapter;
    public final int kind;

    public RowClickListener(FriendAdapter friendAdapter, int i) {
        this.kind = i;
        this.adapter = friendAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.onRowClick.invoke(0);
                return;
            case 1:
                this.adapter.onRowClick.invoke(1);
                return;
            case 2:
                this.adapter.onRowClick.invoke(2);
                return;
            // Any kind other than 0, 1 or 2 reports 3, so the action only ever receives 0 to 3.
            default:
                this.adapter.onRowClick.invoke(3);
                return;
        }
    }
}
