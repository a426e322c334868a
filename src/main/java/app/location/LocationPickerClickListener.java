/*
 * Click handler for the location picker, switched on kind. Kind 0 clears the search box, then
 * calls finishSearch and reverseGeocodeCenter. Kind 1 closes the picker. Any other kind sends the
 * selected POI by taking a map snapshot, and pinDragging acts as a busy flag on that path so
 * repeated taps do nothing.
 */
package app.location;

import app.chat.ui.MultiModeAdapter;

import app.map.SnapshotCallback;

import kotlin.collections.CollectionsKt;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LocationPickerClickListener implements View.OnClickListener {
    public final int kind;
    public final LocationPickerActivity activity;

    public LocationPickerClickListener(LocationPickerActivity locationPickerActivity, int i) {
        this.kind = i;
        this.activity = locationPickerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationPickerActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                TextView textView = activity.etSearch;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                    throw null;
                }
                textView.setText("");
                activity.finishSearch();
                activity.reverseGeocodeCenter();
                return;
            case 1:
                activity.finish();
                return;
            default:
                // While pinDragging is true, the tap is ignored entirely.
                if (!activity.pinDragging) {
                    MultiModeAdapter multiModeAdapter = activity.adapter;
                    if (multiModeAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    List items = multiModeAdapter.items;
                    // A selectedPosition outside the list gives null, and a short toast replaces
                    // the send.
                    TencentPoi tencentPoi = (TencentPoi) CollectionsKt.getOrNull(items, multiModeAdapter.selectedPosition);
                    if (tencentPoi == null) {
                        Toast.makeText(activity, "没有可发送的位置数据", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Set before the snapshot so further taps return early; here it is reset
                        // only when the map is missing.
                        activity.pinDragging = true;
                        TencentMap tencentMap = activity.map;
                        if (tencentMap == null) {
                            activity.pinDragging = false;
                            return;
                        } else {
                            // SnapshotCallback kind 4 receives the activity and the chosen POI
                            // along with the snapshot.
                            tencentMap.snapshot(new SnapshotCallback(4, activity, tencentPoi));
                            return;
                        }
                    }
                }
                return;
        }
    }
}
