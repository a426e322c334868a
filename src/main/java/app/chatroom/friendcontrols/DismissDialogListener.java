/*
 * Dismisses the dialog it was built with; every kind value, including the 0 used for the
 * full-screen avatar preview, takes the same dismiss path.
 */
package app.chatroom.friendcontrols;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            case 2:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
