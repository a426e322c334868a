// Stand-in for the Tencent map SDK, whose renderer is a native library that cannot run here: a plain
// map that keeps its camera and markers, tells its listeners of camera moves and snapshots the view.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
