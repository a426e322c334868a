/*
 * Runs the one-minute resend countdown for the SMS code button on four screens, choosing the
 * screen by mode: 0 change password, 1 change phone, 2 forgot password, 3 register. Each tick
 * writes the whole seconds left into that screen's counter field and shows them on btnCode.
 * onFinish sets the counter to 0 and restores the get-code label. The click listeners shown here
 * refuse a new code request while that counter is above zero, so the counter is what blocks repeat
 * requests during the countdown.
 */
package app.theme;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.RegisterActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class CodeCountDownTimer extends CountDownTimer {

    /**
     * Decides which activity class target is cast to; a mode that does not match target's actual
     * class throws ClassCastException on the first callback.
     */
    public final int mode;

    /**
     * Stored as KeyEvent.Callback, which every Activity implements, and cast back to the concrete
     * activity inside each callback.
     */
    public final KeyEvent.Callback target;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        // Resetting countdownSeconds (secondsLeft) to 0 lets the click listeners, which check it
        // for <= 0, send a new code again.
        switch (this.mode) {
            case 0:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                changePasswordActivity.secondsLeft = 0;
                TextView textView = changePasswordActivity.btnCode;
                // "获取验证码" (get code) restores the button's idle label.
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
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Modes outside 0 to 3 match no case and do nothing.
        switch (this.mode) {
            case 0:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                // Integer division truncates; e.g. 59,400 ms left gives 59.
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
                // Mode 2 shows only the number with an "s", e.g. "42s", without the retry suffix
                // the other modes add.
                textView3.setText(seconds3 + "s");
                return;
            case 3:
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                int seconds4 = (int) (millisUntilFinished / 1000);
                registerActivity.countdownSeconds = seconds4;
                TextView textView4 = registerActivity.btnCode;
                textView4.setText(seconds4 + "s后重试");
                return;
        }
    }

    public CodeCountDownTimer(AppCompatActivity activityHost, int mode) {
        // 60,000 ms in total with one tick every 1,000 ms, so the label updates once per second
        // for a minute before onFinish resets it.
        super(60000L, 1000L);
        this.mode = mode;
        this.target = activityHost;
    }
}
