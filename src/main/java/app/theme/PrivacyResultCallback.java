/*
 * Handles the server reply for the privacy settings screen: it copies fields from the reply's data
 * map into the activity, then runs the stored callback. Variant 0 reads the search-permission
 * flags and online-status hiding. Any other variant reads friend-add mode, read receipts and phone
 * visibility, and also mirrors read receipts into preferences. Success and failure both invoke the
 * callback once, so the follow-up runs whether or not the request worked.
 */
package app.theme;

import app.callback.DeferredAction2;
import app.chat.AppPrefs;
import app.chat.TokenCallback;
import com.example.chatroom.pages.my.PrivacySettingActivity;

import java.util.Map;

public final class PrivacyResultCallback implements TokenCallback {
    /**
     * 0 selects the search-privacy fields; any other value selects the contact-privacy fields.
     */
    public final int variant;
    public final PrivacySettingActivity activity;
    public final DeferredAction2 callback;

    public PrivacyResultCallback(PrivacySettingActivity privacySettingActivity, DeferredAction2 deferredAction2, int i) {
        this.variant = i;
        this.activity = privacySettingActivity;
        this.callback = deferredAction2;
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map map) {
        switch (this.variant) {
            case 0:
                Object obj = map.get("data");
                // A missing or non-map data entry skips every field update, but the callback still
                // runs.
                Map map3 = obj instanceof Map ? (Map) obj : null;
                PrivacySettingActivity privacySettingActivity = this.activity;
                if (map3 != null) {
                    // The last argument is passed as the default for each field: 1 for the search
                    // flags and 0 for hideOnline.
                    privacySettingActivity.allowSearch = PrivacySettingActivity.readInt(privacySettingActivity, map3, "allowSearch", 1);
                    privacySettingActivity.allowSearchName = PrivacySettingActivity.readInt(privacySettingActivity, map3, "allowSearchName", 1);
                    privacySettingActivity.allowSearchPhone = PrivacySettingActivity.readInt(privacySettingActivity, map3, "allowSearchPhone", 1);
                    privacySettingActivity.allowSearchId = PrivacySettingActivity.readInt(privacySettingActivity, map3, "allowSearchId", 1);
                    privacySettingActivity.hideOnlineStatus = PrivacySettingActivity.readInt(privacySettingActivity, map3, "hideOnline", 0);
                }
                this.callback.invoke();
                return;
            default:
                Object obj2 = map.get("data");
                Map map4 = obj2 instanceof Map ? (Map) obj2 : null;
                PrivacySettingActivity privacySettingActivity2 = this.activity;
                if (map4 != null) {
                    privacySettingActivity2.friendAddMode = PrivacySettingActivity.readInt(privacySettingActivity2, map4, "friend_add_mode", 1);
                    privacySettingActivity2.readReceiptEnabled = PrivacySettingActivity.readInt(privacySettingActivity2, map4, "read_receipt_enabled", 1);
                    privacySettingActivity2.phoneVisibleMode = PrivacySettingActivity.readInt(privacySettingActivity2, map4, "phone_visible", 1);
                    // Mirrors the value just read into preferences: 1 stores true and any other
                    // value stores false.
                    AppPrefs.putBoolean("read_receipt_enabled", privacySettingActivity2.readReceiptEnabled == 1);
                }
                this.callback.invoke();
                return;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String msg) {
        // A failure leaves the activity fields unchanged and only runs the callback, the same for
        // both variants.
        switch (this.variant) {
            case 0:
                this.callback.invoke();
                return;
            default:
                this.callback.invoke();
                return;
        }
    }
}
