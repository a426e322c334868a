package app.chat.ui;

import android.widget.Toast;

import com.example.chatroom.pages.message.ChatDetailActivity;

/**
 * Posted to the main thread by {@link ChatDetailActivity}.
 *
 * <p>One class serves several feedback actions, distinguished by {@link #mode}:
 * <ul>
 *   <li><b>mode 0</b> and <b>mode 1</b> — clear failure toast</li>
 *   <li><b>mode 2</b> — sets result {@code 1001} and finishes the activity</li>
 *   <li><b>other modes</b> — save failure toast</li>
 * </ul>
 */
public final class ChatDetailFeedbackTask implements Runnable {
    public final int mode;
    public final ChatDetailActivity activity;

    public ChatDetailFeedbackTask(ChatDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatDetailActivity activity = this.activity;
        int mode = this.mode;
        // Modes 0 and 1 show identical text. Every mode outside 0 to 2 falls to the save-failure
        // toast.
        switch (mode) {
            case 0:
                Toast.makeText(activity, "清空失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity, "清空失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // The result must be set before finish() for the caller to receive 1001.
                // ClearChatResultTask posts this mode 600 ms after a successful clear.
                activity.setResult(1001);
                activity.finish();
                break;
            default:
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
