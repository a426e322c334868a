/*
 * Handles clicks on the privacy settings page: id 0 closes the page, id 1 opens the friend add
 * verification dialog, and any other id opens the phone number visibility dialog. Each dialog
 * lists its options and hands the tapped index to PrivacySettingDialogListener. That listener gets
 * id 1 for the friend dialog and id 0 for the phone dialog, and it maps the index to a mode and
 * saves it.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.chat.ChatUtils;
import app.ids.ColorRes;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.my.PrivacySettingActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public final class PrivacySettingClickListener implements View.OnClickListener {
    public final int callbackId;
    public final PrivacySettingActivity activity;

    public PrivacySettingClickListener(PrivacySettingActivity privacySettingActivity, int i) {
        this.callbackId = i;
        this.activity = privacySettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.callbackId) {
            case 0: {
                this.activity.finish();
                break;
            }
            case 1: {
                final PrivacySettingActivity privacySettingActivity = this.activity;
                String[] strArr = {"需要验证（默认）", "禁止加我"};
                AlertDialog.Builder builder = new AlertDialog.Builder(privacySettingActivity);
                builder.setTitle("加好友验证");
                // Listener id 1 routes taps to the friend add branch, where index 0 or 1 is turned
                // into a mode.
                builder.setItems((CharSequence[]) strArr, new PrivacySettingDialogListener(privacySettingActivity, 1));
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.show();
                // The button is styled after show() because AlertDialog creates its buttons only
                // then; -2 is the negative (cancel) button. Any exception while styling is
                // swallowed, which leaves the default look.
                try {
                    TextView negativeButton = dialog.getButton(-2);
                    if (negativeButton != null) {
                        int colorRes = ColorRes.im_text_tertiary;
                        Context context = ChatUtils.appContext;
                        // The color is resolved through ChatUtils.appContext, else through
                        // IMApplication.instance; with neither available, the text is made
                        // transparent.
                        if (context == null && (context = IMApplication.instance) == null) {
                            negativeButton.setTextColor(Color.TRANSPARENT);
                        } else {
                            negativeButton.setTextColor(ContextCompat.getColor(context, colorRes));
                        }
                    }
                } catch (Exception unused) {
                }
                break;
            }
            default: {
                final PrivacySettingActivity privacySettingActivity = this.activity;
                String[] strArr = {"仅自己可见", "仅好友可见（默认）", "所有人可见"};
                AlertDialog.Builder builder = new AlertDialog.Builder(privacySettingActivity);
                builder.setTitle("手机号可见性");
                // Listener id 0 routes taps to the phone visibility branch; the item order matches
                // modes 0, 1 and 2.
                builder.setItems((CharSequence[]) strArr, new PrivacySettingDialogListener(privacySettingActivity, 0));
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            }
        }
    }
}
