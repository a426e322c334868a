/*
 * Renders chat messages as RecyclerView rows, all built from one item layout that holds a left
 * (other party) and a right (own) variant of every content kind. Each bind resets the reused
 * holder's content views, read icons and Glide loads. It then picks a side and hands the content
 * to a ChatMessageHolder bind method chosen by subType. Send state, read state and the
 * burn-after-reading mask are layered on last. The caller sets isMultiSelect, isEditing,
 * selectedMid, mentionName and recalledMessages, which are read on every bind, so a change shows
 * only once the affected rows are rebound.
 */
package app.chat.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.ThemeColorProvider
import app.chat.ChatUtils
import app.chat.ThemeManager
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import chat.ChatMessageHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLAttachmentStage
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLMessageSendState
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson
import kotlin.math.min

/**
 * Holds no per-row state of its own: everything a row shows comes from its ZLIMModel plus the
 * adapter-wide flags below, and click handling is delegated to handler objects given this adapter
 * and the model.
 */
class ChatAdapter(
    messageList: ArrayList<ZLIMModel>
) : RecyclerView.Adapter<ChatMessageHolder>() {

    /**
     * Refers to the list passed to the constructor, not a copy, so adding or removing items in
     * that list must be followed by the matching notify call before RecyclerView reads
     * getItemCount again.
     */
    @JvmField val messages: List<ZLIMModel> = messageList
    /**
     * Keyed by message mid; a recalled row shows the re-edit link only when its mid is present
     * here, and the stored value is not read in this class.
     */
    var recalledMessages: Map<String, String> = emptyMap()
    @JvmField var isMultiSelect: Boolean = false
    /**
     * Read only for own messages; both branches that use it hide the read indicators, but only the
     * non-editing branch can show them again.
     */
    var isEditing: Boolean = false                    // 是否为编辑模式（隐藏已读状态）
    /**
     * An empty string means no row is highlighted, because the highlight also requires selectedMid
     * to be non-empty.
     */
    @JvmField var selectedMid: String = ""
    /**
     * Name looked for after "@" in incoming group text; when empty, the current user's userName is
     * used instead.
     */
    var mentionName: String = ""
    @JvmField var listener: MessageActionListener? = null
    /**
     * Set and cleared only by the attach and detach callbacks at the bottom of this class.
     */
    @JvmField var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int = messages.size

    /**
     * viewType is ignored: every row inflates the same layout, and bind-time visibility switching
     * decides what it shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_message, parent, false)
        return ChatMessageHolder(this, view)
    }

    /**
     * Every view the holder exposes is explicitly shown, hidden or reset somewhere on the path for
     * each message, because holders are recycled and keep whatever the previous message left on
     * them.
     */
    override fun onBindViewHolder(holder: ChatMessageHolder, position: Int) {

        // 动态设置头像圆角
        holder.avatarOptions = RequestOptions().transform(RoundedCorners(holder.toPx(ThemeManager.getIntOr(10, "chat.messageCell.avatar.cornerRadius"))))

        val leftLayout = holder.leftLayout
        val rightLayout = holder.rightLayout

        val leftContent = holder.leftContent
        val leftEmoji = holder.leftEmoji
        val leftImage = holder.leftImage
        val leftVideoLayout = holder.leftVideoLayout
        val leftOfficialCardLayout = holder.leftOfficialCardLayout

        val rightContent = holder.rightContent
        val rightEmoji = holder.rightEmoji
        val rightImage = holder.rightImage
        val rightVideoLayout = holder.rightVideoLayout

        val readStateText = holder.readStateText
        val singleReadIcon = holder.singleReadIcon
        val quoteReadIcon = holder.quoteReadIcon
        val cardReadIcon = holder.cardReadIcon
        val emojiReadIcon = holder.emojiReadIcon
        val imageReadIcon = holder.imageReadIcon
        val voiceReadIcon = holder.voiceReadIcon
        val fileReadIcon = holder.fileReadIcon
        val videoReadIcon = holder.videoReadIcon
        val locationReadIcon = holder.locationReadIcon

        val sendStateLayout = holder.sendStateLayout
        val sendStateIcon = holder.sendStateIcon
        val sendStateText = holder.sendStateText
        val circleProgress = holder.circleProgress

        val model = messages[position]
        val userModel = ZLUserModel.shared()
        // A message goes on the right when its fid equals the current user's uuid, or when it is a
        // local temp message with an empty fid.
        val isSelfMsg = model.fid == userModel.uuid
            || (model.isLocalTempMessage && model.fid == userModel.uuid)
            || (model.isLocalTempMessage && model.fid.isEmpty())

        // ──────────────────────────────────────
        // 时间戳分隔条
        // ──────────────────────────────────────
        if (model.groupTimeText.isNotEmpty()) {
            // Only rows whose model carries a non-empty groupTimeText show the separator, so the
            // caller decides where time breaks fall.
            holder.timeText.visibility = View.VISIBLE
            holder.timeText.text = model.groupTimeText
        } else {
            // The highlight keeps the primary color's RGB and forces alpha to 0x40 (about 25
            // percent), e.g. 0xFF3366CC becomes 0x403366CC. Unselected rows get 0, fully
            // transparent, which also clears a highlight left on a reused holder.
            holder.timeText.visibility = View.GONE
        }

        // 选中消息高亮背景
        holder.itemView.setBackgroundColor(if (selectedMid.isNotEmpty() && selectedMid == model.mid) (ThemeManager.getPrimaryColor() and 0x00FFFFFF) or 0x40000000 else 0)

        // ──────────────────────────────────────
        // 系统消息（type=4/subType=4 撤回提示 或 群聊 type=3 提示）
        // ──────────────────────────────────────
        val isRecallMessage = model.type == 4 && model.subType == 4
        // Group prompts (scene 2, type 3) and recalls (type 4, subType 4) share this path, so they
        // get neither the normal bubble nor a checkbox nor click handling.
        val isPromptMessage = model.scene == 2 && model.type == 3
        if (isRecallMessage || isPromptMessage) {
            holder.msgRowLayout.visibility = View.GONE
            // Listeners are removed because a reused holder may still carry the click and
            // long-click handlers of a normal message.
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
            // Only recall messages consult recalledMessages; a prompt message always falls through
            // to the plain tip text.
            val recalledInfo = if (isRecallMessage) recalledMessages[model.mid] else null
            if (recalledInfo != null) {
                // 重新编辑
                holder.systemTipText.visibility = View.GONE
                holder.recallReeditLayout.visibility = View.VISIBLE
                // Action code 0 on MessageClickHandler is the re-edit tap.
                holder.reeditText.setOnClickListener(MessageClickHandler(this, model, 0))
            } else {
                // 系统提示条
                holder.recallReeditLayout.visibility = View.GONE
                holder.systemTipText.visibility = View.VISIBLE
                // An empty body on a recall shows the default "撤回了一条消息" text, while an empty
                // prompt shows an empty tip.
                holder.systemTipText.text = model.body
                    .ifEmpty { if (isRecallMessage) "撤回了一条消息" else "" }
            }
            // Returning here skips all content reset and binding below, so anything this path
            // leaves visible outside msgRowLayout remains as the previous bind set it.
            return
        } else {
            // Restores the normal row that a previous system-message bind on this holder may have
            // hidden.
            holder.msgRowLayout.visibility = View.VISIBLE
            holder.systemTipText.visibility = View.GONE
            holder.recallReeditLayout.visibility = View.GONE
        }

        // ──────────────────────────────────────
        // 多选模式
        // ──────────────────────────────────────
        val canMultiSelect = model.type != 3
            && !(model.type == 4 && model.subType == 4)
        // Either adapter-wide multi-select or a per-message openMoreSelected flag turns on the
        // checkbox, and its image follows model.currentSelected.
        if ((isMultiSelect || model.openMoreSelected) && canMultiSelect) {
            holder.checkIcon.visibility = View.VISIBLE
            holder.checkIcon.setImageResource(if (model.currentSelected) DrawableRes.ic_msg_checked else DrawableRes.ic_msg_unchecked)
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        // 点击 / 长按
        val canLongClick = (isMultiSelect || model.openMoreSelected) && canMultiSelect
        // New listener objects are created per bind and capture canLongClick, so toggling
        // multi-select needs a rebind for taps to change behaviour.
        holder.itemView.setOnClickListener(MessageClickListener(canLongClick, this, model))
        holder.itemView.setOnLongClickListener(MessageLongClickListener(canLongClick, this, model))

        // 隐藏所有内容视图
        leftContent.visibility = View.GONE
        // Every content view on both sides is hidden first; each bind method then shows only the
        // views its subType needs.
        leftEmoji.visibility = View.GONE
        leftImage.visibility = View.GONE
        // Voice rows also reset the wave animation flag and restore the transcription label to
        // "转文字", so a recycled row does not keep animating or show a finished transcription.
        holder.leftVoiceWave.playing = false; holder.leftVoiceWave.visibility = View.GONE; holder.leftVoiceLayout.visibility = View.GONE; holder.leftVoiceTransLayout.visibility = View.GONE; holder.leftTranscribeText.text = "转文字"; holder.leftVoiceText.visibility = View.GONE
        holder.leftFileLayout.visibility = View.GONE
        leftVideoLayout.visibility = View.GONE
        holder.leftLocationLayout.visibility = View.GONE
        holder.leftCardLayout.visibility = View.GONE
        holder.leftQuoteLayout.visibility = View.GONE
        holder.leftCallLayout.visibility = View.GONE
        holder.leftMergeLayout.visibility = View.GONE
        leftOfficialCardLayout.visibility = View.GONE
        rightContent.visibility = View.GONE
        rightEmoji.visibility = View.GONE
        rightImage.visibility = View.GONE
        holder.rightVoiceWave.playing = false; holder.rightVoiceWave.visibility = View.GONE; holder.rightVoiceLayout.visibility = View.GONE; holder.rightVoiceTransLayout.visibility = View.GONE; holder.rightTranscribeText.text = "转文字"; holder.rightVoiceText.visibility = View.GONE
        holder.rightFileLayout.visibility = View.GONE
        rightVideoLayout.visibility = View.GONE
        holder.rightLocationLayout.visibility = View.GONE
        holder.rightCardLayout.visibility = View.GONE
        holder.rightQuoteLayout.visibility = View.GONE
        holder.rightCallLayout.visibility = View.GONE
        holder.rightMergeLayout.visibility = View.GONE
        // Read and send indicators are hidden here too, so only the later state logic can make one
        // visible.
        sendStateLayout.visibility = View.GONE
        readStateText.visibility = View.GONE
        singleReadIcon.visibility = View.GONE
        quoteReadIcon.visibility = View.GONE
        cardReadIcon.visibility = View.GONE
        emojiReadIcon.visibility = View.GONE
        imageReadIcon.visibility = View.GONE
        voiceReadIcon.visibility = View.GONE
        fileReadIcon.visibility = View.GONE
        videoReadIcon.visibility = View.GONE
        locationReadIcon.visibility = View.GONE

        // 取消复用条目上尚未完成的 Glide 加载并清空图片，避免显示上一条消息的图片
        with(holder.itemView.context) {
            // Clearing a target both cancels a pending request and empties the view, so a
            // late-finishing load for an old message cannot land in this row.
            Glide.with(this).clear(leftEmoji)
            Glide.with(this).clear(leftImage)
            Glide.with(this).clear(holder.leftVideoThumb)
            Glide.with(this).clear(holder.leftLocationSnap)
            Glide.with(this).clear(holder.leftCardAvatar)
            Glide.with(this).clear(holder.leftQuoteThumb)
            Glide.with(this).clear(rightEmoji)
            Glide.with(this).clear(rightImage)
            Glide.with(this).clear(holder.rightVideoThumb)
            Glide.with(this).clear(holder.rightLocationSnap)
            Glide.with(this).clear(holder.rightCardAvatar)
            Glide.with(this).clear(holder.rightQuoteThumb)
        }

        if (isSelfMsg) {
            // ── 自己消息 ──
            rightLayout.visibility = View.VISIBLE
            leftLayout.visibility = View.GONE

            val rightAvatar = holder.rightAvatar
            holder.applyAvatarSize(rightAvatar)
            // Own messages always show the current user's avatar from ZLUserModel, not a
            // per-message picture; action 4 handles its tap.
            holder.loadAvatar(rightAvatar, userModel.avatar)
            rightAvatar.setOnClickListener(MessageClickHandler(this, model, 4))

            // Horizontal padding comes from the theme (default 10), clamped to 5..30 before px
            // conversion, e.g. a theme value of 40 pads by toPx(30). The own-bubble background is
            // set here, before the subType dispatch, so bind methods can restyle it.
            val padH = holder.toPx(ThemeManager.getIntOr(10, "chat.messageCell.layout.horizontalMargin").coerceIn(5, 30)); rightContent.maxWidth = holder.maxTextWidth(); rightContent.setPadding(padH, holder.toPx(10), padH, holder.toPx(10)); rightContent.background = holder.createBubbleDrawable(ThemeManager.getMineBubbleColor(), true)

            // Only subType 1 gets applyBubbleStyle before binding; unknown subTypes fall back to
            // showing the raw body as plain text in the bubble.
            when (model.subType) {
                1 -> { holder.applyBubbleStyle(rightContent, true); holder.bindText(model, true) }
                2 -> holder.bindImage(model, true)
                8 -> holder.bindVoice(model, true)
                5 -> holder.bindVideo(model, true)
                3, 6 -> holder.bindFile(model, true)
                11 -> holder.bindLocation(model, true)
                10 -> holder.bindNameCard(model, true)
                7 -> holder.bindQuote(model, true)
                9 -> holder.bindEmoji(model, true)
                4 -> holder.bindMergeForward(model, true)
                13, 14 -> holder.bindCall(model, true)
                else -> { rightContent.visibility = View.VISIBLE; rightContent.text = model.body }
            }
            // Called after the content bind so the listeners attach to whichever views that bind
            // made visible.
            holder.bindClickListeners(model)

            // ── 发送状态 ──
            circleProgress.visibility = View.GONE
            // circleProgress is hidden above, so only the Uploading state shows it.
            when (model.sendState) {
                // Upload progress is clamped to 0..1 before reaching the ring, e.g. 1.3 shows as
                // full and -0.2 as empty.
                ZLMessageSendState.Uploading -> {
                    sendStateLayout.visibility = View.VISIBLE
                    sendStateIcon.visibility = View.GONE
                    sendStateText.visibility = View.VISIBLE
                    sendStateText.text = "处理中"
                    // Uses the app context from ChatUtils, or else the IMApplication instance;
                    // with neither available the color falls back to 0, which is fully
                    // transparent.
                    sendStateText.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
                    sendStateLayout.setOnClickListener(null)
                    circleProgress.visibility = View.VISIBLE
                    circleProgress.progress = model.uploadProgress.coerceIn(0f, 1f)
                }
                // A WaitingAck message shows "发送中" only while its attachmentStage is also
                // WaitingAck; otherwise nothing is shown.
                ZLMessageSendState.WaitingAck -> {
                    // A WaitingAck message whose attachment still waits for an ack shows "发送中", with
                    // no progress ring.
                    if (model.attachmentStage == ZLAttachmentStage.WaitingAck) {
                        sendStateLayout.visibility = View.VISIBLE
                        sendStateIcon.visibility = View.GONE
                        sendStateText.visibility = View.VISIBLE
                        sendStateText.text = "发送中"
                        sendStateText.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
                        sendStateLayout.setOnClickListener(null)
                    } else {
                        sendStateLayout.visibility = View.GONE
                    }
                }
                // Both failure states share the fail icon, and the tap is routed to
                // MessageClickHandler action 9.
                ZLMessageSendState.AckFailed, ZLMessageSendState.UploadFailed -> {
                    sendStateLayout.visibility = View.VISIBLE
                    sendStateIcon.visibility = View.VISIBLE
                    sendStateIcon.setImageResource(DrawableRes.ic_send_fail)
                    sendStateText.visibility = View.GONE
                    // Replaces the null listeners set by the other states, so only failed rows
                    // react to taps on the state area.
                    sendStateLayout.setOnClickListener(MessageClickHandler(this, model, 9))
                }
                else -> sendStateLayout.visibility = View.GONE
            }
            // Send state above is left as set; only read indicators depend on editing mode.
            if (isEditing) {
                // 编辑模式下隐藏已读状态，发送状态保留
                readStateText.visibility = View.GONE
                singleReadIcon.visibility = View.GONE
                quoteReadIcon.visibility = View.GONE
                cardReadIcon.visibility = View.GONE
                emojiReadIcon.visibility = View.GONE
                imageReadIcon.visibility = View.GONE
                voiceReadIcon.visibility = View.GONE
                fileReadIcon.visibility = View.GONE
                videoReadIcon.visibility = View.GONE
                locationReadIcon.visibility = View.GONE
            } else {
                readStateText.visibility = View.GONE
                // The listener is cleared before any read text is shown, so rows that end with no
                // read state are not tappable.
                readStateText.setOnClickListener(null)
                singleReadIcon.visibility = View.GONE
                quoteReadIcon.visibility = View.GONE
                cardReadIcon.visibility = View.GONE
                emojiReadIcon.visibility = View.GONE
                imageReadIcon.visibility = View.GONE
                voiceReadIcon.visibility = View.GONE
                fileReadIcon.visibility = View.GONE
                videoReadIcon.visibility = View.GONE
                locationReadIcon.visibility = View.GONE
                // Read state requires type 10 and a self message as ChatMessageHolder judges it,
                // in addition to the isSelfMsg test that chose this branch.
                if (ChatMessageHolder.isSelfMessage(model) && model.type == 10) {
                    if (model.sendState == ZLMessageSendState.Uploading
                        || model.sendState == ZLMessageSendState.AckFailed
                        || model.sendState == ZLMessageSendState.WaitingAck
                        || model.sendState == ZLMessageSendState.UploadFailed) {
                        // 发送中、发送失败或已接收 → 不显示已读状态
                    } else if (model.mid.isNotEmpty() && !model.mid.startsWith("local_")) {
                        // 群聊（atCount > 0）：显示「已读 x/y」
                        if (model.scene == 2 && model.atCount > 0) {
                            // Group rows show read count over atCount, e.g. readCount 3 and
                            // atCount 5 give "已读 3/5"; action 2 handles the tap.
                            readStateText.visibility = View.VISIBLE
                            readStateText.text = "已读 ${model.readCount}/${model.atCount}"
                            readStateText.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
                            readStateText.setOnClickListener(
                                MessageClickHandler(this, model, 2)
                            )
                        }
                        // 单聊：非通话消息在对方已读时显示 ✓ 图标
                        else if (model.scene == 1 && !model.isCallMessage && model.subType != 4 && model.singleChatRead) {
                            // A fresh oval in the own-bubble color is built per bind, so the check
                            // tracks the current theme color.
                            val drawable = GradientDrawable()
                            drawable.shape = GradientDrawable.OVAL
                            drawable.setColor(ThemeManager.getMineBubbleColor())
                            // Each content kind has its own read icon inside its layout; subTypes
                            // without one, text included, use singleReadIcon.
                            val target = when (model.subType) {
                                2 -> imageReadIcon
                                8 -> voiceReadIcon
                                5 -> videoReadIcon
                                3, 6 -> fileReadIcon
                                11 -> locationReadIcon
                                10 -> cardReadIcon
                                7 -> quoteReadIcon
                                9 -> emojiReadIcon
                                else -> singleReadIcon
                            }
                            target.background = drawable
                            target.setImageResource(DrawableRes.ic_read_check_white)
                            target.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } else {
            // ── 对方消息 ──
            leftLayout.visibility = View.VISIBLE
            rightLayout.visibility = View.GONE

            val leftAvatar = holder.leftAvatar
            holder.applyAvatarSize(leftAvatar)
            // Incoming avatars come from the message's toHeadPic; action 5 handles the tap.
            holder.loadAvatar(leftAvatar, model.toHeadPic)
            leftAvatar.setOnClickListener(MessageClickHandler(this, model, 5))

            // 群聊：显示昵称 + 职务标签
            if (model.scene == 2 && model.fname.isNotEmpty()) {
                holder.leftSenderName.visibility = View.VISIBLE
                holder.leftSenderName.text = model.fname
                // Text color comes from the theme token, falling back first to im_text_secondary
                // and then to the provider, as resolveColorToken chooses.
                holder.leftSenderName.setTextColor(ThemeManager.resolveColorToken("tokens.color.textSecondary.value", (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_secondary) } ?: 0, ThemeColorProvider(18) as Function0<Int>))
                // Action 6 handles taps on the sender name.
                holder.leftSenderName.setOnClickListener(MessageClickHandler(this, model, 6))

                if (model.isOwner) {
                    // Owner takes precedence over admin when both flags are set, and showRoleBadge
                    // receives an opaque ARGB color and the label.
                    holder.showRoleBadge(0xFFFFAA37.toInt(), "群主")
                } else if (model.isAdmin) {
                    holder.showRoleBadge(0xFF4895EF.toInt(), "管理员")
                } else {
                    // The badge is hidden explicitly in every other case so a recycled row does
                    // not keep a previous sender's badge.
                    holder.leftRoleBadge.visibility = View.GONE
                }
            } else {
                holder.leftSenderName.visibility = View.GONE
                holder.leftRoleBadge.visibility = View.GONE
            }

            // Same clamped padding as own messages, but the background is chosen after the mention
            // check below.
            val padH = holder.toPx(ThemeManager.getIntOr(10, "chat.messageCell.layout.horizontalMargin").coerceIn(5, 30)); leftContent.maxWidth = holder.maxTextWidth(); leftContent.setPadding(padH, holder.toPx(10), padH, holder.toPx(10))
            var hasAtMe = false
            // Mention detection runs only for group text (subType 1) not sent by the current user,
            // using a plain substring test, e.g. body "hi @abc" with atName "abc" matches.
            if (model.scene == 2 && model.fid != userModel.uuid && model.subType == 1) {
                var atName = mentionName
                if (atName.isEmpty()) { atName = userModel.userName }
                if (atName.isNotEmpty()) {
                    hasAtMe = model.body.contains("@" + atName)
                }
            }
            if (hasAtMe) {
                // The mention background is a fixed drawable, and applyBubbleStyle is skipped for
                // it later so the highlight is not overwritten.
                leftContent.setBackgroundResource(DrawableRes.bg_chat_bubble_at)
            } else {
                leftContent.background = holder.createBubbleDrawable(ThemeManager.getOtherBubbleColor(), false)
            }

            // ── 官方消息卡片（fid == "888" 且 body 为 JSON）──
            // 图文通知 subType=2: 封面图 + 摘要 + 标题（上下两区）；短视频 subType=3: 封面图 + 播放按钮 + 底部标题
            if (model.fid == "888" && (model.subType == 2 || model.subType == 3)) {
                val officialCardLayout = leftOfficialCardLayout
                val officialCover = holder.leftOfficialCover
                val officialSummary = holder.leftOfficialSummary
                val officialTitle = holder.leftOfficialTitle
                val officialPlay = holder.leftOfficialPlay

                officialCardLayout.visibility = View.VISIBLE

                // 解析 body JSON: {"cover":"url","summary":"...","title":"..."}
                var json: Map<String, Any?>? = null
                // Malformed JSON or a body that is not a JSON object leaves json null, so cover,
                // summary and title all become empty strings.
                try {
                    @Suppress("UNCHECKED_CAST")
                    json = Gson().fromJson(model.body, Map::class.java) as? Map<String, Any?>
                } catch (_: Exception) {}

                // Values are converted with toString, so a non-string JSON value is shown in its
                // Gson-parsed form rather than rejected.
                val cover = json?.get("cover")?.toString() ?: ""
                val summary = json?.get("summary")?.toString() ?: ""
                val title = json?.get("title")?.toString() ?: ""

                val dm = holder.itemView.resources.displayMetrics
                // Screen width in dp, e.g. 1080 px at density 3 gives 360.
                val screenW = dm.widthPixels / dm.density
                val isImageText = model.subType == 2

                if (isImageText) {
                    // 图文通知卡片：封面图 + 摘要 + 标题
                    val cardW = min(screenW - 55f - 12f, 330f)
                    val coverH = cardW * 9f / 16f  // 16:9
                    val cardH = coverH + 66f       // gap 10 + summary ~16 + gap 6 + title ~22 + padding 12

                    // The cast assumes the card's parent is a LinearLayout; a different parent
                    // type would throw here.
                    val lp = officialCardLayout.layoutParams as LinearLayout.LayoutParams
                    lp.width = holder.toPx(cardW.toInt())
                    lp.height = holder.toPx(cardH.toInt())
                    officialCardLayout.layoutParams = lp

                    // Radius and typefaces are set on every bind because the short-video branch
                    // changes them on the same reused views.
                    officialCover.apply { setRadiusDp(10) }
                    holder.layoutAt(officialCover, 0, 0, cardW.toInt(), coverH.toInt())

                    officialSummary.visibility = View.VISIBLE
                    officialSummary.typeface = Typeface.DEFAULT
                    holder.layoutAt(officialSummary, 12, coverH.toInt() + 10, cardW.toInt() - 24, 16)
                    officialSummary.text = summary

                    officialTitle.visibility = View.VISIBLE
                    officialTitle.typeface = Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
                    officialTitle.textSize = 15f
                    holder.layoutAt(officialTitle, 12, coverH.toInt() + 32, cardW.toInt() - 24, 22)
                    officialTitle.text = title.ifEmpty { "图文通知" }
                    officialPlay.visibility = View.GONE
                } else {
                    // 短视频通知卡片：封面图 + 播放按钮 + 底部标题
                    val videoW = 225
                    val videoH = 165

                    val lp = officialCardLayout.layoutParams as LinearLayout.LayoutParams
                    lp.width = holder.toPx(videoW)
                    lp.height = holder.toPx(videoH)
                    officialCardLayout.layoutParams = lp

                    officialCover.apply { setRadiusDp(4) }
                    holder.layoutAt(officialCover, 8, 8, videoW - 16, 117)

                    officialSummary.visibility = View.GONE

                    officialTitle.visibility = View.VISIBLE
                    officialTitle.typeface = Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
                    officialTitle.textSize = 14f
                    holder.layoutAt(officialTitle, 8, 131, videoW - 16, 24)
                    officialTitle.text = title.ifEmpty { "视频介绍" }
                    officialPlay.visibility = View.VISIBLE
                    holder.layoutAt(officialPlay, 92, 46, 40, 40)
                }

                // An empty cover clears the view so a recycled card does not show the previous
                // cover.
                if (cover.isNotEmpty()) {
                    Glide.with(holder.itemView).load(cover).into(officialCover)
                } else {
                    Glide.with(holder.itemView).clear(officialCover)
                }
                holder.bindClickListeners(model)
            } else {
                // ── 普通消息 ──
                when (model.subType) {
                    // The bubble style is skipped when the mention background was applied, so the
                    // mention highlight survives.
                    1 -> { if (!hasAtMe) { holder.applyBubbleStyle(leftContent, false) }; holder.bindText(model, false) }
                    2 -> holder.bindImage(model, false)
                    8 -> holder.bindVoice(model, false)
                    5 -> holder.bindVideo(model, false)
                    3, 6 -> holder.bindFile(model, false)
                    11 -> holder.bindLocation(model, false)
                    10 -> holder.bindNameCard(model, false)
                    7 -> holder.bindQuote(model, false)
                    9 -> holder.bindEmoji(model, false)
                    4 -> holder.bindMergeForward(model, false)
                    13, 14 -> holder.bindCall(model, false)
                    else -> { leftContent.visibility = View.VISIBLE; leftContent.text = model.body }
                }
                // Bound after content, as for own messages, so the listeners reach the views just
                // made visible.
                holder.bindClickListeners(model)
            }
        }

        // ── 阅后即焚：未查看时遮挡内容 ──
        if (!model.burnBlurred) {
            // 恢复正常显示
            leftImage.alpha = 1.0f
            // Alpha is restored explicitly because recycled holders keep the 0.35 set for a masked
            // message.
            rightImage.alpha = 1.0f
            leftVideoLayout.alpha = 1.0f
            rightVideoLayout.alpha = 1.0f
        } else {
            // 覆盖文本并降低图片/视频透明度
            leftContent.text = "阅后即焚消息，点击查看"
            // Both bubbles get the mask text regardless of side; the side's layout that is hidden
            // keeps its bubble out of view.
            rightContent.text = "阅后即焚消息，点击查看"
            leftContent.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
            rightContent.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0)
            // Image and video containers are dimmed rather than hidden, so their content remains
            // faintly visible under the mask.
            leftImage.alpha = 0.35f
            rightImage.alpha = 0.35f
            leftVideoLayout.alpha = 0.35f
            rightVideoLayout.alpha = 0.35f
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so other code can reach the list through this adapter while it is attached.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared on detach so the adapter holds no reference to a RecyclerView it no longer
        // serves.
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
