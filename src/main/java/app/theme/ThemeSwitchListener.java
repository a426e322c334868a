/*
 * Writes the theme page's switch changes into overrideMap as "true" or "false" strings: action 0
 * is extend to bottom, 1 the profile card, and any other value the menu card.
 */
package app.theme;

import android.widget.CompoundButton;

import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final MyThemeCustomActivity activity;

    public ThemeSwitchListener(MyThemeCustomActivity myThemeCustomActivity, int action) {
        this.action = action;
        this.activity = myThemeCustomActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int action = this.action;
        MyThemeCustomActivity myThemeCustomActivity = this.activity;
        switch (action) {
            case 0:
                // changed mirrors the switch, keeping the page's boolean and the map's string in
                // step; ThemeResponseCallback sets both the same way when loading.
                myThemeCustomActivity.changed = isChecked;
                Map extendMap = myThemeCustomActivity.overrideMap;
                if (extendMap != null) {
                    extendMap.put(myThemeCustomActivity.KEY_EXTEND_TO_BOTTOM, String.valueOf(isChecked));
                    myThemeCustomActivity.dismissLoading();
                    return;
                }
                // If overrideMap is still unset, Kotlin's uninitialized-property exception is
                // thrown; the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                throw null;
            case 1:
                // Checked means opaque, so the stored transparent flag is the inverse: turning the
                // switch on stores "false". ThemeResponseCallback inverts it back when setting the
                // switch.
                boolean profileTransparent = !isChecked;
                Map profileMap = myThemeCustomActivity.overrideMap;
                if (profileMap != null) {
                    profileMap.put(myThemeCustomActivity.KEY_PROFILE_CARD_TRANSPARENT, String.valueOf(profileTransparent));
                    myThemeCustomActivity.dismissLoading();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                throw null;
            default:
                // Same inversion as the profile card: an unchecked menu switch stores "true".
                boolean menuTransparent = !isChecked;
                Map menuMap = myThemeCustomActivity.overrideMap;
                if (menuMap != null) {
                    menuMap.put(myThemeCustomActivity.KEY_MENU_CARD_TRANSPARENT, String.valueOf(menuTransparent));
                    myThemeCustomActivity.dismissLoading();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                throw null;
        }
    }
}
