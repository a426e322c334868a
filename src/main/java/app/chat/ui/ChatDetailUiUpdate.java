/*
 * Applies one of two updates to a ChatDetailActivity, chosen by kind. Kind 0 handles a failed
 * burn-setting save, and any other kind shows or hides the remark card and fills in the remark
 * text.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.ids.ViewIds;

public final class ChatDetailUiUpdate implements Runnable {
    public final int kind;
    public final ChatDetailActivity activity;
    public final boolean enabled;

    public ChatDetailUiUpdate(ChatDetailActivity activity, boolean enabled, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ChatDetailActivity this$0 = this.activity;
                this$0.burnSaving = false;
                ((SwitchCompat) this$0.findViewById(ViewIds.swBurn)).setChecked(!this.enabled);
                Toast.makeText(this$0, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                int layoutRemarkCard = ViewIds.layoutRemarkCard;
                ChatDetailActivity this$02 = this.activity;
                this$02.findViewById(layoutRemarkCard).setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                TextView textView = (TextView) this$02.findViewById(ViewIds.tvRemarkValue);
                String str = this$02.remark;
                // An empty remark shows the placeholder 未设置 (not set) instead of blank text.
                textView.setText(str.length() == 0 ? "未设置" : str);
                return;
            }
        }
    }
}
