/*
 * Handles the buttons of the theme customization screen by an action code fixed at construction.
 * Most actions call back into the activity or open a dialog whose choices go to a
 * ThemeDialogClickListener, while action 5 saves. Saving reads the activity's overrideMap of
 * dotted keys to string values and checks that an image background actually has an image. It then
 * turns the map into one nested JSON object and posts it with the user id, handing the reply to a
 * ThemeResponseCallback. Every exception, checked ones included, is rethrown unchanged through
 * sneakyThrow.
 */
package app.theme;

import android.view.View;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ThemeClickListener implements View.OnClickListener {
    public final int action;
    public final MyThemeCustomActivity activity;

    public ThemeClickListener(MyThemeCustomActivity myThemeCustomActivity, int action) {
        this.action = action;
        this.activity = myThemeCustomActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            String bgImage;
            int action = this.action;
            MyThemeCustomActivity myThemeCustomActivity = this.activity;
            switch (action) {
                case 0:
                    myThemeCustomActivity.finish();
                    return;
                // The image and color background choices (action 1 and the default) switch the
                // background type on the activity and dismiss any loading indicator.
                case 1:
                    myThemeCustomActivity.selectBackgroundType("image");
                    myThemeCustomActivity.dismissLoading();
                    return;
                case 2:
                    String bgColorKey = myThemeCustomActivity.KEY_PAGE_BG_COLOR;
                    myThemeCustomActivity.parseColorOrWhite(myThemeCustomActivity.getOverrideOrDefault(bgColorKey, "#F5F6F8"));
                    // Opens the color picker for the page background key with its display label.
                    myThemeCustomActivity.showColorPicker(bgColorKey, "页面整体背景");
                    return;
                case 3:
                    AlertDialog.Builder dialogHolder = new AlertDialog.Builder(myThemeCustomActivity);
                    dialogHolder.setTitle("请选择相册或相机");
                    // The source dialog's choices, album or camera, are handled by
                    // ThemeDialogClickListener variant 1; the reset confirmation below uses
                    // variant 0.
                    dialogHolder.setItems(new String[]{"相册", "相机"}, new ThemeDialogClickListener(myThemeCustomActivity, 1));
                    dialogHolder.show();
                    return;
                case 4:
                    AlertDialog.Builder resetDialog = new AlertDialog.Builder(myThemeCustomActivity);
                    resetDialog.setTitle("恢复默认");
                    resetDialog.setMessage("确定恢复默认「我的」页面样式吗？当前未保存的修改将丢失。");
                    resetDialog.setNegativeButton("取消", null);
                    resetDialog.setPositiveButton("确定", new ThemeDialogClickListener(myThemeCustomActivity, 0));
                    resetDialog.show();
                    return;
                case 5:
                    LinkedHashMap overrides = myThemeCustomActivity.overrideMap;
                    if (overrides == null) {
                        // Throws if overrideMap was never assigned; each later read repeats this
                        // check.
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    String bgType = (String) overrides.get(myThemeCustomActivity.KEY_PAGE_BG_TYPE);
                    LinkedHashMap overrides2 = myThemeCustomActivity.overrideMap;
                    if (overrides2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    String bgImageValue = (String) overrides2.get(myThemeCustomActivity.KEY_PAGE_BG_IMAGE);
                    if (bgImageValue != null) {
                        bgImage = bgImageValue;
                    } else {
                        bgImage = "";
                    }
                    // An image background with no uploaded image (missing or empty) blocks the
                    // save with a toast; a color background needs no image.
                    if (Intrinsics.areEqual(bgType, "image") && bgImage.length() == 0) {
                        myThemeCustomActivity.showToast("请选择颜色或先上传背景图片");
                        return;
                    }
                    Map overrideMap = myThemeCustomActivity.overrideMap;
                    if (overrideMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    // With no overrides there is nothing to save, so the screen just closes.
                    if (!overrideMap.isEmpty()) {
                        UiHelper.showLoading(myThemeCustomActivity, "正在保存...");
                        LinkedHashMap overrides3 = myThemeCustomActivity.overrideMap;
                        if (overrides3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                            throw null;
                        }
                        JSONObject root = new JSONObject();
                        // Dotted keys become nested JSON objects; values are typed as boolean or number where possible
                        for (Object obj : overrides3.entrySet()) {
                            Map.Entry entry = (Map.Entry) obj;
                            String key = (String) entry.getKey();
                            Object value = entry.getValue();
                            // Splitting on dots gives the path: "page.bg.color" becomes [page, bg,
                            // color]. The first two parts are nested objects, created when absent,
                            // and the last is the field name; a key without a dot lands at the
                            // root.
                            List parts = StringsKt.split(key, new String[]{"."}, false, 0);
                            int depth = parts.size() - 1;
                            JSONObject node = root;
                            for (int index = 0; index < depth; index++) {
                                String part = (String) parts.get(index);
                                // A non-object value already stored under an intermediate name is
                                // replaced by a new object. Entries are applied in map order, so a
                                // later plain key can overwrite an earlier nested object of the
                                // same name.
                                if (node.optJSONObject(part) == null) {
                                    node.put(part, new JSONObject());
                                }
                                node = node.getJSONObject(part);
                            }
                            // Values are cast to String, so overrideMap must hold only strings.
                            Double number = StringsKt.toDoubleOrNull((String) value);
                            if (value.equals("true")) {
                                value = Boolean.TRUE;
                            } else if (value.equals("false")) {
                                value = Boolean.FALSE;
                            } else if (number != null && !Double.isInfinite(number.doubleValue()) && !Double.isNaN(number.doubleValue())) {
                                // Whole numbers become Integer: "12" or "12.0" is stored as 12,
                                // while "1.5" stays 1.5. "3e10" stays a Double because the int
                                // cast saturates and no longer matches. Infinite and NaN parses
                                // keep their original string.
                                if (Intrinsics.areEqual(number, (int) number.doubleValue())) {
                                    value = Integer.valueOf((int) number.doubleValue());
                                } else {
                                    value = number;
                                }
                            }
                            node.put((String) CollectionsKt.last(parts), value);
                        }
                        // The nested JSON is sent as a string under overrideJson, together with
                        // module my and the current user id.
                        Map params = MapsKt.mapOf(new Pair("userId", ZLUserModel.Companion.shared().getUserId()), new Pair("module", "my"), new Pair("overrideJson", root.toString()));
                        ChatHttpClient.post("/gzjt-im/web/theme/save", params, new ThemeResponseCallback(myThemeCustomActivity, 2));
                        return;
                    }
                    myThemeCustomActivity.finish();
                    return;
                default:
                    myThemeCustomActivity.selectBackgroundType("color");
                    myThemeCustomActivity.dismissLoading();
                    return;
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from building the JSON, propagates unchanged
            // out of onClick.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
