/*
 * Handles the server reply to the password-set request sent from ChangePasswordActivity. Both
 * outcomes first hide the loading indicator. A numeric code of 200 in the reply map counts as
 * success; any other reply shows the server's msg or a default failure tip. In bind-phone mode,
 * success also writes the phone held in phoneRef into the shared user model.
 */
package app.theme;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.example.chatroom.pages.my.ChangePasswordActivity;

import java.util.Map;

import app.callback.ViewActionTask;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import kotlin.jvm.internal.Ref;

public final class ChangePasswordCallback implements TokenCallback {

    public final ChangePasswordActivity activity;

    /**
     * Holds, as a String in element, the phone entered at submit time; it is an empty string when
     * no phone is being bound.
     */
    public final Ref.ObjectRef phoneRef;

    public ChangePasswordCallback(ChangePasswordActivity changePasswordActivity, Ref.ObjectRef phoneRef) {
        this.activity = changePasswordActivity;
        this.phoneRef = phoneRef;
    }

    @Override // app.chat.TokenCallback
    public void onFailure(String msg) {
        UiHelper.hideLoading();
        // An empty error message is replaced by a generic network-failure tip, so the user is not
        // shown a blank tip.
        int length = msg.length();
        String msg2 = msg;
        if (length == 0) {
            msg2 = "网络请求失败";
        }
        UiHelper.showTip(this.activity, msg2);
    }

    @Override // app.chat.TokenCallback
    public void onSuccess(Map res) {
        String string;
        UiHelper.hideLoading();
        Object obj = res.get("code");
        Number number = null;
        if (obj instanceof Number) {
            number = (Number) obj;
        }
        // A missing or non-numeric code maps to -1, so only a Number whose intValue is 200 (e.g.
        // 200, or 200.0 as a Double) counts as success.
        if ((number != null ? number.intValue() : -1) == 200) {
            if (this.activity.needBindPhone) {
                // Only the eighth argument, the bound phone, is set; every other argument of the
                // update payload is null.
                ZLUserModel.Companion.updateShared(new ZLUserModelUpdatePayload(null, null, null, null, null, null, null, (String) this.phoneRef.element, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
            }
            UiHelper.showTip(this.activity, this.activity.needBindPhone ? "绑定并设置成功" : "密码设置成功");
            // Waits 1500 ms so the success tip can be read before ViewActionTask(23) runs on the
            // submit button's view.
            this.activity.btnSubmit.postDelayed(new ViewActionTask(23, this.activity), 1500L);
            return;
        }
        Object obj2 = res.get("msg");
        if (obj2 == null) {
            string = null;
        } else {
            string = obj2.toString();
        }
        // A null or empty msg falls back to the default failure text; e.g. {code: 500, msg: ""}
        // shows the default, while {code: 500, msg: "expired"} shows "expired".
        if (string != null) {
            if (string.length() <= 0) {
                string = null;
            }
            if (string == null) {
                string = "设置失败";
            }
        } else {
            string = "设置失败";
        }
        UiHelper.showTip(this.activity, string);
    }
}
