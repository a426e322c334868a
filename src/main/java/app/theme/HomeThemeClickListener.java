/*
 * Opens the color picker for one theme color when its row is tapped. Every action value follows
 * the same path. It looks up the current override for colorKey, falling back to defaultColor, and
 * passes that to parseColorSafe. It then calls showColorPicker with the key and the row title.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.my.HomeThemeCustomActivity;

public final class HomeThemeClickListener implements View.OnClickListener {
    public final int action;
    public final HomeThemeCustomActivity activity;
    public final String colorKey;
    public final String title;
    public final String defaultColor;

    /**
     * action is passed last; colorKey names the override entry, title goes to the picker, and
     * defaultColor is used when no override exists for the key.
     */
    public HomeThemeClickListener(HomeThemeCustomActivity activity, String colorKey, String title, String defaultColor, int action) {
        this.action = action;
        this.activity = activity;
        this.colorKey = colorKey;
        this.title = title;
        this.defaultColor = defaultColor;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        String defaultColor = this.defaultColor;
        String title = this.title;
        String colorKey = this.colorKey;
        HomeThemeCustomActivity activity = this.activity;
        // The three branches are identical, so the action value does not change what a tap does.
        switch (action) {
            case 0: {
                activity.parseColorSafe(activity.getOverrideOrDefault(colorKey, defaultColor));
                activity.showColorPicker(colorKey, title);
                return;
            }
            case 1: {
                activity.parseColorSafe(activity.getOverrideOrDefault(colorKey, defaultColor));
                activity.showColorPicker(colorKey, title);
                return;
            }
            default: {
                activity.parseColorSafe(activity.getOverrideOrDefault(colorKey, defaultColor));
                activity.showColorPicker(colorKey, title);
                return;
            }
        }
    }

}
