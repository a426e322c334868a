/*
 * Handles the reply to a real-name status request made from AccountSecurityActivity. On success it
 * reads data.realnameStatus and sets the status label to verified or unverified. A verified row
 * has its arrow hidden and its tap disabled, and the shared user model is updated. A failure
 * changes nothing on screen.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import app.chat.TokenCallback;
import app.ids.ViewIds;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.example.chatroom.pages.my.AccountSecurityActivity;

import java.util.Map;

public final class RealnameStatusCallback implements TokenCallback {
    public final AccountSecurityActivity activity;

    public RealnameStatusCallback(AccountSecurityActivity accountSecurityActivity) {
        this.activity = accountSecurityActivity;
    }

    /**
     * The label, arrow and row keep whatever state they had before the request.
     */
    @Override
    public final void onFailure(String message) {
    }

    @Override
    public final void onSuccess(Map map) {
        boolean verified;
        AccountSecurityActivity accountSecurityActivity = this.activity;
        // Skips all view updates once the screen is closing, so views of a finishing activity are
        // never touched.
        if (accountSecurityActivity.isFinishing()) {
            return;
        }
        Object data = map.get("data");
        // Status stays 0, and so unverified, when data is missing, is not a map, or realnameStatus
        // is absent or not a number. Because intValue() is used, a numeric 1.0 also counts as
        // verified.
        int status = 0;
        if (data instanceof Map) {
            Object value = ((Map) data).get("realnameStatus");
            Number number = value instanceof Number ? (Number) value : null;
            if (number != null) {
                status = number.intValue();
            }
        }
        // A status of 1 means the real-name check has passed
        if (status == 1) {
            verified = true;
        } else {
            verified = false;
        }
        ((TextView) accountSecurityActivity.findViewById(ViewIds.tvRealnameValue)).setText(verified ? "已认证" : "未认证");
        // A verified row shows no arrow and cannot be tapped.
        accountSecurityActivity.findViewById(ViewIds.ivRealnameArrow).setVisibility(verified ? View.GONE : View.VISIBLE);
        accountSecurityActivity.findViewById(ViewIds.rowRealname).setClickable(!verified);
        if (verified) {
            // Pushes a payload whose only non-null value is 1 into the shared user model. Nothing
            // is pushed when the user is unverified.
            ZLUserModel.Companion.updateShared(new ZLUserModelUpdatePayload(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 1, null, null, null, null, null, null, null));
        }
    }
}
