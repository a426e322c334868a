// Stand-in for the Tencent map SDK, whose renderer is a native library that cannot run here: a plain
// map that keeps its camera and markers, tells its listeners of camera moves and snapshots the view.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean scaleViewEnabled = true;
    private boolean myLocationButtonEnabled;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
