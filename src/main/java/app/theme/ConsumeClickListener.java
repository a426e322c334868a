package app.theme;

import android.view.View;

/**
 * Swallows clicks on a dialog's content card, so a tap inside the card does not reach the
 * dismissing scrim behind it. The kind changes nothing here.
 */
public final class ConsumeClickListener implements View.OnClickListener {
    public final int kind;

    public ConsumeClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}
