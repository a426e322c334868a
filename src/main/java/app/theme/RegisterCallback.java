/*
 * Handles the register page's responses, choosing the branch by kind. Kind 0 scans the config
 * dictionary list: it sets registerEnabled from the register switch entry, collects the enabled
 * phone and email types into registerTypes, then picks accountType and redraws the account fields.
 * Kind 1 hides the loading indicator and, on success, posts DispatchRunnable 1500 ms later through
 * btnRegister. Any other kind handles the verification code: on success it restarts a 60 second
 * countdown, cancelling any earlier timer.
 */
package app.theme;

import android.os.CountDownTimer;
import android.view.View;

import app.chat.TokenCallback;
import app.chat.UiHelper;

import com.example.chatroom.pages.my.RegisterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Response callback of the register page; kind 0 reads the register config,
 * kind 1 handles the register request, any other kind the verification code request.
 */
public final class RegisterCallback implements TokenCallback {
    public final int kind;
    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private final void ignoreMessage(String msg) {
    }

    @Override
    public void onFailure(String msg) {
        RegisterActivity registerActivity = this.activity;
        switch (kind) {
            case 0: {
                // A config failure is silent, so registerTypes and accountType keep their current
                // values.
                break;
            }
            case 1: {
                // Loading is hidden on failure as well as on success, so the indicator is never
                // left showing after a register attempt.
                UiHelper.hideLoading();
                registerActivity.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                break;
            }
            default: {
                // Only a toast is shown; the countdown is not started, so the code button keeps
                // its current state.
                registerActivity.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
            }
        }
    }

    @Override
    public void onSuccess(Map body) {
        RegisterActivity registerActivity = this.activity;
        switch (kind) {
            case 0: {
                ArrayList<String> registerTypes = registerActivity.registerTypes;
                // On a non-200 code, or when data is not a list, the branch returns without
                // touching registerTypes, accountType or the account fields.
                if (RegisterActivity.getResponseCode(registerActivity, body) == 200) {
                    Object object = body.get("data");
                    List list = object instanceof List ? (List) object : null;
                    if (list != null) {
                        // The flags start false on every response, so a type missing from the new
                        // config disappears from registerTypes.
                        boolean hasPhone = false;
                        boolean hasEmail = false;
                        for (Object element : list) {
                            Map item = element instanceof Map ? (Map) element : null;
                            if (item == null) continue;
                            Object typeObject = item.get("dictType");
                            String dictType = typeObject != null ? typeObject.toString() : null;
                            // Any entry whose label matches sets registerEnabled, and with several
                            // matches the last one wins. If none matches, registerEnabled keeps
                            // its previous value.
                            if (Objects.equals(dictType, "sys_register_switch")) {
                                Object dataListObject = item.get("sysDictDataList");
                                List list3 = dataListObject instanceof List ? (List) dataListObject : null;
                                if (list3 == null) continue;
                                for (Object entry : list3) {
                                    Map dict = entry instanceof Map ? (Map) entry : null;
                                    if (dict == null) continue;
                                    Object labelObject = dict.get("dictLabel");
                                    String label = labelObject != null ? labelObject.toString() : null;
                                    if (!Objects.equals(label, "\u662f\u5426\u5f00\u542f\u6ce8\u518c")) continue;
                                    Object valueObject = dict.get("dictValue");
                                    registerActivity.registerEnabled = Objects.equals(valueObject != null ? valueObject.toString() : null, "true");
                                }
                                continue;
                            }
                            if (Objects.equals(dictType, "sys_register_type")) {
                                Object dataListObject = item.get("sysDictDataList");
                                List list4 = dataListObject instanceof List ? (List) dataListObject : null;
                                if (list4 == null) continue;
                                for (Object entry : list4) {
                                    Map dict = entry instanceof Map ? (Map) entry : null;
                                    if (dict == null) continue;
                                    Object statusObject = dict.get("status");
                                    // Only dictionary entries whose status is the string "0"
                                    // count; values other than phone or email are ignored.
                                    if (!Objects.equals(statusObject != null ? statusObject.toString() : null, "0")) continue;
                                    Object object2 = dict.get("dictValue");
                                    String value = object2 != null ? object2.toString() : null;
                                    if (Objects.equals(value, "phone")) {
                                        hasPhone = true;
                                        continue;
                                    }
                                    if (!Objects.equals(value, "email")) continue;
                                    hasEmail = true;
                                }
                            }
                        }
                        // Output order is always phone then email, whatever order the server used.
                        registerTypes.clear();
                        if (hasPhone) {
                            registerTypes.add("phone");
                        }
                        if (hasEmail) {
                            registerTypes.add("email");
                        }
                        // phone stays the default unless only other types are enabled
                        registerActivity.accountType = !registerTypes.contains("phone") && !registerTypes.isEmpty() ? registerTypes.get(0) : "phone";
                        // Examples of the rule above: [email] gives "email", an empty list gives
                        // "phone", and [phone, email] gives "phone"; the account fields are then
                        // redrawn for that type.
                        registerActivity.refreshAccountFields();
                        return;
                    }
                }
                return;
            }
            case 1: {
                UiHelper.hideLoading();
                if (RegisterActivity.getResponseCode(registerActivity, body) == 200) {
                    registerActivity.showToast("\u6ce8\u518c\u6210\u529f!");
                    View btnRegister = registerActivity.btnRegister;
                    // DispatchRunnable with kind 1 runs on the button's message queue 1500 ms
                    // after the success toast.
                    btnRegister.postDelayed(new DispatchRunnable(1, registerActivity), 1500L);
                } else {
                    Object object = body.get("msg");
                    // A missing msg field falls back to a fixed failure text; any other value is
                    // shown through toString().
                    String responseMsg = object != null ? object.toString() : null;
                    if (responseMsg == null) {
                        responseMsg = "\u6ce8\u518c\u5931\u8d25";
                    }
                    registerActivity.showToast(responseMsg);
                }
                return;
            }
            default: {
                if (RegisterActivity.getResponseCode(registerActivity, body) == 200) {
                    registerActivity.showToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
                    // The counter is reset to 60 before the new timer starts. Any running timer is
                    // cancelled first, so two timers never count down the same activity at once.
                    registerActivity.countdownSeconds = 60;
                    CountDownTimer countDownTimer2 = registerActivity.countDownTimer;
                    if (countDownTimer2 != null) {
                        countDownTimer2.cancel();
                    }
                    // The started timer is stored so that the next successful send can cancel it.
                    registerActivity.countDownTimer = new CodeCountDownTimer(registerActivity, 3).start();
                } else {
                    Object object = body.get("msg");
                    String responseMsg = object != null ? object.toString() : null;
                    if (responseMsg == null) {
                        responseMsg = "\u53d1\u9001\u5931\u8d25";
                    }
                    registerActivity.showToast(responseMsg);
                }
                return;
            }
        }
    }
}
