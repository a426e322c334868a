package app.theme;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.RegisterActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.camera.CameraControl;
import app.widget.ProgressRing;

/**
 * The mode decides how target is cast. Modes 0 to 3 expect the matching activity and any other
 * mode expects a ProgressRing, so a mismatched pair throws ClassCastException.
 */
public final class CodeCountDownTimer extends CountDownTimer {

    public final int mode;

    public final KeyEvent.Callback target;

    /**
     * Always uses mode 4, which reaches the default ProgressRing branch, with a caller-chosen
     * duration and interval.
     */
    public CodeCountDownTimer(ProgressRing progressRing, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mode = 4;
        this.target = progressRing;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        // Resetting countdownSeconds (secondsLeft) to 0 lets the click listeners, which check it
        // for <= 0, send a new code again.
        switch (this.mode) {
            case 0:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                changePasswordActivity.secondsLeft = 0;
                TextView textView = changePasswordActivity.btnCode;
                textView.setText("获取验证码");
                return;
            case 1:
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.target;
                changePhoneActivity.secondsLeft = 0;
                TextView textView2 = changePhoneActivity.btnCode;
                textView2.setText("获取验证码");
                return;
            case 2:
                ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) this.target;
                forgetPwdActivity.secondsLeft = 0;
                TextView textView3 = forgetPwdActivity.btnCode;
                textView3.setText("获取验证码");
                return;
            case 3:
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                registerActivity.countdownSeconds = 0;
                TextView textView4 = registerActivity.btnCode;
                textView4.setText("获取验证码");
                return;
            default:
                ((ProgressRing) this.target).onTimerFinished();
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                // Integer division truncates: 59,990 ms left shows as 59.
                int seconds = (int) (millisUntilFinished / 1000);
                changePasswordActivity.secondsLeft = seconds;
                TextView textView = changePasswordActivity.btnCode;
                textView.setText(seconds + "s后重试");
                return;
            case 1:
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.target;
                int seconds2 = (int) (millisUntilFinished / 1000);
                changePhoneActivity.secondsLeft = seconds2;
                TextView textView2 = changePhoneActivity.btnCode;
                textView2.setText(seconds2 + "s后重试");
                return;
            case 2:
                ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) this.target;
                int seconds3 = (int) (millisUntilFinished / 1000);
                forgetPwdActivity.secondsLeft = seconds3;
                TextView textView3 = forgetPwdActivity.btnCode;
                textView3.setText(seconds3 + "s");
                return;
            case 3:
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                int seconds4 = (int) (millisUntilFinished / 1000);
                registerActivity.countdownSeconds = seconds4;
                TextView textView4 = registerActivity.btnCode;
                textView4.setText(seconds4 + "s后重试");
                return;
            default:
                ProgressRing progressRing = (ProgressRing) this.target;
                int totalDuration = progressRing.totalDuration;
                // Stores the elapsed milliseconds: with totalDuration 10000 and 2500 ms left, this
                // is 7500.
                progressRing.remainingTime = (int) (totalDuration - millisUntilFinished);
                // The sweep grows from 0 toward 360: with 2500 of 10000 ms left, it is 360 - 0.25
                // * 360 = 270.
                progressRing.sweepAngle = 360.0f - ((((float) millisUntilFinished) / totalDuration) * 360.0f);
                progressRing.invalidate();
                CameraControl cameraControl = progressRing.cameraControl;
                // cameraControl is optional, and the ring still redraws without it.
                if (cameraControl != null) {
                    cameraControl.setDelay(millisUntilFinished);
                    return;
                }
                return;
        }
    }

    /**
     * A fixed 60 s countdown that ticks every second, for the code-button modes 0 to 3.
     */
    public CodeCountDownTimer(AppCompatActivity activityHost, int mode) {
        super(60000L, 1000L);
        this.mode = mode;
        this.target = activityHost;
    }
}
