/*
 * Sends clicks on the chat search screen to its activity, with a mode fixed per listener. Modes 0
 * and 1 both close the screen. Mode 2 calls showDatePicker with true, and every other value calls
 * it with false.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.ChatSearchActivity;

public final class ChatSearchClickListener implements View.OnClickListener {
    public final ChatSearchActivity activity;
    public final int mode;

    public ChatSearchClickListener(ChatSearchActivity chatSearchActivity, int mode) {
        this.mode = mode;
        this.activity = chatSearchActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ChatSearchActivity chatSearchActivity = this.activity;
        switch (mode) {
            case 0:
                chatSearchActivity.finish();
                return;
            case 1:
                chatSearchActivity.finish();
                return;
            case 2:
                chatSearchActivity.showDatePicker(true);
                return;
            default:
                chatSearchActivity.showDatePicker(false);
                return;
        }
    }
}
