/*
 * Second step of a theme color reset, fed with the response of the current-theme fetch. It removes
 * the ten listed color tokens from the saved override JSON and posts what is left to the save
 * endpoint. Other overrides, such as non-color tokens, survive the reset. The save reply goes to
 * ChatThemeCallback mode 0, which reloads the theme through ThemeManager on success.
 */
package app.theme;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.chat.ChatHttpClient;
import app.chat.TokenCallback;

public final class ThemeResetCallback implements TokenCallback {
    public final ChatThemeCustomActivity activity;

    public ThemeResetCallback(ChatThemeCustomActivity chatThemeCustomActivity) { this.activity = chatThemeCustomActivity; }

    @Override
    public final void onFailure(String str) {
        this.activity.showToast("网络请求失败");
    }

    @Override
    public final void onSuccess(Map map) {
        try {
            ChatThemeCustomActivity chatThemeCustomActivity = this.activity;
            // A response code other than 200 stops the reset with a failure toast before anything
            // is changed.
            if (chatThemeCustomActivity.responseCode(map) != 200) {
                chatThemeCustomActivity.showToast("重置失败");
                return;
            }
            Object obj = map.get("data");
            Map data = obj instanceof Map ? (Map) obj : null;
            if (data != null) {
                Object overrideValue = data.get("overrideJson");
                JSONObject overrideJson;
                // The override may arrive as a JSONObject, a map or JSON text. Empty text or any
                // other type becomes an empty object, and malformed text throws out through
                // sneakyThrow.
                if (overrideValue instanceof JSONObject) {
                    overrideJson = (JSONObject) overrideValue;
                } else if (overrideValue instanceof Map) {
                    overrideJson = new JSONObject((Map) overrideValue);
                } else if (overrideValue instanceof String) {
                    if (((CharSequence) overrideValue).length() == 0) {
                        overrideJson = new JSONObject();
                    } else {
                        overrideJson = new JSONObject((String) overrideValue);
                    }
                } else {
                    overrideJson = new JSONObject();
                }
                // Only these keys are cleared from tokens.color; any other key in that group is
                // kept and saved again.
                List colorKeys = CollectionsKt.listOf(new String[]{"pageBg", "tableBg", "inputBg", "subBg", "bubbleMine", "bubbleOther", "textPrimary", "textSecondary", "textOnMineBubble", "networkWarning"});
                // Remove the listed color overrides, and the color group once it is empty.
                JSONObject tokens = overrideJson.optJSONObject("tokens");
                if (tokens != null) {
                    JSONObject colors = tokens.optJSONObject("color");
                    if (colors != null) {
                        for (String key : (List<String>) colorKeys) {
                            colors.remove(key);
                        }
                        // For example, if the override held only color.pageBg and
                        // color.bubbleMine, tokens loses its color key here; one unlisted color
                        // key would keep the group.
                        if (colors.length() == 0) {
                            tokens.remove("color");
                        }
                    }
                }
                // The cleaned override is sent as JSON text, together with the current user's id
                // and module "chat".
                Map params = MapsKt.mapOf(new Pair("userId", ZLUserModel.Companion.shared().getUserId()), new Pair("module", "chat"), new Pair("overrideJson", overrideJson.toString()));
                ChatHttpClient.post("/gzjt-im/web/theme/save", params, new ChatThemeCallback(this.activity, 0));
                return;
            }
            // A missing or non-map data field is also reported as a failed reset.
            chatThemeCustomActivity.showToast("重置失败");
        } catch (Throwable throwable) {
            // Lets checked JSONException from parsing escape without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
