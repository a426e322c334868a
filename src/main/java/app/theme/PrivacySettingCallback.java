/*
 * Callback for privacy-setting requests. A failure is posted to the activity's UI thread as a
 * ToastRunnable carrying the error message: variant 0 in mode 0, variant 1 otherwise.
 */
package app.theme;

import com.example.chatroom.pages.my.PrivacySettingActivity;

import java.util.Map;

import app.chat.TokenCallback;

public final class PrivacySettingCallback implements TokenCallback {
    public final int mode;
    public final PrivacySettingActivity activity;

    public PrivacySettingCallback(PrivacySettingActivity activity, int i) { this.mode = i; this.activity = activity; }

    private final void applyPayload(Map map) {}

    private final void applyResult(Map map) {
    }

    @Override
    public final void onFailure(String str) {
        switch (this.mode) {
            case 0:
                // runOnUiThread keeps the toast on the activity's main thread, whichever thread
                // delivers the failure.
                this.activity.runOnUiThread(new ToastRunnable(this.activity, str, 0));
                return;
            default:
                this.activity.runOnUiThread(new ToastRunnable(this.activity, str, 1));
                return;
        }
    }

    @Override
    public final void onSuccess(Map map) {
        switch (this.mode) {
        }
    }
}
