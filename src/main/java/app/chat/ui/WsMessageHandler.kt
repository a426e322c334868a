/*
 * Routes chat events to the open ChatActivity, choosing the behaviour by the fixed kind given at
 * construction rather than by the event itself. For kind 2 it decodes the socket message JSON into
 * a map, reads type, subType, scene and fid, and walks one if/else chain: send rejections first,
 * then presence, profile, status, burn, delete, revoke, read receipt and group notices, and
 * finally chat messages and their send acknowledgements. Most branches change the activity's
 * shared messages list in place and then redraw a single adapter row. The other kinds post UI
 * tasks, update the connection state, close the screen, apply the theme or reload peer info.
 */
package app.chat.ui

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.chat.AppPrefs
import app.chat.EventData
import app.chat.EventListener
import app.chat.ImMessageHelper
import app.chatroom.friendcontrols.ChatTask
import chat.socket.ChatWebSocketManager
import chat.socket.ConnectionState
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.model.ZLAttachmentStage
import com.example.chatroom.pages.model.ZLMessageSendState
import com.google.gson.Gson

/**
 * Each instance serves one role, picked by kind; the activity registers one listener per role, and
 * every event sent to that listener goes through the same branch.
 */
class WsMessageHandler(
    private val activity: ChatActivity,
    private val kind: Int
) : EventListener {

    companion object {
        private const val TAG = "ZL_IM"
    }

    /**
     * The branch depends only on kind, so an event whose data lacks the expected keys just returns
     * early or falls back to defaults; nothing is thrown to the caller.
     */
    override fun onEvent(event: EventData) {
        when (kind) {
            // Kinds 0 and 1 ignore the event payload entirely and only post a task to the UI
            // thread.
            0 -> {
                activity.runOnUiThread(ChatActivityTask(activity, 6))
            }
            1 -> {
                activity.runOnUiThread(ChatActivityTask(activity, 5))
            }
            2 -> {
                // A missing or non-String message drops the event silently.
                val json = event.data["message"] as? String ?: return
                val gson: Gson = activity.gson
                val me = activity.currentUser
                val messages = activity.messages

                // Malformed JSON is logged and dropped; valid JSON that is not an object, such as
                // an array, fails the cast and returns without a log.
                val map: Map<String, Any?> = try {
                    @Suppress("UNCHECKED_CAST")
                    gson.fromJson(json, Map::class.java) as? Map<String, Any?> ?: return
                } catch (e: Exception) {
                    Log.e(TAG, "handleWSMessage 解析失败: ${e.javaClass.simpleName}: ${e.message}")
                    return
                }

                // anyToInt yields 0 for missing fields, and 0 is remapped to -1, so a real value
                // of 0 cannot be told apart from an absent one through these three locals. For
                // example, type 0 becomes -1, which is why the presence check below rereads the
                // raw field.
                val type = ChatActivity.anyToInt(map["type"]).takeIf { it != 0 } ?: -1
                val subType = ChatActivity.anyToInt(map["subType"]).takeIf { it != 0 } ?: -1
                val scene = ChatActivity.anyToInt(map["scene"]).takeIf { it != 0 } ?: -1
                val pushFid = map["fid"]?.toString() ?: ""
                // msgStatus keeps its raw value, with 0 when absent, because it is only compared
                // against the rejection codes.
                val msgStatus = ChatActivity.anyToInt(map["msgStatus"])

                // Rejection statuses are checked before any type branch, so a rejected send stops
                // here whatever its type or scene.
                if (msgStatus in (listOf(4003, 4004, 4005, 4006) as List<Any>)) {
                    val ackClientMsgId = map["clientMsgId"]?.toString() ?: ""
                    val ackLocalMid = if (ackClientMsgId.isNotEmpty()) "local_${ackClientMsgId}" else ""
                    // The optimistic local copy is found by clientMsgId first, then by the mid it
                    // was given before the ack. For example, clientMsgId "abc" is searched as mid
                    // "local_abc". An empty clientMsgId skips both searches, and the toast is
                    // still shown.
                    val failMsg = if (ackClientMsgId.isEmpty()) null else messages.firstOrNull { it.clientMsgId == ackClientMsgId }
                        ?: messages.firstOrNull { it.mid == ackLocalMid }
                    if (failMsg != null) activity.removeMessage(failMsg)
                    // 4005 has no text of its own and uses the generic reason, like any other code
                    // in the list.
                    var reason = when (msgStatus) {
                        4003 -> "内容包含违规信息"
                        4004 -> "消息发送被拦截"
                        4006 -> "不能给自己发消息"
                        else -> "消息发送失败"
                    }
                    val exMsg = map["exceptionMsg"]?.toString()
                    // A server-supplied exceptionMsg replaces the fixed reason unless it is empty
                    // or the literal text "null".
                    if (!exMsg.isNullOrEmpty() && exMsg != "null") reason = exMsg
                    Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show()
                    return
                }

                // Presence push: scene 1 with raw type 0 and subType 1. It only applies when this
                // screen is a single chat with the pushing peer. The body is matched by keyword,
                // and toStatus becomes 5 or 1; a body matching neither keyword leaves the status
                // and the title unchanged.
                if (scene == 1 && ChatActivity.anyToInt(map["type"]) == 0 && ChatActivity.anyToInt(map["subType"]) == 1) {
                    if (activity.chatScene == 1 && pushFid.isNotEmpty() && pushFid == activity.peerId) {
                        val body = map["body"]?.toString() ?: ""
                        if (body.contains("离线")) {
                            activity.session.toStatus = 5
                            activity.refreshTitle()
                        } else if (body.contains("在线")) {
                            activity.session.toStatus = 1
                            activity.refreshTitle()
                        }
                    }
                } else if (type == 4 && subType == 16) {
                    // Profile updates sent by the current user are skipped, and only pushes from
                    // the peer of the open session are applied.
                    if (scene == 1 && !(me.uuid.isNotEmpty() && pushFid == me.uuid)) {
                        if (activity.session.toId.isNotEmpty() && activity.session.toId == pushFid) {
                            val bodyStr16 = map["body"]?.toString() ?: ""
                            if (bodyStr16.isEmpty()) return
                            // The body is itself a JSON string; an empty, unparsable or non-object
                            // body ends handling without a log.
                            val bodyMap16: Map<String, Any?> = try {
                                @Suppress("UNCHECKED_CAST")
                                gson.fromJson(bodyStr16, Map::class.java) as? Map<String, Any?> ?: return
                            } catch (e: Exception) {
                                return
                            }
                            val newHeadPic = bodyMap16["toHeadPic"]?.toString()?.takeIf { it.isNotEmpty() }
                            val newName = bodyMap16["toName"]?.toString()?.takeIf { it.isNotEmpty() }
                            // Empty name or avatar fields count as absent, and the UI task is
                            // posted only when at least one of them carries a value.
                            if (newHeadPic != null || newName != null) {
                                Log.i(TAG, "[资料更新] 收到 type=4 subType=16 信令, fid=" + pushFid +
                                        ", toHeadPic=" + newHeadPic + ", toName=" + newName)
                                activity.runOnUiThread(ChatTask(newHeadPic, activity, newName, 3))
                            }
                        }
                    }
                } else if (type == 4 && subType == 9) {
                    // A sid that names another conversation stops here, while a push without a
                    // sid, or a screen without a sessionId, is treated as matching.
                    if (scene == 1) {
                        val menuSid9 = map["sid"]?.toString() ?: ""
                        if (menuSid9.isNotEmpty() && activity.sessionId.isNotEmpty() && !ImMessageHelper.isSameConversation(menuSid9, activity.sessionId)) return
                        if (!(me.uuid.isNotEmpty() && pushFid == me.uuid)) {
                            val bodyStatus = map["body"]?.toString() ?: ""
                            // The raw body text is passed to the UI thread as is; pushes sent by
                            // the current user are ignored.
                            activity.runOnUiThread(ChatStatusRunnable(bodyStatus, activity))
                        }
                    }
                } else if (type == 4 && subType == 11) {
                    // The burn-view notice carries the viewed message's mid in body, not in the
                    // mid field. An unknown mid ends handling.
                    val burnViewMid = map["body"]?.toString() ?: ""
                    val burnViewMsg = messages.firstOrNull { it.mid == burnViewMid } ?: return
                    // The flags are set on the shared list entry itself, so the adapter row picks
                    // them up on its next bind.
                    burnViewMsg.burnViewed = true
                    burnViewMsg.burnBlurred = false
                    val idx = messages.indexOf(burnViewMsg)
                    if (idx >= 0) activity.adapter.notifyItemChanged(idx)
                } else if (type == 4 && subType == 12) {
                    val deleteMid = map["body"]?.toString() ?: ""
                    // Deletion also carries its target mid in body; matching and removal are left
                    // to the activity.
                    activity.removeMessageByMid(deleteMid)
                } else if (type == 4 && subType == 4) {
                    // Unlike the burn and delete notices, a revoke names its target in the
                    // top-level mid field.
                    val revokeMid = map["mid"]?.toString() ?: ""
                    if (revokeMid.isNotEmpty() && revokeMid != "null") {
                        val targetMsg = messages.firstOrNull { it.mid == revokeMid }
                        if (targetMsg != null) {
                            // Before the text is overwritten, the original body of the user's own
                            // plain-text message is kept in adapterCache under its mid. Other
                            // message types are not cached.
                            if (targetMsg.fid == me.uuid && targetMsg.type == 10 && targetMsg.subType == 1 && targetMsg.body.isNotEmpty()) {
                                activity.adapterCache[targetMsg.mid] = targetMsg.body
                            }
                            // The entry is rewritten in place as a type 4, subType 4 notice, so
                            // the adapter renders it as a revoke line at the same position. An
                            // empty body gets the default notice text.
                            targetMsg.type = 4
                            targetMsg.subType = 4
                            val bodyRev = map["body"]?.toString()
                            targetMsg.body = if (!bodyRev.isNullOrEmpty()) bodyRev else "撤回了一条消息"
                            val idx = messages.indexOf(targetMsg)
                            activity.adapter.notifyItemChanged(idx)
                        }
                    }
                } else if (type == 4 && subType == 8) {
                    val menuSid8 = map["sid"]?.toString() ?: ""
                    // This uses the same sid guard as the subType 9 branch: only an explicit sid
                    // for another conversation is rejected.
                    if (menuSid8.isNotEmpty() && activity.sessionId.isNotEmpty() && !ImMessageHelper.isSameConversation(menuSid8, activity.sessionId)) return
                    val singleList8 = map["singleReadMsidList"] as? List<*>
                    val clientMsgId8 = map["clientMsgId"]?.toString() ?: ""
                    // singleReadMsidList takes precedence, with null and empty entries dropped, so
                    // ["m1", "", null] becomes ["m1"]. Without a list, a single usable mid is
                    // used; an empty list yields no reads.
                    val midList8 = singleList8?.mapNotNull { item -> item?.toString()?.takeIf { it.isNotEmpty() } } ?: run {
                        val singleMid = map["mid"]?.toString()
                        if (singleMid != null && singleMid.isNotEmpty() && singleMid != "null") listOf(singleMid)
                        else emptyList()
                    }
                    midList8.forEach { readMid ->
                        var msg = messages.firstOrNull { it.mid == readMid }
                        // If the mid is not yet known locally, for example because the ack has not
                        // replaced the temporary mid, the message is matched by clientMsgId and
                        // given the server mid. That lets later receipts match it directly.
                        if (msg == null && clientMsgId8.isNotEmpty()) {
                            msg = messages.firstOrNull { it.clientMsgId == clientMsgId8 }
                            msg?.mid = readMid
                        }
                        // Only the user's own messages are flagged, and each only once, so
                        // repeated receipts cause no extra redraws.
                        if (msg != null && msg.fid == me.uuid && !msg.singleChatRead) {
                            msg.singleChatRead = true
                            activity.adapter.notifyItemChanged(messages.indexOf(msg))
                        }
                    }
                } else if (type == 4 && subType == 5) {
                    // Only the first entry of readMsgList is applied; any further entries are
                    // ignored.
                    val readMsgList = map["readMsgList"] as? List<*>
                    val firstItem = readMsgList?.firstOrNull()
                    @Suppress("UNCHECKED_CAST")
                    val readItem = firstItem as? Map<String, Any?>
                    if (readItem != null) {
                        val readMid = readItem["mid"]?.toString() ?: ""
                        val readMsg = messages.firstOrNull { it.mid == readMid }
                        if (readMsg != null) {
                            // Counts change only when their key is present, so a receipt with just
                            // readCount leaves atCount as it was.
                            if (readItem["readCount"] != null) readMsg.readCount = ChatActivity.anyToInt(readItem["readCount"])
                            if (readItem["atCount"] != null) readMsg.atCount = ChatActivity.anyToInt(readItem["atCount"])
                            activity.adapter.notifyItemChanged(messages.indexOf(readMsg))
                        }
                    }
                } else if (scene == 2 && type == 3 && (subType == 2 || subType == 4)) {
                    // The notice only applies when the push belongs to the open session, as
                    // decided by isSameSession.
                    if (activity.isSameSession(scene, map)) {
                        val reason = if (subType == 2) "你已被移出群聊" else "该群已被解散"
                        val bodyReason = map["body"]?.toString()
                        val displayMsg = if (!bodyReason.isNullOrEmpty()) bodyReason else reason
                        // An empty group name in the push falls back to the current title as is
                        val groupName = map["groupName"]?.toString()?.ifEmpty { activity.peerName }
                            ?: activity.peerName.ifEmpty { "该群" }
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("提示")
                        builder.setMessage(displayMsg + "\n" + groupName)
                        builder.setPositiveButton("确定", ChatMenuClickListener(activity, 4))
                        // The dialog cannot be dismissed by back or outside taps, so the positive
                        // button handler is the only way out.
                        builder.setCancelable(false)
                        builder.show()
                    }
                } else if (scene == 2 && type == 3) {
                    if (activity.isSameSession(scene, map)) {
                        // subType 6 also renames the group in peerName, the session and the title
                        // before the notice is appended.
                        if (subType == 6) {
                            val newGroupName = map["groupName"]?.toString() ?: ""
                            if (newGroupName.isNotEmpty()) {
                                activity.peerName = newGroupName
                                activity.session.toName = newGroupName
                                activity.tvTitle.setText(newGroupName)
                            }
                        }
                        // Every other group system notice for this session, renames included, is
                        // appended as a normal message row.
                        val newMsg = activity.parseMessage(map)
                        activity.appendMessage(newMsg)
                    }
                } else if (type == 10 && activity.isSameSession(scene, map)) {
                    if (pushFid == me.uuid) {
                        when (subType) {
                            // The ack is matched to the pending message by clientMsgId. It counts
                            // as success when msgStatus is 200 or a usable mid is present. For
                            // example, status 0 with mid "m9" succeeds, while status 500 with no
                            // mid fails.
                            1, 7, 9, 10 -> {
                                val ackMgr = activity.ackManager
                                @Suppress("UNCHECKED_CAST")
                                val pendingList = ackMgr.executor as LinkedHashMap<String, Any?>
                                val ackCid = MediaItem.stringValue("clientMsgId", map)
                                if (ackCid.isEmpty() || ackCid == "null") return
                                val ackMsg = ackMgr.findMessage(ackCid) ?: return
                                val serverMid = MediaItem.stringValue("mid", map)
                                val statusVal = MediaItem.toInt(map["msgStatus"])
                                val hasMid = serverMid.isNotEmpty() && serverMid != "null"
                                val isSuccess = (statusVal == 200) || hasMid
                                val sid = MediaItem.stringValue("sid", map)
                                // Each server field overwrites the local copy only when it is
                                // non-empty and not the literal "null".
                                if (sid.isNotEmpty() && sid != "null") ackMsg.sid = sid
                                val toId = MediaItem.stringValue("toId", map)
                                if (toId.isNotEmpty() && toId != "null") ackMsg.toId = toId
                                val fname = MediaItem.stringValue("fname", map)
                                if (fname.isNotEmpty() && fname != "null") ackMsg.fname = fname
                                val avatar = MediaItem.stringValue("avatar", map)
                                if (avatar.isNotEmpty() && avatar != "null") ackMsg.toHeadPic = avatar
                                // A body that arrives as a JSON object rather than a string is
                                // serialized again, so ackMsg.body is always stored as text.
                                val body = map["body"]?.let { if (it is String) it else Gson().toJson(it) }
                                if (!body.isNullOrEmpty()) ackMsg.body = body
                                if (map["createTime"] != null) ackMsg.createTime = MediaItem.toLong(map["createTime"])
                                if (map["atCount"] != null) ackMsg.atCount = MediaItem.toInt(map["atCount"])
                                if (map["readCount"] != null) ackMsg.readCount = MediaItem.toInt(map["readCount"])
                                // On failure the message goes back to a local temporary with
                                // AckFailed and cleared attachment progress. Its timeout is
                                // cancelled and its pending entry removed, so the same clientMsgId
                                // is not settled again.
                                if (!isSuccess) {
                                    ackMsg.isUploading = false
                                    ackMsg.uploadSuccess = false
                                    ackMsg.uploadProgress = 0.0f
                                    ackMsg.isLocalTempMessage = true
                                    ackMsg.sendState = ZLMessageSendState.AckFailed
                                    ackMsg.attachmentStage = ZLAttachmentStage.None
                                    ackMsg.attachmentStageText = ""
                                    ackMgr.cancelTimeout(ackCid)
                                    pendingList.remove(ackCid)
                                    ackMgr.notifyMessageChanged(ackMsg)
                                    return
                                }
                                // A successful ack without a usable mid keeps the temporary mid.
                                if (hasMid) ackMsg.mid = serverMid
                                ackMsg.isUploading = false
                                ackMsg.uploadSuccess = true
                                ackMsg.uploadProgress = 0.0f
                                ackMsg.isLocalTempMessage = false
                                ackMsg.sendState = ZLMessageSendState.Success
                                ackMsg.attachmentStage = ZLAttachmentStage.None
                                ackMsg.attachmentStageText = ""
                                ackMgr.cancelTimeout(ackCid)
                                pendingList.remove(ackCid)
                                ackMgr.notifyMessageChanged(ackMsg)
                            }
                            // Media acks follow the same success rule as text acks. In addition,
                            // they copy scene, type and subType from the server and read file
                            // details from the body.
                            2, 3, 5, 8, 11 -> {
                                val ackMgr2 = activity.ackManager
                                @Suppress("UNCHECKED_CAST")
                                val pendingList2 = ackMgr2.executor as LinkedHashMap<String, Any?>
                                val mediaCid = MediaItem.stringValue("clientMsgId", map)
                                if (mediaCid.isEmpty()) return
                                val mediaMsg = ackMgr2.findMessage(mediaCid) ?: return
                                val mediaMid = MediaItem.stringValue("mid", map)
                                val mediaStatusVal = MediaItem.toInt(map["msgStatus"])
                                val hasMediaMid = mediaMid.isNotEmpty() && mediaMid != "null"
                                val mediaSuccess = (mediaStatusVal == 200) || hasMediaMid
                                val sid2 = MediaItem.stringValue("sid", map)
                                if (sid2.isNotEmpty()) mediaMsg.sid = sid2
                                val toId2 = MediaItem.stringValue("toId", map)
                                if (toId2.isNotEmpty()) mediaMsg.toId = toId2
                                val fname2 = MediaItem.stringValue("fname", map)
                                if (fname2.isNotEmpty()) mediaMsg.fname = fname2
                                val avatar2 = MediaItem.stringValue("avatar", map)
                                if (avatar2.isNotEmpty()) mediaMsg.toHeadPic = avatar2
                                if (map["scene"] != null) mediaMsg.scene = MediaItem.toInt(map["scene"])
                                if (map["type"] != null) mediaMsg.type = MediaItem.toInt(map["type"])
                                if (map["subType"] != null) mediaMsg.subType = MediaItem.toInt(map["subType"])
                                if (map["createTime"] != null) mediaMsg.createTime = MediaItem.toLong(map["createTime"])
                                val mediaBody = map["body"]?.let { if (it is String) it else Gson().toJson(it) }
                                if (!mediaBody.isNullOrEmpty()) {
                                    mediaMsg.body = mediaBody
                                    try {
                                        @Suppress("UNCHECKED_CAST")
                                        val bodyMap3 = Gson().fromJson(mediaBody, Map::class.java) as Map<String, Any?>
                                        val uploadUrl = bodyMap3["url"]?.toString() ?: ""
                                        if (uploadUrl.isNotEmpty()) mediaMsg.url = uploadUrl
                                        val filename3 = bodyMap3["filename"]?.toString() ?: ""
                                        if (filename3.isNotEmpty()) mediaMsg.fileName = filename3
                                        // duration also seeds playingRemainDuration, but only when
                                        // that is not positive, so a playback already under way
                                        // keeps its remaining time.
                                        if (bodyMap3["filesize"] != null) mediaMsg.filesize = MediaItem.toLong(bodyMap3["filesize"])
                                        if (bodyMap3["duration"] != null) {
                                            mediaMsg.duration = MediaItem.toInt(bodyMap3["duration"])
                                            if (mediaMsg.playingRemainDuration <= 0) mediaMsg.playingRemainDuration = mediaMsg.duration
                                        }
                                    } catch (e: Exception) {
                                        // body is not a JSON object; keep it as plain text
                                    }
                                }
                                // Failure handling matches the text branch: the message reverts to
                                // a temporary AckFailed message, and its timeout and pending entry
                                // are cleared.
                                if (!mediaSuccess) {
                                    mediaMsg.sendState = ZLMessageSendState.AckFailed
                                    mediaMsg.isUploading = false
                                    mediaMsg.uploadSuccess = false
                                    mediaMsg.uploadProgress = 0.0f
                                    mediaMsg.isLocalTempMessage = true
                                    mediaMsg.attachmentStage = ZLAttachmentStage.None
                                    mediaMsg.attachmentStageText = ""
                                    ackMgr2.cancelTimeout(mediaCid)
                                    pendingList2.remove(mediaCid)
                                    ackMgr2.notifyMessageChanged(mediaMsg)
                                    return
                                }
                                if (hasMediaMid) mediaMsg.mid = mediaMid
                                mediaMsg.isUploading = false
                                mediaMsg.uploadSuccess = true
                                mediaMsg.uploadProgress = 0.0f
                                mediaMsg.isLocalTempMessage = false
                                mediaMsg.sendState = ZLMessageSendState.Success
                                mediaMsg.attachmentStage = ZLAttachmentStage.None
                                mediaMsg.attachmentStageText = ""
                                ackMgr2.cancelTimeout(mediaCid)
                                pendingList2.remove(mediaCid)
                                ackMgr2.notifyMessageChanged(mediaMsg)
                            }
                            13, 14 -> {
                                // Echoes of the user's own call messages are merged into an
                                // existing call row instead of being appended.
                                val callMsg = activity.parseMessage(map)
                                activity.mergeCallMessage(callMsg)
                            }
                            else -> {}
                        }
                    } else {
                        val otherMsg = activity.parseMessage(map)
                        // An incoming call message with a callId is merged; every other incoming
                        // message is appended.
                        if (otherMsg.isCallMessage && otherMsg.callId.isNotEmpty()) {
                            activity.mergeCallMessage(otherMsg)
                        } else {
                            activity.appendMessage(otherMsg)
                            val sess = activity.session
                            // In a single chat, a read receipt goes back for each message from the
                            // peer that has a mid. It uses the type 4, subType 8 shape that the
                            // receipt branch above consumes on the sender's side.
                            if (sess.scene == 1) {
                                val uid = me.uuid
                                if (otherMsg.scene == 1 && otherMsg.fid != uid && otherMsg.mid.isNotEmpty()) {
                                    // The read-receipt setting defaults to enabled when it has
                                    // never been stored.
                                    val rrEnabled = AppPrefs.getBoolean("read_receipt_enabled", true)
                                    if (rrEnabled) {
                                        val recvMid = otherMsg.mid
                                        val theirFid = otherMsg.fid
                                        val theirSid = otherMsg.sid
                                        val readReceipt = mapOf(
                                            "sid" to theirSid,
                                            "fid" to (me.uuid ?: ""),
                                            "toId" to theirFid,
                                            "scene" to 1,
                                            "singleReadMsidList" to listOf(recvMid),
                                            "type" to 4,
                                            "subType" to 8
                                        )
                                        ChatWebSocketManager.dispatcher.getInstance().sendText(gson.toJson(readReceipt))
                                    }
                                }
                                // Unread is cleared for every appended single chat message, even
                                // when receipts are turned off.
                                activity.clearUnread()
                            } else if (ImMessageHelper.isAtMeMessage(otherMsg, me.uuid)) {
                                val params = ImMessageHelper.buildMessageParams(otherMsg, me, activity.session)
                                ChatWebSocketManager.dispatcher.getInstance().sendText(gson.toJson(params))
                            }
                        }
                    }
                }
            }
            3 -> {
                // A missing or non-Int status becomes 0, which is looked up like any other code. A
                // code no ConnectionState declares falls back to Disconnected.
                val statusCode = event.data["status"] as? Int ?: 0
                activity.connectionState = ConnectionState.values().firstOrNull { it.code == statusCode } ?: ConnectionState.Disconnected
                activity.refreshTitle()
            }
            4 -> {
                val sessionId3 = event.data["tid"] as? String
                // The screen closes only when a non-empty tid names a different session; an empty
                // tid or the current sessionId leaves it open.
                if (!sessionId3.isNullOrEmpty() && activity.sessionId != sessionId3) activity.finish()
            }
            // Kind 5 reapplies the theme, and every kind not matched above reloads the peer info.
            5 -> activity.applyTheme()
            else -> activity.loadPeerInfo()
        }
    }
}
