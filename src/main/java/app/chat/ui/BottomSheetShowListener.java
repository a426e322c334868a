/*
 * Adjusts a bottom-sheet dialog's container view once the dialog is shown. The int mode fixed at
 * construction picks the adjustment. Mode 0 sets the sheet to a fraction of the screen height and
 * asks for a new layout. Any other mode clears the container's background. Both branches find the
 * container by the Material design_bottom_sheet id and do nothing when that lookup returns null.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog sheet;

    public BottomSheetShowListener(BottomSheetDialog bottomSheetDialog, int mode) {
        this.mode = mode;
        this.sheet = bottomSheetDialog;
    }

    /**
     * Selects the branch in onShow: 0 sets the height, and every other value makes the background
     * transparent.
     */
    public final int mode;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int mode = this.mode;
        BottomSheetDialog bottomSheetDialog = this.sheet;
        switch (mode) {
            case 0:
                // Sheet takes 72% of the screen height
                BottomSheetDialog sheet2 = (ActionSheetDialog) bottomSheetDialog;
                int screenHeight = sheet2.getContext().getResources().getDisplayMetrics().heightPixels;
                View viewFindViewById = sheet2.findViewById(R.id.design_bottom_sheet);
                if (viewFindViewById != null) {
                    ViewGroup.LayoutParams layoutParams = viewFindViewById.getLayoutParams();
                    if (layoutParams != null) {
                        // Example: on a display 2400 pixels tall the height becomes (int)(2400 *
                        // 0.72f) = 1728 pixels, with the cast truncating toward zero.
                        layoutParams.height = (int) (screenHeight * 0.72f);
                    }
                }
                // Assigning layoutParams.height alone does not resize the view, so the sheet is
                // looked up again and requestLayout is called to apply the new height.
                View viewFindViewById2 = sheet2.findViewById(R.id.design_bottom_sheet);
                if (viewFindViewById2 != null) {
                    viewFindViewById2.requestLayout();
                }
                break;
            default:
                View bottomSheet = ((ActionSheetDialog) bottomSheetDialog).findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // The sheet container draws no background of its own.
                    bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
                break;
        }
    }
}
