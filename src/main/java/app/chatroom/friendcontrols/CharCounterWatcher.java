/*
 * After each edit, sets a counter label to the current text length over a fixed limit: 100 for
 * kind 0, 30 for any other kind. It only displays the count and never shortens the text.
 */
package app.chatroom.friendcontrols;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class CharCounterWatcher implements TextWatcher {

    public final int kind;
    public final TextView counter;

    public CharCounterWatcher(TextView counter, int kind) {
        this.kind = kind;
        this.counter = counter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                // A null Editable counts as 0, so the label reads "0/100"; typing 12 characters
                // gives "12/100".
                int len = s != null ? s.length() : 0;
                counter.setText(len + "/100");
                break;
            default:
                int len2 = s != null ? s.length() : 0;
                counter.setText(len2 + "/30");
                break;
        }
    }
}
