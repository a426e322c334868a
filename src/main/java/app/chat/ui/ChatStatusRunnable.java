/*
 * Applies a string-carrying update to a ChatActivity, with mode deciding what the string means. In
 * mode 0 it is a typing status: "typing" swaps the custom title for the typing label and re-arms a
 * delayed hide task held in the activity's pendingHideRunnable. "stop" cancels that task and hides
 * the label at once. Modes 1 and 2 pass the string as a message id to scroll to or remove. Any
 * other mode hides the record overlay, calls setupPressTalkButton and shows the string as a toast.
 */
package app.chat.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.message.ChatActivity;

import app.ids.ViewIds;

public final class ChatStatusRunnable implements Runnable {
    public final ChatActivity activity;
    public final String status;
    public final int mode;

    /**
     * This two-argument form always builds the typing-status variant, mode 0.
     */
    public ChatStatusRunnable(String str, ChatActivity chatActivity) {
        this.mode = 0;
        this.status = str;
        this.activity = chatActivity;
    }

    public ChatStatusRunnable(ChatActivity chatActivity, String str, int mode) {
        this.mode = mode;
        this.activity = chatActivity;
        this.status = str;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String str = this.status;
        ChatActivity chatActivity = this.activity;
        switch (mode) {
            case 0:
                Handler handler = chatActivity.mainHandler;
                if (str.equals("typing")) {
                    // typingVisible guards the view swap, so a run of "typing" events changes
                    // visibility only on the first one.
                    if (!chatActivity.typingVisible) {
                        chatActivity.typingVisible = true;
                        chatActivity.findViewById(ViewIds.customTitleView).setVisibility(View.GONE);
                        View view = chatActivity.tvTyping;
                        view.setVisibility(View.VISIBLE);
                    }
                    // Any earlier hide task is removed first so only the newest one stays pending;
                    // otherwise the label would hide 5 s after the first event even while typing
                    // goes on.
                    ChatActivityTask chatActivityTask = chatActivity.pendingHideRunnable;
                    if (chatActivityTask != null) {
                        handler.removeCallbacks(chatActivityTask);
                    }
                    // Hide the indicator again unless another typing event arrives within 5 s
                    ChatActivity chatActivity2 = chatActivity;
                    ChatActivityTask chatActivityTask2 = new ChatActivityTask(chatActivity2, 9);
                    chatActivity2.pendingHideRunnable = chatActivityTask2;
                    // Example: "typing" at 0 s and again at 3 s leaves a single hide task, due at
                    // 8 s.
                    handler.postDelayed(chatActivityTask2, 5000L);
                    break;
                } else if (str.equals("stop")) {
                    ChatActivityTask chatActivityTask3 = chatActivity.pendingHideRunnable;
                    if (chatActivityTask3 != null) {
                        handler.removeCallbacks(chatActivityTask3);
                    }
                    chatActivity.hideTypingIndicator();
                    break;
                }
                // Any status string other than "typing" or "stop" changes nothing.
                break;
            case 1:
                chatActivity.scrollToMessage(str);
                break;
            case 2:
                chatActivity.removeMessageByMid(str);
                break;
            default:
                View view2 = chatActivity.recordOverlay;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                ChatActivity.setupPressTalkButton(chatActivity);
                Toast.makeText(chatActivity, str, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
