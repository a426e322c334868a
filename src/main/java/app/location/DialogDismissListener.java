/*
 * One click handler for two dialogs, chosen by kind. Kind 0 closes the dialog; any other kind
 * clears AppUpdater.installRequested without calling dismiss.
 */
package app.location;

import android.content.DialogInterface;

import app.chat.AppUpdater;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                AppUpdater.installRequested = false;
                return;
        }
    }
}
