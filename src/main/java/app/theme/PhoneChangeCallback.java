/*
 * Completes a phone number change request for the change phone page, hiding the loading indicator
 * first in every path. A reply with numeric code 200 stores the new number in the shared user
 * model and shows a bound or changed tip depending on isUnbound. It then schedules a follow-up
 * action on the submit button 1.5 seconds later. Any other code, or a transport failure, shows an
 * error tip.
 */
package app.theme;

import android.view.View;

import app.callback.ViewActionTask;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.example.chatroom.pages.my.ChangePhoneActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneChangeCallback implements TokenCallback {
    public final ChangePhoneActivity activity;
    public final String newPhone;

    /**
     * str is the number being submitted; it is written to the user model only after the server
     * accepts it.
     */
    public PhoneChangeCallback(ChangePhoneActivity changePhoneActivity, String str) {
        this.activity = changePhoneActivity;
        this.newPhone = str;
    }

    @Override // app.chat.TokenCallback
    public void onSuccess(Map map) {
        UiHelper.hideLoading();
        ChangePhoneActivity changePhoneActivity = this.activity;
        Object codeObj = map.get("code");
        Number number = codeObj instanceof Number ? (Number) codeObj : null;
        int code = number != null ? number.intValue() : -1;
        if (code != 200) {
            Object msgObj = map.get("msg");
            String str = null;
            String string = msgObj != null ? msgObj.toString() : null;
            // An empty msg is treated like a missing one, so {"code":400,"msg":""} shows the
            // change failed fallback.
            if (string != null && string.length() <= 0) {
                string = null;
            }
            if (string != null) {
                str = string;
            } else {
                str = "更换失败";
            }
            UiHelper.showTip(changePhoneActivity, str);
            return;
        }
        // Only the new phone number is passed; the bit mask leaves every other field at its default
        ZLUserModel.Companion.updateShared(new ZLUserModelUpdatePayload(null, null, null, null, null, null, null,
                this.newPhone, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null));
        // isUnbound chooses between the bound successfully and changed successfully tips.
        UiHelper.showTip(changePhoneActivity, changePhoneActivity.isUnbound ? "手机号绑定成功" : "手机号更换成功");
        View btnSubmit = changePhoneActivity.btnSubmit;
        if (btnSubmit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
            throw null;
        }
        // ViewActionTask with 24 and the activity runs on the button's handler 1500 ms after the
        // tip is shown.
        btnSubmit.postDelayed(new ViewActionTask(24, changePhoneActivity), 1500L);
    }

    @Override // app.chat.TokenCallback
    public void onFailure(String str) {
        UiHelper.hideLoading();
        ChangePhoneActivity changePhoneActivity = this.activity;
        // An empty failure message is replaced by the network request failed text.
        if (str.length() == 0) {
            str = "网络请求失败";
        }
        UiHelper.showTip(changePhoneActivity, str);
    }
}
