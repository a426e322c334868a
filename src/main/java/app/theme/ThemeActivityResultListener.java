/*
 * Receives the picked background image for the theme page and uploads it: action 0 handles a
 * gallery result, and any other action handles a camera result.
 */
package app.theme;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.example.chatroom.pages.my.MyThemeCustomActivity;

public final class ThemeActivityResultListener implements ActivityResultCallback {
    public final int action;
    public final MyThemeCustomActivity activity;

    public ThemeActivityResultListener(MyThemeCustomActivity myThemeCustomActivity, int action) {
        this.action = action;
        this.activity = myThemeCustomActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        int action = this.action;
        MyThemeCustomActivity myThemeCustomActivity = this.activity;
        switch (action) {
            case 0:
                Uri uri = (Uri) result;
                // A null Uri means the picker returned nothing, so no upload starts.
                if (uri != null) {
                    myThemeCustomActivity.uploadBackgroundImage(uri);
                }
                return;
            default:
                Boolean success = (Boolean) result;
                // A camera result only reports success or failure. The picture itself is read from
                // imageUri, which ThemeDialogClickListener sets before launching the camera.
                if (success.booleanValue()) {
                    Uri capturedUri = myThemeCustomActivity.imageUri;
                    if (capturedUri != null) {
                        myThemeCustomActivity.uploadBackgroundImage(capturedUri);
                    }
                }
                return;
        }
    }
}
