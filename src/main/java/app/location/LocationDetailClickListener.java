/*
 * Click handler for the location detail screen, switched on kind. Kind 0 closes the screen; any
 * other kind opens a list dialog asking which of three map apps to navigate with.
 */
package app.location;

import app.chatroom.friendcontrols.DialogClickHandler;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

import com.example.chatroom.pages.message.location.LocationDetailActivity;

public final class LocationDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final LocationDetailActivity activity;

    public LocationDetailClickListener(LocationDetailActivity locationDetailActivity, int i) {
        this.kind = i;
        this.activity = locationDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationDetailActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            default:
                String[] items = {"高德地图", "百度地图", "腾讯地图"};
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(activity);
                dialogHolder.setTitle("请选择导航地图");
                // The tapped item's index goes to DialogClickHandler kind 4 with the activity. The
                // cancel button has no listener, so it only closes the dialog.
                dialogHolder.setItems((CharSequence[]) items, new DialogClickHandler(4, activity));
                dialogHolder.setNegativeButton("取消", null);
                dialogHolder.show();
                return;
        }
    }
}
