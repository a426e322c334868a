/*
 * Routes clicks on the chat-theme customization screen by an action code fixed at construction.
 * The actions close the screen, confirm a reset, save, switch the background between color and
 * image, open the page background color picker, or choose a photo source. Saving turns the
 * activity's flat override map, whose keys are dot-separated paths, into nested JSON. It posts
 * that JSON with the current user id and module chat, and a ChatThemeCallback receives the reply.
 * Dialog choices go to ChatThemeDialogListener, with variant 0 for the reset dialog and 1 for the
 * source list.
 */
package app.theme;

import android.view.View;

import app.chat.ChatHttpClient;
import androidx.appcompat.app.AlertDialog;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ThemeMenuClickListener implements View.OnClickListener {
    /**
     * 0 closes, 1 opens the reset dialog, 2 saves, 3 sets a color background, 4 sets an image
     * background and 5 opens the color picker. Any other value opens the album/camera chooser.
     */
    public final int action;
    public final ChatThemeCustomActivity activity;

    public ThemeMenuClickListener(ChatThemeCustomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            switch (action) {
                case 0:
                    activity.finish();
                    return;
                case 1:
                    ChatThemeCustomActivity activity1 = this.activity;
                    AlertDialog.Builder dialogHolder = new AlertDialog.Builder(activity1);
                    dialogHolder.setTitle("恢复默认");
                    // Asks whether to restore the default chat theme and warns that unsaved
                    // changes will be lost.
                    dialogHolder.setMessage("确定恢复默认聊天主题吗？当前未保存的修改将丢失。");
                    // The cancel button has no listener, so it only dismisses the dialog.
                    dialogHolder.setNegativeButton("取消", null);
                    dialogHolder.setPositiveButton("确定", new ChatThemeDialogListener(activity1, 0));
                    dialogHolder.show();
                    return;
                case 2:
                    ChatThemeCustomActivity activity2 = this.activity;
                    LinkedHashMap linkedHashMap = activity2.overrideMap;
                    if (linkedHashMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    JSONObject jSONObject = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        String str = (String) entry.getKey();
                        String str2 = (String) entry.getValue();
                        // Splits each key on dots; for example, bubble.self.color gives three
                        // parts. The first two name nested objects and the last is the property
                        // set in the innermost one.
                        List parts = StringsKt.split(str, new String[]{"."}, false, 0);
                        JSONObject jSONObject2 = jSONObject;
                        int size = parts.size() - 1;
                        for (int i3 = 0; i3 < size; i3++) {
                            String str3 = (String) parts.get(i3);
                            // An existing nested object is reused, so keys sharing a prefix, such
                            // as a.b and a.c, land in one object. If the name already holds a
                            // value that is not an object, an empty object replaces it.
                            if (jSONObject2.optJSONObject(str3) == null) {
                                jSONObject2.put(str3, new JSONObject());
                            }
                            jSONObject2 = jSONObject2.getJSONObject(str3);
                        }
                        // Exact true and false become booleans, finite numbers are stored as
                        // numbers, and anything else, including infinities and NaN, stays text.
                        // For example, 1.5 is stored as a number and #FFF as a string.
                        Double d = StringsKt.toDoubleOrNull(str2);
                        Object value = str2;
                        if (str2.equals("true")) {
                            value = Boolean.TRUE;
                        } else if (str2.equals("false")) {
                            value = Boolean.FALSE;
                        } else if (d != null && !Double.isInfinite(d.doubleValue()) && !Double.isNaN(d.doubleValue())) {
                            if (Intrinsics.areEqual(d, (int) d.doubleValue())) {
                                value = Integer.valueOf((int) d.doubleValue());
                            } else {
                                value = d;
                            }
                        }
                        // The last part names the leaf; a key without dots skips the loop and is
                        // set directly on the root.
                        jSONObject2.put((String) CollectionsKt.last(parts), value);
                    }
                    String jSONObject3 = jSONObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject3, "toString(...)");
                    // The nested JSON travels as the string parameter overrideJson.
                    Map<String, String> params = MapsKt.mapOf(new Pair("userId", ZLUserModel.Companion.shared().getUserId()), new Pair("module", "chat"), new Pair("overrideJson", jSONObject3));
                    ChatHttpClient.post("/gzjt-im/web/theme/save", params, new ChatThemeCallback(activity2, 3));
                    return;
                case 3:
                    ChatThemeCustomActivity activity3 = this.activity;
                    // Only changes the mode and redraws; nothing is saved until action 2 runs.
                    activity3.setBackgroundType("color");
                    activity3.refreshPreview();
                    return;
                case 4:
                    ChatThemeCustomActivity activity4 = this.activity;
                    activity4.setBackgroundType("image");
                    activity4.refreshPreview();
                    return;
                case 5:
                    String str4 = activity.pageBackgroundColorKey;
                    activity.parseColorOrWhite(activity.resolveThemeValue(str4, "#F5F6F8"));
                    // Opens the picker for the page background key, under a title meaning
                    // whole-page background.
                    activity.showColorPicker(str4, "页面整体背景");
                    return;
                default:
                    ChatThemeCustomActivity activity6 = this.activity;
                    AlertDialog.Builder dialogHolder2 = new AlertDialog.Builder(activity6);
                    dialogHolder2.setTitle("请选择相册或相机");
                    dialogHolder2.setItems(new String[]{"相册", "相机"}, new ChatThemeDialogListener(activity6, 1));
                    dialogHolder2.show();
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked JSONException from building the JSON, is rethrown
            // as it is rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so the compiler lets a checked exception leave
        // onClick, which cannot declare it. The RuntimeException return type exists only so
        // callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
