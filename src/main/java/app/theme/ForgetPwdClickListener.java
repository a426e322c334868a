/*
 * Handles the taps on the forgot-password screen. Action 0 closes the screen. Action 1 requests a
 * verification code for the entered account, and action 2 submits the account, code and new
 * password for a reset. Any other action switches the password field between hidden and visible.
 * The two requests reply to ForgetPwdCallback with actions 0 and 1. The countdown that action 0 of
 * that callback sets in secondsLeft gates further code requests.
 */
package app.theme;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.ids.ViewIds;

import com.example.chatroom.pages.my.ForgetPwdActivity;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ForgetPwdClickListener implements View.OnClickListener {

    public final int action;

    public final ForgetPwdActivity forgetPwdActivity;

    public ForgetPwdClickListener(ForgetPwdActivity forgetPwdActivity, int action) {
        this.action = action;
        this.forgetPwdActivity = forgetPwdActivity;
    }

    @Override
    public final void onClick(View view) {
        ForgetPwdActivity activity = this.forgetPwdActivity;
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // While a countdown is running (secondsLeft above 0), taps are ignored with no
                // message.
                if (activity.secondsLeft <= 0) {
                    EditText accountInput = activity.etAccount;
                    String account = CommonUtils.getTrimmedText(accountInput);
                    // Only a minimum length of 4 characters is checked here, not a phone format.
                    if (account.length() < 4) {
                        activity.showToast("请先输入正确账号");
                    } else {
                        ChatHttpClient.post("/gzjt-user/user/sms/sendFindThePassword",
                                MapsKt.mapOf(new Pair("tempType", "4"), new Pair("phonenumber", account)),
                                new ForgetPwdCallback(activity, 0));
                    }
                }
                return;
            case 2:
                String account = CommonUtils.getTrimmedText(activity.etAccount);
                String code = CommonUtils.getTrimmedText(activity.etCode);
                EditText passwordInput = activity.etPassword;
                String password = passwordInput.getText().toString();
                // Empty fields are reported before the lengths are checked. The password is not
                // trimmed, so spaces count toward its length. Example: account "abc", code "1" and
                // password "123456" pass this check but fail the length check below.
                if (account.length() == 0 || code.length() == 0 || password.length() == 0) {
                    activity.showToast("请完整填写信息");
                } else if (account.length() >= 4 && password.length() >= 6) {
                    Map params = MapsKt.mapOf(new Pair("phonenumber", account), new Pair("code", code),
                            new Pair("password", password), new Pair("channel", "and_im"));
                    // The loading dialog shown here is hidden by the callback on both success and
                    // failure.
                    UiHelper.showLoading(activity, "正在提交…");
                    ChatHttpClient.post("/gzjt-user/base/user/resetPassword", params, new ForgetPwdCallback(activity, 1));
                } else {
                    activity.showToast("账号至少4位，密码至少6位");
                }
                return;
            default:
                boolean wasVisible = activity.passwordVisible;
                activity.passwordVisible = !wasVisible;
                TextView passwordView = activity.etPassword;
                // The old value picks the new type: a hidden password becomes visible text, and a
                // visible one becomes masked again.
                passwordView.setInputType(!wasVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                EditText passwordEdit = activity.etPassword;
                // Keeps the cursor at the end of the text after the input type change.
                passwordEdit.setSelection(passwordEdit.getText().length());
                ((ImageView) activity.findViewById(ViewIds.ivPwdEye)).setImageResource(activity.passwordVisible ? DrawableRes.ic_eye_visible : DrawableRes.ic_eye_invisible);
                return;
        }
    }
}
