/*
 * Keeps a view's height at four thirds of its laid-out width, rewriting its layout params whenever
 * its bounds change.
 */
package app.callback;

import android.view.View;

/** 布局变化时把 View 的高度保持为宽度的 4/3。 */
public final class AspectRatioLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;

    public AspectRatioLayoutListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onLayoutChange(View v,
                                     int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Every mode value, including 0, takes the same branch.
        switch (mode) {
            case 0:
            default: {
                int w = right - left;
                // A width of zero or less is skipped, so the height is never set to 0 from an
                // unmeasured view.
                if (w > 0) {
                    int ch = (int) (w * 4f / 3f);
                    // requestLayout runs only when the height changes; without this check each
                    // relayout would fire the listener again. For example, width 300 gives 400,
                    // and width 100 gives 133 after truncation.
                    if (v.getLayoutParams().height != ch) {
                        v.getLayoutParams().height = ch;
                        v.requestLayout();
                    }
                }
                return;
            }
        }
    }
}
