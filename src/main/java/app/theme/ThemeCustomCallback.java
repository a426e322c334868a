/*
 * Handles the network and upload results for the home theme customization screen, with mode
 * picking which request an instance answers. On a 200 reply, mode 1 fetches the current theme
 * through ThemeResetCallback2, which posts a save whose reply comes back to mode 0, and mode 0
 * then asks ThemeManager for the latest theme. Mode 2 loads the saved theme into the activity's
 * remoteConfig, overrideMap, extend switches and previews. Higher modes report a save result or an
 * upload result, and the state they change is held by HomeThemeCustomActivity.
 */
package app.theme;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;

import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.chat.UploadCallback;
import app.callback.ActionDispatcher;
import app.ids.ViewIds;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThemeCustomCallback implements TokenCallback, UploadCallback {
    /**
     * Selects the branch in onSuccess and onFailure; onUploaded ignores it.
     */
    public final int mode;
    public final HomeThemeCustomActivity activity;

    public ThemeCustomCallback(HomeThemeCustomActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map data) {
        try {
            switch (mode) {
                case 0: {
                    // Any code but 200 ends with a reset-failure toast and no refresh.
                    if (activity.responseCode(data) != 200) {
                        activity.showToast("重置失败");
                        return;
                    }
                    ThemeManager.fetchLatestTheme(new ActionDispatcher(7, activity));
                    return;
                }
                case 1: {
                    if (activity.responseCode(data) != 200) {
                        activity.showToast("重置失败");
                        return;
                    }
                    // The reply goes to ThemeResetCallback2, which strips the page background
                    // override and saves the rest.
                    ChatHttpClient.get(
                            "/acme-im/web/theme/current",
                            MapsKt.emptyMap(),
                            new ThemeResetCallback2(activity)
                    );
                    return;
                }
                case 2: {
                    if (activity.responseCode(data) != 200) {
                        activity.showToast("加载主题配置失败");
                        return;
                    }
                    // A missing or non-map data payload ends loading silently, leaving the
                    // activity as it was.
                    Object d = data.get("data");
                    Map map = d instanceof Map ? (Map) d : null;
                    if (map == null) {
                        return;
                    }
                    Object obj = map.get("themeCode");
                    String codeLower = obj != null ? obj.toString() : null;
                    // A missing themeCode falls back to "default", which is also the key then
                    // looked up under themeJson.theme.
                    if (codeLower == null) {
                        codeLower = "default";
                    }
                    JSONObject themeJsonObj = null;
                    // themeJson.theme.<code> may be a JSON string or a map; any other type, a
                    // missing level or a parse error leaves themeJsonObj null.
                    try {
                        Object jsonObj = map.get("themeJson");
                        Map jsonMap = jsonObj instanceof Map ? (Map) jsonObj : null;
                        Object themesObj = jsonMap != null ? jsonMap.get("theme") : null;
                        Map themesMap = themesObj instanceof Map ? (Map) themesObj : null;
                        Object themeTokens = themesMap != null ? themesMap.get(codeLower) : null;

                        if (themeTokens instanceof String) {
                            themeJsonObj = new JSONObject((String) themeTokens);
                        } else if (themeTokens instanceof Map) {
                            themeJsonObj = new JSONObject((Map) themeTokens);
                        }
                    } catch (Exception ignored) {
                    }
                    // remoteConfig is replaced even with null, so a config from an earlier load
                    // does not survive; later steps test it before reading.
                    activity.remoteConfig = themeJsonObj;

                    // overrideJson accepts a JSONObject, a map or a JSON string; an empty string,
                    // null or any other type gives an empty object, while a malformed string
                    // throws JSONException, which rethrow passes up unchecked.
                    Object ovObj = map.get("overrideJson");
                    JSONObject overrideJson;
                    if (ovObj instanceof JSONObject) {
                        overrideJson = (JSONObject) ovObj;
                    } else if (ovObj instanceof Map) {
                        overrideJson = new JSONObject((Map) ovObj);
                    } else if (ovObj instanceof String) {
                        overrideJson = ((CharSequence) ovObj).length() == 0
                                ? new JSONObject()
                                : new JSONObject((String) ovObj);
                    } else {
                        overrideJson = new JSONObject();
                    }

                    String contentColorKey = HomeThemeCustomActivity.ThemeKey.PAGE_BG_IMAGE;
                    String primaryColorKey = HomeThemeCustomActivity.ThemeKey.NAV_BG_COLOR;
                    String bgTypeKey = HomeThemeCustomActivity.ThemeKey.NAV_BG_TYPE;

                    // 1. Resolve background type
                    Object bgTypeVal = activity.getConfigValue(overrideJson, bgTypeKey);
                    // Override values win; remoteConfig is read only when the override lacks the
                    // key, and only when remoteConfig is present.
                    if (bgTypeVal == null && activity.remoteConfig != null) {
                        JSONObject remoteConfig = activity.remoteConfig;
                        Intrinsics.checkNotNull(remoteConfig);
                        bgTypeVal = activity.getConfigValue(remoteConfig, bgTypeKey);
                    }
                    String bgType = bgTypeVal != null ? bgTypeVal.toString() : null;

                    // 2. When not "color", backfill primary color from nav gradient
                    if (bgType != null && !bgType.equals("color")) {
                        // The override's own nav color wins; only without it is the first entry of
                        // remoteConfig's home.navigationBar.background.gradient.colors used, e.g.
                        // colors ["#112233","#445566"] gives "#112233".
                        Object bgColorVal = activity.getConfigValue(overrideJson, primaryColorKey);
                        String firstColor = bgColorVal != null ? bgColorVal.toString() : null;

                        if (firstColor == null && activity.remoteConfig != null) {
                            Object gradientObj = activity.getNestedValue(activity.remoteConfig, "home.navigationBar.background.gradient");
                            JSONObject gradient = gradientObj instanceof JSONObject ? (JSONObject) gradientObj : null;
                            if (gradient != null) {
                                JSONArray colors = gradient.optJSONArray("colors");
                                firstColor = (colors != null && colors.length() > 0)
                                        ? colors.optString(0)
                                        : null;
                            }
                        }
                        // A missing gradient or an empty colors array leaves overrideMap's entry
                        // unchanged.
                        if (firstColor != null) {
                            activity.overrideMap.put(primaryColorKey, firstColor);
                        }
                    }

                    // Force background type to "color"
                    activity.overrideMap.put(bgTypeKey, "color");

                    // 3. Loop through each key in overrideMap and backfill values
                    for (String key : CollectionsKt.toList(activity.overrideMap.keySet())) {
                        // Only keys already in overrideMap are refreshed, override first, then
                        // remoteConfig; the loop walks a copied key list so the puts don't touch
                        // the map's own iterator. It also revisits the nav color key, so a value
                        // found for it in either source replaces the gradient color taken in step
                        // 2.
                        Object v = activity.getConfigValue(overrideJson, key);
                        if (v == null && activity.remoteConfig != null) {
                            JSONObject remoteConfig = activity.remoteConfig;
                            Intrinsics.checkNotNull(remoteConfig);
                            v = activity.getConfigValue(remoteConfig, key);
                        }
                        // A key absent from both sources keeps its current entry rather than being
                        // cleared.
                        if (v != null) {
                            activity.overrideMap.put(key, v.toString());
                        }
                    }

                    // 4. Special switches
                    String extendTopVal = activity.overrideMap.get(HomeThemeCustomActivity.ThemeKey.PAGE_BG_EXTEND_TOP);
                    // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or
                    // "yes" read as false; the same holds for the bottom switch below.
                    activity.themeLoaded = extendTopVal != null && Boolean.parseBoolean(extendTopVal);

                    String extendBottomVal = activity.overrideMap.get(HomeThemeCustomActivity.ThemeKey.PAGE_BG_EXTEND_BOTTOM);
                    activity.themeSaving = extendBottomVal != null && Boolean.parseBoolean(extendBottomVal);

                    ((SwitchCompat) activity.findViewById(ViewIds.switchExtendTop))
                            .setChecked(activity.themeLoaded);
                    ((SwitchCompat) activity.findViewById(ViewIds.switchExtendBottom))
                            .setChecked(activity.themeSaving);

                    // 5. Background image
                    Object contentVal = activity.getConfigValue(overrideJson, contentColorKey);
                    if (contentVal == null && activity.remoteConfig != null) {
                        JSONObject remoteConfig = activity.remoteConfig;
                        Intrinsics.checkNotNull(remoteConfig);
                        contentVal = activity.getConfigValue(remoteConfig, contentColorKey);
                    }
                    // An empty image value is ignored, so it can't erase an image already in
                    // overrideMap.
                    if (contentVal != null && contentVal.toString().length() > 0) {
                        activity.overrideMap.put(contentColorKey, contentVal.toString());
                    }

                    // 6. Refresh background type and preview colors
                    String pageTypeVal = activity.overrideMap.get(HomeThemeCustomActivity.ThemeKey.PAGE_BG_TYPE);
                    // Only an exact "image" page type selects image; null or any other value
                    // selects color.
                    String itemCode = Intrinsics.areEqual(pageTypeVal, "image") ? "image" : "color";
                    activity.setBackgroundType(itemCode);

                    // Previews and the rest of the UI are redrawn after all the overrideMap
                    // changes above, so they show the merged values.
                    activity.refreshColorPreviews();
                    activity.refreshUi();
                    return;
                }
                default: {
                    // On success the saved theme is reloaded through ThemeManager without a
                    // callback, and the screen closes with RESULT_OK for its caller.
                    if (activity.responseCode(data) == 200) {
                        activity.showToast("配置已保存");
                        ThemeManager.fetchLatestTheme(null);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        return;
                    }
                    // On failure the server's msg is shown when present, otherwise a generic
                    // save-failure text.
                    Object msgObj = data.get("msg");
                    String msg = msgObj != null ? msgObj.toString() : null;
                    if (msg == null) {
                        msg = "保存失败";
                    }
                    activity.showToast(msg);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions from the branches, checked ones included, propagate unchanged to the
            // caller of onSuccess.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Modes 0 to 3 show the same network-failure toast; any higher mode is treated as a failed
        // background upload and hides the loading dialog before its toast.
        switch (mode) {
            case 0:
                activity.showToast("网络请求失败");
                return;
            case 1:
                activity.showToast("网络请求失败");
                return;
            case 2:
                activity.showToast("网络请求失败");
                return;
            case 3:
                activity.showToast("网络请求失败");
                return;
            default:
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                UiHelper.hideLoading();
                activity.showToast("背景图上传失败");
                return;
        }
    }

    @Override
    public void onUploaded(ChatFileResult result) {
        // A finished upload stores the returned URL as the page background image, turns both
        // extend switches on and sets the background type to image before refreshing.
        UiHelper.hideLoading();
        activity.overrideMap.put(HomeThemeCustomActivity.ThemeKey.PAGE_BG_IMAGE, result.url);

        ((SwitchCompat) activity.findViewById(ViewIds.switchExtendTop)).setChecked(true);
        ((SwitchCompat) activity.findViewById(ViewIds.switchExtendBottom)).setChecked(true);

        activity.setBackgroundType("image");
        activity.refreshUi();
        activity.showToast("背景图上传成功");
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions leave
        // onSuccess without a throws clause; the method never returns, and callers write throw
        // rethrow(...) only to end the flow for the compiler.
        throw (T) thrown;
    }
}
