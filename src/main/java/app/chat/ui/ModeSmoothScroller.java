/*
 * Smooth scroller whose mode picks one tweak: mode 0 snaps the target to the top, and mode 1
 * scrolls more slowly.
 */
package app.chat.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class ModeSmoothScroller extends LinearSmoothScroller {
    public final int mode;

    public ModeSmoothScroller(Context context, int i) {
        super(context);
        this.mode = i;
    }

    @Override
    public final int getVerticalSnapPreference() {
        switch (this.mode) {
            case 0:
                // -1 is LinearSmoothScroller.SNAP_TO_START.
                return -1;
            default:
                return super.getVerticalSnapPreference();
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1:
                // Four times the library's 25 ms per inch. At 400 dpi this is 0.25 ms per pixel.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }
}
