/*
 * Operations for a camera controller: delay, duration, interval and zoom setters, plus cancel and
 * stop.
 */
package app.camera;

public interface CameraControl {
    void cancel();

    void setDelay(long delay);

    void setDuration(long duration);

    void setInterval(long interval);

    void setZoom(float zoom);

    void stop();
}
