/*
 * Runs one entry of a per-message action menu against the ChatActivity that shows the message,
 * chosen by the integer action code given at construction. The class is a plain function object,
 * so a caller can hold it and run it later through invoke(). Each branch reads the message and
 * activity state, then does one thing: it updates local UI (clipboard, quote preview, list row),
 * posts an HTTP request whose reply goes to MessageActionHandler, starts a background save thread,
 * sends a socket frame, or opens a dialog. Codes 0 to 6 have their own branches, and any other
 * value opens the confirmation dialog.
 */
package app.chat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.callback.ActionClickListener
import app.chat.ChatHttpClient
import app.chat.ParseUtils
import chat.socket.ChatWebSocketManager
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLUserModel

class MessageMenuAction(
    val activity: ChatActivity,
    val message: ZLIMModel,
    val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val type = message.subType
                // Bodies of subtype 7 are parsed as JSON, and only their replyMsg field is copied.
                // A missing key copies an empty string. A body that fails to parse, or parses to
                // null so the cast fails, lands in the catch and the raw body is copied instead.
                val content: String = if (type == 7) {
                    try {
                        val parsed = activity.gson.fromJson(message.body, MutableMap::class.java) as Map<*, *>
                        parsed.get("replyMsg")?.toString() ?: ""
                    } catch (e: Exception) {
                        message.body
                    }
                } else {
                    message.body
                }
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("message", content)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show()
                return
            }
            1 -> {
                // Only this message's mid is forwarded, as a one-element list.
                activity.forwardMessages(listOf(message.mid), "", 0, false)
                return
            }
            2 -> {
                // The quoted message is stored on the activity, and the preview below only
                // displays it.
                activity.quotedMessage = message

                activity.layoutQuotePreview.visibility = View.VISIBLE

                val tv = activity.tvQuotePreview

                val senderName: String
                // Own messages get a fixed self label. Other messages use fname, or a generic
                // label when fname is empty.
                if (message.fid == activity.currentUser.uuid) {
                    senderName = "我"
                } else {
                    senderName = if (message.fname.isNotEmpty()) {
                        message.fname
                    } else {
                        "对方"
                    }
                }
                val body: String
                val subType2 = message.subType
                // Media subtypes are reduced to bracketed placeholders. Subtype 7 reuses the same
                // replyMsg extraction as copying. Subtype 3 shows the file name when there is one,
                // and unknown subtypes show the raw body.
                when (subType2) {
                    10 -> {
                        body = "[名片]"
                    }
                    5 -> {
                        body = "[视频]"
                    }
                    7 -> {
                        body = try {
                            val parsed = activity.gson.fromJson(message.body, MutableMap::class.java) as Map<*, *>
                            parsed.get("replyMsg")?.toString() ?: ""
                        } catch (e: Exception) {
                            message.body
                        }
                    }
                    2 -> {
                        body = "[图片]"
                    }
                    11 -> {
                        body = "[位置]"
                    }
                    3 -> {
                        val fileName = message.fileName
                        if (fileName.isNotEmpty()) {
                            body = fileName
                        } else {
                            body = "[文件]"
                        }
                    }
                    9 -> {
                        body = "[表情]"
                    }
                    8 -> {
                        body = "[语音]"
                    }
                    else -> {
                        body = message.body
                    }
                }
                tv.setText(senderName + "：" + body)

                val focusView = activity.inputField
                // Focusing the input field lets the user type the reply straight after choosing
                // quote.
                focusView.requestFocus()
                return
            }
            3 -> {
                val url: kotlin.String?
                val type2 = message.subType
                // Only subtypes 2 and 9 can yield an image URL. Every other subtype leaves url
                // null and ends at the failure toast.
                when (type2) {
                    2 -> {
                        val fileInfo = ParseUtils.parseFileInfo(message.body)
                        val fileUrl = fileInfo?.url ?: message.url
                        // The URL parsed from the body is preferred. A null parse result or an
                        // empty parsed URL both fall back to message.url.
                        url = if (fileUrl.isNotEmpty()) fileUrl else message.url
                    }
                    9 -> {
                        val bodyUrl = ParseUtils.extractImageUrl(message.body)
                        url = if (bodyUrl.isNotEmpty()) bodyUrl else message.url
                    }
                    else -> {
                        url = null
                    }
                }
                if (url.isNullOrEmpty()) {
                    Toast.makeText(activity, "获取图片地址失败", Toast.LENGTH_SHORT).show()
                } else {
                    val userId = ZLUserModel.shared().uuid
                    val params = mapOf(
                        "uid" to userId,
                        "img" to url,
                        "type" to "myCollectEmoji"
                    )
                    // The second argument of MessageActionHandler (2 here, 1 for saving) selects
                    // how the HTTP reply is handled.
                    ChatHttpClient.post("/gzjt-im/web/emoji/add", params, MessageActionHandler(activity, 2))
                }
                return
            }
            4 -> {
                val body = message.body
                // An empty body is refused locally, so no save request is sent.
                if (body.isEmpty()) {
                    Toast.makeText(activity, "该消息无法收藏", Toast.LENGTH_SHORT).show()
                } else {
                    val user = ZLUserModel.shared()
                    val params = linkedMapOf<String, Any?>(
                        "userId" to user.uuid,
                        "mid" to message.mid,
                        "type" to message.type,
                        "subType" to message.subType,
                        "body" to body,
                        "fid" to message.fid,
                        "fname" to message.fname
                    )
                    ChatHttpClient.post("/gzjt-im/web/enshrine/save", params, MessageActionHandler(activity, 1))
                }
                return
            }
            5 -> {
                val url = message.url
                if (url.isEmpty()) {
                    Toast.makeText(activity, "获取文件地址失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "正在保存...", Toast.LENGTH_SHORT).show()
                    // Saving runs on a new thread for each request, so the UI thread is not
                    // blocked. The "saving" toast appears before the thread starts.
                    val thread = Thread(MediaSaveRunnable(activity, message, url))
                    thread.start()
                }
                return
            }
            6 -> {
                val user = activity.currentUser
                val chatScene = activity.chatScene
                val groupOwnerId = activity.groupOwnerId
                var isOwner = false
                // Owner and admin flags are only computed when chatScene is 2. In any other scene
                // both stay false.
                if (chatScene == 2 && groupOwnerId.isNotEmpty()) {
                    isOwner = groupOwnerId == user.uuid
                }
                val isAdmin = activity.chatScene == 2 && activity.groupAdminIds.contains(user.uuid)
                val session = activity.session
                // The message's own sid is preferred, and the current session's sid is used when
                // the message has none.
                val sidVal = if (message.sid.isEmpty()) session.sid else message.sid

                // Recall request sent over the socket
                val map = linkedMapOf<String, Any?>()
                // The outgoing frame's own mid is left empty, and the recalled message's mid
                // travels in body instead.
                map.put("sid", sidVal)
                map.put("mid", "")
                map.put("fid", user.uuid ?: "")
                map.put("fname", user.userName ?: "")
                map.put("toId", message.toId ?: "")
                map.put("flowId", 106)
                map.put("subType", 4)
                map.put("type", 4)
                map.put("body", message.mid ?: "")
                map.put("scene", message.scene)
                map.put("isOwner", isOwner)
                map.put("isAdmin", isAdmin)
                val json = activity.gson.toJson(map)
                val socketClient = ChatWebSocketManager.dispatcher.ensureConnected()
                socketClient.sendText(json)

                // For own messages of type 10 and subtype 1 with a body, the original text is
                // cached by mid. This must happen before the body is overwritten below.
                if (message.fid == user.uuid && message.type == 10 && message.subType == 1 && message.body.isNotEmpty()) {
                    activity.adapterCache.put(message.mid, message.body)
                }

                // The message is rewritten in place as soon as the frame is sent, without waiting
                // for a reply from the socket.
                message.type = 4
                message.subType = 4
                message.body = "你撤回了一条消息"

                val messages = activity.messages
                // If the message object is no longer in the activity's list, no row is refreshed.
                val idx = messages.indexOf(message)
                if (idx >= 0) {
                    val adapter = activity.adapter
                    adapter.notifyItemChanged(idx)
                }
                return
            }
            else -> {
                // Any action code outside 0 to 6 reaches this branch. Only the positive button
                // acts, through ActionClickListener code 3, and the negative button just closes
                // the dialog.
                val dialog = AlertDialog.Builder(activity)

                val title = "确定删除该消息？"
                dialog.setMessage(title)

                dialog.setNegativeButton("取消", null)

                val deleteListener = ActionClickListener(3, activity, message)
                dialog.setPositiveButton("删除", deleteListener)

                dialog.show()
                return
            }
        }
    }
}
