/*
 * Copies two switches of the home theme editor into the activity's override map. Action 0 handles
 * the page background extending to the top and any other action handles extending to the bottom.
 * Each change also stores the checked state in an activity flag, writes "true" or "false" under
 * the matching ThemeKey, and redraws through refreshUi.
 */
package app.theme;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

import com.example.chatroom.pages.my.HomeThemeCustomActivity;

import java.util.Map;

public final class HomeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;

    public final HomeThemeCustomActivity activity;

    public HomeSwitchListener(HomeThemeCustomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        switch(this.action) {
            case 0:
                // The top switch stores its state in themeLoaded; the bottom switch below stores
                // it in themeSaving.
                this.activity.themeLoaded = isChecked;
                Map local = this.activity.overrideMap;
                // overrideMap must be initialised before either switch fires; otherwise an
                // uninitialised-property exception is thrown and nothing is stored.
                if (local != null) {
                    // The value is stored as a string, so a checked switch writes the text "true",
                    // not a Boolean.
                    local.put(HomeThemeCustomActivity.ThemeKey.PAGE_BG_EXTEND_TOP, String.valueOf(isChecked));
                    this.activity.refreshUi();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                return;
            default:
                this.activity.themeSaving = isChecked;
                Map local2 = this.activity.overrideMap;
                if (local2 != null) {
                    local2.put(HomeThemeCustomActivity.ThemeKey.PAGE_BG_EXTEND_BOTTOM, String.valueOf(isChecked));
                    this.activity.refreshUi();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
        }
    }
}
