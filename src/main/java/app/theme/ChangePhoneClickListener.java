/*
 * Handles the buttons of ChangePhoneActivity according to the type given at construction. Type 0
 * closes the screen, 1 requests an SMS code for the entered phone, and any other value submits the
 * phone and code to change the account phone. Both network paths check the trimmed phone against
 * the same 11-digit pattern, then show a loading indicator and post through ChatHttpClient. The
 * code request reports to CallbackDispatcher(19, ...), and the change request reports to
 * PhoneChangeCallback.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.my.ChangePhoneActivity;

import java.util.regex.Pattern;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.core.CallbackDispatcher;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ChangePhoneClickListener implements View.OnClickListener {

    public final int type;

    public final ChangePhoneActivity activity;

    public ChangePhoneClickListener(ChangePhoneActivity changePhoneActivity, int type) {
        this.type = type;
        this.activity = changePhoneActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Set only when the trimmed phone is exactly 11 characters and matches the pattern, so an
        // empty or 12-digit entry stays invalid.
        boolean valid = false;
        ChangePhoneActivity activity = this.activity;
        switch (this.type) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Only send a new code once the countdown has run out
                if (activity.secondsLeft <= 0) {
                    String phone = CommonUtils.getTrimmedText(activity.etPhone);
                    if (phone.length() == 11) {
                        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
                        valid = pattern.matcher(phone).matches();
                    }
                    if (!valid) {
                        UiHelper.showTip(activity, "请输入正确的手机号");
                    } else {
                        UiHelper.showLoading(activity, "发送中...");
                        ChatHttpClient.post("/gzjt-user/user/sms/sendBindingMobile",
                                MapsKt.mapOf(new Pair("tempType", "3"), new Pair("phonenumber", phone)), new CallbackDispatcher(19, activity));
                    }
                }
                return;
            default: {
                // Phone and code are trimmed before the checks, so surrounding spaces do not make
                // an otherwise valid number fail.
                String phone = CommonUtils.getTrimmedText(activity.etPhone);
                String code = CommonUtils.getTrimmedText(activity.etCode);
                if (phone.length() == 11) {
                    Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
                    valid = pattern.matcher(phone).matches();
                }
                // The phone is checked before the code, so when both are wrong only the phone tip
                // appears.
                if (!valid) {
                    UiHelper.showTip(activity, "请输入正确的手机号");
                } else if (code.length() == 0) {
                    UiHelper.showTip(activity, "请输入验证码");
                } else {
                    UiHelper.showLoading(activity, "正在更换...");
                    // The phone is passed to PhoneChangeCallback as well as in the request body.
                    ChatHttpClient.post("/gzjt-user/user/sms/changePhone",
                            MapsKt.mapOf(new Pair("phonenumber", phone), new Pair("code", code)), new PhoneChangeCallback(activity, phone));
                }
                return;
            }
        }
    }
}
