// Library internals R8 merged into CodeCountDownTimer; kept out of the build, the library's own copy serves.
import app.camera.CameraControl;
import app.widget.ProgressRing;
    /**
     * Records mode 4 together with the ring, so the tick and finish callbacks cast target back to
     * ProgressRing.
     */
    public CodeCountDownTimer(ProgressRing progressRing, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mode = 4;
        this.target = progressRing;
    }

            default:
                ((ProgressRing) this.target).onTimerFinished();
                return;
            default:
                ProgressRing progressRing = (ProgressRing) this.target;
                int totalDuration = progressRing.totalDuration;
                /**
                 * Example: with totalDuration 10000 and 2500 ms left, remainingTime becomes 7500
                 * and sweepAngle becomes 360 - 0.25 * 360 = 270; the division is in float, so a
                 * totalDuration of 0 yields Infinity or NaN rather than throwing.
                 */
                progressRing.remainingTime = (int) (totalDuration - millisUntilFinished);
                progressRing.sweepAngle = 360.0f - ((((float) millisUntilFinished) / totalDuration) * 360.0f);
                progressRing.invalidate();
                CameraControl cameraControl = progressRing.cameraControl;
                if (cameraControl != null) {
                    // When a camera control is attached, it gets the same remaining milliseconds
                    // on every tick.
                    cameraControl.setDelay(millisUntilFinished);
                    return;
                }
                return;
