/*
 * Handles three header taps in MessageFragment: kind 0 opens UpdateUserActivity, kind 1 opens
 * GlobalSearchActivity, and any other kind toggles the add-menu popup below the fragment's add
 * button. The toggle keeps its state in messageFragment.popupWindow. When no popup is stored, or
 * the stored one is hidden, a new one is built, wired to AddMenuItemClickListener kinds 0 to 2,
 * shown and stored. When it is showing, the tap dismisses it.
 */
package app.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MainFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final MessageFragment fragment;

    public MainFragmentClickListener(MessageFragment messageFragment, int i) {
        this.kind = i;
        this.fragment = messageFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        MessageFragment messageFragment = this.fragment;
        switch (i) {
            case 0:
                Context contextRequireContext = messageFragment.requireContext();
                messageFragment.startActivity(new Intent(contextRequireContext, UpdateUserActivity.class));
                break;
            case 1:
                Context contextRequireContext2 = messageFragment.requireContext();
                messageFragment.startActivity(new Intent(contextRequireContext2, GlobalSearchActivity.class));
                break;
            default:
                PopupWindow popupWindow = messageFragment.popupWindow;
                // A stored popup that has been dismissed is not reused; a new one is inflated each
                // time.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    View viewInflate = messageFragment.getLayoutInflater().inflate(LayoutRes.popup_add_menu, null);
                    // -2 is WRAP_CONTENT for both width and height. The true argument already
                    // makes the popup focusable, and setFocusable repeats that below.
                    PopupWindow popupWindow2 = new PopupWindow(viewInflate, -2, -2, true);
                    popupWindow2.setElevation(8.0f);
                    popupWindow2.setOutsideTouchable(true);
                    popupWindow2.setFocusable(true);
                    // Each row's listener gets popupWindow2 so that it dismisses this exact popup
                    // before acting.
                    viewInflate.findViewById(ViewIds.menuAddFriend).setOnClickListener(new AddMenuItemClickListener(popupWindow2, messageFragment, 0));
                    viewInflate.findViewById(ViewIds.menuCreateTeam).setOnClickListener(new AddMenuItemClickListener(popupWindow2, messageFragment, 1));
                    viewInflate.findViewById(ViewIds.menuReadAll).setOnClickListener(new AddMenuItemClickListener(popupWindow2, messageFragment, 2));
                    // Measuring with specs of 0 (UNSPECIFIED) yields the content width before the
                    // popup is shown, which the offset below needs.
                    viewInflate.measure(0, 0);
                    ImageView imageView = messageFragment.addButton;
                    // addButton must be set by now; otherwise a Kotlin uninitialized-property
                    // error naming btnAdd is thrown.
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAdd");
                        throw null;
                    }
                    // Align the popup's right edge with the add button
                    int width = imageView.getWidth() - viewInflate.getMeasuredWidth();
                    ImageView imageView2 = messageFragment.addButton;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAdd");
                        throw null;
                    }
                    // The y offset of 4 places the menu 4 pixels below the button.
                    popupWindow2.showAsDropDown(imageView2, width, 4);
                    // Storing the popup lets the next tap on this control take the dismiss branch.
                    messageFragment.popupWindow = popupWindow2;
                } else {
                    PopupWindow popupWindow3 = messageFragment.popupWindow;
                    if (popupWindow3 != null) {
                        popupWindow3.dismiss();
                    }
                }
                break;
        }
    }
}
