/*
 * Handles both network replies of the account-deletion screen and writes the outcome back into the
 * shared AccountSecurityActivity. For the pre-check it reads risk level, report count and risk-tag
 * names from the nested "data" map, turns them into a check result, stores these on the activity
 * and then asks it to redraw. A failed pre-check stores -2 instead. For the deletion request it
 * hides the loading indicator. On code 200 it clears local session state and sends the user to the
 * login page in a fresh task; any other outcome shows a toast.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ResponseCallback;
import app.chat.ThemeManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.ids.ViewIds;
import app.notify.PushRegistrar;
import chat.socket.ChatWebSocketManager;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Callback for the account-deletion flow: first the pre-check (risk level +
 * report count) and then the actual deletion. `index` selects which stage the
 * response belongs to (0 = check, otherwise delete).
 */
public final class AccountDeletionCallback implements TokenCallback {

    /**
     * Stage selector: 0 routes to the pre-check branches, and every other value routes to the
     * deletion branches.
     */
    public final int index;

    public final AccountSecurityActivity activity;

    public AccountDeletionCallback(AccountSecurityActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * On failure the pre-check stores -2, a value outside the 0–2 range computed in onSuccess, and
     * then calls applyCheckResult.
     */
    @Override
    public void onFailure(String message) {
        int i = this.index;
        AccountSecurityActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.checkResult = -2;
                activity.applyCheckResult();
                break;
            default:
                UiHelper.hideLoading();
                Context context = activity;
                // An empty server message falls back to the fixed default text.
                String displayMessage = message.length() == 0 ? "注销失败" : message;
                Toast.makeText(context, displayMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSuccess(Map data) {
        int i = this.index;
        AccountSecurityActivity activity = this.activity;
        switch (i) {
            case 0:
                List<String> labels = new ArrayList<>();
                // A missing or non-map "data" entry leaves nested null, so risk level and report
                // count stay 0, no labels are collected and the result becomes 0.
                Object payload = data.get("data");
                Map nested = null;
                if (payload instanceof Map) {
                    nested = (Map) payload;
                }
                int riskLevel = 0;
                int reportCount = 0;
                if (nested != null) {
                    Object riskLevelValue = nested.get("riskLevel");
                    Object reportCountValue = nested.get("reportCount");
                    // Accepts a Number or a numeric String. A Number is truncated, e.g. 2.9 gives
                    // 2. A String that toIntOrNull returns null for gives 0.
                    if (riskLevelValue instanceof Number) {
                        riskLevel = ((Number) riskLevelValue).intValue();
                    } else if (riskLevelValue instanceof String) {
                        String s = (String) riskLevelValue;
                        Integer number = StringsKt.toIntOrNull(s);
                        riskLevel = number != null ? number : 0;
                    }
                    if (reportCountValue instanceof Number) {
                        reportCount = ((Number) reportCountValue).intValue();
                    } else if (reportCountValue instanceof String) {
                        Integer number = StringsKt.toIntOrNull((String) reportCountValue);
                        reportCount = number != null ? number : 0;
                    }
                    Object tags = nested.get("riskTags");
                    List tagList = tags instanceof List ? (List) tags : null;
                    if (tagList != null) {
                        // Entries that are not maps are skipped, as are typeName values that are
                        // null, empty or the literal text "null"; the remaining names keep list
                        // order.
                        for (Object tag : tagList) {
                            Map map = tag instanceof Map ? (Map) tag : null;
                            if (map == null) {
                                continue;
                            }
                            Object typeNameValue = map.get("typeName");
                            String typeName = null;
                            if (typeNameValue != null) {
                                String value = typeNameValue.toString();
                                boolean valid = true;
                                if (value == null || value.length() <= 0 || value.equals("null")) {
                                    valid = false;
                                }
                                typeName = valid ? value : null;
                            }
                            if (typeName != null) {
                                labels.add(typeName);
                            }
                        }
                    }
                }
                // Result scale: 2 when riskLevel is at least 3, otherwise 1 when either riskLevel
                // or reportCount is at least 1, otherwise 0. E.g. riskLevel 2 with 0 reports gives
                // 1, riskLevel 0 with 0 reports gives 0, and riskLevel 4 gives 2 whatever the
                // report count.
                int result = 0;
                if (riskLevel >= 3) {
                    result = 2;
                } else {
                    if (riskLevel >= 1 || reportCount >= 1) {
                        result = 1;
                    }
                }
                activity.checkResult = result;
                activity.reportCount = reportCount;
                // The summary stays null when no tag names were found; otherwise the names are
                // joined with the ideographic comma, e.g. [A, B] gives "A、B".
                String summary = null;
                if (!labels.isEmpty()) {
                    summary = String.join("、", labels);
                }
                activity.customDetail = summary;
                // The cast throws ClassCastException if this view is not a TextView. Colors and
                // the check result are refreshed only after every field above has been set.
                View tvReportCount = activity.findViewById(ViewIds.tvReportCount);
                String t = reportCount + "次";
                ((TextView) tvReportCount).setText(t);
                activity.updateTextColors();
                activity.applyCheckResult();
                break;
            default:
                UiHelper.hideLoading();
                // code stays -1 when it is absent or not a Number, so only a numeric 200 counts as
                // success; the String "200" does not.
                int code = -1;
                Object codeValue = data.get("code");
                Number num = codeValue instanceof Number ? (Number) codeValue : null;
                if (num != null) {
                    code = num.intValue();
                }
                if (code == 200) {
                    Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
                    // The application context is used for cleanup work that outlives this
                    // activity, which finishes at the end of the branch. Glide's memory cache is
                    // cleared here on the calling thread, and its disk cache on a new thread by
                    // DeferredInitTask kind 0.
                    Context applicationContext = activity.getApplicationContext();
                    try {
                        Glide.get(applicationContext).clearMemory();
                    } catch (Exception ignored) {
                    }
                    new Thread(new DeferredInitTask(applicationContext, 0)).start();
                    // A failed socket disconnect is swallowed, so the remaining cleanup and the
                    // navigation still run.
                    try {
                        ChatWebSocketManager.dispatcher.getInstance().disconnect();
                    } catch (Exception ignored) {
                    }
                    ResponseCallback.helper.getSharedInstance().clearDraftTable();
                    PushRegistrar.unbindDevice(applicationContext);
                    ZLUserModel.Companion.clear();
                    ThemeManager.clearThemeCache();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // The login page replaces the whole back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // The server's msg, converted with toString, replaces the default text
                    // whenever msg is present.
                    Object msgValue = data.get("msg");
                    String message = "注销失败";
                    if (msgValue != null) {
                        String text = msgValue.toString();
                        if (text != null) {
                            message = text;
                        }
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
