/*
 * Responds to dialog option clicks for HomeThemeCustomActivity, with the action value picking the
 * behaviour. With action 0 the clicked option chooses where the background comes from: the gallery
 * picker, or a camera capture into a fresh cache file. For the camera, the file's URI is kept on
 * the activity so HomeBackgroundResultCallback can upload it later. Any other action sends a reset
 * request, and ThemeCustomCallback handles the reply.
 */
package app.theme;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.chat.ChatHttpClient;

import com.example.chatroom.pages.my.HomeThemeCustomActivity;


import java.io.File;
import java.util.UUID;

import kotlin.collections.MapsKt;

public final class HomeBackgroundDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeThemeCustomActivity activity;

    public HomeBackgroundDialogListener(HomeThemeCustomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        HomeThemeCustomActivity tmp0 = this.activity;

        switch (action) {
            case 0:
                // Option 0 opens the content picker limited to image MIME types; any other option
                // index takes a photo.
                if (which == 0) {
                    tmp0.getContentLauncher.launch("image/*");
                } else {
                    File parentDir = new File(tmp0.getCacheDir(), "bg_camera");
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    // A random UUID in the name gives each capture its own file, so an earlier
                    // photo is never overwritten.
                    File imageFile = new File(parentDir, "bg_" + UUID.randomUUID() + ".jpg");
                    // The authority is the package name plus ".fileprovider"; a FileProvider must
                    // be declared with that authority, or getUriForFile throws.
                    Uri uri2 = FileProvider.getUriForFile(tmp0, tmp0.getPackageName() + ".fileprovider", imageFile);

                    // This is stored before launching because the camera result reports only
                    // success or failure, and the result callback reads the file location back
                    // from here.
                    tmp0.pendingImageUri = uri2;

                    tmp0.pickImageLauncher.launch(uri2);
                }

                return;
            default: {
                ThemeCustomCallback tokenCall = new ThemeCustomCallback(tmp0, 1);

                // Asks the server to reset the home module. ThemeCustomCallback code 1 handles the reply.
                ChatHttpClient.get("/gzjt-im/web/theme/resetModule?module=home", MapsKt.emptyMap(), tokenCall);

                return;
            }
        }

    }

}
