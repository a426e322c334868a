/*
 * One listener class serves several buttons of ChangePasswordActivity, chosen by the type passed
 * at construction. Type 0 closes the screen, 1 requests an SMS code for the phone field, 2 and 3
 * toggle visibility of the password and confirm fields, and any other value validates and submits
 * the new password. Both network paths show a loading indicator and post through ChatHttpClient.
 * The code request reports to CallbackDispatcher(18, ...), and the submit reports to
 * ChangePasswordCallback, which hides the indicator and reads the phone through a shared
 * Ref.ObjectRef.
 */
package app.theme;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.example.chatroom.pages.my.ChangePasswordActivity;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.core.CallbackDispatcher;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;

import java.util.Map;
import java.util.regex.Pattern;

public final class ChangePasswordClickListener implements View.OnClickListener {

    /**
     * Selects the behaviour of onClick; the switch below gives the meaning of each value.
     */
    public final int type;

    public final ChangePasswordActivity activity;

    public ChangePasswordClickListener(ChangePasswordActivity changePasswordActivity, int type) {
        this.type = type;
        this.activity = changePasswordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Stays false unless an 11-character phone also matches the pattern; used by both the
        // code-request branch and the submit branch.
        boolean valid = false;
        ChangePasswordActivity activity = this.activity;
        switch (this.type) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Only send a new code once the countdown has run out
                if (activity.secondsLeft <= 0) {
                    String phone = CommonUtils.getTrimmedText(activity.etPhone);
                    // The length test runs before the regex, and the pattern needs a leading 1,
                    // then a digit from 3 to 9, then nine more digits; e.g. 13812345678 passes and
                    // 12812345678 fails.
                    if (phone.length() == 11) {
                        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
                        valid = pattern.matcher(phone).matches();
                    }
                    if (!valid) {
                        UiHelper.showTip(activity, "请输入正确的手机号");
                    } else {
                        UiHelper.showLoading(activity, "发送中...");
                        ChatHttpClient.post("/gzjt-user/user/sms/sendBindingMobile",
                                MapsKt.mapOf(new Pair("tempType", "3"), new Pair("phonenumber", phone)), new CallbackDispatcher(18, activity));
                    }
                }
                return;
            case 2: {
                // Toggle between visible and hidden password input
                EditText pwd = activity.etPwd;
                // The masked variation is tested, so other flags do not affect the check.
                pwd.setInputType((pwd.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Places the cursor after the last character once the input type has changed.
                pwd.setSelection(pwd.getText().length());
                return;
            }
            case 3: {
                EditText confirm = activity.etConfirm;
                // Same visibility toggle as type 2, applied to the confirmation field.
                confirm.setInputType((confirm.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirm.setSelection(confirm.getText().length());
                return;
            }
            default: {
                String password = activity.etPwd.getText().toString();
                String confirmPassword = activity.etConfirm.getText().toString();
                // Checks run in a fixed order and stop at the first failure: empty password, fewer
                // than 6 characters, empty confirmation, then mismatch. The password is not
                // trimmed, so spaces count toward the 6-character minimum.
                if (password.length() == 0) {
                    UiHelper.showTip(activity, "请输入登录密码");
                } else if (password.length() < 6) {
                    UiHelper.showTip(activity, "密码至少6位");
                } else if (confirmPassword.length() == 0) {
                    UiHelper.showTip(activity, "请再次输入登录密码");
                } else if (!password.equals(confirmPassword)) {
                    UiHelper.showTip(activity, "两次输入的密码不一致");
                } else {
                    // The phone is kept in an ObjectRef so ChangePasswordCallback can read the
                    // same value on success; it stays "" when no phone is bound.
                    Ref.ObjectRef phoneRef = new Ref.ObjectRef();
                    String code = "";
                    phoneRef.element = "";
                    // In bind-phone mode, a valid phone and a non-empty code are also required;
                    // either failure shows a tip and returns without sending a request.
                    if (activity.needBindPhone) {
                        phoneRef.element = CommonUtils.getTrimmedText(activity.etPhone);
                        code = CommonUtils.getTrimmedText(activity.etCode);
                        String phone = (String) phoneRef.element;
                        if (phone.length() == 11) {
                            Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
                            valid = pattern.matcher(phone).matches();
                        }
                        if (!valid) {
                            UiHelper.showTip(activity, "请输入正确的手机号");
                            return;
                        }
                        if (code.length() == 0) {
                            UiHelper.showTip(activity, "请输入验证码");
                            return;
                        }
                    }
                    UiHelper.showLoading(activity, activity.needBindPhone ? "正在绑定并设置..." : "正在设置...");
                    // newPassword is always sent, and phonenumber and code are added only in
                    // bind-phone mode, which is why the map must be mutable.
                    Map map = MapsKt.mutableMapOf(new Pair("newPassword", password));
                    if (activity.needBindPhone) {
                        map.put("phonenumber", phoneRef.element);
                        map.put("code", code);
                    }
                    ChatHttpClient.post("/gzjt-user/base/user/setPassword", map, new ChangePasswordCallback(activity, phoneRef));
                }
                return;
            }
        }
    }
}
