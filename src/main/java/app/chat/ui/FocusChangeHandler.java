/*
 * Closes the more panel and the emoji panel of a ChatActivity whenever the watched view gains
 * focus; losing focus does nothing.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.ChatActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final Object target;
    public final int mode;

    public FocusChangeHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            // No case returns, so every mode runs the code below, and target must be a
            // ChatActivity or the cast throws.
            case 0:
        }
        ChatActivity chatActivity = (ChatActivity)this.target;
        if (hasFocus) {
            chatActivity.closeMorePanel();
            chatActivity.closeEmojiPanel();
        }
    }
}
