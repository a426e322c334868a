/*
 * Handles the buttons of the picker's location dialogs, switched on kind. Kind 0 opens this app's
 * details settings page, kind 1 opens system location settings, and any other kind gives up and
 * centres the map on a fixed fallback coordinate. Kinds 0 and 1 set a waiting flag on the picker
 * before leaving for settings.
 */
package app.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.chatroom.pages.message.location.LocationPickerActivity;

public final class LocationPermissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LocationPickerActivity activity;

    public LocationPermissionDialogListener(LocationPickerActivity locationPickerActivity, int i) {
        this.kind = i;
        this.activity = locationPickerActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationPickerActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The flag is set even if the launch then fails, because that exception is
                // ignored.
                activity.waitingForPermission = true;
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                } catch (Exception unused) {
                }
                dialogInterface.dismiss();
                return;
            case 1:
                activity.waitingForSettings = true;
                try {
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                } catch (Exception unused2) {
                    // If no activity handles location settings, the map falls back to the same
                    // coordinate as the default branch.
                    activity.moveToLocation(39.9042d, 116.4074d);
                }
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                activity.moveToLocation(39.9042d, 116.4074d);
                return;
        }
    }
}
