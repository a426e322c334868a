/*
 * Restyles an input row when its field gains or loses focus by asking the host activity for a
 * background built for the new focus state. Action 0 uses a ForgetPwdActivity host and any other
 * action uses a RegisterActivity host, so the host must match the action.
 */
package app.theme;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.RegisterActivity;

/**
 * Swaps an input row's background when its field gains or loses focus.
 */
public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    public final int action;

    /**
     * Row whose background changes. This can be a different view from the one whose focus is
     * observed.
     */
    public final LinearLayout container;

    public final AppCompatActivity host;

    public FocusBackgroundListener(LinearLayout container, AppCompatActivity host, int action) {
        this.action = action;
        this.container = container;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.action) {
            case 0:
                LinearLayout forgetLayout = this.container;
                ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) this.host;
                // The activity builds the background for the focused or unfocused state, so both
                // screens keep their own styling.
                forgetLayout.setBackground(forgetPwdActivity.createInputBackground(hasFocus));
                return;
            default:
                LinearLayout registerLayout = this.container;
                RegisterActivity registerActivity = (RegisterActivity) this.host;
                registerLayout.setBackground(registerActivity.createInputBackground(hasFocus));
                return;
        }
    }
}
