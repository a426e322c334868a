/*
 * Applies a color chosen from a swatch to one theme key on one of three theme customization pages,
 * then refreshes that page and closes its picker dialog. callbackId picks the page: 0 the chat
 * page, 1 the home page, and anything else the my page. The stored host is cast to that activity
 * type. Each case formats the color as a six-digit hex string, writes it into the page's override
 * map under key, refreshes the page and dismisses the dialog if one is open.
 */
package app.theme;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.ids.ViewIds;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;
import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.util.Arrays;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ColorPickClickListener implements View.OnClickListener {
    public final int $callbackId;
    public final int colorValue;
    public final String key;
    public final AppCompatActivity target;

    /**
     * The parameter order is color, host, key, callbackId. host must be the activity type that
     * callbackId selects, or onClick fails with ClassCastException.
     */
    public ColorPickClickListener(int i, AppCompatActivity host, String str, int callbackId) {
        this.$callbackId = callbackId;
        this.colorValue = i;
        this.target = host;
        this.key = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$callbackId;
        String str = this.key;
        AppCompatActivity host = this.target;
        int color = this.colorValue;
        switch (i) {
            case 0: {
                ChatThemeCustomActivity chatThemeCustomActivity = (ChatThemeCustomActivity) host;
                // Masking with 0xffffff drops the alpha byte, and %06X pads to six upper-case
                // digits. For example, 0xFF3366CC becomes "#3366CC", 0xFF0000FF becomes "#0000FF",
                // and a translucent 0x80FFFFFF also becomes "#FFFFFF".
                String hex = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 0xffffff)}, 1));
                Map<String, String> map = chatThemeCustomActivity.overrideMap;
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                // put replaces any earlier value for the same key, so repeated picks keep only the
                // last color.
                map.put(str, hex);
                chatThemeCustomActivity.applyColorPreviews();
                chatThemeCustomActivity.refreshPreview();
                AlertDialog dialog = chatThemeCustomActivity.colorPickerDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                HomeThemeCustomActivity homeThemeCustomActivity = (HomeThemeCustomActivity) host;
                String hex = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 0xffffff)}, 1));
                Map<String, String> map = homeThemeCustomActivity.overrideMap;
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                map.put(str, hex);
                // Picking a navigation background color while themeLoaded is set unchecks the
                // extend-top switch. Picking a tab background color while themeSaving is set
                // unchecks the extend-bottom switch.
                if (Intrinsics.areEqual(str, HomeThemeCustomActivity.ThemeKey.NAV_BG_COLOR) && homeThemeCustomActivity.themeLoaded) {
                    ((SwitchCompat) homeThemeCustomActivity.findViewById(ViewIds.switchExtendTop)).setChecked(false);
                }
                if (Intrinsics.areEqual(str, HomeThemeCustomActivity.ThemeKey.TAB_BG_COLOR) && homeThemeCustomActivity.themeSaving) {
                    ((SwitchCompat) homeThemeCustomActivity.findViewById(ViewIds.switchExtendBottom)).setChecked(false);
                }
                // Both refresh calls run after the map and switch updates, so they see the new
                // color.
                homeThemeCustomActivity.refreshColorPreviews();
                homeThemeCustomActivity.refreshUi();
                AlertDialog dialog = homeThemeCustomActivity.colorPickerDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                MyThemeCustomActivity myThemeCustomActivity = (MyThemeCustomActivity) host;
                String hex = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 0xffffff)}, 1));
                Map<String, String> map = myThemeCustomActivity.overrideMap;
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                map.put(str, hex);
                // On the my page the swatches are redrawn and dismissLoading is called before the
                // picker dialog is closed.
                myThemeCustomActivity.refreshSwatchColors();
                myThemeCustomActivity.dismissLoading();
                AlertDialog dialog = myThemeCustomActivity.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
