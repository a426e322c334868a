/*
 * Writes the chat theme page's extend-to-top and extend-to-bottom switch states into the
 * activity's override map and then redraws the preview. Id 0 handles the top switch and any other
 * id the bottom one. Each stores the state in an activity flag and also as the string "true" or
 * "false" under the matching key.
 */
package app.theme;

import android.widget.CompoundButton;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ChatThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int callbackId;
    public final ChatThemeCustomActivity activity;

    public ChatThemeSwitchListener(ChatThemeCustomActivity chatThemeCustomActivity, int i) {
        this.callbackId = i;
        this.activity = chatThemeCustomActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.callbackId) {
            case 0: {
                ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
                chatThemeCustomActivity.isPageDefault = isChecked;
                Map<String, String> map = chatThemeCustomActivity.overrideMap;
                // overrideMap is a late-initialized property; reading it before the activity fills
                // it throws UninitializedPropertyAccessException rather than a plain
                // NullPointerException.
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                map.put(chatThemeCustomActivity.pageExtendToTopKey, String.valueOf(isChecked));
                // The preview is refreshed only after the map update, so it reads the new value.
                chatThemeCustomActivity.refreshPreview();
                break;
            }
            default: {
                ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
                // The bottom switch writes its state to hasPendingChanges and stores it under
                // pageExtendToBottomKey.
                chatThemeCustomActivity.hasPendingChanges = isChecked;
                Map<String, String> map = chatThemeCustomActivity.overrideMap;
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                map.put(chatThemeCustomActivity.pageExtendToBottomKey, String.valueOf(isChecked));
                chatThemeCustomActivity.refreshPreview();
                break;
            }
        }
    }
}
