/*
 * Sends the installed version code to an update-check endpoint and can hand a downloaded APK to
 * the system installer. checkUpdate reads the version code, issues a GET through ChatHttpClient
 * with platform and versionCode parameters, and passes the reply to UpdateCheckCallback.
 * installApk wraps a file in a FileProvider content URI and starts a VIEW intent for it.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class AppUpdater {
    public static Context appContext = null;
    public static long downloadId = -1;
    public static File apkFile = null;
    public static boolean installRequested = false;
    public static boolean updateChecked = false;
    public static final DownloadCompleteReceiver updateCallbackHolder = new DownloadCompleteReceiver();
    public static String apkTag;

    public static void installApk(Context context, File file) {
        Uri uriForFile;
        try {
            // The authority is the package name plus .fileprovider, so it must match a provider
            // declared for this package; FileProvider throws if the file lies outside that
            // provider's configured paths, and that exception lands in the catch below.
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Required when starting from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity being able to handle the intent, is shown as a
            // long toast with the exception message instead of propagating.
            Toast.makeText(context, "调起安装失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void checkUpdate(Activity activity, boolean z) {
        int i;
        Pair nameValuePair = new Pair("platform", "android");
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The long version code is cast to int, keeping only its low 32 bits; if the lookup
            // throws, 0 is sent as the version code.
            i = (int) packageInfo.getLongVersionCode();
        } catch (Exception unused) {
            i = 0;
        }
        ChatHttpClient.get("/gzjt-im/web/app/checkUpdate", MapsKt.mapOf(new Pair[]{nameValuePair, new Pair("versionCode", Integer.valueOf(i))}), new UpdateCheckCallback(z, activity, activity));
    }
}
