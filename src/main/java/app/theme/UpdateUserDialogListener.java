/*
 * Receives item choices from the edit-profile dialogs: mode 0 sets sex from the sex list, any
 * other mode starts the gallery picker or the camera for the avatar.
 */
package app.theme;

import android.content.DialogInterface;

import com.example.chatroom.pages.my.UpdateUserActivity;

import androidx.core.content.ContextCompat;

public final class UpdateUserDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UpdateUserActivity activity;

    public UpdateUserDialogListener(UpdateUserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        UpdateUserActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Any which other than 0, including 1, maps to "1".
                activity.updateSex(which == 0 ? "0" : "1");
                return;
            }
            default: {
                if (which == 0) {
                    activity.pickPhotoLauncher.launch("image/*");
                    return;
                }
                // A check result other than 0 (PERMISSION_GRANTED) launches pickAvatarLauncher
                // with the camera permission; when already granted the camera opens at once.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                    activity.pickAvatarLauncher.launch("android.permission.CAMERA");
                    return;
                } else {
                    activity.openCamera();
                    return;
                }
            }
        }
    }
}
