/*
 * Handles choices in the chat theme page's dialogs. Id 0 resets the chat module theme on the
 * server, and any other id treats the tapped item as a background source. Item 0 opens the image
 * picker, while any other item prepares a camera output file. That file's content URI is stored on
 * the activity before capture is launched, so ChatThemeResultCallback can upload it once the
 * camera reports success.
 */
package app.theme;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.chat.ChatHttpClient;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.io.File;
import java.util.UUID;

import kotlin.collections.MapsKt;

public final class ChatThemeDialogListener implements DialogInterface.OnClickListener {
    public final int callbackId;
    public final ChatThemeCustomActivity activity;

    public ChatThemeDialogListener(ChatThemeCustomActivity chatThemeCustomActivity, int i) {
        this.callbackId = i;
        this.activity = chatThemeCustomActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int id = this.callbackId;
        final ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
        switch (id) {
            // The reset request hands its reply to ChatThemeCallback created with id 1.
            case 0: {
                ChatThemeCallback callback = new ChatThemeCallback(chatThemeCustomActivity, 1);
                ChatHttpClient.get("/gzjt-im/web/theme/resetModule?module=chat", MapsKt.emptyMap(), callback);
                break;
            }
            default:
                if (i == 0) {
                    chatThemeCustomActivity.pickImageLauncher.launch("image/*");
                } else {
                    File cacheDir = new File(chatThemeCustomActivity.getCacheDir(), "bg_camera");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // A random UUID gives each capture its own file, such as bg_<uuid>.jpg under
                    // cache/bg_camera, so earlier shots are not overwritten.
                    File file = new File(cacheDir, "bg_" + UUID.randomUUID() + ".jpg");
                    // The authority is the package name plus ".fileprovider"; getUriForFile throws
                    // if no FileProvider is configured for that authority and directory.
                    Uri imageUri = FileProvider.getUriForFile(chatThemeCustomActivity, chatThemeCustomActivity.getPackageName() + ".fileprovider", file);
                    // The URI is stored before launch because the capture result carries only a
                    // success flag, not the URI.
                    chatThemeCustomActivity.pendingImageUri = imageUri;
                    chatThemeCustomActivity.captureImageLauncher.launch(imageUri);
                }
                break;
        }
    }
}
