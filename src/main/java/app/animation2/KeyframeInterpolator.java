/*
 * Maps an input in 0..1 onto a list of keyframe values split into equal steps, clamping the input
 * at both ends and passing the two neighbouring values and the local fraction to e_2.b.
 */
package app.animation2;

import android.view.animation.Interpolator;

import cn.jpush.android.ab.e_2;

public abstract class KeyframeInterpolator implements Interpolator {
    public final float[] values;
    /**
     * Width of one segment in input units, 1/(n-1) for n values, so at least two values are
     * needed.
     */
    public final float step;

    public KeyframeInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] values = this.values;
        // Picks the two neighbouring keyframes around the input.
        int index = Math.min((int) ((values.length - 1) * input), values.length - 2);
        float step = this.step;
        // Position inside the segment, rescaled to 0..1; with step 0.25 and index 2,
        // (0.6-0.5)/0.25 gives 0.4.
        float fraction = (input - (index * step)) / step;
        float start = values[index];
        return e_2.b(values[index + 1], start, fraction, start);
    }
}
