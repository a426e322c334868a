/*
 * Completes an e-mail address from a tapped domain suggestion in a popup list. On a click, it
 * keeps the first prefixLength characters of the field's current text and appends "@" and the
 * suggestion at the clicked position. It then writes the result back, moves the cursor to the end
 * and closes the popup. Action 0 edits the account field of a RegisterActivity host, and any other
 * action edits the email input of an UpdateUserActivity host, so the host must be of the matching
 * type or the cast fails.
 */
package app.theme;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chatroom.pages.my.RegisterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;

import java.util.ArrayList;

/**
 * Completes the e-mail field with the chosen domain suggestion.
 */
public final class EmailSuggestionClickListener implements AdapterView.OnItemClickListener {

    public final int action;

    public final AppCompatActivity host;

    /**
     * Count of leading characters kept from the field. It must not exceed the field's current
     * length, or substring throws.
     */
    public final int prefixLength;

    /**
     * Indexed directly by the clicked list position, so it must hold the same items, in the same
     * order, as the adapter behind the list.
     */
    public final ArrayList suggestions;

    public final PopupWindow popupWindow;

    public EmailSuggestionClickListener(AppCompatActivity host, int prefixLength, ArrayList suggestions, PopupWindow popupWindow, int action) {
        this.action = action;
        this.host = host;
        this.prefixLength = prefixLength;
        this.suggestions = suggestions;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.action) {
            case 0:
                RegisterActivity registerActivity = (RegisterActivity) this.host;
                EditText accountInput = registerActivity.etAccount;
                String prefix = accountInput.getText().toString().substring(0, this.prefixLength);
                TextView accountView = registerActivity.etAccount;
                accountView.setText(prefix + "@" + this.suggestions.get(position));
                EditText accountEdit = registerActivity.etAccount;
                // Puts the cursor after the completed address so typing continues at the end.
                accountEdit.setSelection(accountEdit.getText().length());
                this.popupWindow.dismiss();
                return;
            default:
                UpdateUserActivity updateUserActivity = (UpdateUserActivity) this.host;
                EditText emailInput = updateUserActivity.emailInput;
                // Same steps as the register branch, applied to the update-user screen's email
                // input.
                String emailPrefix = emailInput.getText().toString().substring(0, this.prefixLength);
                TextView emailView = updateUserActivity.emailInput;
                emailView.setText(emailPrefix + "@" + this.suggestions.get(position));
                EditText emailEdit = updateUserActivity.emailInput;
                emailEdit.setSelection(emailEdit.getText().length());
                this.popupWindow.dismiss();
                return;
        }
    }
}
