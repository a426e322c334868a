/*
 * Adapts a DeferredAction to a view click listener, so each click runs the stored action once.
 */
package app.theme;

import android.view.View;

import app.callback.DeferredAction;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;

    public final DeferredAction deferredAction;

    public ActionClickListener(DeferredAction deferredAction, int type) {
        this.type = type;
        this.deferredAction = deferredAction;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DeferredAction deferredAction = this.deferredAction;
        // Type selects a branch, but both branches invoke the action the same way, so every type
        // behaves alike.
        switch (type) {
            case 0: {
                deferredAction.invoke();
                return;
            }
            default: {
                deferredAction.invoke();
                return;
            }
        }
    }
}
