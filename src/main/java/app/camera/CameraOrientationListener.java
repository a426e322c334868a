/*
 * Turns raw device orientation in degrees into a rotation code 0 to 3 and passes each change to
 * the attached CustomCameraView. Readings of 81 to 99 give 3, 171 to 189 give 2, 261 to 279 give
 * 1, and any other angle gives 0. Unknown orientation (-1) and repeats of the current code do
 * nothing. Without a view, only the stored code is updated.
 */
package app.camera;

import D.J_2;
import D.X_2;

import android.content.Context;
import android.view.OrientationEventListener;

import com.luck.lib.camerax.CustomCameraView;

import x.p_2;

public final class CameraOrientationListener extends OrientationEventListener {
    public int rotation;
    public CustomCameraView cameraView;

    @Override
    public final void onOrientationChanged(int orientation) {
        int newRotation;
        if (orientation != -1) {
            // Example: 90 gives 3, 180 gives 2, 270 gives 1, and 200 or 350 give 0.
            if (orientation > 80 && orientation < 100) {
                newRotation = 3;
            } else if (orientation <= 170 || orientation >= 190) {
                newRotation = (orientation <= 260 || orientation >= 280) ? 0 : 1;
            } else {
                newRotation = 2;
            }
            if (this.rotation != newRotation) {
                this.rotation = newRotation;
                CustomCameraView customCameraView = this.cameraView;
                if (customCameraView != null) {
                    X_2 rotationTarget = customCameraView.g;
                    if (rotationTarget != null) {
                        rotationTarget.G(newRotation);
                    }
                    J_2 useCase = customCameraView.h;
                    // The h object updates only when u accepts the new rotation and a() returns
                    // non-null.
                    if (useCase != null && useCase.u(newRotation)) {
                        p_2 cameraInternal = useCase.a();
                        if (cameraInternal != null) {
                            useCase.m.d = cameraInternal.n.b(useCase.f());
                        }
                    }
                }
            }
        }
    }

    public CameraOrientationListener(Context context) {
        super(context);
    }
}
