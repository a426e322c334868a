/*
 * Opens the chat theme color picker for one theme key when a view is clicked. Each click resolves
 * the key's current value through the activity, with "#FFFFFF" as the fallback for id 0 and
 * "#F2F2F7" for any other id, before asking the activity to show the picker.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;

public final class ChatThemeColorClickListener implements View.OnClickListener {
    public final int callbackId;
    public final ChatThemeCustomActivity activity;
    public final String key;

    public ChatThemeColorClickListener(ChatThemeCustomActivity chatThemeCustomActivity, String str, int i) {
        this.callbackId = i;
        this.activity = chatThemeCustomActivity;
        this.key = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 serves the input bar background key and any other id the input bar mask key; only
        // the fallback color and the title passed to showColorPicker differ between them.
        switch (this.callbackId) {
            case 0: {
                ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
                chatThemeCustomActivity.parseColorOrWhite(chatThemeCustomActivity.resolveThemeValue(this.key, "#FFFFFF"));
                chatThemeCustomActivity.showColorPicker(this.key, "输入栏背景");
                break;
            }
            default: {
                ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
                chatThemeCustomActivity.parseColorOrWhite(chatThemeCustomActivity.resolveThemeValue(this.key, "#F2F2F7"));
                chatThemeCustomActivity.showColorPicker(this.key, "输入栏遮罩");
                break;
            }
        }
    }
}
