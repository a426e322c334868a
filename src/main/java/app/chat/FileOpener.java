/*
 * Opens a local file according to its lower-cased extension. Text files and the listed audio types
 * open in FilePreviewActivity with the path, the name and a mode extra. Any other file is shared
 * through the FileProvider authority built from the package name and sent as an ACTION_VIEW
 * intent, with a MIME type from a fixed table. When no app can take that intent, a long toast is
 * shown instead of a crash.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.chatroom.pages.message.FilePreviewActivity;

import java.io.File;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 按文件类型打开文件：文本和音频在应用内预览，其他类型交给外部应用处理
 */
public abstract class FileOpener {
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Set audioExtensions = SetsKt.setOf(new String[]{"mp3", "wav", "m4a", "aac"});

    public static void openFile(Context context, File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        // Takes the text after the last dot and lowercases it with the root locale, so
        // "Report.PDF" gives "pdf"; a name without a dot gives no extension, which matches no case
        // below.
        String strLowerCase = StringsKt.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(strLowerCase, "toLowerCase(...)");
        if (Intrinsics.areEqual(strLowerCase, "txt") || audioExtensions.contains(strLowerCase)) {
            Intent intent = new Intent(context, FilePreviewActivity.class);
            intent.putExtra("filePath", file.getAbsolutePath());
            intent.putExtra("fileName", file.getName());
            // An audio extension selects audio mode; only an exact txt extension gets txt mode.
            intent.putExtra("fileMode", audioExtensions.contains(strLowerCase) ? "audio" : "txt");
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, and this call sits before the try, so that exception reaches the
        // caller.
        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intrinsics.checkNotNullExpressionValue(uriForFile, "getUriForFile(...)");
        String str = Intrinsics.areEqual(strLowerCase, "pdf") ? "application/pdf" : Intrinsics.areEqual(strLowerCase, "doc") ? "application/msword" : Intrinsics.areEqual(strLowerCase, "docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : Intrinsics.areEqual(strLowerCase, "xls") ? "application/vnd.ms-excel" : Intrinsics.areEqual(strLowerCase, "xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : Intrinsics.areEqual(strLowerCase, "ppt") ? "application/vnd.ms-powerpoint" : Intrinsics.areEqual(strLowerCase, "pptx") ? "application/vnd.openxmlformats-officedocument.presentationml.presentation" : Intrinsics.areEqual(strLowerCase, "txt") ? "text/plain" : Intrinsics.areEqual(strLowerCase, "zip") ? "application/zip" : Intrinsics.areEqual(strLowerCase, "rar") ? "application/x-rar-compressed" : Intrinsics.areEqual(strLowerCase, "mp3") ? "audio/mpeg" : Intrinsics.areEqual(strLowerCase, "wav") ? "audio/wav" : Intrinsics.areEqual(strLowerCase, "m4a") ? "audio/mp4" : "*/*";
        Intent intent2 = new Intent("android.intent.action.VIEW");
        intent2.setDataAndType(uriForFile, str);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // ActivityNotFoundException, raised when no installed app handles the type, is caught
            // here.
            context.startActivity(intent2);
        } catch (Exception unused) {
            Toast.makeText(context, "未找到可打开此文件的应用，请安装 WPS 或解压软件", Toast.LENGTH_LONG).show();
        }
    }
}
