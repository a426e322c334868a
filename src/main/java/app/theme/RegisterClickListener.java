/*
 * Handles the taps on the registration screen. Action 0 closes it, and action 1 switches between
 * phone and e-mail registration and clears the inputs. Action 2 validates the account and
 * password, then requests a code by SMS or e-mail. Action 3 validates all fields and submits the
 * registration. Any other action switches the password field between hidden and visible. The code
 * request replies to RegisterCallback with action 2, and the registration replies to it with
 * action 1. The activity's accountType, registerEnabled and countdownSeconds decide which checks
 * and endpoints apply.
 */
package app.theme;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.ids.ViewIds;

import com.example.chatroom.pages.my.RegisterActivity;

import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RegisterClickListener implements View.OnClickListener {

    public final int action;

    public final RegisterActivity registerActivity;

    public RegisterClickListener(RegisterActivity registerActivity, int action) {
        this.action = action;
        this.registerActivity = registerActivity;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity activity = this.registerActivity;
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Any type other than "phone" switches to "phone". Example: "email" becomes
                // "phone", and "phone" becomes "email".
                boolean isPhone = "phone".equals(activity.accountType);
                String newType = "email";
                if (!isPhone) {
                    newType = "phone";
                }
                activity.accountType = newType;
                // The popup is closed before the fields are cleared so that no suggestions stay
                // open for the text being removed.
                PopupWindow popupWindow = activity.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                TextView accountView = activity.etAccount;
                accountView.setText("");
                TextView passwordView = activity.etPassword;
                passwordView.setText("");
                TextView codeView = activity.etCode;
                codeView.setText("");
                // Called after accountType and the cleared fields are set, so the account input is
                // rebuilt for the new mode.
                activity.refreshAccountFields();
                TextView switchTypeButton = activity.btnSwitchType;
                // The button names the mode that a tap would switch to.
                switchTypeButton.setText("phone".equals(activity.accountType) ? "邮箱注册" : "手机号注册");
                return;
            case 2:
                // A tap does nothing, with no message, when registration is disabled or a
                // countdown is still running.
                if (activity.registerEnabled && activity.countdownSeconds <= 0) {
                    String account = CommonUtils.getTrimmedText(activity.etAccount);
                    if (account.length() == 0) {
                        activity.showToast("phone".equals(activity.accountType) ? "请输入手机号" : "请输入邮箱账号");
                    } else {
                        EditText passwordInput = activity.etPassword;
                        // The password is checked before a code is sent. It is not trimmed, so
                        // spaces count toward the 6-character minimum.
                        if (passwordInput.getText().toString().length() < 6) {
                            activity.showToast("密码至少6位");
                        } else {
                            if ("phone".equals(activity.accountType)) {
                                // Matches 11 digits that start with 1 and then 3 to 9. Example:
                                // "13812345678" matches, but "12812345678" fails.
                                Pattern phonePattern = Pattern.compile("^1[3-9]\\d{9}$");
                                if (!phonePattern.matcher(account).matches()) {
                                    activity.showToast("请输入正确的手机号");
                                    return;
                                }
                            } else {
                                Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
                                if (!emailPattern.matcher(account).matches()) {
                                    activity.showToast("请输入正确的邮箱格式");
                                    return;
                                }
                            }
                            String target = CommonUtils.getTrimmedText(activity.etAccount);
                            if ("email".equals(activity.accountType)) {
                                // Both code requests reply to action 2 of RegisterCallback. Only
                                // the endpoint and parameter names differ by type.
                                ChatHttpClient.post("/gzjt-user/user/email/sendCode", MapsKt.mapOf(new Pair("email", target), new Pair("type", "regist")), new RegisterCallback(activity, 2));
                            } else {
                                ChatHttpClient.post("/gzjt-user/user/sms/sendRegist", MapsKt.mapOf(new Pair("phonenumber", target), new Pair("tempType", "1")), new RegisterCallback(activity, 2));
                            }
                        }
                    }
                }
                return;
            case 3:
                if (!activity.registerEnabled) {
                    activity.showToast("注册功能已关闭");
                } else {
                    String account = CommonUtils.getTrimmedText(activity.etAccount);
                    EditText passwordInput = activity.etPassword;
                    String password = passwordInput.getText().toString();
                    String code = CommonUtils.getTrimmedText(activity.etCode);
                    // Lengths are checked before the code. Example: account "abc" with any
                    // password shows the length toast even when the code is empty.
                    if (account.length() >= 4 && password.length() >= 6) {
                        if (code.length() == 0) {
                            activity.showToast("请输入验证码");
                        } else {
                            if ("phone".equals(activity.accountType)) {
                                Pattern phonePattern = Pattern.compile("^1[3-9]\\d{9}$");
                                if (!phonePattern.matcher(account).matches()) {
                                    activity.showToast("请输入正确的手机号");
                                    return;
                                }
                            } else {
                                Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
                                if (!emailPattern.matcher(account).matches()) {
                                    activity.showToast("请输入正确的邮箱格式");
                                    return;
                                }
                            }
                            // registerType carries the current accountType, so the server gets the
                            // same mode that the format check used.
                            Map params = MapsKt.mapOf(new Pair("channel", "and_im"), new Pair("account", account), new Pair("password", password), new Pair("code", code), new Pair("registerType", activity.accountType));
                            // This loading dialog stays up until RegisterCallback handles the
                            // reply.
                            UiHelper.showLoading(activity, "注册中…");
                            ChatHttpClient.post("/gzjt-user/base/user/regist", params, new RegisterCallback(activity, 1));
                        }
                    } else {
                        activity.showToast("账号至少4位，密码至少6位");
                    }
                }
                return;
            default:
                boolean wasVisible = activity.passwordVisible;
                activity.passwordVisible = !wasVisible;
                TextView passwordView2 = activity.etPassword;
                // Same toggle as on the forgot-password screen. The old visibility picks the new
                // input type, and the cursor and eye icon follow.
                passwordView2.setInputType(!wasVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                EditText passwordEdit = activity.etPassword;
                passwordEdit.setSelection(passwordEdit.getText().length());
                ((ImageView) activity.findViewById(ViewIds.ivPwdEye)).setImageResource(activity.passwordVisible ? DrawableRes.ic_eye_visible : DrawableRes.ic_eye_invisible);
                return;
        }
    }
}
