/*
 * Click handler for the forward screen; its which value picks tab selection, closing, or the
 * confirm step. Confirm gathers the selected contacts and refuses an empty selection. It forwards
 * one-by-one when there is a single message or any merge message. Otherwise it shows a bottom
 * sheet offering one-by-one, merge or cancel.
 */
package app.chat.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ActivityFinishClickListener;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import com.example.chatroom.pages.message.RepeatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class RepeatActivityClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 select the matching tab, 3 finishes the activity, and any other value runs the
     * confirm flow.
     */
    public final int which;
    public final RepeatActivity activity;

    public RepeatActivityClickListener(RepeatActivity repeatActivity, int which) {
        this.which = which;
        this.activity = repeatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0: {
                this.activity.selectTab(0);
                return;
            }
            case 1: {
                this.activity.selectTab(1);
                return;
            }
            case 2: {
                this.activity.selectTab(2);
                return;
            }
            case 3: {
                this.activity.finish();
                return;
            }
            default:
                RepeatActivity repeatActivity = this.activity;
                List<ShareTarget> contacts = repeatActivity.contacts;
                ArrayList selected = new ArrayList();
                // Filters on each ShareTarget's selected flag into a new list; contacts itself is
                // left unchanged.
                for (Object obj : contacts) {
                    if (((ShareTarget) obj).selected) {
                        selected.add(obj);
                    }
                }
                // With no target chosen, a toast is shown and nothing is forwarded.
                if (selected.isEmpty()) {
                    Toast.makeText(repeatActivity, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u76ee\u6807", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList mids = repeatActivity.mids;
                if (mids == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mids");
                    throw null;
                }
                // A single message has nothing to merge, so it goes straight to mode 1 without
                // asking.
                if (mids.size() == 1) {
                    repeatActivity.forwardMessages(1);
                    return;
                } else if (repeatActivity.containsMerge) {
                    Toast.makeText(repeatActivity, "\u9009\u4e2d\u7684\u6d88\u606f\u5305\u542b\u5408\u5e76\u6d88\u606f\uff0c\u4ec5\u652f\u6301\u9010\u6761\u8f6c\u53d1", Toast.LENGTH_SHORT).show();
                    repeatActivity.forwardMessages(1);
                    return;
                } else {
                    // Reached only for two or more messages without a merge message. The sheet's
                    // options map to ForwardChoiceListener 0 for mode 1 and 1 for mode 2, and
                    // cancel closes the sheet.
                    BottomSheetDialog baseDialog = new BottomSheetDialog(repeatActivity);
                    View content = LayoutInflater.from(repeatActivity).inflate(LayoutRes.dialog_forward_way, (ViewGroup) null);
                    ((TextView) content.findViewById(ViewIds.tvForwardOneByOne)).setOnClickListener(new ForwardChoiceListener(baseDialog, repeatActivity, 0));
                    ((TextView) content.findViewById(ViewIds.tvForwardMerge)).setOnClickListener(new ForwardChoiceListener(baseDialog, repeatActivity, 1));
                    ((TextView) content.findViewById(ViewIds.tvForwardCancel)).setOnClickListener(new ActivityFinishClickListener(14, baseDialog));
                    baseDialog.setContentView(content);
                    // After setContentView the sheet places the content inside a parent view, and
                    // clearing that parent's background lets the inflated layout's own background
                    // show; this is skipped if the parent is not a View.
                    ViewParent parent = content.getParent();
                    View parentView = parent instanceof View ? (View) parent : null;
                    if (parentView != null) {
                        parentView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Shown only after every listener and the background are set.
                    baseDialog.show();
                    return;
                }
        }
    }
}
