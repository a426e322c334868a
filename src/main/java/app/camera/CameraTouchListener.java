/*
 * Sends a view's touches to a pinch detector and a gesture detector, both driven by variant-1
 * listeners. The scale detector sees every event first, and the gesture detector sees an event
 * only when no pinch is in progress, so taps and flings are not reported in the middle of a pinch.
 */
package app.camera;

import app.animation.PinchScaleListener;
import app.animation.TapGestureListener;

import app.callback.ResponseHandler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class CameraTouchListener implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public ResponseHandler binding;

    public CameraTouchListener(Context context) {
        super();
        PinchScaleListener listener = new PinchScaleListener(1, this);
        TapGestureListener gestureListener = new TapGestureListener(1, this);
        this.gestureDetector = new GestureDetector(context, gestureListener);
        this.scaleDetector = new ScaleGestureDetector(context, listener);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ScaleGestureDetector detector = this.scaleDetector;

        detector.onTouchEvent(event);
        if (!detector.isInProgress()) {
            this.gestureDetector.onTouchEvent(event);
        }

        // Returning true consumes every touch, so the view keeps getting the rest of each gesture.
        return true;
    }
}
