/*
 * Gives each RecyclerView child its spacing offsets, with the rule picked by the kind fixed at
 * construction. RecyclerView calls getItemOffsets for every child during layout. Kinds 0, 1 and 2
 * treat the list as three columns: they take the column from the adapter position modulo 3 and
 * split the pixel spacing between the sides of each cell. Rect fields that a case does not assign
 * keep the value passed in.
 */
package app.callback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int kind;
    public final int spacing;

    public GridSpacingDecoration(int spacing, int kind) {
        this.kind = kind;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(state, "state");
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                // A child with no adapter position reports -1 and is laid out as position 0, in
                // the first column.
                if (childAdapterPosition == -1) {
                    childAdapterPosition = 0;
                }
                // Each column gives up 2/3 of the spacing in total, so cells stay equal width
                // while neighbouring edges add up to the full spacing. With spacing 30, column 0
                // gets left 0 and right 20, column 1 gets 10/10 and column 2 gets 20/0, so each
                // gap is 30.
                int column = childAdapterPosition % 3;
                int space = this.spacing;
                if (column != 0) {
                    if (column != 1) {
                        rect.left = (space * 2) / 3;
                        rect.right = 0;
                    } else {
                        rect.right = space / 3;
                        rect.left = space / 3;
                    }
                } else {
                    rect.left = 0;
                    rect.right = (space * 2) / 3;
                }
                // Every item, the last row included, gets the full spacing below it, and top is
                // never set.
                rect.bottom = space;
                return;
            case 1:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(state, "state");
                int childAdapterPosition2 = recyclerView.getChildAdapterPosition(view);
                // Java's % keeps the sign, so position -1 gives column -1, which gets half the
                // spacing on both sides and top 0.
                int column2 = childAdapterPosition2 % 3;
                int space2 = this.spacing;
                // Outer edges get 0 and inner edges get half the spacing; spacing 20 gives 0/10,
                // 10/10 and 10/0. Only positions 0 to 2 skip the top offset.
                rect.left = column2 == 0 ? 0 : space2 / 2;
                rect.right = column2 == 2 ? 0 : space2 / 2;
                rect.top = childAdapterPosition2 < 3 ? 0 : space2;
                return;
            case 2:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(state, "state");
                int childAdapterPosition3 = recyclerView.getChildAdapterPosition(view);
                // A negative position returns without touching the rect.
                if (childAdapterPosition3 >= 0) {
                    int column3 = childAdapterPosition3 % 3;
                    int row = childAdapterPosition3 / 3;
                    int space3 = this.spacing;
                    // With spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and 10/30.
                    // Outer edges and both column gaps come to 30, and every cell loses 40 in
                    // width.
                    rect.left = ((3 - column3) * space3) / 3;
                    rect.right = ((column3 + 1) * space3) / 3;
                    rect.top = row == 0 ? 0 : space3;
                    return;
                }
                return;
            default:
                int childAdapterPosition4 = recyclerView.getChildAdapterPosition(view);
                int column4 = childAdapterPosition4 % Integer.MAX_VALUE;
                int space4 = this.spacing;
                rect.left = space4 - ((column4 * space4) / Integer.MAX_VALUE);
                rect.right = ((column4 + 1) * space4) / Integer.MAX_VALUE;
                if (childAdapterPosition4 < Integer.MAX_VALUE) {
                    rect.top = space4;
                }
                rect.bottom = space4;
                return;
        }
    }
}
