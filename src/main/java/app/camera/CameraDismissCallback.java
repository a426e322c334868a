/*
 * Callback with one argument-free dismiss method and no result.
 */
package app.camera;

public interface CameraDismissCallback {
    void dismiss();
}
