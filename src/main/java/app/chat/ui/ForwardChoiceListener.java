/*
 * Click handler for the forward-way bottom sheet: it closes the dialog and then asks the activity
 * to forward the chosen messages in mode 1 or mode 2.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.RepeatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ForwardChoiceListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final RepeatActivity activity;
    /**
     * 0 passes 1 to forwardMessages and any other value passes 2; RepeatActivityClickListener
     * builds 0 for the one-by-one option and 1 for the merge option.
     */
    public final int which;

    public ForwardChoiceListener(BottomSheetDialog baseDialog, RepeatActivity repeatActivity, int which) {
        this.which = which;
        this.dialog = baseDialog;
        this.activity = repeatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0: {
                BottomSheetDialog baseDialog = this.dialog;
                RepeatActivity repeatActivity = this.activity;
                // Dismissing first means the sheet is already gone before forwarding starts.
                baseDialog.dismiss();
                repeatActivity.forwardMessages(1);
                return;
            }
            default: {
                BottomSheetDialog baseDialog = this.dialog;
                RepeatActivity repeatActivity = this.activity;
                baseDialog.dismiss();
                repeatActivity.forwardMessages(2);
                return;
            }
        }
    }
}
