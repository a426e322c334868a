/*
 * Scale-gesture callbacks shared by several owners and chosen by an integer variant. Only variant
 * 0 acts: it pinch-zooms a ZoomableImageView by changing that view's scale and image matrix. The
 * other variants take no action in onScale but still return true, and in onScaleBegin they fall
 * back to the default behaviour.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import android.view.ScaleGestureDetector;

import com.example.chatroom.pages.message.widget.ZoomableImageView;

public final class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    // 0: ZoomableImageView, 1: CameraTouchListener, 2: PreviewView, otherwise GestureCropImageView
    public final int variant;
    /**
     * Untyped owner; each variant casts it to the type it expects.
     */
    public final Object target;

    public PinchScaleListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(scaleGestureDetector, "d");
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                ZoomableImageView zoomableImageView = (ZoomableImageView) this.target;
                float previousScale = zoomableImageView.currentScale;
                float requestedScale = scaleFactor * previousScale;
                // The stored scale is clamped to [minScale, maxScale], and the matrix is then
                // scaled by the actually applied ratio, not the raw factor. Example: previous 2,
                // factor 2, max 3 gives requested 4, clamped to 3, so the matrix is scaled by 1.5.
                zoomableImageView.currentScale = RangesKt.coerceIn(requestedScale, zoomableImageView.minScale, zoomableImageView.maxScale);
                float relativeScale = zoomableImageView.currentScale / previousScale;
                // Scaling around the gesture focus keeps the point between the fingers fixed on
                // screen.
                zoomableImageView.imageMatrix.postScale(relativeScale, relativeScale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                // Translation is clamped after scaling and before the matrix is set back on the
                // view.
                zoomableImageView.clampTranslation();
                zoomableImageView.setImageMatrix(zoomableImageView.imageMatrix);
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(scaleGestureDetector, "d");
                ZoomableImageView zoomableImageView = (ZoomableImageView) this.target;
                // Returning true below accepts the gesture, so the detector goes on to deliver
                // onScale calls.
                zoomableImageView.touchMode = 2;
                break;
            default:
                return super.onScaleBegin(scaleGestureDetector);
        }
        return true;
    }
}
