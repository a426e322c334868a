/*
 * Handles the current-theme reply in the home theme reset flow: it removes the pageBg color token
 * from the saved overrides and posts the remainder back as the home module's theme. The save reply
 * goes to ThemeCustomCallback mode 0, which refreshes the theme on success.
 */
package app.theme;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;

import app.chat.ChatHttpClient;
import app.chat.TokenCallback;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ThemeResetCallback2 implements TokenCallback {
    public final HomeThemeCustomActivity activity;

    public ThemeResetCallback2(HomeThemeCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map result) {
        try {
            HomeThemeCustomActivity activity = this.activity;
            // Both a non-200 code and a missing data map end with the same reset-failure toast and
            // no save.
            if (activity.responseCode(result) != 200) {
                activity.showToast("重置失败");
                return;
            }
            Object dataObj = result.get("data");
            Map data = dataObj instanceof Map ? (Map) dataObj : null;
            if (data == null) {
                activity.showToast("重置失败");
                return;
            }

            // Same parsing as ThemeCustomCallback mode 2: empty, null or unknown types give an
            // empty object, and a malformed string throws.
            Object ovObj = data.get("overrideJson");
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

            // Remove page background keys from token overrides
            List keysToRemove = CollectionsKt.listOf("pageBg");

            // Only tokens.color.pageBg is removed; removing an absent key does nothing, and color
            // is dropped from tokens once empty, e.g. {"tokens":{"color":{"pageBg":"#fff"}}}
            // becomes {"tokens":{}}.
            JSONObject tokens = overrideJson.optJSONObject("tokens");
            if (tokens != null) {
                JSONObject color = tokens.optJSONObject("color");
                if (color != null) {
                    for (String key : (List<String>) keysToRemove) {
                        color.remove(key);
                    }
                    if (color.length() == 0) {
                        tokens.remove("color");
                    }
                }
            }

            // overrideJson is sent as a string; userId comes from the shared user model.
            Map params = MapsKt.mapOf(
                    new Pair("userId", ZLUserModel.Companion.shared().getUserId()),
                    new Pair("module", "home"),
                    new Pair("overrideJson", overrideJson.toString())
            );

            ChatHttpClient.post(
                    "/acme-im/web/theme/save",
                    params,
                    new ThemeCustomCallback(activity, 0)
            );
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException escape unchanged through the rethrow
            // helper.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        activity.showToast("网络请求失败");
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to the inferred RuntimeException lets a checked throwable leave without a throws
        // clause; the method never returns normally.
        throw (T) thrown;
    }
}
