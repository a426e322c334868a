// Library internals R8 merged into PinchScaleListener; kept out of the build, the library's own copy serves.
import app.callback.ResponseHandler;

import app.camera.CameraTouchListener;

import D.J0_2;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.z_2;
import com.luck.lib.camerax.CustomCameraView;
import com.yalantis.ucrop.view.GestureCropImageView;
            /**
             * A camera pinch scales the current zoom value multiplicatively.
             */
            case 1:
                float cameraScaleFactor = scaleGestureDetector.getScaleFactor();
                ResponseHandler responseHandler = ((CameraTouchListener) this.target).binding;
                /**
                 * With no binding attached, this case breaks instead of returning true.
                 */
                if (responseHandler != null) {
                    z_2 zoomState = (z_2) responseHandler.primary;
                    CustomCameraView customCameraView = (CustomCameraView) responseHandler.secondary;
                    // The new zoom is applied only when flag B is set and the zoom state holds a
                    // value; otherwise the gesture is still reported as handled.
                    if (customCameraView.B && zoomState.d() != null) {
                        // For example, a current c() of 2.0 with a pinch factor of 1.1 sends 2.2.
                        float zoom = ((J0_2) zoomState.d()).c() * cameraScaleFactor;
                        customCameraView.U.d(zoom);
                    }
                    return true;
                }
                break;
            case 2:
                ((PreviewView) this.target).getClass();
                break;
            default:
                /**
                 * The crop view receives the incremental scale factor, together with its own
                 * stored M and N values as the remaining arguments.
                 */
                GestureCropImageView gestureCropImageView = (GestureCropImageView) this.target;
                gestureCropImageView.m(scaleGestureDetector.getScaleFactor(), gestureCropImageView.M, gestureCropImageView.N);
                break;
