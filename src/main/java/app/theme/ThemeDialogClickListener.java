/*
 * Handles the theme page's dialog choices. Action 0 confirms a reset of the module theme; any
 * other action picks the background source, with choice 0 opening the gallery and any other choice
 * the camera.
 */
package app.theme;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;

import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.io.File;
import java.util.UUID;

import kotlin.collections.MapsKt;

public final class ThemeDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MyThemeCustomActivity activity;

    public ThemeDialogClickListener(MyThemeCustomActivity myThemeCustomActivity, int action) {
        this.action = action;
        this.activity = myThemeCustomActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        MyThemeCustomActivity myThemeCustomActivity = this.activity;
        switch (action) {
            case 0:
                UiHelper.showLoading(myThemeCustomActivity, "正在重置...");
                // The reset response goes to ThemeResponseCallback action 0, which hides the
                // loading indicator shown just before if the request fails.
                ChatHttpClient.get("/gzjt-im/web/theme/resetModule?module=my", MapsKt.emptyMap(), new ThemeResponseCallback(myThemeCustomActivity, 0));
                return;
            default:
                if (which == 0) {
                    myThemeCustomActivity.galleryPicker.launch("image/*");
                } else {
                    // The camera writes into a bg_camera folder under the app cache, which is
                    // created on first use.
                    File file = new File(myThemeCustomActivity.getCacheDir(), "bg_camera");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // A random UUID in the name gives each capture its own file.
                    File photoFile = new File(file, "bg_" + UUID.randomUUID() + ".jpg");
                    // The authority must match a FileProvider declared by the app. The Uri is
                    // stored in imageUri before launch so the camera result can upload the same
                    // file.
                    Uri uri = myThemeCustomActivity.imageUri = FileProvider.getUriForFile(myThemeCustomActivity, myThemeCustomActivity.getPackageName() + ".fileprovider", photoFile);
                    myThemeCustomActivity.cameraPicker.launch(uri);
                }
                return;
        }
    }
}
