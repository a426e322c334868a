/*
 * Receives the end of the camera animation started when a list POI is chosen and updates the
 * picker's shared search state. Either ending clears searching. A finished animation also opens an
 * 800 ms window through pendingSince, then asks for a POI search around where the camera stopped
 * and passes the currently chosen POI along.
 */
package app.location;

import android.os.SystemClock;

import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class CameraAnimationCallback implements TencentMap.CancelableCallback {
    public final LocationPickerActivity activity;

    public CameraAnimationCallback(LocationPickerActivity locationPickerActivity) {
        this.activity = locationPickerActivity;
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.TencentMap.CancelableCallback
    public final void onCancel() {
        this.activity.searching = false;
    }

    @Override // com.tencent.tencentmap.mapsdk.maps.TencentMap.CancelableCallback
    public final void onFinish() {
        LocationPickerActivity locationPickerActivity = this.activity;
        locationPickerActivity.searching = false;
        // Sets a deadline 800 ms ahead. CameraChangeListener keeps the chosen POI for
        // camera-finished events up to that time: an animation ending at 10000 ms keeps it until
        // 10800 ms.
        locationPickerActivity.pendingSince = SystemClock.uptimeMillis() + 800;
        TencentMap tencentMap = this.activity.map;
        LatLng latLng = null;
        CameraPosition cameraPosition = tencentMap != null ? tencentMap.getCameraPosition() : null;
        if (cameraPosition != null) {
            latLng = cameraPosition.target;
        }
        // No search happens when the map is not ready or the camera has no target.
        if (latLng != null) {
            double d = latLng.latitude;
            double d2 = latLng.longitude;
            LocationPickerActivity locationPickerActivity2 = this.activity;
            locationPickerActivity2.requestPoiSearch(d, d2, locationPickerActivity2.poiCallback);
        }
    }
}
