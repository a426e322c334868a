/*
 * Reacts when the user stops moving the map. If pinVisible is false, it throttles requests and
 * asks the picker for a POI search at the new camera centre. It reads and writes the picker's
 * lastRequestTime, searching, pendingSince and poiCallback. LocationPickerCallback and
 * CameraAnimationCallback also set these fields, so a camera move caused by picking a list item
 * keeps that item selected.
 */
package app.location;

import android.os.SystemClock;

import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class CameraChangeListener implements TencentMap.OnCameraChangeListener {
    public final LocationPickerActivity activity;

    public CameraChangeListener(LocationPickerActivity locationPickerActivity) {
        this.activity = locationPickerActivity;
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.TencentMap.OnCameraChangeListener
    public final void onCameraChange(CameraPosition cameraPosition) {
        Intrinsics.checkNotNullParameter(cameraPosition, "cameraPosition");
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.TencentMap.OnCameraChangeListener
    public final void onCameraChangeFinished(CameraPosition cameraPosition) {
        Intrinsics.checkNotNullParameter(cameraPosition, "cameraPosition");
        LocationPickerActivity locationPickerActivity = this.activity;
        if (!locationPickerActivity.pinVisible) {
            LatLng target = cameraPosition.target;
            if (target == null) {
                return;
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            // Requests are throttled to one per 350 ms
            if (uptimeMillis - this.activity.lastRequestTime >= 350) {
                LocationPickerActivity locationPickerActivity2 = this.activity;
                // The timestamp is recorded before the request, so the next window counts from
                // this attempt.
                locationPickerActivity2.lastRequestTime = uptimeMillis;
                // The selected POI is kept while a programmatic camera move is running or has just finished
                int i;
                if (!locationPickerActivity2.searching && uptimeMillis > locationPickerActivity2.pendingSince) {
                    i = 0;
                } else {
                    i = 1;
                }
                if (i == 0) {
                    locationPickerActivity2.poiCallback = null;
                }
                // Passes the kept POI when preserving it, otherwise null, which was also just
                // stored in poiCallback.
                TencentPoi tencentPoi = i != 0 ? locationPickerActivity2.poiCallback : null;
                this.activity.requestPoiSearch(target.latitude, target.longitude, tencentPoi);
            }
        }
    }
}
