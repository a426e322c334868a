/*
 * Shows a short toast on the privacy settings screen, then reloads the settings. The toast carries
 * the stored message, or a save-failed text when the message is empty. Both variants behave the
 * same.
 */
package app.theme;

import android.widget.Toast;

import com.example.chatroom.pages.my.PrivacySettingActivity;

public final class ToastRunnable implements Runnable {
    public final int variant;
    public final PrivacySettingActivity activity;
    public final String message;

    public ToastRunnable(PrivacySettingActivity privacySettingActivity, String str, int i) {
        this.variant = i;
        this.activity = privacySettingActivity;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                // An empty message falls back to text meaning save failed.
                Toast.makeText(this.activity, this.message.length() == 0 ? "保存失败" : this.message, Toast.LENGTH_SHORT).show();
                this.activity.loadSettings();
                return;
            default:
                Toast.makeText(this.activity, this.message.length() == 0 ? "保存失败" : this.message, Toast.LENGTH_SHORT).show();
                this.activity.loadSettings();
                return;
        }
    }
}
