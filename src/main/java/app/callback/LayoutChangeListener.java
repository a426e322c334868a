package app.callback;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.example.chatroom.pages.community.PublishDynamicActivity;

import r.a1_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * target is cast by kind: 0 to PublishDynamicActivity, 1 to k2.d_2, 2 to the appcompat SearchView,
 * and any other value to y2.a_2.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // Selects which target this listener serves.
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(final View view, final int i, final int i2, final int i3, final int i4, final int i5, final int i6, final int i7, final int i8) {
        switch (this.kind) {
            case 0: {
                // The listener unregisters on its first call, so the item width is computed from
                // the first layout only.
                view.removeOnLayoutChangeListener(this);
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.target;
                View mediaRecycler = publishDynamicActivity.mediaRecycler;
                if (mediaRecycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaRecycler");
                    throw null;
                }
                // The width is three columns after two 8 dp gaps. For example, width 1080 with 24
                // px per gap gives (1080 - 48) / 3 = 344, and integer division drops any
                // remainder.
                publishDynamicActivity.mediaItemWidth = (mediaRecycler.getWidth() - publishDynamicActivity.dpToPx(8) * 2) / 3;
                publishDynamicActivity.mediaAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                k2.d_2 overlayHolder = (k2.d_2) this.target;
                View view2 = overlayHolder.t;
                // Bounds are refreshed only while view2 is VISIBLE.
                if (view2.getVisibility() == 0) {
                    P1.a_2 overlayDrawable = overlayHolder.L;
                    if (overlayDrawable != null) {
                        Rect rect = new Rect();
                        view2.getDrawingRect(rect);
                        overlayDrawable.setBounds(rect);
                        overlayDrawable.i(view2, null);
                    }
                    return;
                }
                return;
            }
            case 2: {
                SearchView searchView = (SearchView) this.target;
                AutoCompleteTextView autoCompleteTextView = searchView.v;
                View view2 = searchView.D;
                // A width of 0 or 1 means there is no usable layout yet, so the dropdown is left
                // unchanged.
                if (view2.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.x.getPaddingLeft();
                    Rect rect2 = new Rect();
                    boolean isRtl = a1_2.a(searchView);
                    int iconOffset = 0;
                    if (searchView.T) {
                        iconOffset = resources.getDimensionPixelSize(j.d_2.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(j.d_2.abc_dropdownitem_text_padding_left) + iconOffset;
                    }
                    autoCompleteTextView.getDropDownBackground().getPadding(rect2);
                    // For example, with paddingLeft 16, left background padding 8 and no icon:
                    // offset = 16 - 8 = 8, and width = 8 + 300 + 8 - 16 = 300 for a 300 px anchor.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect2.left : paddingLeft - (rect2.left + iconOffset));
                    autoCompleteTextView.setDropDownWidth((rect2.left + view2.getWidth() + rect2.right + iconOffset) - paddingLeft);
                    return;
                }
                return;
            }
            default: {
                y2.a_2 drawable = (y2.a_2) this.target;
                int[] iArr = new int[2];
                view.getLocationOnScreen(iArr);
                drawable.P = iArr[0];
                view.getWindowVisibleDisplayFrame(drawable.I);
                return;
            }
        }
    }
}
