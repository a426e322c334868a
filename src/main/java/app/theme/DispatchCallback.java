/*
 * Forwards an event to a MyFragment without reading the event data: kind 0 makes the fragment
 * reapply its styles, and any other kind makes it reload its personal data.
 */
package app.theme;

import app.chat.EventData;
import app.chat.EventListener;

public final class DispatchCallback implements EventListener {
    public final int kind;
    public final MyFragment owner;

    public DispatchCallback(MyFragment myFragment, int kind) {
        this.kind = kind;
        this.owner = myFragment;
    }

    @Override
    public final void onEvent(EventData eventData) {
        int kind = this.kind;
        MyFragment myFragment = this.owner;
        switch (kind) {
            case 0:
                myFragment.applyStyles();
                return;
            // Every kind except 0 lands here, so a new kind value reloads personal data unless it
            // gets its own case.
            default:
                myFragment.loadPersonalData();
                return;
        }
    }
}
