/*
 * Receives activity results for the edit-profile screen, with mode telling how to read the untyped
 * result: a Boolean in modes 0 and 1, a Uri otherwise.
 */
package app.theme;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.example.chatroom.pages.my.UpdateUserActivity;

public final class UpdateUserResultCallback implements ActivityResultCallback {
    public final int mode;
    public final UpdateUserActivity activity;

    public UpdateUserResultCallback(UpdateUserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object data) {
        int mode = this.mode;
        UpdateUserActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // When the Boolean is true, the image at cameraImageUri is uploaded as the avatar;
                // false or a null uri does nothing.
                boolean granted = ((Boolean) data).booleanValue();
                if (granted) {
                    Uri uri = activity.cameraImageUri;
                    if (uri != null) {
                        activity.uploadAvatar(uri);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                // Here the Boolean is a permission answer: granted opens the camera, denied shows
                // a toast.
                boolean granted = ((Boolean) data).booleanValue();
                if (granted) {
                    activity.openCamera();
                    return;
                } else {
                    activity.showToast("相机权限被拒绝");
                    return;
                }
            }
            default: {
                // The cast fails if the result isn't a Uri; a null Uri uploads nothing.
                Uri uri = (Uri) data;
                if (uri != null) {
                    activity.uploadAvatar(uri);
                    return;
                }
                return;
            }
        }
    }
}
