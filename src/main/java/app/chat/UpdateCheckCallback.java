/*
 * Handles the reply of the update check in three steps. A reply without code 200 goes to onFailure
 * with the server's msg. A versionCode not above the installed one ends the check. A newer one
 * builds an UpgradeInfo from data and shows the dialog. Toasts appear only when manual is set, so
 * a background check shows nothing unless there is an update.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import app.callback.ActionClickListener;
import app.location.DialogDismissListener;
import app.upgrade.UpgradeInfo;

/**
 * The reply to AppUpdater.checkUpdate: a newer versionCode is offered in a dialog whose button
 * starts the download; otherwise only a check the user asked for (manual) says so.
 */
public final class UpdateCheckCallback implements TokenCallback {
    public final boolean manual;
    public final Context context;
    public final Activity activity;

    public UpdateCheckCallback(boolean manual, Context context, Activity activity) {
        this.manual = manual;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map<String, ?> result) {
        Object code = result.get("code");
        // A missing or non-numeric code counts as failure, as does any number other than 200.
        if (!(code instanceof Number) || ((Number) code).intValue() != 200) {
            onFailure(result.get("msg") != null ? result.get("msg").toString() : "检查更新失败");
            return;
        }
        Map data = result.get("data") instanceof Map ? (Map) result.get("data") : null;
        long current;
        try {
            // If the installed version can't be read, 0 is used, so any positive versionCode from
            // the server is offered.
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            current = 0;
        }
        Object versionCode = data == null ? null : data.get("versionCode");
        // Missing data or a non-numeric versionCode is handled like being up to date; for example,
        // server 12 against installed 12 shows no dialog.
        if (!(versionCode instanceof Number) || ((Number) versionCode).longValue() <= current) {
            if (manual) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // No dialog is shown over a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        UpgradeInfo info = new UpgradeInfo(text(data, "url"), text(data, "version"), text(data, "tag"));
        // Set before the dialog is shown, whichever button the user then presses.
        AppUpdater.installRequested = true;
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 v" + info.getVersion())
                .setMessage(text(data, "content"))
                .setPositiveButton("立即更新", new ActionClickListener(10, activity, info))
                .setNegativeButton("稍后再说", new DialogDismissListener(1))
                .show();
    }

    @Override
    public void onFailure(String msg) {
        if (manual) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static String text(Map data, String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }
}
