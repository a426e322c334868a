/*
 * Routes user actions and asynchronous results for a ChatActivity back onto that activity's input
 * field, message list and adapter. A tap dispatches on the message's subType to preview, player,
 * file, merge-detail, card, call and location screens. A long press builds an action list from the
 * message's type, subType and burn flag, the chat scene and the current user's group role, and
 * shows it as a bottom dialog. Failed messages are re-serialised and sent over the shared
 * WebSocket with an ack timeout. Voice transcription returns a cached result or launches a
 * background task. API callbacks branch on the constructor's kind, and callbacks are posted to the
 * UI thread through runnables.
 */
package app.chat.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.callback.ClickDispatcher
import app.chat.BurnSettingApi
import app.chat.ChatUtils
import app.chat.FileOpener
import app.chat.ImMessageHelper
import app.chat.ParseUtils
import app.chat.TokenCallback
import app.chat.UiHelper
import app.chat.VoiceCallback
import app.chat.EventBus
import app.chatroom.friendcontrols.ChatTask
import app.chatroom.friendcontrols.ActionTarget
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.friend.UserInfoActivity
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.GroupCardInviteActivity
import com.example.chatroom.pages.message.ImagePreviewActivity
import com.example.chatroom.pages.message.MergeMessageDetailActivity
import com.example.chatroom.pages.message.VideoPlayerActivity
import com.example.chatroom.pages.message.location.LocationDetailActivity
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLMessageSendState
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.web.WebActivity
import app.group.notice.TeamUserModel
import app.ids.ColorRes
import app.ids.DrawableRes
import app.speech.AsrEngine
import app.speech.TranscribeTask
import app.speech.AsrState
import app.tasks.MessageUpdateTask
import app.theme.TaskRunnable
import androidx.core.content.ContextCompat
import chat.socket.ChatWebSocketManager
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.launch

/**
 * Callbacks for the chat screen: message taps and the long-press menu, multi-select,
 * resend, voice playback and transcription, and API results (switched on [kind]).
 */
class MessageActionHandler(
    @JvmField val activity: ChatActivity,
    private val kind: Int
) : TokenCallback, MessageActionListener, VoiceCallback {
    private fun ignoreTextInput(unused: String) {
    }

    private fun ignoreSecondaryInput(unused: String) {
    }

    /**
     * Opens the profile page of the message's sender, taken from fid; a message with an empty fid
     * is ignored.
     */
    override fun onForward(model: ZLIMModel) {
        val uid = model.fid
        if (!uid.isEmpty()) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java).putExtra("userId", uid))
        }
    }
    /**
     * Applies only to scene 2 messages. It builds a group-member record from the sender's id, name
     * and avatar, inserts it as a mention, then focuses the input and opens the keyboard. Messages
     * with an empty sender id or name are skipped.
     */
    override fun onCollect(model: ZLIMModel) {
        if (model.scene != 2) return
        val mid = model.fid
        val name = model.fname
        if (mid.isEmpty() || name.isEmpty()) return
        val user = TeamUserModel("", mid, "", name, "", "", "", "", "", 0, 0, model.toHeadPic, 0)
        // Insert an @mention of the sender into the input field
        UiHelper.applyMentions(activity.inputField, listOf(user))
        activity.inputField.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(activity.inputField, 0)
    }

    /**
     * Shows an action sheet for the message id, but only when the chat is in scene 2 and the
     * message already has a mid.
     */
    override fun onQuote(model: ZLIMModel) {
        if (activity.chatScene != 2 || model.mid.isEmpty()) return
        ActionSheetDialog(activity, model.mid).show()
    }

    /**
     * Restores the text cached under mid into the input box for editing; a mid with no cache entry
     * does nothing. Voice mode is switched off first so the text field is the visible input, and
     * the cursor is placed at the end of the restored text.
     */
    override fun onDeleteById(mid: String) {
        val text = activity.adapterCache[mid] ?: return
        if (activity.voiceMode) activity.toggleVoiceMode()
        activity.inputField.setText(text)
        activity.inputField.setSelection(text.length)
        activity.inputField.requestFocus()
        val imm = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.showSoftInput(activity.inputField, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Builds and shows the long-press action list. Scene 5, a muted group member, type 3, and type
     * 4 with subType 4 or 9 get no menu at all. Items are appended in a fixed order, each carrying
     * a MessageMenuAction or ChatActivityAction index that runs when its row is tapped.
     */
    override fun onLongPressMenu(model: ZLIMModel) {
        if (activity.chatScene == 5) return
        if (activity.chatScene == 2 && activity.isMutedInGroup()) return
        if (model.type == 3) return
        if (model.type == 4 && model.subType == 4) return
        if (model.type == 4 && model.subType == 9) return

        val items = mutableListOf<MenuAction>()
        // Burn-after-reading messages get a reduced menu
        val isBurn = model.burnFlag == 1
        if (!isBurn) {
            // Copy: only for subType 1 and 7 (7 carries its text in replyMsg)
            if (model.subType == 1 || model.subType == 7) {
                // Hide copy when the text is made only of bracketed emoji codes
                val isEmoji = run {
                    val t = if (model.subType == 7)
                        try { val d = activity.gson.fromJson(model.body, Map::class.java) as Map<*, *>; d["replyMsg"]?.toString() ?: "" } catch (e: Exception) { model.body }
                    else model.body
                    t.isNotEmpty() && t.matches(Regex("^(\\[[^\\[\\]]+\\])+$"))
                }
                if (!isEmoji) items.add(MenuAction("复制", MessageMenuAction(activity, model, 0)))
            }
            // Forward: hide for merged, location, call messages and subType 9
            val noFwdTypes = intArrayOf(4, 9, 11, 13, 14)
            if (!noFwdTypes.contains(model.subType)) {
                items.add(MenuAction("转发", MessageMenuAction(activity, model, 1)))
            }
            // Quote: hide for merged, location, call messages and subType 9
            val noQuoteTypes = intArrayOf(4, 9, 11, 13, 14)
            if (!noQuoteTypes.contains(model.subType)) {
                items.add(MenuAction("引用", MessageMenuAction(activity, model, 2)))
            }
            // Collect: subType 9 is collected as an emoji
            if (model.type == 10 && model.subType == 9) {
                items.add(MenuAction("收藏", MessageMenuAction(activity, model, 3)))
            } else if (model.type == 10 && model.subType in intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 10, 11)) {
                // Other messages: collect as Item
                items.add(MenuAction("收藏", MessageMenuAction(activity, model, 4)))
            }
            // Download: image (type=10, subType=2) and video (type=10, subType=5) only
            if (model.type == 10 && (model.subType == 2 || model.subType == 5) && model.url.isNotEmpty()) {
                items.add(MenuAction("下载", MessageMenuAction(activity, model, 5)))
            }
            // Multi-select: not for type 3, merged (type 4, subType 4/9) or call messages
            val canMultiSelect = model.type != 3
                    && !(model.type == 4 && (model.subType == 4 || model.subType == 9))
                    && model.subType != 13 && model.subType != 14
            if (canMultiSelect) {
                items.add(MenuAction("多选", ChatActivityAction(activity, 0)))
            }
            // Two-way delete: only in scene 1 and not for the "file" peer
            val canBidirectional = canMultiSelect
            // Two-way delete follows the multi-select rule and also requires scene 1 and a peer
            // other than the literal id file.
            if (canBidirectional && activity.chatScene == 1 && activity.peerId != "file") {
                items.add(MenuAction("双向删除", ChatActivityAction(activity, 1)))
            }
        }
        // Recall and delete are evaluated for every message, including burn-after-reading ones,
        // which therefore show at most these two items.
        val currentUser = activity.currentUser
        // Recall: not for local temp messages, messages without a server-assigned mid,
        // merged messages (type 4, subType 4) or type 3
        val isTempMessage = model.isLocalTempMessage || model.mid.isEmpty() || model.mid.startsWith("local_")
        val excludeRecallTypes = intArrayOf(4)
        val canRecall = if (isTempMessage) false
            else if (model.type == 4 && model.subType in excludeRecallTypes) false
            else if (model.type == 3) false
            else {
            val isOwn = model.fid == currentUser.uuid
            // Gives the minutes since createTime in milliseconds, as an absolute value so clock
            // skew in either direction counts the same. A message created 90,000 ms ago gives 1.5
            // and is still inside the two-minute own-message window.
            val elapsedMin = Math.abs(System.currentTimeMillis() - model.createTime) / 60000.0
            if (activity.chatScene == 2) {
                // Group chat: the owner may recall within a day, admins may recall messages of
                // non-owners/non-admins within a day, everyone may recall own messages within 2 minutes
                val isOwnerVal = activity.groupOwnerId.isNotEmpty() && activity.groupOwnerId == currentUser.uuid
                val isAdminVal = activity.groupAdminIds.contains(currentUser.uuid)
                if (isOwnerVal) {
                    if (elapsedMin <= 1440) true else false
                } else if (isAdminVal) {
                    if (elapsedMin <= 1440 && !model.isOwner && !model.isAdmin) true
                    else if (isOwn && elapsedMin <= 2) true
                    else false
                } else {
                    if (isOwn && elapsedMin <= 2) true else false
                }
            } else {
                if (isOwn && elapsedMin <= 2) true else false
            }
        }
        if (canRecall) {
            items.add(MenuAction("撤回", MessageMenuAction(activity, model, 6)))
        }
        // Delete: always allowed
        items.add(MenuAction("删除", MessageMenuAction(activity, model, 7)))
        if (items.isEmpty()) return
        // The sheet is a title-less Dialog whose content is a vertical LinearLayout built in code,
        // with one centred TextView per item, 16 dp side padding and 14 dp vertical padding.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(DrawableRes.bg_action_sheet)
            val px = activity.dpToPx(16)
            for (i in items.indices) {
                val item = items[i]
                val tv = TextView(activity).apply {
                    text = item.label
                    gravity = android.view.Gravity.CENTER
                    // The delete entry is drawn in the danger colour and every other label in the
                    // primary text colour. The colour is resolved from the application context,
                    // falling back to the int 0 when neither ChatUtils.appContext nor
                    // IMApplication.instance is available.
                    val textClr = if (item.label == "删除") ColorRes.im_danger else ColorRes.im_text_primary
                    val ctx = ChatUtils.appContext ?: IMApplication.instance
                    setTextColor(if (ctx == null) 0 else ContextCompat.getColor(ctx, textClr))
                    textSize = 16f
                    setPadding(px, activity.dpToPx(14), px, activity.dpToPx(14))
                    // Each row hands the dialog and its own MenuAction to a ClickDispatcher
                    // created with code 14.
                    setOnClickListener(ClickDispatcher(14, dialog, item))
                }
                addView(tv, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
                // A one-pixel divider goes between rows but not after the last, so three items get
                // two dividers.
                if (i < items.size - 1) {
                    val divider = View(activity).apply {
                        val ctx = ChatUtils.appContext ?: IMApplication.instance
                        setBackgroundColor(if (ctx == null) 0 else ContextCompat.getColor(ctx, ColorRes.im_divider_strong))
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    }
                    addView(divider)
                }
            }
        }
        dialog.setContentView(container)
        dialog.window?.apply {
            // A transparent window background lets the action-sheet drawable show in place of the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // Full width and wrap-content height, so the sheet spans the bottom edge.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }

    /**
     * Hands the state and file path to a ChatUiTask through runOnUiThread, which runs it at once
     * on the UI thread and queues it from any other thread.
     */
    override fun onFinished(state: Int, filePath: String) {
        activity.runOnUiThread(ChatUiTask(activity, filePath, state, 2))
    }

    /**
     * Handles a tap on a message. Burn-after-reading messages are marked viewed and their
     * countdown is started. Messages from sender 888 with subType 2 or 3 open an embedded link or
     * video. All other messages dispatch on subType.
     */
    override fun onResend(model: ZLIMModel) {
        val gson = activity.gson
        if (model.burnFlag == 1) {
            if (model.mid.isEmpty()) return
            // Burn-after-reading message: report it as viewed over the socket
            val mid = model.mid
            val toId = model.fid
            val sid = model.sid
            val scene = model.scene
            if (mid.isNotEmpty()) {
                // The view receipt is a type 4, subType 11 socket message whose body is the viewed
                // message's mid. It is sent with the current user as sender and the original
                // sender as toId.
                val payload = mapOf(
                    "sid" to sid,
                    "fid" to ZLUserModel.shared().uuid,
                    "fname" to ZLUserModel.shared().userName,
                    "toId" to toId,
                    "scene" to scene,
                    "body" to mid,
                    "type" to 4,
                    "subType" to 11
                )
                ChatWebSocketManager.dispatcher.ensureConnected().sendText(BurnSettingApi.gson.toJson(payload))
            }
            // Reset local state
            model.burnViewed = true
            model.burnBlurred = false
            model.burnViewTime = System.currentTimeMillis()
            val burnPos = activity.messages.indexOf(model)
            if (burnPos >= 0) activity.adapter.notifyItemChanged(burnPos)
            // (Re)start the burn countdown, at least one second
            val burnSeconds = model.burnSeconds.coerceAtLeast(1)
            val timers = BurnSettingApi.cache
            // Any pending timer for the same mid is removed from both the shared cache and the
            // handler first, so a repeated tap restarts the countdown rather than stacking a
            // second one.
            val previous = timers.remove(mid)
            if (previous != null) BurnSettingApi.mainHandler.removeCallbacks(previous)
            val task = TaskRunnable(2, mid, ChatActivityCallback(activity, 8))
            timers[mid] = task
            BurnSettingApi.mainHandler.postDelayed(task, burnSeconds * 1000L)
            return
        }
        if (model.fid == "888" && (model.subType == 2 || model.subType == 3)) {
            // Messages from fid 888: open the embedded link or video
            val map = try {
                Gson().fromJson(model.body, Map::class.java) as? Map<*, *>
            } catch (e: Exception) { null }
            if (model.subType == 2) {
                val url = map?.get("url")?.toString() ?: ""
                if (url.isEmpty()) return
                val title = map?.get("title")?.toString() ?: ""
                activity.startActivity(
                    Intent(activity, WebActivity::class.java)
                        .putExtra("extra_url", url)
                        .putExtra("extra_title", title)
                )
            } else {
                // Otherwise: play the video
                val videoUrl = map?.get("videoUrl")?.toString() ?: ""
                if (videoUrl.isEmpty()) return
                activity.startActivity(
                    Intent(activity, VideoPlayerActivity::class.java)
                        .putExtra("video_url", videoUrl)
                )
            }
            return
        }
        when (model.subType) {
            2 -> {
                // Image message: view original
                val url = model.url.ifEmpty { model.localImagePath.ifEmpty { "" } }
                if (url.isEmpty()) return
                activity.startActivity(
                    Intent(activity, ImagePreviewActivity::class.java)
                        .putExtra("extra_url", url)
                )
            }
            5 -> {
                // Video message: play video
                val url = model.url.ifEmpty { model.localImagePath.ifEmpty { "" } }
                if (url.isEmpty()) return
                activity.startActivity(
                    Intent(activity, VideoPlayerActivity::class.java)
                        .putExtra("video_url", url)
                )
            }
            8 -> {
                // Voice message: play audio
                activity.voiceRecordManager?.play(model)
            }
            3, 6 -> {
                // File attachment: open the cached copy or download it first
                val fileInfo = ParseUtils.parseFileInfo(model.body)
                // The url and file name parsed from the body win when non-empty; otherwise the
                // model's own url and fileName are used.
                val fileUrl = fileInfo?.url.takeIf { !it.isNullOrEmpty() } ?: model.url
                val fileName = fileInfo?.filename.takeIf { !it.isNullOrEmpty() } ?: model.fileName
                // Characters not allowed in file names are replaced with underscores, so
                // "a/b:c.pdf" becomes "a_b_c.pdf", and an empty name becomes "unknown_file".
                val safeName = fileName.ifEmpty { "unknown_file" }.replace(Regex("[\\\\/:*?\"<>|]"), "_")
                if (fileUrl.isEmpty()) { Toast.makeText(activity, "文件地址无效", Toast.LENGTH_SHORT).show(); return }
                val cacheDir = File(activity.cacheDir, "im_files")
                if (!cacheDir.exists()) cacheDir.mkdirs()
                val localFile = File(cacheDir, safeName)
                // A cached file is reused only if it has content; a zero-length file at that path
                // is fetched again.
                if (localFile.exists() && localFile.length() > 0) {
                    FileOpener.openFile(activity, localFile); return
                }
                Toast.makeText(activity, "正在准备文件，请稍候...", Toast.LENGTH_SHORT).show()
                // The download runs on a plain new thread, and ChatTask receives the url, the
                // activity and the target file.
                Thread(ChatTask(fileUrl, activity, localFile, 12)).start()
            }
            4 -> {
                // Merge/forward message: open merge message detail page
                val map = try { gson.fromJson(model.body, Map::class.java) as? Map<*, *> } catch (e: Exception) { null }
                // A forwardId in the body takes precedence over the model's field. The title falls
                // back to the fixed default when it is missing or empty, and the group owner and
                // admin ids are passed to the detail page.
                val fid = map?.get("forwardId")?.toString() ?: model.forwardId
                if (fid.isEmpty()) return
                val title = map?.get("title")?.toString().takeIf { !it.isNullOrEmpty() } ?: "聊天记录"
                activity.startActivity(
                    Intent(activity, MergeMessageDetailActivity::class.java)
                        .putExtra("forwardId", fid)
                        .putExtra("mergeTitle", title)
                        .putExtra("teamOwner", activity.groupOwnerId)
                        .putStringArrayListExtra("adminIds", ArrayList(activity.groupAdminIds))
                )
            }
            10 -> {
                // Card message: route to different pages based on cardType
                try {
                    // A body that is not a JSON object returns early, and any exception while
                    // building the intent is swallowed. cardType values other than group and user
                    // do nothing.
                    val map = activity.gson.fromJson(
                        model.body, Map::class.java
                    ) as? Map<*, *> ?: return
                    val cardType = map["cardType"]?.toString()
                    when (cardType) {
                        "group" -> {
                            activity.startActivity(
                                Intent(activity, GroupCardInviteActivity::class.java)
                                    .putExtra("groupId", map["groupId"]?.toString())
                                    .putExtra("groupName", map["groupName"]?.toString())
                                    .putExtra("groupAvatar", map["groupAvatar"]?.toString())
                                    .putExtra("memberCount", (map["memberCount"] as? Number)?.toInt() ?: 0)
                                    .putExtra("createdTime", map["createdTime"]?.toString())
                            )
                        }
                        "user" -> {
                            val userId = map["userId"]?.toString() ?: ""
                            if (userId.isNotEmpty()) {
                                activity.startActivity(
                                    Intent(activity, UserInfoActivity::class.java)
                                        .putExtra("userId", userId)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {}
            }
            13, 14 -> {
                // Voice/video call message: initiate call
                val callType = model.callTypeValue
                activity.checkCallPermissionAndStart(callType)
            }
            11 -> {
                // Share location message: navigate to location detail page
                val locInfo = ParseUtils.parseLocation(model.body) ?: return
                activity.startActivity(
                    Intent(activity, LocationDetailActivity::class.java).apply {
                        putExtra("loc_name", locInfo.name)
                        putExtra("loc_address", locInfo.address)
                        putExtra("loc_lat", locInfo.lat)
                        putExtra("loc_lng", locInfo.lng)
                    }
                )
            }
            else -> {
                // Other types: placeholder toast
                val text = when (model.subType) {
                    2 -> "查看大图（图片预览后续实现）"
                    5 -> "播放视频（后续实现）"
                    8 -> "播放语音（后续实现）"
                    11 -> "查看位置（后续实现）"
                    else -> ""
                }
                if (text.isNotEmpty()) {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Posts the play state for mid, together with whether the source was a url, to the UI thread.
     */
    override fun onPlayStart(mid: String, playState: Int, isUrl: Boolean) {
        activity.runOnUiThread(ChatActionRunnable(activity, isUrl, playState, mid))
    }

    /**
     * Posts each recorder amplitude sample for the message to the UI thread.
     */
    override fun onRecordAmplitude(amplitude: Float, messageId: String) {
        activity.runOnUiThread(ChatFontSizeRunnable(activity, messageId, amplitude))
    }

    /**
     * Toggles the message's selection in multi-select mode. Selecting is refused once 30 messages
     * are selected, so a 31st tap shows the limit toast and leaves the model unchanged, while
     * deselecting is always allowed. Both counters are refreshed before the row is redrawn.
     */
    override fun onCopy(model: ZLIMModel) {
        val list = activity.messages
        val selected = !model.currentSelected
        if (selected) {
            if (list.count() { it.currentSelected } >= 30) {
                Toast.makeText(activity, "最多只能选择30条", Toast.LENGTH_SHORT).show()
                return
            }
        }
        model.currentSelected = selected
        activity.updateMultiCount()
        activity.updateBidirectionalCount()
        activity.adapter.notifyItemChanged(list.indexOf(model))
    }

    /**
     * Shows the message through ChatStatusRunnable on the UI thread; onRecordError forwards here,
     * and onCancelled reuses the stop handling.
     */
    override fun onError(message: String) {
        activity.runOnUiThread(ChatStatusRunnable(activity, message, 3))
    }

    override fun onRecordError(message: String) = onError(message)

    override fun onCancelled() = onRecordStop()

    override fun onPlayState(state: Int, message: String) {
    }

    /**
     * Resending requires a clientMsgId. SubTypes 2, 3, 5, 8 and 11 cannot be rebuilt without a
     * body, so a blank body shows a toast instead.
     */
    override fun onRecall(model: ZLIMModel) {
        // Resend a failed message; media, voice and location messages need a body
        if (model.clientMsgId.isEmpty()) return
        val isContentNeeded = model.subType == 2
                || model.subType == 3
                || model.subType == 5
                || model.subType == 8
                || model.subType == 11
        if (isContentNeeded && model.body.trim().isEmpty()) {
            Toast.makeText(activity, "该消息无法自动重发，请重新发送", Toast.LENGTH_SHORT).show()
            return
        }
        // Reset to sending state, resend via WebSocket
        model.sendState = ZLMessageSendState.WaitingAck
        model.isLocalTempMessage = true
        model.isUploading = false
        val resendPos = activity.messages.indexOf(model)
        if (resendPos >= 0) activity.adapter.notifyItemChanged(resendPos)
        val json = ImMessageHelper.buildMessageJson(model)
        val ok = ChatWebSocketManager.dispatcher.ensureConnected().sendText(json)
        // If the socket does not accept the text, the message is marked failed at once; only an
        // accepted send schedules the ack timeout.
        if (!ok) {
            activity.markSendFailed(model)
            return
        }
        activity.ackManager.scheduleTimeout(model)
    }

    override fun onRecordStart() {
        activity.runOnUiThread(ChatActivityTask(activity, 17))
    }

    override fun onRecordStop() {
        activity.runOnUiThread(ChatActivityTask(activity, 16))
    }

    /**
     * Starts speech-to-text for a voice message. The isTranscribing flag rejects repeat requests
     * for the same model, is set before any later return, and the row is redrawn immediately.
     */
    override fun onTranscribe(model: ZLIMModel) {
        if (model.isTranscribing) return
        model.isTranscribing = true
        val idx = activity.messages.indexOf(model)
        if (idx >= 0) activity.adapter.notifyItemChanged(idx)

        // Results of the background task go to a new handler built with kind 3, not to this
        // instance.
        val self = MessageActionHandler(activity, 3)
        if (AsrEngine.appContext == null) {
            activity.runOnUiThread(MediaSaveRunnable(model,
                activity, "转写器未初始化"))
            return
        }

        // Fast path: return cached result
        val cachedText = synchronized(AsrEngine.results) { AsrEngine.results[model.mid] }
        if (cachedText != null) {
            activity.runOnUiThread(MediaSaveRunnable(model,
                cachedText, activity))
            return
        }

        // Slow path: transcribe in the background
        AsrEngine.scope.launch { TranscribeTask(self,
            model).run() }
    }

    override fun onMidResolved(serverMid: String) {
        activity.scrollToMessage(serverMid)
    }

    /**
     * Posts an ASR state change for the message at position to the UI thread as a
     * MessageUpdateTask.
     */
    fun onMessageUpdate(im: ZLIMModel, state: AsrState, position: Int) {
        activity.runOnUiThread(
            MessageUpdateTask(activity, im, state, position)
        )
    }
    /**
     * Routes a failure by kind. Kind 0 posts ChatActivityTask 13, kinds 1 and 2 show the
     * collect-failed toast, kinds 6 and 7 show nothing, and every other kind, including 3, shows
     * the add-failed toast.
     */
    override fun onFailure(msg: String) {
        when (kind) {
            0 -> activity.runOnUiThread(ChatActivityTask(activity, 13))
            1 -> Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show()
            2 -> Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show()
            6 -> {} // silent failure
            7 -> {} // silent failure
            else -> Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Routes a success by the same kind. Each branch treats a numeric code of 200 as success; Gson
     * may deliver it as 200.0, so it is compared after toInt().
     */
    override fun onSuccess(json: Map<String, Any?>) {
        val toastMsg = "收藏失败"
        val emptyArgs = emptyMap<String, Any?>()

        when (kind) {
            0 -> activity.runOnUiThread(
                ActionTarget(
                    16,
                    json, activity
                )
            )
            1 -> {
                val code = json["code"] as? Number
                // A non-200 code shows the server's msg, or the fallback text when msg is absent.
                val msg = if ((code?.toInt() ?: -1) == 200) "收藏成功"
                else json["msg"]?.toString() ?: toastMsg
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val isEmoji = json["code"] as? Number
                val msg = if (isEmoji?.toInt() == 200) "已添加到我的表情"
                          else toastMsg
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                val code = json["code"] as? Number
                // On 200 the activity reloads its emoji list and posts zl_collectEmojiChanged with
                // empty arguments.
                if ((code?.toInt() ?: -1) == 200) {
                    activity.loadMyEmojis()
                    EventBus.postEventByName("zl_collectEmojiChanged", emptyArgs)
                }
            }
            6 -> {
                // The list is cleared before the code check, so a non-200 response leaves it
                // empty. Entries without an img url are skipped, and a missing id becomes 0.
                val collected = activity.collectedEmojis
                collected.clear()
                val code = json["code"] as? Number
                if (code?.toInt() == 200) {
                    val data = json["data"] as? List<*>
                    if (data != null) {
                        for (item in data) {
                            val m = item as? Map<*, *> ?: continue
                            val url = m["img"]?.toString() ?: ""
                            if (url.isNotEmpty()) {
                                val id = (m["id"] as? Number)?.toLong() ?: 0L
                                collected.add(EmoItem(id, url))
                            }
                        }
                    }
                }
                // If currently showing the custom tab, update it
                if (activity.emojiPage == 2 && activity.emojiAdapter != null) {
                    // The adapter is refreshed only while page 2 is showing.
                    val adapter = activity.emojiAdapter!!
                    adapter.setItems(collected, true, true)
                }
            }
            7 -> {
                val visible = activity.emojiPackageVisible
                val coverUrls = activity.emojiPackageUrls
                val packageIds = activity.emojiPackageIds
                // Guard: Activity may have been destroyed while request was in flight
                if (activity.isDestroyed || activity.isFinishing) return
                val code = json["code"] as? Number
                if (code?.toInt() == 200) {
                    // The three lists are cleared and refilled together, so index i in each
                    // describes the same package. A non-200 response leaves them unchanged, and a
                    // missing usable flag counts as visible.
                    packageIds.clear()
                    coverUrls.clear()
                    visible.clear()
                    val data = json["data"] as? List<*>
                    if (data != null) {
                        for (item in data) {
                            val m = item as? Map<*, *> ?: continue
                            val pkgId = (m["id"] as? Number)?.toLong() ?: 0L
                            packageIds.add(pkgId)
                            val url = m["coverUrl"]?.toString() ?: ""
                            coverUrls.add(url)
                            val usable = (m["usable"] as? Boolean) ?: true
                            visible.add(usable)
                        }
                    }
                    // Tabs from index 3 on are packages; fall back to tab 0 if the current one is gone
                    val pkgIdx = activity.emojiPage - 3
                    if (activity.emojiPage >= 3 && pkgIdx >= packageIds.size) {
                        activity.showEmojiPage(0)
                    } else {
                        activity.refreshEmojiTabs()
                    }
                }
            }
            else -> {
                // For any other kind, a 200 code shows the added toast, reloads the emojis and
                // posts the same change event; anything else shows the add-failed toast.
                val code = json["code"] as? Number
                if (code != null && code.toInt() == 200) {
                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show()
                    activity.loadMyEmojis()
                    EventBus.postEventByName("zl_collectEmojiChanged", emptyArgs)
                } else {
                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
