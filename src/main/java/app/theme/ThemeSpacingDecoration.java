/*
 * Adds horizontal spacing between theme cards in ThemeCenterActivity's RecyclerView. The only
 * constructor fixes kind at 0, so getItemOffsets gives every item a right gap of 14 dp, converted
 * to pixels by the activity. onDraw adds no drawing of its own beyond the default.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.example.chatroom.pages.my.ThemeCenterActivity;

public final class ThemeSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int kind;
    public final Object owner;

    public ThemeSpacingDecoration(ThemeCenterActivity owner) {
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch(this.kind) {
            case 0: {
                // outRect and state must be non-null; a null throws before any offset is set.
                Intrinsics.checkNotNullParameter(outRect, "outRect");
                Intrinsics.checkNotNullParameter(state, "state");
                // Only the right edge is set, so the last item also gets the gap, and the left,
                // top and bottom edges keep what RecyclerView passed in.
                ThemeCenterActivity activity = (ThemeCenterActivity) this.owner;
                // Space to the right of each item
                outRect.right = activity.dpToPx(14);

                return;
            }
            default: {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        switch(this.kind) {
            default:
                // No decoration is painted; the call only keeps the base behaviour.
                super.onDraw(c, parent, state);
                return;
        }

    }

}
