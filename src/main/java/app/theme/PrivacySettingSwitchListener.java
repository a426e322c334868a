/*
 * Forwards each privacy switch change to PrivacySettingActivity.onSettingChanged, passing a fixed
 * setting code chosen by callbackId and the new checked state.
 */
package app.theme;

import android.widget.CompoundButton;

import com.example.chatroom.pages.my.PrivacySettingActivity;

public final class PrivacySettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int callbackId;
    public final PrivacySettingActivity activity;

    public PrivacySettingSwitchListener(PrivacySettingActivity privacySettingActivity, int i) {
        this.callbackId = i;
        this.activity = privacySettingActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ids 0 to 5 map to codes 106, 101, 102, 103, 104 and 107, and any other id, such as 6,
        // maps to 105. Changing this mapping changes which setting a switch updates.
        switch (this.callbackId) {
            case 0: {
                this.activity.onSettingChanged(106, isChecked);
                break;
            }
            case 1: {
                this.activity.onSettingChanged(101, isChecked);
                break;
            }
            case 2: {
                this.activity.onSettingChanged(102, isChecked);
                break;
            }
            case 3: {
                this.activity.onSettingChanged(103, isChecked);
                break;
            }
            case 4: {
                this.activity.onSettingChanged(104, isChecked);
                break;
            }
            case 5: {
                this.activity.onSettingChanged(107, isChecked);
                break;
            }
            default: {
                this.activity.onSettingChanged(105, isChecked);
                break;
            }
        }
    }
}
