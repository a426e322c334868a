/*
 * Click handler for the real-name verification screen: mode 0 closes the screen, and any other
 * mode checks and submits the form. The checks run in order: empty name, name pattern, then an
 * 18-character ID card that matches its pattern. The first failing check shows a toast and stops.
 * Only valid input shows a loading indicator and posts name and idCard to the face-verification
 * init endpoint, whose reply goes to a CallbackDispatcher with code 20 on the activity.
 */
package app.theme;

import android.view.View;
import android.widget.EditText;

import com.example.chatroom.pages.my.RealnameVerifyActivity;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.core.CallbackDispatcher;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RealnameVerifyClickListener implements View.OnClickListener {
    public final int mode;
    public final RealnameVerifyActivity activity;

    public RealnameVerifyClickListener(RealnameVerifyActivity realnameVerifyActivity, int i) { this.mode = i; this.activity = realnameVerifyActivity; }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                EditText editText = this.activity.nameInput;
                if (editText != null) {
                    String name = CommonUtils.getTrimmedText(editText);
                    EditText idCardEdit = this.activity.idCardInput;
                    if (idCardEdit != null) {
                        String idCard = CommonUtils.getTrimmedText(idCardEdit);
                        if (name.length() == 0) {
                            this.activity.showToast("请输入真实姓名");
                            return;
                        } else if (!this.activity.namePattern.matches(name)) {
                            this.activity.showToast("姓名格式不正确");
                            return;
                        } else if (idCard.length() != 18 || !this.activity.idCardPattern.matches(idCard)) {
                            this.activity.showToast("请输入正确的18位身份证号");
                            return;
                        } else {
                            UiHelper.showLoading(this.activity, "正在提交");
                            ChatHttpClient.post("/gzjt-app/app/realname/initFace", MapsKt.mapOf(new Pair("name", name), new Pair("idCard", idCard)), new CallbackDispatcher(20, this.activity));
                            return;
                        }
                    } else {
                        // Throws when the input views were not bound before the click.
                        Intrinsics.throwUninitializedPropertyAccessException("etIdCard");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("etName");
                    throw null;
                }
        }
    }
}
