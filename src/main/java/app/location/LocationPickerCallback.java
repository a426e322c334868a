/*
 * Two callbacks for the location picker, chosen by kind. Kind 0 runs when a list entry is chosen:
 * it marks the selected POI as the one to keep, flags a programmatic search and animates the
 * camera there, and CameraAnimationCallback finishes the sequence. Any other kind takes a POI list
 * and shows it in the adapter when pinVisible is true.
 */
package app.location;

import app.chat.ui.MultiModeAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPickerCallback implements Function1 {
    public final int kind;
    public final LocationPickerActivity activity;

    public LocationPickerCallback(LocationPickerActivity locationPickerActivity, int i) {
        this.kind = i;
        this.activity = locationPickerActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Integer) obj).intValue();
                // The Integer argument is only unboxed. The POI is read from the adapter's
                // selectedPosition, so that must already point at the chosen row.
                LocationPickerActivity locationPickerActivity = this.activity;
                MultiModeAdapter multiModeAdapter = locationPickerActivity.adapter;
                if (multiModeAdapter == null) {
                    // adapter is a late-initialized property; using it before setup throws
                    // UninitializedPropertyAccessException.
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                List items = multiModeAdapter.items;
                // getOrNull gives null for a position outside the list, such as -1 or the list
                // size, and then nothing happens.
                TencentPoi tencentPoi = (TencentPoi) CollectionsKt.getOrNull(items, multiModeAdapter.selectedPosition);
                if (tencentPoi != null) {
                    locationPickerActivity.poiCallback = tencentPoi;
                    locationPickerActivity.searching = true;
                    // searching = true keeps CameraChangeListener from clearing poiCallback while
                    // the camera moves. pendingSince 0 means the post-animation window starts only
                    // when CameraAnimationCallback sets it.
                    locationPickerActivity.pendingSince = 0L;
                    if (locationPickerActivity.pinVisible) {
                        locationPickerActivity.finishSearch();
                    }
                    TencentMap tencentMap = locationPickerActivity.map;
                    if (tencentMap != null) {
                        // Zooms to level 15 on the POI. Without a map no animation runs, so
                        // searching stays true here.
                        tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tencentPoi.lat, tencentPoi.lng), 15.0f), new CameraAnimationCallback(locationPickerActivity));
                    }
                }
                return Unit.INSTANCE;
            default:
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "list");
                LocationPickerActivity locationPickerActivity2 = this.activity;
                // Results that arrive while pinVisible is false are discarded.
                if (locationPickerActivity2.pinVisible) {
                    MultiModeAdapter multiModeAdapter2 = locationPickerActivity2.adapter;
                    if (multiModeAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    multiModeAdapter2.replaceItems(list);
                }
                return Unit.INSTANCE;
        }
    }
}
