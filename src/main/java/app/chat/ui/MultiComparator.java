/*
 * Compares values in one of three ways chosen by kind, using target as the reference each time.
 * Kind 2, set by the no-argument constructor, orders Rational values by their distance from the
 * target Rational, nearest first. Kind 3 orders PlainSpanStyle spans by their start in the target
 * Editable, latest start first. Every other kind orders MaterialButtons inside the target
 * MaterialButtonToggleGroup.
 */
package app.chat.ui;

import android.text.Editable;
import android.text.Spanned;
import android.util.Rational;
import android.view.ViewGroup;

import app.chat.PlainSpanStyle;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.List;

public final class MultiComparator implements Comparator {
   public final int kind;
   /**
    * Neither final nor set by the no-argument constructor, so for kind 2 the reference Rational
    * must be assigned before compare is called.
    */
   public Object target;

   public MultiComparator() {
      this.kind = 2;
   }

   public MultiComparator(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public MultiComparator(List order) {
      this.kind = 4;
      this.target = order;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.kind) {
         case 2:
            {
               Rational firstRatio = (Rational) first;
               Rational secondRatio = (Rational) second;
               Rational targetRatio = (Rational) this.target;
               // Example with target 16/9 (about 1.78): 3/2 is 0.28 away and 4/3 is 0.44 away.
               // compare(4/3, 3/2) gives signum(0.16) = 1, so 3/2 sorts first. Equal ratios return
               // 0 before any float math.
               return firstRatio.equals(secondRatio) ? 0
                     : (int) Math.signum(Math.abs(firstRatio.floatValue() - targetRatio.floatValue())
                     - Math.abs(secondRatio.floatValue() - targetRatio.floatValue()));
            }
         case 3:
            {
               PlainSpanStyle secondSpan = (PlainSpanStyle) second;
               Spanned text = (Editable) this.target;
               // The arguments are swapped, so spans starting at 7 and 2 compare as 2 against 7,
               // and the later span sorts first.
               return ComparisonsKt.compareValues(text.getSpanStart(secondSpan), text.getSpanStart((PlainSpanStyle) first));
            }
         default:
            {
               MaterialButton firstButton = (MaterialButton) first;
               MaterialButton secondButton = (MaterialButton) second;
               ViewGroup group = (MaterialButtonToggleGroup) this.target;
               // Unchecked buttons come first, then unpressed before pressed, then by child
               // index in the group.
               int compareTo = Boolean.valueOf(firstButton.isChecked()).compareTo(Boolean.valueOf(secondButton.isChecked()));
               if (compareTo == 0) {
                  compareTo = Boolean.valueOf(firstButton.isPressed()).compareTo(Boolean.valueOf(secondButton.isPressed()));
                  if (compareTo == 0) {
                     // indexOfChild returns -1 for a button that is not in the group, so such a
                     // button sorts ahead of every child at this step.
                     compareTo = Integer.valueOf(group.indexOfChild(firstButton))
                           .compareTo(Integer.valueOf(group.indexOfChild(secondButton)));
                  }
               }
               return compareTo;
            }
      }
   }
}
