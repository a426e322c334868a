/*
 * Turns a tapped privacy dialog item into a numeric mode. Only when that mode differs from the
 * activity's current one does it store the mode, refresh the views and save it under phone_visible
 * or friend_add_mode. Id 0 serves the phone visibility dialog and any other id the friend add
 * dialog.
 */
package app.theme;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.example.chatroom.pages.my.PrivacySettingActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacySettingDialogListener implements DialogInterface.OnClickListener {
    public final int callbackId;
    public final PrivacySettingActivity activity;

    public PrivacySettingDialogListener(PrivacySettingActivity privacySettingActivity, int i) {
        this.callbackId = i;
        this.activity = privacySettingActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = 0;
        final PrivacySettingActivity privacySettingActivity = this.activity;
        switch (this.callbackId) {
            case 0:
                // The item index maps straight to the mode: 0 to 0, 2 to 2, and any other index to
                // 1.
                if (i != 0) {
                    mode = i != 2 ? 1 : 2;
                }
                if (mode != privacySettingActivity.phoneVisibleMode) {
                    privacySettingActivity.phoneVisibleMode = mode;
                    privacySettingActivity.refreshViews();
                    privacySettingActivity.saveSettings(MapsKt.mapOf(new Pair("phone_visible", Integer.valueOf(mode))));
                    break;
                }
                break;
            default:
                // Index 1 gives mode 2. Index 0 gives mode 0 when switchTempChat is checked and
                // mode 1 when it is not; for example, tapping the first item with the switch off
                // saves 1.
                if (i == 1) {
                    mode = 2;
                } else {
                    CompoundButton switchTempChat = privacySettingActivity.switchTempChat;
                    if (switchTempChat == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("switchTempChat");
                        throw null;
                    }
                    if (!switchTempChat.isChecked()) {
                        mode = 1;
                    }
                }
                // Re-selecting the current mode does nothing, so no save request is sent.
                if (mode != privacySettingActivity.friendAddMode) {
                    privacySettingActivity.friendAddMode = mode;
                    privacySettingActivity.refreshViews();
                    privacySettingActivity.saveSettings(MapsKt.mapOf(new Pair("friend_add_mode", Integer.valueOf(mode))));
                    break;
                }
                break;
        }
    }
}
