package app.chat.ui;

import android.text.Editable;
import android.text.Spanned;
import android.util.Rational;
import android.view.ViewGroup;

import app.chat.PlainSpanStyle;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import core.SessionSortEntry;
import rtc.RtcEvent;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.List;

/**
 * kind selects what is compared, and target holds that kind's helper. It is another comparator for
 * 0 and 1, the goal Rational for 2, the Editable for 3, the class order list for 4, and the toggle
 * group otherwise. The no-argument constructor picks 2 but leaves target null, so it must be set
 * before comparing.
 */
public final class MultiComparator implements Comparator {
   public final int kind;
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
         case 0:
            {
               // orderKey is consulted only when the inner comparator ties, first before second.
               int compare = ((MultiComparator) this.target).compare(first, second);
               return compare == 0
                     ? ComparisonsKt.compareValues(((SessionSortEntry) first).orderKey, ((SessionSortEntry) second).orderKey)
                     : compare;
            }
         case 1:
            {
               // On a tie, rankKey is passed second before first, the reverse of case 0.
               int compare = ((SortComparator) this.target).compare(first, second);
               return compare == 0
                     ? ComparisonsKt.compareValues(((SessionSortEntry) second).rankKey, ((SessionSortEntry) first).rankKey)
                     : compare;
            }
         case 2:
            {
               Rational firstRatio = (Rational) first;
               Rational secondRatio = (Rational) second;
               Rational targetRatio = (Rational) this.target;
               // Ratios nearer to target sort first. With target 4/3, 3/2 (distance about 0.17)
               // comes before 16/9 (about 0.44). Different ratios at equal float distance compare
               // as 0.
               return firstRatio.equals(secondRatio) ? 0
                     : (int) Math.signum(Math.abs(firstRatio.floatValue() - targetRatio.floatValue())
                     - Math.abs(secondRatio.floatValue() - targetRatio.floatValue()));
            }
         case 3:
            {
               PlainSpanStyle secondSpan = (PlainSpanStyle) second;
               Spanned text = (Editable) this.target;
               return ComparisonsKt.compareValues(text.getSpanStart(secondSpan), text.getSpanStart((PlainSpanStyle) first));
            }
         case 4:
            {
               RtcEvent firstEvent = (RtcEvent) first;
               RtcEvent secondEvent = (RtcEvent) second;
               // null sorts before any event; two nulls, or two events of the same class, compare
               // equal.
               if (firstEvent != null || secondEvent != null) {
                  if (firstEvent != null) {
                     if (secondEvent != null) {
                        Class firstClass = firstEvent.getClass();
                        Class secondClass = secondEvent.getClass();
                        if (firstClass.equals(secondClass)) {
                           return 0;
                        }
                        // whichever class appears first in the order list sorts first
                        Iterator iterator = ((List) this.target).iterator();
                        Object match;
                        Class candidate;
                        do {
                           if (!iterator.hasNext()) {
                              match = null;
                              break;
                           }
                           match = iterator.next();
                           candidate = (Class) match;
                        } while (!Intrinsics.areEqual(candidate, firstClass) && !Intrinsics.areEqual(candidate, secondClass));
                        if (Intrinsics.areEqual((Class) match, firstClass)) {
                           return -1;
                        }
                        return 1;
                     }
                     return 1;
                  }
                  return -1;
               }
               return 0;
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
                     compareTo = Integer.valueOf(group.indexOfChild(firstButton))
                           .compareTo(Integer.valueOf(group.indexOfChild(secondButton)));
                  }
               }
               return compareTo;
            }
      }
   }
}
