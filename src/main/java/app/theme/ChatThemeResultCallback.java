/*
 * Receives activity results for the chat theme background. Id 0 gets a picked image Uri, and any
 * other id gets the camera's success flag. Both routes end in uploadBackgroundImage; the camera
 * route uses the pendingImageUri that ChatThemeDialogListener stored before launching.
 */
package app.theme;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;

public final class ChatThemeResultCallback implements ActivityResultCallback {
    public final int callbackId;
    public final ChatThemeCustomActivity activity;

    public ChatThemeResultCallback(ChatThemeCustomActivity chatThemeCustomActivity, int i) {
        this.callbackId = i;
        this.activity = chatThemeCustomActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.callbackId;
        ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
        switch (i) {
            case 0: {
                Uri uri = (Uri) obj;
                // A null Uri, as when the picker returns without a selection, uploads nothing.
                if (uri != null) {
                    chatThemeCustomActivity.uploadBackgroundImage(uri);
                    break;
                }
                break;
            }
            default: {
                Boolean success = (Boolean) obj;
                // On false no upload happens and pendingImageUri is left as it was.
                if (success.booleanValue()) {
                    Uri pendingUri = chatThemeCustomActivity.pendingImageUri;
                    if (pendingUri != null) {
                        chatThemeCustomActivity.uploadBackgroundImage(pendingUri);
                    }
                    break;
                }
                break;
            }
        }
    }
}
