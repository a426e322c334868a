/*
 * Routes clicks on NiceNumberActivity by type. Type 0 selects the tab keyed "digit3", labelled for
 * 3-digit numbers. Every other value closes the activity.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.my.NiceNumberActivity;

public final class NiceNumberClickListener implements View.OnClickListener {

    public final int type;

    public final NiceNumberActivity activity;

    public NiceNumberClickListener(NiceNumberActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        switch (this.type) {
            case 0:
                this.activity.selectTab("digit3", "3位靓号");
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
