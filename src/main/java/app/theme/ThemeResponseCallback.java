/*
 * Processes theme page responses, chosen by action: 0 for a reset, 1 for loading the theme
 * configuration, and any other value for saving. onUploaded handles a finished background image
 * upload. Loading fills overrideMap, the page's editable key-to-string settings, from the server
 * and then syncs the switches and background type from it; ThemeSwitchListener and the upload
 * write to the same map later. Failures show a toast, and all paths except the configuration load
 * also hide the global loading indicator.
 */
package app.theme;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;

import app.chat.ChatFileResult;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.chat.UploadCallback;
import app.callback.ActionDispatcher;
import app.ids.ViewIds;

import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ThemeResponseCallback implements TokenCallback, UploadCallback {
    public final int action;
    public final MyThemeCustomActivity activity;

    public ThemeResponseCallback(MyThemeCustomActivity myThemeCustomActivity, int action) {
        this.action = action;
        this.activity = myThemeCustomActivity;
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String errorMsg) {
        // Only the configuration load (action 1) leaves the loading indicator as it is; every
        // other failure hides it first.
        int action = this.action;
        MyThemeCustomActivity myThemeCustomActivity = this.activity;
        switch (action) {
            case 0: {
                UiHelper.hideLoading();
                myThemeCustomActivity.showToast("网络请求失败");
                break;
            }
            case 1:
                myThemeCustomActivity.showToast("网络请求失败");
                break;
            case 2: {
                UiHelper.hideLoading();
                myThemeCustomActivity.showToast("网络请求失败");
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                UiHelper.hideLoading();
                myThemeCustomActivity.showToast("背景图上传失败");
                break;
            }
        }
    }

    @Override // app.chat.TokenCallback
    public void onSuccess(Map data) {
        try {
            int action = this.action;
            MyThemeCustomActivity myThemeCustomActivity = this.activity;
            switch (action) {
                case 0:
                    // extractCode pulls the result code. On a 200, the loading indicator is not
                    // hidden here; instead, the latest theme is fetched with an ActionDispatcher
                    // as callback.
                    if (myThemeCustomActivity.extractCode(data) != 200) {
                        UiHelper.hideLoading();
                        myThemeCustomActivity.showToast("重置失败");
                        break;
                    } else {
                        ThemeManager.fetchLatestTheme(new ActionDispatcher(9, myThemeCustomActivity));
                        break;
                    }
                case 1:
                    if (myThemeCustomActivity.extractCode(data) != 200) {
                        myThemeCustomActivity.showToast("加载主题配置失败");
                        break;
                    } else {
                        Object dataObj = data.get("data");
                        Map map = dataObj instanceof Map ? (Map) dataObj : null;
                        if (map != null) {
                            Object themeCodeObj = map.get("themeCode");
                            // Without a themeCode, the theme named "default" is looked up.
                            String themeCode = themeCodeObj != null ? themeCodeObj.toString() : null;
                            if (themeCode == null) {
                                themeCode = "default";
                            }
                            JSONObject themeJson = null;
                            // The active theme is found at themeJson.theme[themeCode] and may
                            // arrive as a JSON string or as an already parsed map. Anything else,
                            // or a parse error, leaves themeJson null.
                            try {
                                Object themeJsonObj = map.get("themeJson");
                                Map themeJsonMap = themeJsonObj instanceof Map ? (Map) themeJsonObj : null;
                                Object themeObj = themeJsonMap != null ? themeJsonMap.get("theme") : null;
                                Map themeMap = themeObj instanceof Map ? (Map) themeObj : null;
                                Object selectedTheme = themeMap != null ? themeMap.get(themeCode) : null;
                                if (selectedTheme instanceof String) {
                                    themeJson = new JSONObject((String) selectedTheme);
                                } else if (selectedTheme instanceof Map) {
                                    themeJson = new JSONObject((Map) selectedTheme);
                                }
                            } catch (Exception exception) {
                                // an unreadable theme leaves the config null
                            }
                            // themeConfig is replaced even when null, so an earlier config does
                            // not survive a failed lookup.
                            myThemeCustomActivity.themeConfig = themeJson;
                            Object overrideObj = map.get("overrideJson");
                            // overrideJson becomes an empty JSONObject when it is missing, of
                            // another type, or an empty string. A non-empty string is parsed, and
                            // a malformed one throws JSONException out of onSuccess, because only
                            // the theme lookup above catches errors.
                            JSONObject overrideJson = overrideObj instanceof JSONObject ? (JSONObject) overrideObj : overrideObj instanceof Map ? new JSONObject((Map) overrideObj) : overrideObj instanceof String ? ((CharSequence) overrideObj).length() == 0 ? new JSONObject() : new JSONObject((String) overrideObj) : new JSONObject();
                            LinkedHashMap overrides = myThemeCustomActivity.overrideMap;
                            if (overrides != null) {
                                // Iterating over a copy of the keys keeps the writes to
                                // overrideMap below from affecting the loop. Only keys already in
                                // the map are filled; other keys from the server are ignored.
                                for (String key : (List<String>) CollectionsKt.toList(overrides.keySet())) {
                                    // Values follow a precedence: overrideJson first, then the
                                    // theme config. For a key with no override and "#FFFFFF" in
                                    // the theme, "#FFFFFF" is stored; with neither, the existing
                                    // value stays.
                                    Object value = myThemeCustomActivity.findJsonValue(overrideJson, key);
                                    if (value == null) {
                                        JSONObject themeConfig = myThemeCustomActivity.themeConfig;
                                        // If the theme config could not be read, a key missing
                                        // from overrideJson keeps its current value.
                                        if (themeConfig != null) {
                                            value = myThemeCustomActivity.findJsonValue(themeConfig, key);
                                        }
                                    }
                                    if (value != null) {
                                        LinkedHashMap target = myThemeCustomActivity.overrideMap;
                                        if (target == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                            throw null;
                                        }
                                        // Values are stored as strings, so booleans become "true"
                                        // or "false" and numbers take their toString form.
                                        target.put(key, value.toString());
                                    }
                                }
                                LinkedHashMap extendOverrides = myThemeCustomActivity.overrideMap;
                                if (extendOverrides != null) {
                                    String extendValue = (String) extendOverrides.get(myThemeCustomActivity.KEY_EXTEND_TO_BOTTOM);
                                    // A missing extend-to-bottom value counts as false.
                                    myThemeCustomActivity.changed = extendValue != null ? Boolean.parseBoolean(extendValue) : false;
                                    ((SwitchCompat) myThemeCustomActivity.findViewById(ViewIds.switchExtendBottom)).setChecked(myThemeCustomActivity.changed);
                                    LinkedHashMap profileOverrides = myThemeCustomActivity.overrideMap;
                                    if (profileOverrides != null) {
                                        // The card switches show the opposite of the transparent
                                        // flag. A missing profile flag counts as transparent, so
                                        // its switch starts off.
                                        String profileValue = (String) profileOverrides.get(myThemeCustomActivity.KEY_PROFILE_CARD_TRANSPARENT);
                                        ((SwitchCompat) myThemeCustomActivity.findViewById(ViewIds.switchProfileCard)).setChecked(!(profileValue != null ? Boolean.parseBoolean(profileValue) : true));
                                        LinkedHashMap menuOverrides = myThemeCustomActivity.overrideMap;
                                        if (menuOverrides != null) {
                                            // A missing menu flag counts as opaque, so this switch
                                            // starts on.
                                            String menuValue = (String) menuOverrides.get(myThemeCustomActivity.KEY_MENU_CARD_TRANSPARENT);
                                            ((SwitchCompat) myThemeCustomActivity.findViewById(ViewIds.switchMenuCard)).setChecked(!(menuValue != null ? Boolean.parseBoolean(menuValue) : false));
                                            LinkedHashMap bgOverrides = myThemeCustomActivity.overrideMap;
                                            if (bgOverrides != null) {
                                                // The background type is "image" only when the
                                                // stored value equals "image" exactly; any other or
                                                // missing value selects "color".
                                                myThemeCustomActivity.selectBackgroundType(!Intrinsics.areEqual(bgOverrides.get(myThemeCustomActivity.KEY_PAGE_BG_TYPE), "image") ? "color" : "image");
                                                myThemeCustomActivity.refreshSwatchColors();
                                                myThemeCustomActivity.dismissLoading();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                                throw null;
                            }
                        }
                    }
                    break;
                default:
                    UiHelper.hideLoading();
                    // Any action other than 0 and 1 lands here and is treated as the save
                    // response. The indicator is hidden before the code is checked, so both
                    // outcomes clear it.
                    if (myThemeCustomActivity.extractCode(data) == 200) {
                        myThemeCustomActivity.showToast("配置已保存");
                        ThemeManager.fetchLatestTheme(null);
                        // RESULT_OK tells the caller the theme changed.
                        // fetchLatestTheme(null) refreshes without a callback.
                        myThemeCustomActivity.setResult(Activity.RESULT_OK);
                        myThemeCustomActivity.finish();
                        break;
                    } else {
                        // A server msg is shown as is when present; otherwise the generic
                        // save-failed text is used.
                        Object msgObj = data.get("msg");
                        String msg = msgObj != null ? msgObj.toString() : null;
                        if (msg == null) {
                            msg = "保存失败";
                        }
                        myThemeCustomActivity.showToast(msg);
                        break;
                    }
            }
        } catch (Throwable thrown) {
            // Errors are rethrown unchanged through sneakyThrow, so a JSONException reaches the
            // caller without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override // app.chat.UploadCallback
    public void onUploaded(ChatFileResult result) {
        UiHelper.hideLoading();
        MyThemeCustomActivity myThemeCustomActivity = this.activity;
        Map map = myThemeCustomActivity.overrideMap;
        if (map != null) {
            // The uploaded file's url becomes the page background image, and the page switches to
            // an image background with extend-to-bottom turned on.
            map.put(myThemeCustomActivity.KEY_PAGE_BG_IMAGE, result.url);
            ((SwitchCompat) myThemeCustomActivity.findViewById(ViewIds.switchExtendBottom)).setChecked(true);
            myThemeCustomActivity.selectBackgroundType("image");
            myThemeCustomActivity.dismissLoading();
            myThemeCustomActivity.showToast("背景图上传成功");
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
        throw null;
    }

    // Rethrows checked exceptions such as JSONException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
