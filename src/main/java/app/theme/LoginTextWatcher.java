/*
 * Text watcher for the login form's two inputs: index 0 is the username field and any other index
 * is the password field. Only onTextChanged acts. It reads whether the matching field has focus,
 * passes that to the activity's label-visibility update, and then refreshes the login button
 * state. The other callbacks do nothing.
 */
package app.theme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.example.chatroom.pages.my.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginTextWatcher implements TextWatcher {

    public final int index;

    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    private final void onUsernameEdited(Editable editable) {
    }

    private final void onPasswordEdited(Editable editable) {
    }

    private final void onUsernameTyping(int start, int before, int count, CharSequence s) {
    }

    private final void onPasswordTyping(int start, int before, int count, CharSequence s) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int i = this.index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int i = this.index;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int i = this.index;
        LoginActivity activity = this.activity;
        switch (i) {
            case 0: {
                View etUsername = activity.etUsername;
                // A null view reaches Intrinsics.throwUninitializedPropertyAccessException with the field name, and then `throw null` raises
                // NullPointerException.
                if (etUsername == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etUsername");
                    throw null;
                }
                boolean hasFocus = etUsername.hasFocus();
                // Label visibility follows the field's current focus, and the login button state
                // is recomputed after every change to either field.
                activity.updateUsernameLabelVisibility(hasFocus);
                activity.updateLoginButtonState();
                break;
            }
            // Any index other than 0 is treated as the password field, so a wrong index still
            // updates the password label.
            default: {
                View etPassword = activity.etPassword;
                if (etPassword == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                boolean hasFocus = etPassword.hasFocus();
                activity.updatePasswordLabelVisibility(hasFocus);
                activity.updateLoginButtonState();
                break;
            }
        }
    }
}
