/*
 * Forwards a switch's new checked state to ChatDetailActivity.saveBurnSetting only for kind 0 and
 * only while the activity's pinned flag is true; every other change is ignored. The target is cast
 * to ChatDetailActivity only inside kind 0.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.example.chatroom.pages.message.ChatDetailActivity;


public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                ChatDetailActivity activity = (ChatDetailActivity) this.target;
                if (activity.pinned) {
                    activity.saveBurnSetting(isChecked);
                }
                return;
            }
        }
    }
}
