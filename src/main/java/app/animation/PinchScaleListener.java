package app.animation;

import app.callback.ResponseHandler;

import app.camera.CameraTouchListener;

import D.J0_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import android.view.ScaleGestureDetector;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.z_2;

import com.example.chatroom.pages.message.widget.ZoomableImageView;
import com.luck.lib.camerax.CustomCameraView;
import com.yalantis.ucrop.view.GestureCropImageView;

/**
 * The variant picks how target is cast. Variant 0 is ZoomableImageView, 1 is CameraTouchListener,
 * 2 is PreviewView, and any other is GestureCropImageView.
 */
public final class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    // 0: ZoomableImageView, 1: CameraTouchListener, 2: PreviewView, otherwise GestureCropImageView
    public final int variant;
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
                zoomableImageView.currentScale = RangesKt.coerceIn(requestedScale, zoomableImageView.minScale, zoomableImageView.maxScale);
                // The matrix is scaled by the ratio of the new stored scale to the previous one,
                // so it stays in step with currentScale. For example, a previous scale of 2 and a
                // result of 3 give 1.5.
                float relativeScale = zoomableImageView.currentScale / previousScale;
                zoomableImageView.imageMatrix.postScale(relativeScale, relativeScale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                zoomableImageView.clampTranslation();
                zoomableImageView.setImageMatrix(zoomableImageView.imageMatrix);
                break;
            case 1:
                float cameraScaleFactor = scaleGestureDetector.getScaleFactor();
                ResponseHandler responseHandler = ((CameraTouchListener) this.target).binding;
                if (responseHandler != null) {
                    z_2 zoomState = (z_2) responseHandler.primary;
                    CustomCameraView customCameraView = (CustomCameraView) responseHandler.secondary;
                    if (customCameraView.B && zoomState.d() != null) {
                        // The new zoom is the current c() times this frame's pinch factor. For
                        // example, 2.0 × 1.1 gives 2.2.
                        float zoom = ((J0_2) zoomState.d()).c() * cameraScaleFactor;
                        customCameraView.U.d(zoom);
                    }
                    // True is returned even when no zoom was applied.
                    return true;
                }
                break;
            case 2:
                ((PreviewView) this.target).getClass();
                break;
            default:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) this.target;
                // Scales around the stored pivot M, N.
                gestureCropImageView.m(scaleGestureDetector.getScaleFactor(), gestureCropImageView.M, gestureCropImageView.N);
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
                // Sets touchMode to 2 when a pinch starts. Returning true lets the detector
                // continue the gesture.
                zoomableImageView.touchMode = 2;
                break;
            default:
                return super.onScaleBegin(scaleGestureDetector);
        }
        return true;
    }
}
