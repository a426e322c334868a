/*
 * Routes toolbar and tab clicks in EmojiStoreActivity by kind. Kinds 3, 4 and 5 select tabs 0, 1
 * and 2; kind 1 finishes the activity; kind 2 opens the VIP page. Kind 0 and any kind above 6 show
 * the store layout.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.EmojiStoreActivity;

public final class EmojiStoreToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final EmojiStoreActivity activity;

    public EmojiStoreToolbarClickListener(EmojiStoreActivity emojiStoreActivity, int i) {
        this.kind = i;
        this.activity = emojiStoreActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        EmojiStoreActivity emojiStoreActivity = this.activity;
        switch (i) {
            case 0:
                emojiStoreActivity.showStoreLayout();
                break;
            case 1:
                emojiStoreActivity.finish();
                break;
            case 2:
                emojiStoreActivity.openVipPage();
                break;
            case 3:
                emojiStoreActivity.selectTab(0);
                break;
            case 4:
                emojiStoreActivity.selectTab(1);
                break;
            case 5:
                emojiStoreActivity.selectTab(2);
                break;
            // Kind 6 has its own empty case, so it does not reach the default branch that shows
            // the store layout.
            case 6:
                // No action for this view
                break;
            default:
                emojiStoreActivity.showStoreLayout();
                break;
        }
    }
}
