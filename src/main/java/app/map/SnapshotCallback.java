package app.map;

import android.graphics.Bitmap;

import app.callback.ActionCallback;
import app.chatroom.friendcontrols.ChatTask;
import app.location.TencentPoi;

import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

/**
 * Receives the map snapshot taken when a place is sent. The JPEG is written on a worker thread
 * (ChatTask kind 6), which posts the saved path back to the activity's handler; ActionCallback of
 * the given kind then returns the place as the picker's result.
 */
public final class SnapshotCallback implements TencentMap.SnapshotReadyCallback {
    public final int kind;
    public final LocationPickerActivity activity;
    public final TencentPoi poi;

    public SnapshotCallback(int kind, LocationPickerActivity activity, TencentPoi poi) {
        this.kind = kind;
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        new Thread(new ChatTask(this.activity, bitmap, new ActionCallback(this.kind, this.activity, this.poi), 6)).start();
    }
}
