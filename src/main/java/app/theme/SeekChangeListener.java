/*
 * Pushes SeekBar movements into the theme customization screen. Each progress change is shifted by
 * offset, written as a string under key into the activity's override map, shown in the value
 * TextView, and followed by a preview refresh. The override map must be initialized before the bar
 * first moves, or the listener throws. Both variant values run the same update, and the start and
 * stop tracking hooks do nothing.
 */
package app.theme;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final int variant;
    /**
     * Added to the raw progress, which starts at 0; for example, offset 8 turns progress 0..20
     * into 8..28.
     */
    public final int offset;
    public final ChatThemeCustomActivity activity;
    public final String key;
    public final TextView valueView;

    public SeekChangeListener(int offset, ChatThemeCustomActivity chatThemeCustomActivity, String key, TextView textView, int i) {
        this.variant = i;
        this.offset = offset;
        this.activity = chatThemeCustomActivity;
        this.key = key;
        this.valueView = textView;
    }

    private final void noOpStartTrackingPrimary(SeekBar seekBar) {
    }

    private final void noOpStopTrackingPrimary(SeekBar seekBar) {
    }

    private final void noOpStartTrackingSecondary(SeekBar seekBar) {
    }

    private final void noOpStopTrackingSecondary(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.variant) {
            case 0:
                // Runs for programmatic changes too, because the fromUser flag is not checked.
                int i2 = i + this.offset;
                ChatThemeCustomActivity activity = this.activity;
                Map map = activity.overrideMap;
                // An uninitialized overrideMap raises Kotlin's uninitialized-property exception
                // naming the field; the throw null that follows is never reached.
                if (map == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                // Stored as text, which the save action later turns back into a number. put
                // replaces any earlier value for the same key.
                map.put(this.key, String.valueOf(i2));
                this.valueView.setText(String.valueOf(i2));
                // The refresh comes after the map update so that the preview reads the new value.
                activity.refreshPreview();
                return;
            default:
                int i3 = i + this.offset;
                ChatThemeCustomActivity activity2 = this.activity;
                Map map2 = activity2.overrideMap;
                if (map2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                map2.put(this.key, String.valueOf(i3));
                this.valueView.setText(String.valueOf(i3));
                activity2.refreshPreview();
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int i = this.variant;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int i = this.variant;
    }
}
