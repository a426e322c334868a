// Library internals R8 merged into TapGestureListener; kept out of the build, the library's own copy serves.
import app.callback.ResponseHandler;

import app.camera.CameraTouchListener;

import app.listener.FocusResultListener;

import D.A_2;
import D.J0_2;
import D.f0_2;
import D.g0_2;

import N.k_2;


import Y2.b_2;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.lifecycle.z_2;

import com.luck.lib.camerax.CustomCameraView;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.util.concurrent.TimeUnit;

import x.i_2;
import x.r_2;
            /**
             * A camera double tap toggles between two fixed values: a(0.0f) when c() exceeds b(),
             * otherwise a(0.5f).
             */
            case 1:
                CameraTouchListener touchListener = (CameraTouchListener) obj;
                ResponseHandler responseHandler = touchListener.binding;
                if (responseHandler != null) {
                    motionEvent.getX();
                    motionEvent.getY();
                    z_2 zoomState = (z_2) responseHandler.primary;
                    CustomCameraView customCameraView = (CustomCameraView) responseHandler.secondary;
                    if (customCameraView.B && zoomState.d() != null) {
                        // For example, c()=1.0 and b()=1.0 is not greater, so the 0.5f branch
                        // runs; a later c()=2.0 would take the 0.0f branch.
                        if (((J0_2) zoomState.d()).c() > ((J0_2) zoomState.d()).b()) {
                            customCameraView.U.a(0.0f);
                        } else {
                            customCameraView.U.a(0.5f);
                        }
                    }
                    break;
                }
                break;
            default:
                /**
                 * A crop-view double tap animates toward the double-tap target scale, centred on
                 * the tap point.
                 */
                GestureCropImageView gestureCropImageView = (GestureCropImageView) obj;
                float doubleTapTargetScale = gestureCropImageView.getDoubleTapTargetScale();
                float tapX = motionEvent.getX();
                float tapY = motionEvent.getY();
                /**
                 * The target is clamped to the maximum scale, so target 3.0 with max 2.5 uses 2.5.
                 */
                if (doubleTapTargetScale > gestureCropImageView.getMaxScale()) {
                    doubleTapTargetScale = gestureCropImageView.getMaxScale();
                }
                float currentScale = gestureCropImageView.getCurrentScale();
                /**
                 * The runnable receives the start scale and the delta, not the end scale: current
                 * 1.0 and target 2.5 give a delta of 1.5. Its reference is kept in D_3 before
                 * posting.
                 */
                gestureCropImageView.post(gestureCropImageView.D_3 = new b_2(gestureCropImageView, currentScale, doubleTapTargetScale - currentScale, tapX, tapY));
                return super.onDoubleTap(motionEvent);
            /**
             * Scroll distances from GestureDetector are previous minus current position, so
             * negating them moves the image with the finger.
             */
            case 2:
                ((GestureCropImageView) this.target).f(-distanceX, -distanceY);
                return true;
            /**
             * A camera single tap starts tap-to-focus at the touched point, but only when flag A
             * is set.
             */
            case 1:
                CameraTouchListener touchListener = (CameraTouchListener) obj;
                ResponseHandler responseHandler = touchListener.binding;
                if (responseHandler != null) {
                    float tapX = motionEvent.getX();
                    float tapY = motionEvent.getY();
                    CustomCameraView customCameraView = (CustomCameraView) responseHandler.secondary;
                    if (customCameraView.A) {
                        g0_2 meteringPointFactory = customCameraView.e.getMeteringPointFactory();
                        meteringPointFactory.getClass();
                        k_2 previewPointFactory = (k_2) meteringPointFactory;
                        float[] point = {tapX, tapY};
                        // Without a transform matrix, the factory's preset point c is used
                        // unchanged; the matrix is read while holding the factory's monitor.
                        PointF pointF = k_2.c;
                        synchronized (previewPointFactory) {
                            Matrix matrix = previewPointFactory.b;
                            if (matrix != null) {
                                // mapPoints overwrites the array in place, so point then holds the
                                // transformed coordinates.
                                matrix.mapPoints(point);
                                pointF = new PointF(point[0], point[1]);
                            }
                        }
                        float pointX = pointF.x;
                        float pointY = pointF.y;
                        f0_2 meteringPoint = new f0_2();
                        meteringPoint.a = pointX;
                        meteringPoint.b = pointY;
                        A_2 actionBuilder = new A_2(meteringPoint);
                        // The builder's field a is set to three seconds, 3000 ms.
                        actionBuilder.a = TimeUnit.SECONDS.toMillis(3L);
                        // The action passed on is a second A_2 built from the configured builder.
                        A_2 focusAction = new A_2(actionBuilder);
                        r_2 cameraControl = ((CustomCameraView) responseHandler.secondary).T;
                        boolean focusStarted;
                        // Session e is read under lock d; a null session leaves focusStarted
                        // false, so no indicator or listener is set up.
                        synchronized (cameraControl.d) {
                            i_2 session = cameraControl.e;
                            focusStarted = session == null ? false : session.j.d(focusAction);
                        }
                        if (focusStarted) {
                            ((CustomCameraView) responseHandler.secondary).U.b();
                            ((CustomCameraView) responseHandler.secondary).V.setDisappear(false);
                            ((CustomCameraView) responseHandler.secondary).V.e(new Point((int) tapX, (int) tapY));
                            A2.a_2 future = ((CustomCameraView) responseHandler.secondary).U.l(focusAction);
                            // The result listener is attached to the future returned by U.l and
                            // runs on executor W.
                            future.c(new FocusResultListener(responseHandler, future, 2, false), ((CustomCameraView) responseHandler.secondary).W);
                            break;
                        }
                    }
                }
                break;
