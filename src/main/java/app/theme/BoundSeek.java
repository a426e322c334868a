/*
 * Immutable value holder that ties a SeekBar, and the TextView showing its value, to a theme key,
 * a min/max range and a default. equals, hashCode and toString cover all six fields. Two instances
 * are equal only when their views are equal and their key and numbers match.
 */
package app.theme;

import android.widget.SeekBar;
import android.widget.TextView;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class BoundSeek {
    public final int defaultValue;
    public final String key;
    public final int max;
    public final int min;
    public final SeekBar seekBar;
    public final TextView valueView;

    /**
     * The three ints are min, max and default, in that order. key must not be null, and nothing
     * checks that the default lies inside the range.
     */
    public BoundSeek(SeekBar seekBar, TextView valueView, String key, int i, int i2, int i3) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.seekBar = seekBar;
        this.valueView = valueView;
        this.key = key;
        this.min = i;
        this.max = i2;
        this.defaultValue = i3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BoundSeek)) {
            return false;
        }
        BoundSeek boundSeek = (BoundSeek) other;
        return this.seekBar.equals(boundSeek.seekBar) && this.valueView.equals(boundSeek.valueView) && Intrinsics.areEqual(this.key, boundSeek.key) && this.min == boundSeek.min && this.max == boundSeek.max && this.defaultValue == boundSeek.defaultValue;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31: seekBar, valueView, key, then
        // min and max, with defaultValue added last. Instances that are equal by equals therefore
        // give equal hashes.
        int hashString = CommonUtils.hashString((this.valueView.hashCode() + (this.seekBar.hashCode() * 31)) * 31, 31, this.key);
        return Integer.hashCode(this.defaultValue) + CommonUtils.hashInt(this.max, CommonUtils.hashInt(this.min, hashString, 31), 31);
    }

    @Override
    public final String toString() {
        return "BoundSeek(seek=" + this.seekBar + ", valueTv=" + this.valueView + ", key=" + this.key + ", min=" + this.min + ", max=" + this.max + ", default=" + this.defaultValue + ")";
    }
}
