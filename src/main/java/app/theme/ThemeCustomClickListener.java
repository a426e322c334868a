/*
 * Handles clicks on the home theme screen, with the action set at construction choosing what a
 * click does. It can close the screen, switch the background type to color or image and refresh,
 * open the page background color picker, offer an image source dialog, confirm a reset, or, for
 * any other action, save. Saving forces the nav background type to color in the overrides, turns
 * the dotted override keys into nested JSON with typed values, and posts it to the theme save
 * endpoint. Any Throwable is rethrown as it is, without wrapping.
 */
package app.theme;

import android.view.View;

import app.chat.ChatHttpClient;
import androidx.appcompat.app.AlertDialog;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ThemeCustomClickListener implements View.OnClickListener {
    public final int action;
    public final HomeThemeCustomActivity activity;

    public ThemeCustomClickListener(HomeThemeCustomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        try {
            switch (this.action) {
                case 0: {
                    HomeThemeCustomActivity owner = this.activity;
                    owner.finish();
                    break;
                }
                case 1: {
                    HomeThemeCustomActivity owner = this.activity;
                    // The type is set before refreshUi so the screen redraws with the new choice.
                    owner.setBackgroundType("color");
                    owner.refreshUi();
                    break;
                }
                case 2: {
                    HomeThemeCustomActivity owner = this.activity;
                    owner.setBackgroundType("image");
                    owner.refreshUi();
                    break;
                }
                case 3: {
                    HomeThemeCustomActivity owner = this.activity;
                    String key = HomeThemeCustomActivity.ThemeKey.PAGE_BG_COLOR;
                    owner.parseColorSafe(owner.getOverrideOrDefault(key, "#F5F6F8"));
                    // The picker edits the PAGE_BG_COLOR key under a fixed title.
                    owner.showColorPicker(key, "\u9875\u9762\u6574\u4f53\u80cc\u666f");
                    break;
                }
                case 4: {
                    HomeThemeCustomActivity owner = this.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle("\u8bf7\u9009\u62e9\u76f8\u518c\u6216\u76f8\u673a");
                    // The dialog passes the picked item's index, 0 or 1, to
                    // HomeBackgroundDialogListener with action 0.
                    builder.setItems(new String[]{"\u76f8\u518c", "\u76f8\u673a"}, new HomeBackgroundDialogListener(owner, 0));
                    builder.show();
                    break;
                }
                case 5: {
                    HomeThemeCustomActivity owner = this.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle("\u6062\u590d\u9ed8\u8ba4");
                    builder.setMessage("\u786e\u5b9a\u6062\u590d\u9ed8\u8ba4\u9996\u9875\u4e3b\u9898\u5417\uff1f\u5f53\u524d\u672a\u4fdd\u5b58\u7684\u4fee\u6539\u5c06\u4e22\u5931\u3002");
                    builder.setNegativeButton("\u53d6\u6d88", null);
                    // Only confirming reaches HomeBackgroundDialogListener with action 1; cancel
                    // just dismisses.
                    builder.setPositiveButton("\u786e\u5b9a", new HomeBackgroundDialogListener(owner, 1));
                    builder.show();
                    break;
                }
                default: {
                    HomeThemeCustomActivity owner = this.activity;
                    LinkedHashMap overrideMap = owner.overrideMap;
                    if (overrideMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        overrideMap = null;
                    }
                    // The nav background type is written into the stored overrides themselves, so
                    // it stays "color" after the save as well.
                    overrideMap.put(HomeThemeCustomActivity.ThemeKey.NAV_BG_TYPE, "color");
                    LinkedHashMap root = owner.overrideMap;
                    if (root == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        root = null;
                    }
                    // dotted keys become nested JSON objects
                    JSONObject jsonRoot = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) root.entrySet()) {
                        String path = (String) entry.getKey();
                        String rawValue = (String) entry.getValue();
                        Object typedValue = rawValue;
                        // Splits a path like "a.b.c" into a, b and c; the loop walks or creates a
                        // and b, and c is set on the innermost object. A key with no dot has
                        // lastIndex 0 and lands on the root.
                        List parts = StringsKt.split(path, new String[]{"."}, false, 0);
                        int lastIndex = parts.size() - 1;
                        JSONObject cursor = jsonRoot;
                        for (int nestedIdx = 0; nestedIdx < lastIndex; ++nestedIdx) {
                            String nestedKey = (String) parts.get(nestedIdx);
                            // optJSONObject is also null when the key holds a non-object value, so
                            // "a"="x" followed by "a.b" replaces "a" with an object, following the
                            // map's insertion order.
                            if (cursor.optJSONObject(nestedKey) == null) {
                                cursor.put(nestedKey, new JSONObject());
                            }
                            cursor = cursor.getJSONObject(nestedKey);
                        }
                        Double numeric = StringsKt.toDoubleOrNull(rawValue);
                        // "true" and "false" become booleans. Finite numbers that survive an int
                        // round trip become ints, e.g. "12" and "12.0" give 12, and "1.5" stays
                        // 1.5. "3000000000" overflows the cast and stays a double, while "NaN" and
                        // "Infinity" stay strings.
                        if (Intrinsics.areEqual(typedValue, "true")) {
                            typedValue = true;
                        } else if (Intrinsics.areEqual(typedValue, "false")) {
                            typedValue = false;
                        } else if (numeric != null) {
                            double number = numeric;
                            if (!Double.isInfinite(number) && !Double.isNaN(number)) {
                                if (Intrinsics.areEqual(numeric, (double) (int) numeric.doubleValue())) {
                                    typedValue = (int) numeric.doubleValue();
                                } else {
                                    typedValue = numeric;
                                }
                            }
                        }
                        String lastKey = (String) CollectionsKt.last(parts);
                        // put overwrites, so a later key with the same path replaces an earlier
                        // value.
                        cursor.put(lastKey, typedValue);
                    }
                    String overrideJson = jsonRoot.toString();
                    String userId = ZLUserModel.Companion.shared().getUserId();
                    Pair[] pairs = new Pair[]{new Pair("userId", userId), new Pair("module", "home"), new Pair("overrideJson", overrideJson)};
                    // mapOf with three pairs gives the request's userId, module and overrideJson
                    // fields.
                    Map params = MapsKt.mapOf(pairs);
                    // Sends the user id, module "home" and the nested JSON as one string. The
                    // reply is handled by ThemeCustomCallback(owner, 3).
                    ChatHttpClient.post("/gzjt-im/web/theme/save", params, new ThemeCustomCallback(owner, 3));
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, letting checked exceptions such as
            // JSONException leave onClick, which cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown as is.
        throw (T) thrown;
    }
}
