// Stand-in for the Tencent map SDK, whose renderer is a native library that cannot run here: a plain
// map that keeps its camera and markers, tells its listeners of camera moves and snapshots the view.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(null, 10f);
    private OnCameraChangeListener cameraChangeListener;
    private int mapType = MAP_TYPE_NORMAL;

    TencentMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Moves at once; the listener hears of it as of a finished move. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
    }

    /** Moves without animating, then finishes on the main thread as an animation does. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        view.post(() -> {
            moveCamera(update);
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The view as drawn now (the plain map's background and its children), on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        view.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
            view.draw(canvas);
            callback.onSnapshotReady(bitmap);
        });
    }
}
