/*
 * Network callback for the report-user screen, chosen by kind. Kind 0 parses the report reasons
 * from a response map and keeps only entries whose label and value are non-empty strings. If any
 * remain, it stores them on the activity and runs ReportUserRunnable kind 0 on the UI thread. Any
 * other kind handles the report submission: it clears isSubmitting, hides the loading indicator,
 * then shows a success toast with a delayed follow-up, or else the server message or a default
 * failure text.
 */
package app.chatroom.friendcontrols;

import android.widget.Toast;

import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.ids.ViewIds;
import com.example.chatroom.pages.friend.ReportUserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReportUserCallback implements TokenCallback {

    public final int kind;
    public final ReportUserActivity activity;

    public ReportUserCallback(ReportUserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(String s) {
        switch (kind) {
            case 0:
                // A failed reason-list load is silent, leaving whatever reportTypes the activity
                // already holds.
                break;
            default:
                // Cleared first, so the user can submit again after any failure.
                activity.isSubmitting = false;
                UiHelper.hideLoading();
                Toast.makeText(activity, "\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onSuccess(Map map) {
        switch (kind) {
            case 0:
                // Parse report types from API response
                {
                    Object codeVal = map.get("code");
                    // A missing or non-numeric code becomes -1 and fails the 200 check. A Double
                    // of 200.0 still passes, because intValue truncates it to 200.
                    int code = (codeVal instanceof Number) ? ((Number) codeVal).intValue() : -1;
                    if (code == 200) {
                        Object dataVal = map.get("data");
                        // A data value that is empty or not a list leaves the current types
                        // untouched.
                        if (dataVal instanceof List && !((List<?>) dataVal).isEmpty()) {
                            List<?> dataList = (List<?>) dataVal;
                            List<ReportType> parsed = new ArrayList<>();
                            for (Object item : dataList) {
                                ReportType rt = null;
                                if (item instanceof Map) {
                                    Map<?, ?> itemMap = (Map<?, ?>) item;
                                    Object labelVal = itemMap.get("label");
                                    String label = (labelVal instanceof String) ? (String) labelVal : null;
                                    Object valueVal = itemMap.get("value");
                                    String value = (valueVal instanceof String) ? (String) valueVal : null;
                                    // Entries missing either field, or holding a non-string or
                                    // empty one, are dropped; three items where one has an empty
                                    // value give a list of two.
                                    if (label != null && label.length() != 0 && value != null && value.length() != 0) {
                                        rt = new ReportType(label, value);
                                    }
                                }
                                if (rt != null) {
                                    parsed.add(rt);
                                }
                            }
                            // If every entry was dropped, the screen keeps its previous list
                            // instead of getting an empty one.
                            if (!parsed.isEmpty()) {
                                activity.reportTypes = parsed;
                                // Moved to the UI thread because this callback is not assumed to
                                // run there.
                                activity.runOnUiThread(new ReportUserRunnable(activity, 0));
                            }
                        }
                    }
                }
                break;
            default:
                activity.isSubmitting = false;
                UiHelper.hideLoading();
                Object codeValue = map.get("code");
                int code = (codeValue instanceof Number) ? ((Number) codeValue).intValue() : -1;
                if (code == 200) {
                    Toast.makeText(activity, "\u4e3e\u62a5\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // The 800 ms delay gives the success toast time to show before
                    // ReportUserRunnable kind 1 runs.
                    activity.findViewById(ViewIds.btnSubmit).postDelayed(new ReportUserRunnable(activity, 1), 800L);
                } else {
                    Object msgValue = map.get("msg");
                    String errMsg = (msgValue instanceof String) ? (String) msgValue : null;
                    // A missing or non-string msg counts as empty, so the default failure text is
                    // used.
                    if (errMsg == null) errMsg = "";
                    Toast.makeText(activity, errMsg.length() == 0 ? "\u63d0\u4ea4\u5931\u8d25" : errMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
