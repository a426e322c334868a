/*
 * Receives activity results for the team management screen and routes each by the action code
 * fixed at construction. Action 0 treats the result as an image Uri, action 1 as a Boolean telling
 * whether the camera saved a photo to pendingPhotoUri, and any other action as a Boolean
 * permission grant that either launches the camera or shows a toast.
 */
package app.group.notice;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.example.chatroom.pages.team.TeamManageActivity;

public final class TeamManageResultCallback<O> implements ActivityResultCallback<O> {
    public final int action;
    public final TeamManageActivity activity;

    public TeamManageResultCallback(TeamManageActivity teamManageActivity, int action) {
        this.action = action;
        this.activity = teamManageActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(O obj) {
        int action = this.action;
        TeamManageActivity teamManageActivity = this.activity;
        switch (action) {
            case 0: {
                Uri uri = (Uri) obj;
                // A null Uri leads to no upload.
                if (uri != null) {
                    teamManageActivity.uploadGroupHead(uri);
                }
                break;
            }
            case 1: {
                boolean taken = ((Boolean) obj).booleanValue();
                Uri photoUri = teamManageActivity.pendingPhotoUri;
                // The upload needs both a saved photo and the Uri the activity stored before
                // launching the camera.
                if (taken && photoUri != null) {
                    teamManageActivity.uploadGroupHead(photoUri);
                } else {
                    // On failure the stored Uri is dropped so a later result cannot upload it.
                    teamManageActivity.pendingPhotoUri = null;
                }
                break;
            }
            default: {
                Boolean granted = (Boolean) obj;
                if (granted.booleanValue()) {
                    teamManageActivity.launchCamera();
                } else {
                    teamManageActivity.showToast("需要相机权限才能拍照");
                }
                break;
            }
        }
    }
}
