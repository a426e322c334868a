/*
 * Routes a search field's editor action to one of three activities, with mode deciding which class
 * the stored owner is cast to. Mode 0 always restarts the chat search. Mode 1 hides the keyboard
 * and clears the field's focus on the search action. Any other mode runs a trimmed keyword search
 * in the number list. The returned flag tells the TextView whether the action was consumed; when
 * it is false, the default handling for that action runs.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.my.NiceNumberMallActivity;
import kotlin.text.StringsKt;

public final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    public final AppCompatActivity owner;

    /**
     * mode must match the concrete class of activityHost: 0 for ChatSearchActivity, 1 for
     * LocationPickerActivity, and anything else for NiceNumberMallActivity, or the cast in
     * onEditorAction throws ClassCastException.
     */
    public ChatEditorActionListener(AppCompatActivity activityHost, int mode) {
        this.mode = mode;
        this.owner = activityHost;
    }

    public final int mode;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        int mode = this.mode;
        AppCompatActivity activityHost = this.owner;
        switch (mode) {
            case 0:
                ChatSearchActivity chatSearchActivity = (ChatSearchActivity) activityHost;
                // Mode 0 ignores actionId, so any editor action, including Enter, triggers a
                // search and is reported as handled.
                chatSearchActivity.resetAndSearch();
                handled = true;
                break;
            case 1:
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) activityHost;
                // 3 is EditorInfo.IME_ACTION_SEARCH
                if (actionId == 3) {
                    locationPickerActivity.hideKeyboard();
                    View editText = locationPickerActivity.etSearch;
                    editText.clearFocus();
                    handled = true;
                }
                break;
            default:
                NiceNumberMallActivity niceNumberMallActivity = (NiceNumberMallActivity) activityHost;
                // Only the search action is consumed here; every other action returns false and is
                // left to the default handling.
                if (actionId == 3) {
                    String keyword = StringsKt.trim(textView.getText().toString()).toString();
                    // A blank entry such as three spaces trims to an empty string and sends no
                    // request, yet the action is still reported as handled.
                    if (keyword.length() > 0) {
                        niceNumberMallActivity.isLoading = true;
                        TextView textView2 = niceNumberMallActivity.titleView;
                        textView2.setText("靓号广场");
                        niceNumberMallActivity.requestList("", keyword, true);
                    }
                    handled = true;
                }
                break;
        }
        return handled;
    }
}
