/*
 * Text watcher shared by several screens; mode decides what view and target hold and what happens
 * on each edit. In mode 0, every change is written into the theme screen's overrideMap under the
 * key held in target. In mode 1, a clear icon is shown or hidden and the number-mall list is
 * filtered. In other modes, a character counter out of 200 is updated and the text is copied to a
 * second TextView.
 */
package app.theme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.NiceNumberMallActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * Its real type depends on mode: the theme activity in mode 0, an ImageView in mode 1, the
     * counter TextView otherwise.
     */
    public final KeyEvent.Callback view;
    /**
     * The override key in mode 0, the NiceNumberMallActivity in mode 1, the TextView that receives
     * a copy of the text otherwise.
     */
    public final Object target;

    public EditTextWatcher(KeyEvent.Callback callback, Object obj, int i) { this.mode = i; this.view = callback; this.target = obj; }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                String str;
                ((ImageView) this.view).setVisibility((editable == null || editable.length() == 0) ? View.GONE : View.VISIBLE);
                NiceNumberMallActivity niceNumberMallActivity = (NiceNumberMallActivity) this.target;
                if (editable != null) {
                    str = editable.toString();
                } else {
                    str = null;
                }
                // Null text reaches the filter as an empty string.
                NiceNumberMallActivity.applyFilter(niceNumberMallActivity, str == null ? "" : str);
                return;
            default:
                String text;
                if (editable != null) {
                    text = editable.toString();
                } else {
                    text = null;
                }
                // The counter reads length then "/200"; for example, 37 characters show "37/200".
                if (text == null) {
                    text = "";
                }
                ((TextView) this.view).setText(text.length() + "/200");
                ((TextView) this.target).setText(text);
                return;
        }
    }

    private final void onEditableChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.mode) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                // Mode 0 writes during onTextChanged, so the map holds the new text after every
                // keystroke; null text is stored as an empty string.
                Map map = ((ChatThemeCustomActivity) this.view).overrideMap;
                if (map != null) {
                    String key = (String) this.target;
                    String value = "";
                    if (charSequence != null) {
                        String text = charSequence.toString();
                        if (text != null) {
                            value = text;
                        }
                    }
                    map.put(key, value);
                    return;
                }
                // Throws when overrideMap was not set before typing began.
                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                throw null;
            default:
                return;
        }
    }

    private final void onTextCommit(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextEnd(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextReplace(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextStart(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextUpdate(int start, int before, int count, CharSequence charSequence) {}
}
