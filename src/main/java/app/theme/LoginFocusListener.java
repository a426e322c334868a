/*
 * Forwards focus changes on the login form's fields to LoginActivity, which updates the matching
 * label's visibility from hasFocus.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.my.LoginActivity;

public final class LoginFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginFocusListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int i = this.mode;
        LoginActivity activity = this.activity;
        // Mode 0 targets the username label; every other mode, not just 1, targets the password
        // label.
        switch (i) {
            case 0: {
                activity.updateUsernameLabelVisibility(hasFocus);
                return;
            }
            default: {
                activity.updatePasswordLabelVisibility(hasFocus);
                return;
            }
        }
    }
}
