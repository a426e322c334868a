/*
 * Receives activity results for HomeThemeCustomActivity and uploads the chosen background image.
 * Action 0 expects a Uri from a content picker and uploads it when it is not null. Any other
 * action expects a Boolean success flag and uploads pendingImageUri, which the dialog listener set
 * before it launched the camera.
 */
package app.theme;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.example.chatroom.pages.my.HomeThemeCustomActivity;

public final class HomeBackgroundResultCallback implements ActivityResultCallback {
    public final int action;
    public final HomeThemeCustomActivity activity;

    public HomeBackgroundResultCallback(HomeThemeCustomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        int action = this.action;
        HomeThemeCustomActivity activity = this.activity;
        switch (action) {
            case 0: {
                Uri uri = (Uri) result;
                if (uri != null) {
                    activity.uploadBackgroundImage(uri);
                }
                return;
            }
            default: {
                Boolean taken = (Boolean) result;
                // A false flag skips the upload and leaves pendingImageUri as it was.
                if (taken) {
                    Uri uri = activity.pendingImageUri;
                    if (uri != null) {
                        activity.uploadBackgroundImage(uri);
                    }
                }
                return;
            }
        }

    }

}
