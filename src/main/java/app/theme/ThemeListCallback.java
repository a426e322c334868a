/*
 * Handles the replies to the theme center's server calls, with one behaviour per action. Action 0
 * handles the current-theme reply: it records the active template id and then always requests the
 * theme list. Action 1 turns the list reply into ThemeItem objects and hands them to the activity.
 * Any other action handles the reply to a reset: on success it refreshes ThemeManager and starts
 * the chain again at action 0, so a reset is followed by the current theme and then the list.
 */
package app.theme;

import android.widget.Toast;

import app.chat.ChatHttpClient;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import kotlin.collections.MapsKt;

import com.example.chatroom.pages.my.ThemeCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ThemeListCallback implements TokenCallback {
    public final int action;
    public final ThemeCenterActivity activity;

    public ThemeListCallback(ThemeCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    private final void reportError(String message) {}

    @Override
    public final void onFailure(String message) {
        int action = this.action;
        ThemeCenterActivity activity = this.activity;

        switch(action) {
            case 0: {
                // A failed current-theme request still loads the list, so the grid fills even when
                // the active theme is unknown.
                ThemeListCallback tokenCall = new ThemeListCallback(activity, 1);

                ChatHttpClient.get("/gzjt-im/web/theme/list", MapsKt.emptyMap(), tokenCall);

                return;
            }
            // A failed list request is ignored, leaving whatever list the activity already shows.
            case 1:
                break;
            default:
                Toast.makeText(activity, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onSuccess(Map local) {
        int action = this.action;
        // fallbackId 0 is used when data or templateId is missing or is not a number; params stays
        // empty for every request made here.
        long fallbackId = 0L;
        Map params = MapsKt.emptyMap();
        Number number = null;
        ThemeCenterActivity activity = this.activity;
        switch(action) {
            case 0: {
                if (ThemeCenterActivity.parseCode(activity, local) == 200) {
                    Object data = local.get("data");
                    Map dataMap;
                    if (data instanceof Map) {
                        dataMap = (Map) data;
                    } else {
                        dataMap = null;
                    }

                    Object templateId;
                    if (dataMap != null) {
                        templateId = dataMap.get("templateId");
                    } else {
                        templateId = null;
                    }

                    if (templateId instanceof Number) {
                        number = (Number) templateId;
                    }

                    // A templateId parsed as the Double 12.0 becomes 12 through longValue; a
                    // missing value gives 0.
                    activity.currentThemeId = number != null ? number.longValue() : fallbackId;
                }

                // This runs even when the code is not 200, and in that case currentThemeId keeps
                // its earlier value.
                ChatHttpClient.get("/gzjt-im/web/theme/list", params, new ThemeListCallback(activity, 1));
                return;
            }
            case 1:
                if (ThemeCenterActivity.parseCode(activity, local) == 200) {
                    Object data = local.get("data");
                    List items;
                    if (data instanceof List) {
                        items = (List) data;
                    } else {
                        items = null;
                    }

                    if (items != null) {
                        ArrayList list = new ArrayList<>();
                        // Entries that are not maps are skipped; each map becomes one ThemeItem,
                        // with defaults for any missing fields.
                        for (Object entry : items) {
                            Map object;
                            if (entry instanceof Map) {
                                object = (Map) entry;
                            } else {
                                object = null;
                            }

                            if (object == null) {
                                continue;
                            }

                            Object valueId = object.get("id");
                            Number idNumber;
                            if (valueId instanceof Number) {
                                idNumber = (Number) valueId;
                            } else {
                                idNumber = null;
                            }

                            // A missing or non-numeric id becomes 0, so several such entries all
                            // share id 0.
                            long id = idNumber != null ? idNumber.longValue() : 0L;

                            Object nameObj = object.get("themeName");
                            String themeName;
                            // Any non-null value is turned into a string, so a numeric name 5
                            // becomes "5"; a missing name becomes the empty string.
                            if (nameObj == null || (themeName = nameObj.toString()) == null) {
                                themeName = "";
                            }

                            Object previewObj = object.get("previewUrl");
                            String previewUrl;
                            if (previewObj == null || (previewUrl = previewObj.toString()) == null) {
                                previewUrl = "";
                            }

                            Object defaultObj = object.get("isDefault");
                            Boolean defaultFlag;
                            // Only a real Boolean counts, so the string "true" still leaves
                            // isDefault false.
                            if (defaultObj instanceof Boolean) {
                                defaultFlag = (Boolean) defaultObj;
                            } else {
                                defaultFlag = null;
                            }

                            boolean isDefault = defaultFlag != null ? defaultFlag.booleanValue() : false;

                            Object timeObj = object.get("updateTime");
                            String updateTime;
                            if (timeObj == null || (updateTime = timeObj.toString()) == null) {
                                updateTime = "";
                            }

                            list.add(new ThemeItem(id, themeName, previewUrl, updateTime, isDefault));
                        }

                        // The list is handed over even when it is empty; a data field that is not
                        // a list leaves the activity untouched.
                        ThemeCenterActivity.updateThemeList(activity, list);
                    }
                }
                return;
            default:
                if (ThemeCenterActivity.parseCode(activity, local) == 200) {
                    Toast.makeText(activity, "\u5df2\u6062\u590d\u9ed8\u8ba4", Toast.LENGTH_SHORT).show();
                    // After a successful reset, ThemeManager fetches the latest theme, and the
                    // current-theme request starts again at action 0, which then reloads the list.
                    ThemeManager.fetchLatestTheme(null);
                    ChatHttpClient.get("/gzjt-im/web/theme/current", params, new ThemeListCallback(activity, 0));
                } else {
                    Toast.makeText(activity, "\u91cd\u7f6e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

}
