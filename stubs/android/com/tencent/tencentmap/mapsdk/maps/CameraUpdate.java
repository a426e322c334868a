// Stand-in for the Tencent map SDK, whose renderer is a native library that cannot run here: a plain
// map that keeps its camera and markers, tells its listeners of camera moves and snapshots the view.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, zoom);
    }
}
