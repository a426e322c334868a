/*
 * Handles server replies for the chat-theme customization screen; the mode given at construction
 * picks the branch. Modes 0 and 1 answer a reset request. Mode 2 loads the saved theme and fills
 * the screen's controls. Any other mode handles a save result, and its onFailure handles a failed
 * background upload. Mode 1 fetches the current theme through ThemeResetCallback, which saves
 * again with a mode 0 instance, so a reset takes two round trips. The callback keeps no state of
 * its own: every branch reads and writes the activity, chiefly its overrideMap, which must be set
 * before any success path runs.
 */
package app.theme;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;

import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.callback.ActionDispatcher;
import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.chat.UploadCallback;
import app.ids.ViewIds;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ChatThemeCallback implements TokenCallback, UploadCallback {
    /**
     * Picks the branch in onFailure and onSuccess: 0 and 1 for reset, 2 for loading the theme, any
     * other value for saving and upload failure.
     */
    public final int mode;
    /**
     * Every branch works through this screen's fields and helpers, including responseCode,
     * showToast and overrideMap.
     */
    public final ChatThemeCustomActivity activity;

    public ChatThemeCallback(ChatThemeCustomActivity chatThemeCustomActivity, int i) { this.mode = i; this.activity = chatThemeCustomActivity; }

    @Override
    public final void onFailure(String str) {
        // Modes 0 to 3 only show a network-failure toast and leave any loading indicator alone.
        switch (this.mode) {
            case 0:
                this.activity.showToast("网络请求失败");
                return;
            case 1:
                this.activity.showToast("网络请求失败");
                return;
            case 2:
                this.activity.showToast("网络请求失败");
                return;
            case 3:
                this.activity.showToast("网络请求失败");
                return;
            default:
                // Kotlin's parameter check throws if the error message is null, before the
                // upload's loading indicator is hidden.
                Intrinsics.checkNotNullParameter(str, "errorMsg");
                UiHelper.hideLoading();
                this.activity.showToast("背景图上传失败");
                return;
        }
    }

    @Override
    public void onSuccess(Map map) {
        // The try lets checked exceptions from JSONObject parsing escape through sneakyThrow
        // without a throws clause.
        try {
            String text;
            String value;
            JSONObject json;
            switch (this.mode) {
                case 0:
                    // Any response code other than 200 ends the reset here with a reset-failed
                    // toast.
                    if (this.activity.responseCode(map) != 200) {
                        this.activity.showToast("重置失败");
                        return;
                    }
                    // After the cleaned override has been saved, asks ThemeManager for the latest
                    // theme and hands it an ActionDispatcher with code 5 on the activity.
                    ThemeManager.fetchLatestTheme(new ActionDispatcher(5, this.activity));
                    return;
                case 1:
                    if (this.activity.responseCode(map) != 200) {
                        this.activity.showToast("重置失败");
                        return;
                    }
                    // The first step succeeded, so the current theme is fetched next;
                    // ThemeResetCallback strips the color overrides and posts the save that lands
                    // in mode 0.
                    ChatHttpClient.get("/gzjt-im/web/theme/current", MapsKt.emptyMap(), new ThemeResetCallback(this.activity));
                    return;
                case 2:
                    if (this.activity.responseCode(map) != 200) {
                        this.activity.showToast("加载主题配置失败");
                        return;
                    }
                    Object dataValue = map.get("data");
                    // If data is missing or is not a map, loading stops quietly through the return
                    // at the end of this case.
                    Map data = dataValue instanceof Map ? (Map) dataValue : null;
                    if (data != null) {
                        Object themeCode = data.get("themeCode");
                        // themeCode selects which entry of themeJson.theme to load; if it is
                        // absent, the "default" entry is used.
                        if (themeCode == null || (text = themeCode.toString()) == null) {
                            text = "default";
                        }
                        Object theme = null;
                        // The entry may be JSON text or a map; any other type, or text that fails
                        // to parse, leaves remoteTheme null instead of aborting the load.
                        try {
                            Object themeJsonValue = data.get("themeJson");
                            Map themeJson = themeJsonValue instanceof Map ? (Map) themeJsonValue : null;
                            Object themesValue = themeJson != null ? themeJson.get("theme") : null;
                            Map themes = themesValue instanceof Map ? (Map) themesValue : null;
                            Object themeValue = themes != null ? themes.get(text) : null;
                            if (themeValue instanceof String) {
                                value = (String) themeValue;
                            } else {
                                value = null;
                            }
                            if (value != null) {
                                json = new JSONObject(value);
                            } else if (themeValue instanceof Map) {
                                json = new JSONObject((Map) themeValue);
                            } else {
                                json = null;
                            }
                            theme = json;
                        } catch (Exception ignored) {
                        }
                        this.activity.remoteTheme = (JSONObject) theme;
                        // The saved override may come as a JSONObject, a map or JSON text. Empty
                        // text or any other type gives an empty object, while malformed text
                        // throws out through sneakyThrow.
                        Object overrideValue = data.get("overrideJson");
                        if (overrideValue instanceof JSONObject) {
                            json = (JSONObject) overrideValue;
                        } else if (overrideValue instanceof Map) {
                            json = new JSONObject((Map) overrideValue);
                        } else if (overrideValue instanceof String) {
                            json = ((CharSequence) overrideValue).length() == 0 ? new JSONObject() : new JSONObject((String) overrideValue);
                        } else {
                            json = new JSONObject();
                        }
                        Map overrides = this.activity.overrideMap;
                        if (overrides != null) {
                            // Loops over a copy of the keys because the loop writes into the same
                            // map. Only keys already in overrideMap are filled: the saved override
                            // wins, then the remote theme, and a key found in neither keeps its
                            // current value.
                            for (String key : (List<String>) CollectionsKt.toList(overrides.keySet())) {
                                Object jsonValueByPath = this.activity.getJsonValueByPath(json, key);
                                if (jsonValueByPath == null) {
                                    JSONObject remoteTheme = this.activity.remoteTheme;
                                    if (remoteTheme != null) {
                                        jsonValueByPath = this.activity.getJsonValueByPath(remoteTheme, key);
                                    }
                                }
                                if (jsonValueByPath != null) {
                                    Map keyOverrides = this.activity.overrideMap;
                                    if (keyOverrides != null) {
                                        // Whole numbers are stored without a fraction: 14.0 casts
                                        // to 14 and compares equal, giving "14", while 14.5 stays
                                        // "14.5". Infinite and NaN values fall back to toString.
                                        if (jsonValueByPath instanceof Number) {
                                            double doubleValue = ((Number) jsonValueByPath).doubleValue();
                                            if (!Double.isInfinite(doubleValue) && !Double.isNaN(doubleValue)) {
                                                long asLong = (long) doubleValue;
                                                value = doubleValue == ((double) asLong) ? String.valueOf(asLong) : jsonValueByPath.toString();
                                            } else {
                                                value = jsonValueByPath.toString();
                                            }
                                        } else {
                                            value = jsonValueByPath.toString();
                                        }
                                        keyOverrides.put(key, value);
                                    } else {
                                        // Reached only when overrideMap was never set; the Kotlin
                                        // helper throws, so the following throw null never runs.
                                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                        throw null;
                                    }
                                }
                            }
                            ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
                            Map topOverrides = chatThemeCustomActivity.overrideMap;
                            if (topOverrides != null) {
                                // A missing extend-to-top value means true and a missing
                                // extend-to-bottom value means false. Any text other than "true",
                                // in any letter case, parses as false.
                                String extendTop = (String) topOverrides.get(chatThemeCustomActivity.pageExtendToTopKey);
                                chatThemeCustomActivity.isPageDefault = extendTop != null ? Boolean.parseBoolean(extendTop) : true;
                                ChatThemeCustomActivity bottomActivity = this.activity;
                                Map bottomOverrides = bottomActivity.overrideMap;
                                if (bottomOverrides != null) {
                                    String extendBottom = (String) bottomOverrides.get(bottomActivity.pageExtendToBottomKey);
                                    boolean extendBottomValue;
                                    if (extendBottom != null) {
                                        extendBottomValue = Boolean.parseBoolean(extendBottom);
                                    } else {
                                        extendBottomValue = false;
                                    }
                                    bottomActivity.hasPendingChanges = extendBottomValue;
                                    ((SwitchCompat) bottomActivity.findViewById(ViewIds.switchExtendTop)).setChecked(this.activity.isPageDefault);
                                    ((SwitchCompat) this.activity.findViewById(ViewIds.switchExtendBottom)).setChecked(this.activity.hasPendingChanges);
                                    ChatThemeCustomActivity backgroundActivity = this.activity;
                                    Map backgroundOverrides = backgroundActivity.overrideMap;
                                    if (backgroundOverrides != null) {
                                        // Any background type other than exactly "image",
                                        // including a missing one, is treated as "color".
                                        backgroundActivity.setBackgroundType(!Intrinsics.areEqual(backgroundOverrides.get(backgroundActivity.pageBackgroundTypeKey), "image") ? "color" : "image");
                                        this.activity.applyColorPreviews();
                                        // Each seek bar shows its value shifted by min and clamped
                                        // to 0..max-min. For example, min 10, max 40 and value 55
                                        // give progress 30, while the label still reads 55.
                                        for (Object binding : chatThemeCustomActivity.seekBarBindings) {
                                            BoundSeek boundSeek = (BoundSeek) binding;
                                            // The binding's default is used twice: as fallback
                                            // text for resolveThemeValue and as the first argument
                                            // to parseIntOr.
                                            int resolved = chatThemeCustomActivity.parseIntOr(boundSeek.defaultValue, chatThemeCustomActivity.resolveThemeValue(boundSeek.key, String.valueOf(boundSeek.defaultValue)));
                                            ProgressBar seekBar = boundSeek.seekBar;
                                            int min = boundSeek.min;
                                            seekBar.setProgress(RangesKt.coerceIn(resolved - min, 0, boundSeek.max - min));
                                            boundSeek.valueView.setText(String.valueOf(resolved));
                                        }
                                        // The preview is redrawn only after every switch, color
                                        // and seek bar has been set from the merged values.
                                        chatThemeCustomActivity.refreshPreview();
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    return;
                default:
                    // On a successful save, refreshes the cached theme with no handler, returns
                    // RESULT_OK to the caller and closes the screen.
                    if (this.activity.responseCode(map) == 200) {
                        this.activity.showToast("配置已保存");
                        ThemeManager.fetchLatestTheme(null);
                        this.activity.setResult(Activity.RESULT_OK);
                        this.activity.finish();
                        return;
                    }
                    // On failure, shows the server's msg text, or a generic save-failed message
                    // when msg is absent.
                    Object message = map.get("msg");
                    if (message == null || (text = message.toString()) == null) {
                        text = "保存失败";
                    }
                    this.activity.showToast(text);
                    return;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onUploaded(ChatFileResult chatFileResult) {
        // Not switched on mode. It stores the uploaded URL under the background-image key, turns
        // on extend-to-top, switches to image mode and redraws the preview.
        UiHelper.hideLoading();
        Map map = this.activity.overrideMap;
        if (map != null) {
            map.put(this.activity.pageBackgroundImageKey, chatFileResult.url);
            ((SwitchCompat) this.activity.findViewById(ViewIds.switchExtendTop)).setChecked(true);
            this.activity.setBackgroundType("image");
            this.activity.refreshPreview();
            this.activity.showToast("背景图上传成功");
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
        throw null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
