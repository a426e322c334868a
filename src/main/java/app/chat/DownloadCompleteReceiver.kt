/*
 * Handles the system's download-complete broadcast for the app update: it ignores other downloads,
 * reads the final status from DownloadManager, verifies the downloaded APK against an expected MD5
 * and then installs it or sends the user to grant install permission. State is shared through
 * AppUpdater: downloadId selects the download, apkFile and apkTag supply the file and its
 * checksum, and updateChecked is cleared on every broadcast that matches the download id.
 */
package app.chat

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import logging.LogUtil
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * DownloadCompleteReceiver - 下载完成广播接收器
 */
class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A missing intent or missing extra yields -1, which is then compared like any other id.
        val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
        Log.i("ZL_IM", "[Upgrade] 收到下载广播 id=$id currentId=${AppUpdater.downloadId} action=${intent?.action}")
        // Only the download whose id AppUpdater recorded is processed; broadcasts for any other
        // download end here.
        if (id != AppUpdater.downloadId) {
            Log.i("ZL_IM", "[Upgrade] 下载id不匹配，忽略")
            return
        }

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // These defaults mean that a failed query or an empty cursor leaves status -1, which the
        // check below treats as a failed download.
        var downloadStatus = -1
        var failReason = 0
        try {
            val cursor = dm.query(android.app.DownloadManager.Query().setFilterById(AppUpdater.downloadId))
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    downloadStatus = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    failReason = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                }
            }
        } catch (e: Exception) {
            LogUtil.logWithPrefix("查询下载状态失败: ", e.message, "msg", "ZL_IM")
        }
        Log.i("ZL_IM", "[Upgrade] 下载状态 status=$downloadStatus reason=$failReason")

        // Cleared before the outcome checks, so it is reset on success and on every failure path
        // alike.
        AppUpdater.updateChecked = false

        if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
            Toast.makeText(context, "下载失败，请稍后重试($failReason)", Toast.LENGTH_LONG).show()
            return
        }

        val file = AppUpdater.apkFile
        if (file == null || !file.exists()) {
            Toast.makeText(context, "未找到安装包，请重新下载", Toast.LENGTH_LONG).show()
            return
        }

        val tag = AppUpdater.apkTag
        // The checksum is checked only when an expected value exists; with a null or blank tag the
        // file goes straight to installation.
        if (!tag.isNullOrBlank()) {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    // Reading ends at end of stream, so the whole file is hashed in 8192-byte
                    // chunks.
                    if (read <= 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Each byte becomes two lowercase hex digits, giving a 32-character string that is
            // compared case-insensitively with the tag.
            val actualMd5 = digest.digest().joinToString("") { "%02x".format(it) }
            Log.i("ZL_IM", "[Upgrade] md5 actual=$actualMd5 expect=$tag")
            if (!actualMd5.equals(tag, ignoreCase = true)) {
                Toast.makeText(context, "安装包校验失败，请重新下载", Toast.LENGTH_LONG).show()
                // A file that fails the check is deleted and unregistered, so it cannot be
                // installed later.
                file.delete()
                AppUpdater.apkFile = null
                return
            }
        }

        if (context.packageManager.canRequestPackageInstalls()) {
            AppUpdater.installApk(context, file)
        } else {
            // The verified file stays registered in AppUpdater so it can still be installed once
            // the permission is granted.
            AppUpdater.apkFile = file
            Toast.makeText(context, "请先允许安装应用，授权后将自动继续", Toast.LENGTH_LONG).show()
            try {
                val pkgUri = Uri.fromParts("package", context.packageName, null)
                val i = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkgUri)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)
            } catch (_: Exception) {
                // If the per-app unknown-sources screen cannot be opened, the general settings
                // screen is tried instead; a failure there is silently ignored.
                try {
                    val i = Intent(android.provider.Settings.ACTION_SETTINGS)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(i)
                } catch (_: Exception) {}
            }
        }
    }
}
