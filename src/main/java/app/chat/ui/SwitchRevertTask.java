/*
 * Runnable that undoes a switch change after a failed request: it sets the switch to the opposite
 * of the requested checked state and shows a generic failure toast. Mode 1 and every other mode
 * behave identically.
 */
package app.chat.ui;

import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.message.ChatDetailActivity;

public final class SwitchRevertTask implements Runnable {
    public final int mode;
    public final SwitchCompat toggle;
    public final boolean checked;
    public final ChatDetailActivity activity;

    public SwitchRevertTask(int mode, SwitchCompat toggle, ChatDetailActivity activity, boolean checked) {
        this.mode = mode;
        this.toggle = toggle;
        this.checked = checked;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                boolean isTopChecked = !checked;
                // setChecked notifies any OnCheckedChangeListener on the switch when the state
                // actually changes.
                toggle.setChecked(isTopChecked);
                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                boolean isDisturbChecked = !checked;
                toggle.setChecked(isDisturbChecked);
                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
