/*
 * Tap, double-tap, long-press and fling callbacks shared by several owners and chosen by an
 * integer variant. Variant 0 drives a ZoomableImageView: a double tap toggles its zoom, and a
 * single tap or long press calls the callback the view exposes, if one is set. Variant 1 consumes
 * flings and ignores long presses. All other variants use the default SimpleOnGestureListener
 * behaviour, and onScroll always does.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.example.chatroom.pages.message.widget.ZoomableImageView;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    // 0: ZoomableImageView, 1: CameraTouchListener, otherwise GestureCropImageView
    public final int variant;
    public final Object target;

    public TapGestureListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    private final void onEvent(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        boolean zoomIn = false;
        int variant = this.variant;
        Object obj = this.target;
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                ZoomableImageView zoomableImageView = (ZoomableImageView) obj;
                float scale = zoomableImageView.currentScale;
                // The 1% tolerance treats a scale a little above minScale as fully zoomed out.
                // Example: min 1.0, scale 1.005 zooms in, but 1.2 resets.
                if (scale <= zoomableImageView.minScale * 1.01f) {
                    zoomIn = true;
                }
                float targetScale = zoomIn ? 2.5f : 1.0f;
                // The matrix is scaled by target/current around the tap point. Example: scale 1.0
                // to 2.5 multiplies by 2.5, and scale 3.0 to 1.0 multiplies by 1/3. The reset
                // target is 1.0 itself, not minScale.
                zoomableImageView.imageMatrix.postScale(targetScale / scale, targetScale / scale, motionEvent.getX(), motionEvent.getY());
                zoomableImageView.currentScale = targetScale;
                zoomableImageView.clampTranslation();
                zoomableImageView.setImageMatrix(zoomableImageView.imageMatrix);
                break;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        switch (this.variant) {
            case 1:
                // Variant 1 reports every fling as handled without acting on it.
                return true;
            default:
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        int variant = this.variant;
        Object obj = this.target;
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                // A missing callback is not an error; the long press is then simply dropped.
                Function0 onLongPress = ((ZoomableImageView) obj).getOnLongPress();
                if (onLongPress != null) {
                    onLongPress.invoke();
                    return;
                }
                return;
            case 1:
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.variant) {
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        int variant = this.variant;
        Object obj = this.target;
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                Function0 onSingleTap = ((ZoomableImageView) obj).getOnSingleTap();
                if (onSingleTap != null) {
                    onSingleTap.invoke();
                    break;
                }
                break;
            default:
                // Variant 0 always returns true, even when no single-tap callback is set.
                return super.onSingleTapConfirmed(motionEvent);
        }
        return true;
    }
}
