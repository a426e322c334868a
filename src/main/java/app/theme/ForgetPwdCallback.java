/*
 * Handles the server replies for the forgot-password screen. Action 0 answers the send-code
 * request: on code 200 it starts a 60-second countdown on the activity, and otherwise it shows the
 * server message. Any other action answers the reset request: it first hides the loading dialog
 * that the reset click showed. On code 200 it reports success and schedules a follow-up task after
 * 1.5 seconds. On any other code it shows the server message or a fallback.
 */
package app.theme;

import android.os.CountDownTimer;
import android.view.View;

import app.callback.ViewActionTask;
import app.chat.TokenCallback;
import app.chat.UiHelper;

import com.example.chatroom.pages.my.ForgetPwdActivity;

import java.util.Map;

/**
 * Callback for the forgot-password page: action 0 handles sending the code, any other action the password reset.
 */
public final class ForgetPwdCallback implements TokenCallback {

    public final int action;

    public final ForgetPwdActivity forgetPwdActivity;

    public ForgetPwdCallback(ForgetPwdActivity forgetPwdActivity, int action) {
        this.action = action;
        this.forgetPwdActivity = forgetPwdActivity;
    }

    /**
     * The send-code request shows no loading dialog, so only the reset branch has one to hide.
     */
    @Override
    public final void onFailure(String message) {
        switch (this.action) {
            case 0:
                this.forgetPwdActivity.showToast("网络错误，请重试");
                return;
            default:
                UiHelper.hideLoading();
                this.forgetPwdActivity.showToast("网络错误，请重试");
                return;
        }
    }

    @Override
    public final void onSuccess(Map map) {
        ForgetPwdActivity forgetPwdActivity = this.forgetPwdActivity;
        int code = 0;
        String message;
        switch (this.action) {
            case 0:
                Object codeValue = map.get("code");
                Number number;
                if (codeValue instanceof Number) {
                    number = (Number) codeValue;
                } else {
                    number = null;
                }
                // A missing or non-numeric code counts as -1, so only a numeric 200 is a success.
                if ((number != null ? number.intValue() : -1) == 200) {
                    // Setting 60 seconds makes the click listener ignore further send taps until
                    // the countdown reaches zero.
                    forgetPwdActivity.secondsLeft = 60;
                    CountDownTimer countdown = forgetPwdActivity.countdown;
                    // Cancels any earlier timer so that two timers never tick the same counter at
                    // once.
                    if (countdown != null) {
                        countdown.cancel();
                    }
                    forgetPwdActivity.countdown = new CodeCountDownTimer(forgetPwdActivity, 2).start();
                    forgetPwdActivity.showToast("发送成功");
                    return;
                }
                Object sendMsg = map.get("msg");
                // A null or missing msg falls back to the generic failure text.
                if (sendMsg == null || (message = sendMsg.toString()) == null) {
                    message = "发送失败";
                }
                forgetPwdActivity.showToast(message);
                return;
            default:
                UiHelper.hideLoading();
                Object resetCode = map.get("code");
                // A missing or non-numeric code leaves 0 in place, which is treated as a failure.
                if (resetCode instanceof Number) {
                    code = ((Number) resetCode).intValue();
                }
                if (code == 200) {
                    forgetPwdActivity.showToast("密码修改成功");
                    View btnCode = forgetPwdActivity.btnCode;
                    // Posting through the button's view delays the task by 1500 ms and runs it on
                    // the UI thread, so the success toast can show first.
                    btnCode.postDelayed(new ViewActionTask(26, forgetPwdActivity), 1500L);
                    return;
                }
                Object resetMsg = map.get("msg");
                if (resetMsg == null || (message = resetMsg.toString()) == null) {
                    message = "修改失败";
                }
                forgetPwdActivity.showToast(message);
                return;
        }
    }
}
