/*
 * Routes a dialog button press to one of twelve branches chosen by the kind code given at
 * construction, and casts the captured owner and payload to the types that branch expects. Most
 * branches send one HTTP request through ChatHttpClient and pass the reply to a callback object
 * built from the activity plus a small mode or kind number, so the follow-up work happens in that
 * object. A few branches only update the activity directly. The clicked index i is read only by
 * kinds 2, 4 and 6, where it picks a list entry or a dialog option. The last branch starts an APK
 * download and records its id, file and tag in shared AppUpdater fields.
 */
package app.callback

import app.chat.AppUpdater
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ResponseCallback
import app.chat.LoadingDialog
import app.chat.ui.ImageSaveRunnable
import androidx.appcompat.app.AlertDialog
import app.theme.AlbumResponseCallback
import app.theme.NiceNumberMallCallback
import app.theme.ThemeItem
import app.upgrade.UpgradeInfo
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import com.example.chatroom.pages.community.DynamicDetailActivity
import com.example.chatroom.pages.community.PublishDynamicActivity
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.ChatDetailActivity
import com.example.chatroom.pages.message.ImagePreviewActivity
import com.example.chatroom.pages.model.NiceNumberItemModel
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.CommentModel
import com.example.chatroom.pages.model.community.DynamicModel
import com.example.chatroom.pages.my.AlbumActivity
import com.example.chatroom.pages.my.NiceNumberMallActivity
import com.example.chatroom.pages.my.ThemeCenterActivity
import java.io.File
import app.chat.UiHelper

/**
 * Shared dialog click listener; [kind] selects the action, [owner] and [payload] are its two captured values.
 */
class ActionClickListener(val kind: Int, val owner: Any, val payload: Any) : DialogInterface.OnClickListener {

    /**
     * Each branch casts owner and payload to fixed types, so the constructor must get the pair of
     * types that matches kind; a mismatch throws ClassCastException inside the click handler.
     */
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // Any kind outside 0 to 10, including negative values, falls through to the update download
        // in the else branch.
        when (kind) {
            // Delete a comment
            0 -> {
                (owner as CommentModel).let { commentModel ->
                    (payload as DynamicDetailActivity).let { dynamicDetailActivity ->
                        val _str = commentModel.commentId
                        // The comment id goes straight into the request path. ResponseCallback is
                        // given DeferredAction2 (kind 0, with the activity and the comment),
                        // DynamicDetailCallback (mode 1) and tag 2; ResponseCallback decides which
                        // of these runs for which outcome.
                        ChatHttpClient.delete(
                            CommunityApi.buildUrl("/app/deleteComment/$_str"),
                            ResponseCallback(
                                DeferredAction2(0, dynamicDetailActivity, commentModel),
                                DynamicDetailCallback(dynamicDetailActivity, 1),
                                2
                            )
                        )
                    }
                }
            }

            // Delete a dynamic post
            1 -> {
                (owner as DynamicModel).let { dynamicModel ->
                    (payload as DynamicDetailActivity).let { dynamicDetailActivity ->
                        val _str = dynamicModel.dynamicId
                        // This request has the same shape as the comment delete. It targets the
                        // post instead and uses DynamicDetailTask mode 0, DynamicDetailCallback
                        // mode 0 and tag 3.
                        ChatHttpClient.delete(
                            CommunityApi.buildUrl("/app/deleteDynamic/$_str"),
                            ResponseCallback(
                                DynamicDetailTask(dynamicDetailActivity, 0),
                                DynamicDetailCallback(dynamicDetailActivity, 0),
                                3
                            )
                        )
                    }
                }
            }

            // Choose who can see the post; public posts require real-name verification
            2 -> {
                (owner as List<Pair<*, Number>>).let { list ->
                    (payload as PublishDynamicActivity).let { publishDynamicActivity ->
                        when (list[i].second.toInt()) {
                            // i indexes the same list the dialog was built from, and only the
                            // Number in each pair's second slot is read. For example, with
                            // [(label, 1), (label, 2)] and i = 1, see type 2 is set. A value
                            // outside 1 to 3 does nothing.
                            1 -> {
                                // Any real-name status other than 1 counts as unverified. In that
                                // case the user gets a prompt and setSeeType is not called, so the
                                // see type stays as it was.
                                if (ZLUserModel.shared().realnameStatus != 1) {
                                    val output = AlertDialog.Builder(publishDynamicActivity)
                                    output.setTitle("实名认证提示")
                                    output.setMessage("发布公开动态需要先完成实名认证，是否前往认证？")
                                    // Both buttons use PublishDialogClickListener on the same
                                    // activity; mode 0 is the go-verify button and mode 1 is the
                                    // decline button.
                                    output.setPositiveButton("前往认证", PublishDialogClickListener(publishDynamicActivity, 0))
                                    output.setNegativeButton("暂不", PublishDialogClickListener(publishDynamicActivity, 1))
                                    output.show()
                                } else {
                                    publishDynamicActivity.setSeeType(1)
                                }
                            }

                            2 -> {
                                publishDynamicActivity.setSeeType(2)
                            }

                            3 -> {
                                publishDynamicActivity.setSeeType(3)
                            }
                        }
                    }
                }
            }

            // Delete a chat message; unsent local messages are only removed locally
            3 -> {
                (owner as ChatActivity).let { chatActivity ->
                    (payload as ZLIMModel).let { zLIMModel ->
                        if (zLIMModel.mid.isEmpty() || zLIMModel.mid.startsWith("local_", false)) {
                            // An empty mid, or one starting with the case-sensitive local_ prefix,
                            // marks a message that was never sent. Such a message is only removed
                            // from the activity and no request is made.
                            chatActivity.removeMessage(zLIMModel)
                        } else {
                            // A sent message is deleted on the server by its mid within the
                            // current session id. ResponseHandler kind 13 receives the activity
                            // and the message for the reply.
                            ChatHttpClient.get(
                                "/gzjt-im/web/message/delMessage",
                                mapOf(
                                    "mids" to zLIMModel.mid,
                                    "sid" to chatActivity.sessionId
                                ),
                                ResponseHandler(13, chatActivity, zLIMModel)
                            )
                        }
                    }
                }
            }

            // Pick the burn-after-reading duration
            4 -> {
                (owner as ChatDetailActivity).let { chatDetailActivity ->
                    (payload as List<Number>).let { list ->
                        chatDetailActivity.burnSeconds = list[i].toInt()
                        // burnSeconds is set first so that the text refresh and the optional save
                        // both read the chosen value. i must index the list in the same order as
                        // the dialog's items.
                        chatDetailActivity.updateBurnDurationText()
                        // The new duration is saved only while muted is true; otherwise the value
                        // stays on the activity alone.
                        if (chatDetailActivity.muted) {
                            chatDetailActivity.saveBurnSetting(true)
                        }
                    }
                }
            }

            // Save the user remark
            5 -> {
                (owner as ChatDetailActivity).let { chatDetailActivity ->
                    (payload as EditText).let { editText ->
                        val _str = CommonUtils.getTrimmedText(editText)
                        // The trimmed text is posted even when it is empty. ResponseHandler kind
                        // 15 receives the same trimmed string that was sent.
                        ChatHttpClient.post(
                            "/gzjt-im/web/session/updaetUserRemark",
                            mapOf(
                                "sid" to chatDetailActivity.sessionId,
                                "content" to _str
                            ),
                            ResponseHandler(15, chatDetailActivity, _str)
                        )
                    }
                }
            }

            // Save the previewed image
            6 -> {
                (owner as ImagePreviewActivity).let { imagePreviewActivity ->
                    (payload as String).let { str ->
                        if (i == 0 && str.isNotEmpty()) {
                            // Only dialog option 0 saves, and an empty string skips the save
                            // entirely. The work is handed to the activity's executor as
                            // ImageSaveRunnable mode 0.
                            Toast.makeText(imagePreviewActivity, "正在保存...", Toast.LENGTH_SHORT).show()
                            imagePreviewActivity.executor.execute(ImageSaveRunnable(imagePreviewActivity, str, 0))
                        }
                    }
                }
            }

            // Delete the selected album entries
            7 -> {
                (owner as ArrayList<*>).let { list ->
                    (payload as AlbumActivity).let { albumActivity ->
                        ChatHttpClient.post(
                            "/gzjt-file/file/clouddisk/album/delete",
                            CommonUtils.singletonMap("ids", list.joinToString(",")),
                            AlbumResponseCallback(albumActivity, 0)
                        )
                    }
                }
            }

            // Exchange a nice number
            8 -> {
                (owner as NiceNumberMallActivity).let { niceNumberMallActivity ->
                    (payload as NiceNumberItemModel).let { niceNumberItemModel ->
                        val output = NiceNumberMallActivity.unsetValue
                        // The loading dialog is shown before the request is sent. Only the item id
                        // is posted, and NiceNumberMallCallback mode 0 handles the reply.
                        UiHelper.showLoading(niceNumberMallActivity as Context, "兑换中...")
                        ChatHttpClient.post(
                            "/gzjt-app/niceNumber/exchange",
                            mapOf("id" to niceNumberItemModel.id),
                            NiceNumberMallCallback(niceNumberMallActivity, 0)
                        )
                    }
                }
            }

            // Apply a theme
            9 -> {
                (owner as ThemeCenterActivity).let { themeCenterActivity ->
                    (payload as ThemeItem).let { themeItem ->
                        Toast.makeText(themeCenterActivity, "正在应用...", Toast.LENGTH_SHORT).show()
                        // The theme id is sent in the query string, so the params map is left
                        // empty. ResponseHandler kind 24 receives the activity and the theme item.
                        val replaceUrl = "/gzjt-im/web/theme/change?id=${themeItem.themeId}"
                        val params = ResponseHandler(24, themeCenterActivity, themeItem)
                        ChatHttpClient.get(
                            replaceUrl,
                            emptyMap<String, Any>(),
                            params
                        )
                    }
                }
            }

            // Edit a dynamic post
            10 -> (payload as DynamicDetailActivity).startActivityForResult(Intent(payload, PublishDynamicActivity::class.java).putExtra("extra_dynamic_id", (owner as DynamicModel).dynamicId), 10)

            // Download the app update through DownloadManager
            else -> {
                (owner as Activity).let { context2 ->
                    (payload as UpgradeInfo).let { upgradeInfo ->
                        AppUpdater.installRequested = false
                        // installRequested is cleared before the URL check, so a blank URL also
                        // resets it.
                        val _str = upgradeInfo.url
                        val _str2 = upgradeInfo.version
                        // isBlank also treats a whitespace-only URL as missing, so no request is
                        // built for it.
                        if (_str.isBlank()) {
                            Toast.makeText(context2, "下载地址无效，请联系客服", Toast.LENGTH_LONG).show()
                        } else {
                            // Any exception from getting the service, parsing the URL, setting the
                            // destination or enqueuing is caught below and its message is shown to
                            // the user.
                            try {
                                val downloadManager = context2.getSystemService(
                                    Context.DOWNLOAD_SERVICE
                                ) as DownloadManager
                                // The file name carries the version. For example, version 2.1.0
                                // gives a name ending in -2.1.0.apk inside the upgrade folder.
                                val output2 = "qiliao-$_str2.apk"
                                val output3 = DownloadManager.Request(
                                    Uri.parse(upgradeInfo.url)
                                )
                                    .setTitle("柒聊 v$_str2")
                                    .setDescription("正在下载更新…")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                                    .setAllowedOverRoaming(true)
                                // The application context from AppUpdater is used when it is set,
                                // and the clicked activity otherwise. The same choice is made
                                // again when the File is built below, so both refer to the same
                                // directory.
                                val context3 = AppUpdater.appContext ?: context2
                                output3.setDestinationInExternalFilesDir(
                                    context3,
                                    "upgrade",
                                    output2
                                )
                                // enqueue returns the id of this download in DownloadManager. If
                                // enqueue throws, neither downloadId nor updateChecked is assigned
                                // here.
                                AppUpdater.downloadId = downloadManager.enqueue(output3)
                                AppUpdater.updateChecked = true
                                val _str3 = upgradeInfo.tag
                                // A blank or whitespace-only tag is stored as null rather than as
                                // the blank string.
                                AppUpdater.apkTag = if (_str3.isBlank()) null else _str3
                                val context4 = AppUpdater.appContext ?: context2
                                // This File must match the destination set on the request, using
                                // the same upgrade directory and the same file name.
                                AppUpdater.apkFile = File(context4.getExternalFilesDir("upgrade"), output2)
                                Toast.makeText(context2, "开始下载，可在通知栏查看进度", Toast.LENGTH_SHORT)
                                    .show()
                            } catch (e: Exception) {
                                // updateChecked goes back to false whenever the try block throws,
                                // including after enqueue has already set it to true.
                                AppUpdater.updateChecked = false
                                Toast.makeText(context2, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        }
    }
}
