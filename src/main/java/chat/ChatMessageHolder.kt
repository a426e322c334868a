/*
 * Binds one chat message row in a RecyclerView, using two mirrored sets of views: a left set for
 * others' messages and a right set for the user's own. Each bind method takes a ZLIMModel and an
 * isMine flag and picks that side's views. It parses the JSON body through ParseUtils or Gson,
 * falls back to model fields and then to fixed labels, makes its section visible and loads
 * pictures with Glide. Styling helpers read integers from ThemeManager, clamp them and convert dp
 * to pixels with toPx. bindClickListeners then finds the sender side itself through isSelfMessage
 * and attaches handlers to the bubble matching the subType.
 */
package chat

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.animation.BubbleDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.CircleProgressView
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.message.widget.VoiceWaveView
import com.example.chatroom.pages.model.EmojiData
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.ViewIds
import app.chat.CardBody
import app.chat.ChatUtils
import app.chat.ui.ChatAdapter
import app.chat.ui.MessageClickHandler
import app.chat.ui.MessageLongClickHandler
import app.chat.EmojiTextBuilder
import app.chat.ParseUtils
import app.chat.ThemeManager

/**
 * The adapter is kept so that every MessageClickHandler and MessageLongClickHandler built here can
 * be handed to it. bindClickListeners also reads its isMultiSelect flag to choose between handler
 * sets.
 */
class ChatMessageHolder(
    val adapter: ChatAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view is looked up once when the holder is created, so each bind reuses these
     * references instead of searching the row again.
     */
    val timeText: TextView = itemView.findViewById(ViewIds.tvTime)
    val systemTipText: TextView = itemView.findViewById(ViewIds.tvSystemTip)    // 系统提示
    val recallReeditLayout: LinearLayout = itemView.findViewById(ViewIds.layoutRecallReedit)     // 撤回后重新编辑
    val reeditText: TextView = itemView.findViewById(ViewIds.tvReedit)                       // 重新编辑文字
    val msgRowLayout: LinearLayout = itemView.findViewById(ViewIds.layoutMsgRow)
    val checkIcon: ImageView = itemView.findViewById(ViewIds.ivCheck)
    val leftLayout: LinearLayout = itemView.findViewById(ViewIds.layoutLeft)
    val rightLayout: LinearLayout = itemView.findViewById(ViewIds.layoutRight)

    // 对方消息（左侧）
    val leftAvatar: ImageView = itemView.findViewById(ViewIds.ivAvatarLeft)
    val leftSenderName: TextView = itemView.findViewById(ViewIds.tvSenderNameLeft)
    val leftRoleBadge: TextView = itemView.findViewById(ViewIds.tvRoleBadgeLeft)
    val leftContent: TextView = itemView.findViewById(ViewIds.tvContentLeft)
    val leftEmoji: ImageView = itemView.findViewById(ViewIds.ivEmojiLeft)
    val leftImage: RoundedCornerImageView = itemView.findViewById(ViewIds.ivImageLeft)
    val leftVoiceLayout: LinearLayout = itemView.findViewById(ViewIds.layoutVoiceLeft)
    val leftVoiceIcon: ImageView = itemView.findViewById(ViewIds.ivVoiceIconLeft)
    val leftVoiceDuration: TextView = itemView.findViewById(ViewIds.tvVoiceDurationLeft)
    val leftVoiceWave: VoiceWaveView = itemView.findViewById(ViewIds.waveVoiceLeft)
    val leftVoiceTransLayout: LinearLayout = itemView.findViewById(ViewIds.layoutVoiceTransLeft)
    val leftTranscribeButton: LinearLayout = itemView.findViewById(ViewIds.btnTranscribeLeft)
    val leftTranscribeText: TextView = itemView.findViewById(ViewIds.tvTranscribeLeft)
    val leftVoiceText: TextView = itemView.findViewById(ViewIds.tvVoiceTextLeft)
    val leftFileLayout: LinearLayout = itemView.findViewById(ViewIds.layoutFileLeft)
    val leftFileIcon: ImageView = itemView.findViewById(ViewIds.ivFileIconLeft)
    val leftFileName: TextView = itemView.findViewById(ViewIds.tvFileNameLeft)
    val leftFileSize: TextView = itemView.findViewById(ViewIds.tvFileSizeLeft)
    val leftVideoLayout: FrameLayout = itemView.findViewById(ViewIds.layoutVideoLeft)
    val leftVideoThumb: RoundedCornerImageView = itemView.findViewById(ViewIds.ivVideoThumbLeft)
    val leftLocationLayout: LinearLayout = itemView.findViewById(ViewIds.layoutLocationLeft)
    val leftLocationSnap: ImageView = itemView.findViewById(ViewIds.ivLocationSnapLeft)
    val leftLocationTitle: TextView = itemView.findViewById(ViewIds.tvLocationTitleLeft)
    val leftLocationAddr: TextView = itemView.findViewById(ViewIds.tvLocationAddrLeft)
    val leftCardLayout: LinearLayout = itemView.findViewById(ViewIds.layoutCardLeft)
    val leftCardAvatar: ImageView = itemView.findViewById(ViewIds.ivCardAvatarLeft)
    val leftCardName: TextView = itemView.findViewById(ViewIds.tvCardNameLeft)
    val leftCardDesc: TextView = itemView.findViewById(ViewIds.tvCardDescLeft)
    val leftQuoteLayout: LinearLayout = itemView.findViewById(ViewIds.layoutQuoteLeft)
    val leftQuoteReply: TextView = itemView.findViewById(ViewIds.tvQuoteReplyLeft)
    val leftQuoteCiteLayout: LinearLayout = itemView.findViewById(ViewIds.layoutQuoteCiteLeft)
    val leftQuoteCite: TextView = itemView.findViewById(ViewIds.tvQuoteCiteLeft)
    val leftQuoteThumb: ImageView = itemView.findViewById(ViewIds.ivQuoteThumbLeft)
    val leftCallLayout: LinearLayout = itemView.findViewById(ViewIds.layoutCallLeft)
    val leftCallIcon: ImageView = itemView.findViewById(ViewIds.ivCallIconLeft)
    val leftCallTitle: TextView = itemView.findViewById(ViewIds.tvCallTitleLeft)
    val leftCallSub: TextView = itemView.findViewById(ViewIds.tvCallSubLeft)
    val leftMergeLayout: LinearLayout = itemView.findViewById(ViewIds.layoutMergeLeft)
    val leftMergeTitle: TextView = itemView.findViewById(ViewIds.tvMergeTitleLeft)
    val leftMergeSummary1: TextView = itemView.findViewById(ViewIds.tvMergeSummary1Left)
    val leftMergeSummary2: TextView = itemView.findViewById(ViewIds.tvMergeSummary2Left)
    val leftMergeSummary3: TextView = itemView.findViewById(ViewIds.tvMergeSummary3Left)
    val leftMergeSummary4: TextView = itemView.findViewById(ViewIds.tvMergeSummary4Left)
    /**
     * Only the left side has official-card views. bindClickListeners attaches handlers to this
     * card for messages whose fid is "888" and whose subType is 2 or 3.
     */
    val leftOfficialCardLayout: FrameLayout = itemView.findViewById(ViewIds.layoutOfficialCardLeft)
    val leftOfficialCover: RoundedCornerImageView = itemView.findViewById(ViewIds.ivOfficialCoverLeft)
    val leftOfficialSummary: TextView = itemView.findViewById(ViewIds.tvOfficialSummaryLeft)
    val leftOfficialTitle: TextView = itemView.findViewById(ViewIds.tvOfficialTitleLeft)
    val leftOfficialPlay: ImageView = itemView.findViewById(ViewIds.ivOfficialPlayLeft)

    // 自己消息（右侧）
    val rightAvatar: ImageView = itemView.findViewById(ViewIds.ivAvatarRight)
    val rightContent: TextView = itemView.findViewById(ViewIds.tvContentRight)
    val rightEmoji: ImageView = itemView.findViewById(ViewIds.ivEmojiRight)
    val rightImage: RoundedCornerImageView = itemView.findViewById(ViewIds.ivImageRight)
    val rightVoiceLayout: LinearLayout = itemView.findViewById(ViewIds.layoutVoiceRight)
    val rightVoiceIcon: ImageView = itemView.findViewById(ViewIds.ivVoiceIconRight)
    val rightVoiceDuration: TextView = itemView.findViewById(ViewIds.tvVoiceDurationRight)
    val rightVoiceWave: VoiceWaveView = itemView.findViewById(ViewIds.waveVoiceRight)
    val rightVoiceTransLayout: LinearLayout = itemView.findViewById(ViewIds.layoutVoiceTransRight)
    val rightTranscribeButton: LinearLayout = itemView.findViewById(ViewIds.btnTranscribeRight)
    val rightTranscribeText: TextView = itemView.findViewById(ViewIds.tvTranscribeRight)
    val rightVoiceText: TextView = itemView.findViewById(ViewIds.tvVoiceTextRight)
    val rightFileLayout: LinearLayout = itemView.findViewById(ViewIds.layoutFileRight)
    val rightFileIcon: ImageView = itemView.findViewById(ViewIds.ivFileIconRight)
    val rightFileName: TextView = itemView.findViewById(ViewIds.tvFileNameRight)
    val rightFileSize: TextView = itemView.findViewById(ViewIds.tvFileSizeRight)
    val rightVideoLayout: FrameLayout = itemView.findViewById(ViewIds.layoutVideoRight)
    val rightVideoThumb: RoundedCornerImageView = itemView.findViewById(ViewIds.ivVideoThumbRight)
    val rightLocationLayout: LinearLayout = itemView.findViewById(ViewIds.layoutLocationRight)
    val rightLocationSnap: ImageView = itemView.findViewById(ViewIds.ivLocationSnapRight)
    val rightLocationTitle: TextView = itemView.findViewById(ViewIds.tvLocationTitleRight)
    val rightLocationAddr: TextView = itemView.findViewById(ViewIds.tvLocationAddrRight)
    val rightCardLayout: LinearLayout = itemView.findViewById(ViewIds.layoutCardRight)
    val rightCardAvatar: ImageView = itemView.findViewById(ViewIds.ivCardAvatarRight)
    val rightCardName: TextView = itemView.findViewById(ViewIds.tvCardNameRight)
    val rightCardDesc: TextView = itemView.findViewById(ViewIds.tvCardDescRight)
    val rightQuoteLayout: LinearLayout = itemView.findViewById(ViewIds.layoutQuoteRight)
    val rightQuoteReply: TextView = itemView.findViewById(ViewIds.tvQuoteReplyRight)
    val rightQuoteCiteLayout: LinearLayout = itemView.findViewById(ViewIds.layoutQuoteCiteRight)
    val rightQuoteCite: TextView = itemView.findViewById(ViewIds.tvQuoteCiteRight)
    val rightQuoteThumb: ImageView = itemView.findViewById(ViewIds.ivQuoteThumbRight)
    val rightCallLayout: LinearLayout = itemView.findViewById(ViewIds.layoutCallRight)
    val rightCallIcon: ImageView = itemView.findViewById(ViewIds.ivCallIconRight)
    val rightCallTitle: TextView = itemView.findViewById(ViewIds.tvCallTitleRight)
    val rightCallSub: TextView = itemView.findViewById(ViewIds.tvCallSubRight)
    val rightMergeLayout: LinearLayout = itemView.findViewById(ViewIds.layoutMergeRight)
    val rightMergeTitle: TextView = itemView.findViewById(ViewIds.tvMergeTitleRight)
    val rightMergeSummary1: TextView = itemView.findViewById(ViewIds.tvMergeSummary1Right)
    val rightMergeSummary2: TextView = itemView.findViewById(ViewIds.tvMergeSummary2Right)
    val rightMergeSummary3: TextView = itemView.findViewById(ViewIds.tvMergeSummary3Right)
    val rightMergeSummary4: TextView = itemView.findViewById(ViewIds.tvMergeSummary4Right)
    val sendStateLayout: LinearLayout = itemView.findViewById(ViewIds.layoutSendState)
    val sendStateIcon: ImageView = itemView.findViewById(ViewIds.ivSendState)
    val sendStateText: TextView = itemView.findViewById(ViewIds.tvSendState)
    val circleProgress: CircleProgressView = itemView.findViewById(ViewIds.circleProgress)

    // 已读/未读状态
    val readStateText: TextView = itemView.findViewById(ViewIds.tvReadStateRight)
    /**
     * Read-state icons exist only for the right side, with one icon per bubble kind.
     */
    val singleReadIcon: ImageView = itemView.findViewById(ViewIds.ivSingleReadRight)
    val quoteReadIcon: ImageView = itemView.findViewById(ViewIds.ivQuoteReadRight)
    val cardReadIcon: ImageView = itemView.findViewById(ViewIds.ivCardReadRight)
    val emojiReadIcon: ImageView = itemView.findViewById(ViewIds.ivEmojiReadRight)
    val imageReadIcon: ImageView = itemView.findViewById(ViewIds.ivImageReadRight)
    val voiceReadIcon: ImageView = itemView.findViewById(ViewIds.ivVoiceReadRight)
    val fileReadIcon: ImageView = itemView.findViewById(ViewIds.ivFileReadRight)
    val videoReadIcon: ImageView = itemView.findViewById(ViewIds.ivVideoReadRight)
    val locationReadIcon: ImageView = itemView.findViewById(ViewIds.ivLocationReadRight)

    // 头像与引用缩略图的 Glide 圆角选项
    var avatarOptions: RequestOptions = RequestOptions()
        .transform(RoundedCorners(toPx(10)))
    /**
     * Both option objects round corners by a fixed dp amount that is converted to pixels at
     * construction. avatarOptions (10dp) is used by loadAvatar, and thumbOptions (4dp) by the
     * quote thumbnails in bindQuote.
     */
    val thumbOptions: RequestOptions = RequestOptions()
        .transform(RoundedCorners(toPx(4)))

    // ==================================================
    // 文本消息
    // ==================================================

    fun bindText(model: ZLIMModel, isMine: Boolean) {
        // Only the chosen side's TextView is made visible and recolored. Own messages use the
        // color for text on the user's bubble, and others use the primary text color. The view's
        // current text size, in pixels, is passed to EmojiTextBuilder along with the body.
        val contentView = if (isMine) rightContent else leftContent
        contentView.visibility = View.VISIBLE
        contentView.setTextColor(
            if (isMine) ThemeManager.getTextOnMineBubbleColor() else ThemeManager.getTextPrimaryColor()
        )
        // 文本经 EmojiTextBuilder 处理，表情显示为图片
        contentView.text = EmojiTextBuilder.build(itemView.context, model.body, contentView.textSize)
    }

    // ==================================================
    // 表情与图片消息
    // ==================================================

    fun bindEmoji(model: ZLIMModel, isMine: Boolean) {
        // The image URL parsed from the body takes priority. When ParseUtils returns an empty
        // string, the model's url field is used instead.
        val url = ParseUtils.extractImageUrl(model.body).ifEmpty { model.url }
        val view = if (isMine) rightEmoji else leftEmoji
        view.visibility = View.VISIBLE
        // Any value starting with "http" is loaded remotely. Any other value goes to
        // EmojiData.mascotRawName, and the result is looked up as a raw resource of this package.
        if (url.startsWith("http")) {
            Glide.with(itemView).load(url).into(view)
        } else {
            val raw = EmojiData.mascotRawName(url)
            // getIdentifier returns 0 for an unknown name. An empty name skips the lookup, and in
            // either case the view is cleared.
            val resId = if (raw.isNotEmpty()) itemView.resources.getIdentifier(raw, "raw", itemView.context.packageName) else 0
            if (resId != 0) Glide.with(itemView).load(resId).into(view) else Glide.with(itemView).clear(view)
        }
    }

    fun bindImage(model: ZLIMModel, isMine: Boolean) {
        val fileInfo = ParseUtils.parseFileInfo(model.body)
        // The URL falls back in three steps: the parsed file info's url, then model.url when that
        // is missing or empty, then localImagePath. For example, a body with no file info and an
        // empty model.url shows the local file.
        val url = (fileInfo?.url?.ifEmpty { model.url } ?: model.url)
            .ifEmpty { model.localImagePath }
        val view = if (isMine) rightImage else leftImage

        view.visibility = View.VISIBLE
        // The 4dp corner radius is applied on every bind, before any load starts, and the same
        // value is used for video thumbnails.
        view.setRadiusDp(4)

        if (url.isNotEmpty()) {
            Glide.with(itemView)
                .load(url)
                .into(view)
        }
    }

    // ==================================================
    // 语音消息
    // ==================================================

    /**
     * 语音消息：
     * - 未播放：显示静态图标 + 时长
     * - 播放中：切换为 VoiceWaveView 波形，时长处显示剩余秒数
     * - 转写区域：有转写结果显示文字，否则显示「转文字」按钮
     */
    fun bindVoice(model: ZLIMModel, isMine: Boolean) {
        val voiceLayout = if (isMine) rightVoiceLayout else leftVoiceLayout
        voiceLayout.visibility = View.VISIBLE

        val duration = if (isMine) rightVoiceDuration else leftVoiceDuration
        val voiceIcon = if (isMine) rightVoiceIcon else leftVoiceIcon
        val voiceWave = if (isMine) rightVoiceWave else leftVoiceWave
        // While playing, the label counts down from playingRemainDuration, floored at zero, so -1
        // shows 0. When not playing, it shows the full model.duration. The label is the number
        // followed by a double-quote mark, so 12 becomes 12".
        val remainSec = if (model.isVoicePlaying) maxOf(0, model.playingRemainDuration) else model.duration
        duration.text = "${remainSec}\""

        if (model.isVoicePlaying) {
            // 播放中：隐藏静态图标，显示波形动画
            voiceIcon.visibility = View.GONE
            voiceWave.visibility = View.VISIBLE
            // 取不到 Context 时颜色为 0
            val ctx = ChatUtils.appContext ?: IMApplication.instance
            // The bar color is resolved against ChatUtils.appContext, or against
            // IMApplication.instance when that is null. Own bubbles use the on-brand text color
            // and others use the primary text color.
            voiceWave.setBarColor(if (ctx == null) 0 else if (isMine)
                ContextCompat.getColor(ctx, ColorRes.im_text_on_brand)
            else
                ContextCompat.getColor(ctx, ColorRes.im_text_primary))
            voiceWave.playing = true
        } else {
            // 未播放：显示静态图标，隐藏波形
            voiceWave.playing = false
            // Playing is switched off before the wave is hidden, so a row reused from a playing
            // message goes back to the static icon.
            voiceWave.visibility = View.GONE
            voiceIcon.visibility = View.VISIBLE
        }

        // 转写文字 / 「转文字」按钮区域
        val transLayout = if (isMine) rightVoiceTransLayout else leftVoiceTransLayout
        val transBtn = if (isMine) rightTranscribeButton else leftTranscribeButton
        val transBtnText = if (isMine) rightTranscribeText else leftTranscribeText
        val voiceText = if (isMine) rightVoiceText else leftVoiceText

        // The transcript area is shown for every voice message. Only the choice of visible child
        // inside it depends on whether voiceTranscript is empty.
        transLayout.visibility = View.VISIBLE
        if (model.voiceTranscript.isNotEmpty()) {
            // 已有转写结果：隐藏按钮，显示文字 TextView
            transBtn.visibility = View.GONE
            voiceText.visibility = View.VISIBLE
            voiceText.text = model.voiceTranscript
        } else {
            // 无转写结果：显示「转文字」按钮，隐藏文字 TextView
            transBtn.visibility = View.VISIBLE
            voiceText.visibility = View.GONE
            // The button label follows isTranscribing. A new MessageClickHandler holding this
            // model is attached on each bind, so a tap refers to the message currently in the row.
            transBtnText.text = if (model.isTranscribing) "转写中…" else "转文字"
            transBtn.setOnClickListener(MessageClickHandler(model, adapter))
        }
    }

    fun bindFile(model: ZLIMModel, isMine: Boolean) {
        val fileInfo = ParseUtils.parseFileInfo(model.body)
        // The filename prefers the parsed file info, then model.fileName, then a fixed
        // unknown-file label. getFileCategory maps that name to a drawable resource name, which
        // getIdentifier then resolves.
        val filename = (fileInfo?.filename?.ifEmpty { model.fileName } ?: model.fileName)
            .ifEmpty { "未知文件" }
        val filesize = (fileInfo?.filesize ?: model.filesize).toLong()
        val icon = ParseUtils.getFileCategory(filename)
        val resId = itemView.resources.getIdentifier(icon, "drawable", itemView.context.packageName)

        // A size of zero or below leaves the size line empty instead of being formatted. The icon
        // is replaced only when getIdentifier returned a nonzero id.
        val sizeStr = if (filesize > 0) ParseUtils.formatFileSize(filesize) else ""

        if (isMine) {
            rightFileLayout.visibility = View.VISIBLE
            rightFileName.text = filename
            rightFileSize.text = sizeStr
            if (resId != 0) rightFileIcon.setImageResource(resId)
        } else {
            leftFileLayout.visibility = View.VISIBLE
            leftFileName.text = filename
            leftFileSize.text = sizeStr
            if (resId != 0) leftFileIcon.setImageResource(resId)
        }
    }

    // ==================================================
    // 视频消息
    // ==================================================

    fun bindVideo(model: ZLIMModel, isMine: Boolean) {
        val fileInfo = ParseUtils.parseFileInfo(model.body)
        val videoLayout = if (isMine) rightVideoLayout else leftVideoLayout
        val videoThumb = if (isMine) rightVideoThumb else leftVideoThumb

        videoLayout.visibility = View.VISIBLE
        videoThumb.setRadiusDp(4)

        // 视频缩略图：上传中用本地图片，否则用 OSS 视频快照
        val videoUrl = fileInfo?.url?.ifEmpty { model.url } ?: model.url
        // The thumbnail source is chosen in this order. While uploading with a local file, the
        // local path is used. Otherwise the remote URL is used, taking parsed file info first and
        // then model.url. The local path is the last resort. If none applies, nothing is loaded.
        val glideSource: Any? = when {
            model.isUploading && model.localImagePath.isNotEmpty() ->
                model.localImagePath

            // A URL that already carries x-oss-process, or that does not contain ".oss-", is used
            // unchanged. An OSS URL gets a snapshot query appended with "&" when it already has a
            // query string and "?" otherwise, so existing parameters are kept.
            videoUrl.isNotEmpty() -> if (videoUrl.contains("x-oss-process=") || !videoUrl.contains(".oss-")) {
                videoUrl                     // 已带参数 / 非OSS域名，直接用
            } else {
                val sep = if (videoUrl.contains("?")) "&" else "?"
                "$videoUrl${sep}x-oss-process=video/snapshot,t_1000,f_jpg,w_400,ar_auto"
            }

            model.localImagePath.isNotEmpty() -> model.localImagePath   // OSS URL 缺失兜底

            else -> null
        }
        glideSource?.let {
            (Glide.with(itemView).load(it).centerCrop() as RequestBuilder<*>).into(videoThumb)
        }
    }

    // ==================================================
    // 位置消息
    // ==================================================

    fun bindLocation(model: ZLIMModel, isMine: Boolean) {
        // Both branches do the same work on their own side's views. The title falls back to a
        // default label when the parsed name is missing or empty, and the address to an empty
        // string. The snapshot comes from the parsed snapshotUrl, else localImagePath, and is
        // loaded only when non-empty. A body ParseUtils cannot parse yields null and therefore all
        // the defaults.
        val loc = ParseUtils.parseLocation(model.body)
        if (isMine) {
            rightLocationLayout.visibility = View.VISIBLE
            rightLocationTitle.text = loc?.name?.ifEmpty { "位置" } ?: "位置"
            rightLocationAddr.text = loc?.address ?: ""
            val snapUrl = loc?.snapshotUrl?.ifEmpty { model.localImagePath }
                ?: model.localImagePath
            if (snapUrl.isNotEmpty()) {
                (Glide.with(itemView).load(snapUrl).centerCrop() as RequestBuilder<*>).into(rightLocationSnap)
            }
        } else {
            leftLocationLayout.visibility = View.VISIBLE
            leftLocationTitle.text = loc?.name?.ifEmpty { "位置" } ?: "位置"
            leftLocationAddr.text = loc?.address ?: ""
            val snapUrl = loc?.snapshotUrl?.ifEmpty { model.localImagePath }
                ?: model.localImagePath
            if (snapUrl.isNotEmpty()) {
                (Glide.with(itemView).load(snapUrl).centerCrop() as RequestBuilder<*>).into(leftLocationSnap)
            }
        }
    }

    // ==================================================
    // 名片消息（个人名片 / 群名片）
    // ==================================================

    fun bindNameCard(model: ZLIMModel, isMine: Boolean) {
        // The body is read as a generic JSON map and copied field by field into CardBody. Missing
        // strings become empty, and memberCount goes through ParseUtils.toInt. When the body does
        // not parse, card stays null and the view shows a generic card label.
        val map = ParseUtils.parseJsonMap(model.body)
        val card = if (map == null) null else CardBody(
            ParseUtils.getStringOrEmpty(map, "cardType"),
            ParseUtils.getStringOrEmpty(map, "userId"),
            ParseUtils.getStringOrEmpty(map, "userName"),
            ParseUtils.getStringOrEmpty(map, "nickName"),
            ParseUtils.getStringOrEmpty(map, "avatar"),
            ParseUtils.getStringOrEmpty(map, "groupId"),
            ParseUtils.getStringOrEmpty(map, "groupName"),
            ParseUtils.getStringOrEmpty(map, "groupAvatar"),
            ParseUtils.toInt(map["memberCount"]),
            ParseUtils.getStringOrEmpty(map, "createdTime")
        )
        if (isMine) {
            rightCardLayout.visibility = View.VISIBLE
            // The card bubble gets a plain rounded background in the user's bubble color, with its
            // corner radius taken from the theme's mine-side setting.
            rightCardLayout.background = createBubbleDrawable(ThemeManager.getMineBubbleColor(), true)

            // 名称：群名片用群名；个人名片 nickName > userName > 默认文字
            val uname = card?.userName ?: ""
            val untitle = card?.nickName ?: ""
            // Group cards show groupName, or an unnamed-group label when it is empty. Personal
            // cards prefer nickName, then userName, then a no-nickname label. For example,
            // nickName "" and userName "u1" shows u1.
            rightCardName.text = if (card == null) {
                "名片"
            } else if (card.cardType == "group") {
                card.groupName.ifEmpty { "未命名群聊" }
            } else {
                when {
                    untitle.isNotEmpty() -> untitle
                    uname.isNotEmpty() -> uname
                    else -> "未设置昵称"
                }
            }
            // The creation time is shown only for group cards that carry one. Every other case,
            // including a null card, is described as a personal card.
            rightCardDesc.text = if (card != null && card.cardType == "group") {
                if (card.createdTime.isNotEmpty()) "创建于 ${card.createdTime}" else "群名片"
            } else {
                "个人名片"
            }
            // The elvis applies only to the else branch. Group cards use groupAvatar, and others
            // use avatar or an empty string. An empty result skips loadAvatar.
            val avatarUrl =
                if (card != null && card.cardType == "group") card.groupAvatar else card?.avatar ?: ""
            if (avatarUrl.isNotEmpty()) loadAvatar(rightCardAvatar, avatarUrl)
        } else {
            // This branch mirrors the one above on the left views, using the other-side bubble
            // color and the other-side corner radius.
            leftCardLayout.visibility = View.VISIBLE
            leftCardLayout.background = createBubbleDrawable(ThemeManager.getOtherBubbleColor(), false)

            // 名称：群名片用群名；个人名片 nickName > userName > 默认文字
            val uname = card?.userName ?: ""
            val untitle = card?.nickName ?: ""
            leftCardName.text = if (card == null) {
                "名片"
            } else if (card.cardType == "group") {
                card.groupName.ifEmpty { "未命名群聊" }
            } else {
                when {
                    untitle.isNotEmpty() -> untitle
                    uname.isNotEmpty() -> uname
                    else -> "未设置昵称"
                }
            }
            leftCardDesc.text = if (card != null && card.cardType == "group") {
                if (card.createdTime.isNotEmpty()) "创建于 ${card.createdTime}" else "群名片"
            } else {
                "个人名片"
            }
            val avatarUrl =
                if (card != null && card.cardType == "group") card.groupAvatar else card?.avatar ?: ""
            if (avatarUrl.isNotEmpty()) loadAvatar(leftCardAvatar, avatarUrl)
        }
    }

    // ==================================================
    // 引用消息
    // ==================================================

    fun bindQuote(model: ZLIMModel, isMine: Boolean) {
        // replyMsg is the new text typed in reply. The summary line describes the quoted message,
        // built from fname, subType and body in the same map. A body that fails to parse gives an
        // empty reply and an empty summary.
        val bodyMap = parseBodyMap(model)
        val replyText = bodyMap?.get("replyMsg")?.toString() ?: ""
        val summaryText = if (bodyMap == null) {
            ""
        } else {
            val originalName = bodyMap["fname"]?.toString() ?: ""
            // Gson reads untyped JSON numbers as Double, so a numeric subType goes through
            // Number.toInt. A string such as "3" is parsed with toIntOrNull. Anything else becomes
            // 0 and falls to the default branch.
            val origType = (bodyMap["subType"] as? Number)?.toInt()
                ?: bodyMap["subType"]?.toString()?.toIntOrNull() ?: 0
            // scene == 1 时不显示名字前缀
            val namePrefix = if (model.scene == 1) "" else "$originalName："
            val origBody = bodyMap["body"]?.toString() ?: ""
            // Media kinds become a bracketed label after the name prefix. The prefix is fname plus
            // a full-width colon, or nothing when scene is 1. For example, fname "u1" with subType
            // 5 gives u1, the colon and the video label.
            when (origType) {
                2 -> "$namePrefix[图片]"
                3 -> {
                    // body 为 JSON 对象，取 filename 字段显示文件名
                    val fname = try {
                        // For subType 3 the quoted body is itself JSON and its filename is shown.
                        // A parse failure, a missing key or an empty value all give the
                        // unknown-file label.
                        val m = Gson().fromJson(origBody, Map::class.java)
                        m?.get("filename")?.toString()?.ifEmpty { "未知文件" } ?: "未知文件"
                    } catch (_: Exception) {
                        "未知文件"
                    }
                    "$namePrefix$fname"
                }
                5 -> "$namePrefix[视频]"
                8 -> "$namePrefix[语音]"
                9 -> "$namePrefix[表情]"
                10 -> {
                    // cardType 为 group 时显示群名片
                    val cardType = try {
                        // For subType 10 only cardType is read from the quoted body. "group"
                        // selects the group-card label, and anything else, including a parse
                        // failure, selects the personal-card label.
                        val m = Gson().fromJson(origBody, Map::class.java)
                        m?.get("cardType")?.toString() ?: ""
                    } catch (_: Exception) {
                        ""
                    }
                    if (cardType == "group") "$namePrefix[群名片]" else "$namePrefix[个人名片]"
                }
                11 -> "$namePrefix[位置]"
                else -> {
                    // body 本身为 JSON 时，优先取其中的 replyMsg，否则取 body
                    var text = origBody
                    // For other types the quoted body may itself be a serialized message. When it
                    // parses to a map, a non-empty string replyMsg wins, then its string body,
                    // then empty. For example {"replyMsg":"ok","body":"x"} shows ok. When parsing
                    // throws or yields no map, the raw text is kept.
                    if (text.isNotEmpty()) {
                        val nested = try {
                            Gson().fromJson(text, Map::class.java) as? Map<*, *>
                        } catch (_: Exception) {
                            null
                        }
                        if (nested != null) {
                            val nestedReply = nested["replyMsg"]
                            text = if (nestedReply is String && nestedReply.isNotEmpty()) {
                                nestedReply
                            } else {
                                nested["body"] as? String ?: ""
                            }
                        }
                    }
                    "$namePrefix$text"
                }
            }
        }
        // subType is read again here because origType is local to the summary block. With a null
        // map it is 0, which hides the thumbnail.
        val origSubType = (bodyMap?.get("subType") as? Number)?.toInt()
            ?: bodyMap?.get("subType")?.toString()?.toIntOrNull() ?: 0

        // 被引用消息 body 中的 url，用作缩略图
        val origBodyText = bodyMap?.get("body")?.toString()
        // The thumbnail URL is the url field of the quoted body's JSON. A missing body, unparsable
        // JSON or a missing key all give an empty string.
        val imageUrl = if (origBodyText == null) "" else try {
            val m = Gson().fromJson(origBodyText, Map::class.java) as? Map<*, *>
            m?.get("url")?.toString() ?: ""
        } catch (_: Exception) {
            ""
        }
        // The theme's horizontal margin defaults to 10dp and is clamped to 5..30dp before
        // conversion, so a configured 40 becomes 30dp. It pads both sides of the reply bubble,
        // with a fixed 10dp at top and bottom.
        val paddingHorizontalPx = toPx(ThemeManager.getIntOr(10, "chat.messageCell.layout.horizontalMargin").coerceIn(5, 30))

        if (isMine) {
            rightQuoteLayout.visibility = View.VISIBLE
            rightQuoteReply.background = createBubbleDrawable(ThemeManager.getMineBubbleColor(), true)
            // 引用框最长与文字气泡同宽
            rightQuoteReply.maxWidth = maxTextWidth()
            // Padding 跟随主题配置的水平边距
            rightQuoteReply.setPadding(
                paddingHorizontalPx,
                toPx(10),
                paddingHorizontalPx,
                toPx(10)
            )

            rightQuoteReply.text = replyText
            // Taps on the cited part go to a MessageClickHandler built with this holder, the model
            // and the adapter. It receives 7 here and 8 on the left side.
            rightQuoteCiteLayout.setOnClickListener(
                MessageClickHandler(
                    this,
                    model,
                    adapter,
                    7
                )
            )
            rightQuoteCite.text = summaryText
            // Only quoted subTypes 2 and 5 show a thumbnail view. The image is loaded into it only
            // when a URL was found.
            if (origSubType == 2 || origSubType == 5) {
                rightQuoteThumb.visibility = View.VISIBLE
                if (imageUrl.isNotEmpty())
                    Glide.with(itemView).load(imageUrl).apply(thumbOptions).into(rightQuoteThumb)
            } else {
                rightQuoteThumb.visibility = View.GONE
            }
        } else {
            leftQuoteLayout.visibility = View.VISIBLE
            leftQuoteReply.background = createBubbleDrawable(ThemeManager.getOtherBubbleColor(), false)
            // 引用框最长与文字气泡同宽
            leftQuoteReply.maxWidth = maxTextWidth()
            // Padding 跟随主题配置的水平边距
            leftQuoteReply.setPadding(
                paddingHorizontalPx,
                toPx(10),
                paddingHorizontalPx,
                toPx(10)
            )

            leftQuoteReply.text = replyText
            leftQuoteCiteLayout.setOnClickListener(
                MessageClickHandler(this, model, adapter, 8)
            )
            leftQuoteCite.text = summaryText
            if (origSubType == 2 || origSubType == 5) {
                leftQuoteThumb.visibility = View.VISIBLE
                if (imageUrl.isNotEmpty())
                    Glide.with(itemView).load(imageUrl).apply(thumbOptions).into(leftQuoteThumb)
            } else {
                leftQuoteThumb.visibility = View.GONE
            }
        }
    }

    // ==================================================
    // 合并转发消息
    // ==================================================

    fun bindMergeForward(model: ZLIMModel, isMine: Boolean) {
        // The body is parsed with an unchecked cast to a string-keyed map. A parse failure leaves
        // bodyMap null, which yields the default title and no summaries.
        val gson = com.google.gson.Gson()
        var bodyMap: Map<String, Any?>? = null
        try {
            val parsed = gson.fromJson(model.body, Map::class.java)
            @Suppress("UNCHECKED_CAST")
            bodyMap = parsed as? Map<String, Any?>
        } catch (_: Exception) {}

        val title = bodyMap?.get("title")?.toString()?.ifEmpty { "聊天记录" } ?: "聊天记录"

        // 解析 contents 摘要：每条为 Map 时取 values 第一项，否则取其自身文本
        val contents = (bodyMap?.get("contents") as? List<*>) ?: emptyList<Any>()
        // Null items drop out through mapNotNull, and empty strings through filter. A map item
        // contributes its first value in Gson's insertion order, so {"text":"hi"} gives hi. A
        // plain item uses toString, so a number 1 parsed by Gson becomes 1.0.
        val summaries = contents.mapNotNull { item ->
            val map = item as? Map<*, *>
            map?.values?.firstOrNull()?.toString()
                ?: item?.toString()
        }.filter { it.isNotEmpty() }

        // Both sides share the same title and summary list. bindSummaryLines decides which of the
        // four line views stay visible.
        if (isMine) {
            rightMergeLayout.visibility = View.VISIBLE
            rightMergeTitle.text = title
            bindSummaryLines(rightMergeSummary1, rightMergeSummary2, rightMergeSummary3, rightMergeSummary4, summaries)
        } else {
            leftMergeLayout.visibility = View.VISIBLE
            leftMergeTitle.text = title
            bindSummaryLines(leftMergeSummary1, leftMergeSummary2, leftMergeSummary3, leftMergeSummary4, summaries)
        }
    }

    // ==================================================
    // 通话消息
    // subType 13 = 语音通话(ic_call_phone)，14 = 视频通话(ic_call_video)
    // 标题：callDisplayTitle，为空时用默认文字
    // 副标题：callDisplaySubtitle 非空才显示
    // ==================================================

    fun bindCall(model: ZLIMModel, isMine: Boolean) {
        // Only subType 14 gets the video icon and the default video label. Every other subType,
        // including 13, uses the phone icon and the voice label.
        val iconRes = if (model.subType == 14)
            DrawableRes.ic_call_video else DrawableRes.ic_call_phone
        if (isMine) {
            rightCallLayout.visibility = View.VISIBLE
            rightCallLayout.background = createBubbleDrawable(ThemeManager.getMineBubbleColor(), true)
            rightCallIcon.setImageResource(iconRes)
            // Icon tint, title and subtitle share one color per side: the on-mine-bubble text
            // color on the right and the primary text color on the left.
            rightCallIcon.setColorFilter(ThemeManager.getTextOnMineBubbleColor())
            rightCallTitle.setTextColor(ThemeManager.getTextOnMineBubbleColor())
            rightCallSub.setTextColor(ThemeManager.getTextOnMineBubbleColor())
            rightCallTitle.text = model.callDisplayTitle.ifEmpty {
                if (model.subType == 14) "视频通话" else "语音通话"
            }
            rightCallSub.text = model.callDisplaySubtitle
            rightCallSub.visibility = if (model.callDisplaySubtitle.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            leftCallLayout.visibility = View.VISIBLE
            leftCallLayout.background = createBubbleDrawable(ThemeManager.getOtherBubbleColor(), false)
            leftCallIcon.setImageResource(iconRes)
            leftCallIcon.setColorFilter(ThemeManager.getTextPrimaryColor())
            leftCallTitle.setTextColor(ThemeManager.getTextPrimaryColor())
            leftCallSub.setTextColor(ThemeManager.getTextPrimaryColor())
            leftCallTitle.text = model.callDisplayTitle.ifEmpty {
                if (model.subType == 14) "视频通话" else "语音通话"
            }
            leftCallSub.text = model.callDisplaySubtitle
            leftCallSub.visibility = if (model.callDisplaySubtitle.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    // ==================================================
    // 工具方法
    // ==================================================

    companion object {
        /** 合并转发 contents 摘要行绑定，最多 4 行，超出截断 */
        fun bindSummaryLines(
            tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView, summaries: List<*>
        ) {
            tv1.text = summaries.getOrNull(0)?.toString() ?: ""
            tv1.visibility = if (summaries.getOrNull(0) != null) View.VISIBLE else View.GONE
            tv2.text = summaries.getOrNull(1)?.toString() ?: ""
            tv2.visibility = if (summaries.getOrNull(1) != null) View.VISIBLE else View.GONE
            tv3.text = summaries.getOrNull(2)?.toString() ?: ""
            tv3.visibility = if (summaries.getOrNull(2) != null) View.VISIBLE else View.GONE
            tv4.text = summaries.getOrNull(3)?.toString() ?: ""
            tv4.visibility = if (summaries.getOrNull(3) != null) View.VISIBLE else View.GONE
        }

        /** 判断发送方是否为自己（同时兼容本地临时消息） */
        @JvmStatic
        fun isSelfMessage(model: ZLIMModel): Boolean {
            val currentUserId = ZLUserModel.shared().uuid
            // Compares the sender id with the shared user's uuid. A local temp message whose fid
            // is still empty also counts as the user's own.
            return model.fid == currentUserId || (model.isLocalTempMessage && model.fid.isEmpty())
        }

        /** 解析 body JSON 为 Map */
        @JvmStatic
        fun parseBodyMap(model: ZLIMModel): Map<*, *>? {
            // Returns null both when Gson throws on malformed JSON and when the parsed value is
            // not a map, so callers handle both cases the same way.
            return try {
                val map = com.google.gson.Gson().fromJson(model.body, Map::class.java)
                map as? Map<*, *>
            } catch (_: Exception) {
                null
            }
        }
    }

    /** 加载头像 URL，空时回退默认头像 */
    fun loadAvatar(imageView: ImageView, url: String) {
        // An empty URL becomes null, so the elvis substitutes the default avatar drawable. That
        // drawable also serves as the placeholder while loading and as the error image, on top of
        // the rounded avatarOptions.
        Glide.with(itemView).load(url.ifEmpty { null } ?: DrawableRes.userpicture)
            .apply(
                avatarOptions
                    .placeholder(DrawableRes.userpicture)
                    .error(DrawableRes.userpicture)
            )
            .into(imageView)
    }

    /**
     * 按设置中的头像大小和圆角，更新头像 View 的尺寸和圆角。
     */
    fun applyAvatarSize(imageView: ImageView) {
        // Size defaults to 40dp and corner radius to 10dp when the theme has no value, and neither
        // is clamped here. toPx rounds half up, so 40dp at density 2.625 is 105.0 + 0.5, which
        // gives 105px.
        val avatarDp = ThemeManager.getIntOr(40, "chat.messageCell.avatar.size")
        val px = toPx(avatarDp)

        // 更新 ImageView 的布局大小
        val lp = imageView.layoutParams
        // The existing layout params object is edited and then set back. Assigning it again makes
        // the view request a new layout at the new size.
        lp.width = px
        lp.height = px
        imageView.layoutParams = lp

        // RoundedCornerImageView 自带圆角半径设置
        if (imageView is RoundedCornerImageView) {
            imageView.setRadiusDp(ThemeManager.getIntOr(10, "chat.messageCell.avatar.cornerRadius"))
        }
    }

    /**
     * Only a left badge exists, so badges appear on others' messages only. Each call builds a new
     * rectangle with 8dp corners in the given color, and nothing in this class hides the badge
     * again.
     */
    fun showRoleBadge(bgColor: Int, text: String) {
        leftRoleBadge.visibility = View.VISIBLE
        leftRoleBadge.text = text
        val bg = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = toPx(8).toFloat()
            setColor(bgColor)
        }
        leftRoleBadge.background = bg
    }

    /** 生成与气泡同色、同圆角的矩形背景 */
    fun createBubbleDrawable(color: Int, isMine: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // Own and others' bubbles read separate corner-radius keys, each defaulting to 10dp and
        // clamped to 0..20dp, so a configured 25 becomes 20dp. applyBubbleStyle uses the same keys
        // and clamp, so both kinds of background share corners.
        val radiusDp = if (isMine)
            ThemeManager.getIntOr(10, "chat.messageCell.bubble.mine.cornerRadius").coerceIn(0, 20)
        else
            ThemeManager.getIntOr(10, "chat.messageCell.bubble.other.cornerRadius").coerceIn(0, 20)
        drawable.cornerRadius = toPx(radiusDp).toFloat()
        drawable.setColor(color)
        return drawable
    }

    /**
     * 给气泡 TextView 设置 BubbleDrawable 背景。
     * 圆角半径与水平内边距取自主题配置。
     */
    fun applyBubbleStyle(view: TextView, isMine: Boolean) {
        val bgColor =
            if (isMine) ThemeManager.getMineBubbleColor() else ThemeManager.getOtherBubbleColor()
        val radiusDp = if (isMine)
            ThemeManager.getIntOr(10, "chat.messageCell.bubble.mine.cornerRadius").coerceIn(0, 20)
        else
            ThemeManager.getIntOr(10, "chat.messageCell.bubble.other.cornerRadius").coerceIn(0, 20)
        val radiusPx = toPx(radiusDp).toFloat()
        // BubbleDrawable receives the color, the radius in pixels and the side flag. It replaces
        // any earlier background on the reused view.
        view.background = BubbleDrawable(bgColor, radiusPx, isMine)

        // 尖角一侧内边距略宽
        val spikeExtraPx = toPx(6)
        // Padding 跟随主题配置的水平边距
        val uiHorizontalPx = toPx(ThemeManager.getIntOr(10, "chat.messageCell.layout.horizontalMargin").coerceIn(5, 30))
        // The extra 6dp goes on the right for own messages and on the left for others. At density
        // 3 with the default 10dp margin, that is 30px on one side and 48px on the other, with
        // 30px at top and bottom.
        if (isMine) {
            view.setPadding(uiHorizontalPx, toPx(10), uiHorizontalPx + spikeExtraPx, toPx(10))
        } else {
            view.setPadding(uiHorizontalPx + spikeExtraPx, toPx(10), uiHorizontalPx, toPx(10))
        }
    }

    // ==================================================
    // 点击/长按事件绑定
    // 根据消息类型取对应的气泡 View，设置点击/长按监听。
    // ==================================================
    fun bindClickListeners(model: ZLIMModel) {
        // Multi-select handlers are used only when the adapter is in multi-select mode or the
        // model has openMoreSelected, and the message is neither type 3 nor type 4 with subType 4.
        // In every other case the normal handlers apply.
        val isMulti = !((!adapter.isMultiSelect && !model.openMoreSelected)
                || model.type == 3
                || (model.type == 4 && model.subType == 4))

        // At most one entry per subType is non-null, and the side comes from isSelfMessage rather
        // than a passed flag. The fid "888" card can add a second target for subTypes 2 and 3.
        // Text and quote bubbles get a target only when burnFlag is 1.
        val clickTargets = arrayOf(
            if (model.subType == 2)
                if (isSelfMessage(model)) rightImage else leftImage else null,
            if (model.subType == 5)
                if (isSelfMessage(model)) rightVideoLayout else leftVideoLayout else null,
            if (model.subType == 3 ||
                model.subType == 6
            )
                if (isSelfMessage(model)) rightFileLayout else leftFileLayout else null,
            if (model.subType == 8)
                if (isSelfMessage(model)) rightVoiceLayout else leftVoiceLayout else null,
            if (model.subType == 10)
                if (isSelfMessage(model)) rightCardLayout else leftCardLayout else null,
            if (model.subType == 11)
                if (isSelfMessage(model)) rightLocationLayout else leftLocationLayout else null,
            if (model.subType == 13 || model.subType == 14)
                if (isSelfMessage(model)) rightCallLayout else leftCallLayout else null,
            if (model.subType == 4)
                if (isSelfMessage(model)) rightMergeLayout else leftMergeLayout else null,
            // 阅后即焚的文字与引用气泡：点击查看
            if (model.burnFlag == 1 && model.subType == 1)
                if (isSelfMessage(model)) rightContent else leftContent else null,
            if (model.burnFlag == 1 && model.subType == 7)
                if (isSelfMessage(model)) rightQuoteReply else leftQuoteReply else null,
            // 公众号消息（fid=="888"）的卡片
            if (model.fid == "888" &&
                (model.subType == 2 || model.subType == 3)
            ) leftOfficialCardLayout else null,
        )
        // A text bubble takes taps only while its message is burn-after-reading: a reused row drops them first.
        listOf(leftContent, rightContent, leftQuoteReply, rightQuoteReply).forEach { it.setOnClickListener(null); it.setOnLongClickListener(null); it.isClickable = false; it.isLongClickable = false }
        // Each target gets both a click and a long-click handler. The final argument is 10 and 0
        // in multi-select mode, and 1 and 1 otherwise.
        clickTargets.filterNotNull().forEach { view ->
            if (isMulti) {
                view.setOnClickListener(MessageClickHandler(adapter, model, 10))
                view.setOnLongClickListener(MessageLongClickHandler(adapter, model, 0))
            } else {
                view.setOnClickListener(MessageClickHandler(adapter, model, 1))
                view.setOnLongClickListener(MessageLongClickHandler(adapter, model, 1))
            }
        }
    }

    // ==================================================
    // 布局与尺寸工具
    // ==================================================

    /** 计算气泡最大宽度（屏幕宽度 - 两侧边距），不小于 120dp */
    fun maxTextWidth(): Int {
        // Subtracts 72dp and 48dp from the screen width in dp, truncates, and keeps at least
        // 120dp. For example, 1080px at density 2.75 is 392.7dp; minus 120 gives 272dp, which toPx
        // turns back into 748px.
        val metrics = itemView.resources.displayMetrics
        return toPx(((metrics.widthPixels / metrics.density) - 72 - 48).toInt().coerceAtLeast(120))
    }

    /** 将 dp 转为 px（四舍五入） */
    fun toPx(dpFloat: Int): Int =
        (dpFloat * itemView.resources.displayMetrics.density + 0.5f).toInt()

    /** 设置 FrameLayout.LayoutParams 的位置和尺寸 */
    fun layoutAt(view: View, leftDp: Int, topDp: Int, widthDp: Int, heightDp: Int) {
        // The cast requires the view's layout params to be FrameLayout.LayoutParams, and any other
        // type throws ClassCastException. All four values are in dp and go through toPx, and
        // setting the params back requests a new layout.
        val lp = view.layoutParams as android.widget.FrameLayout.LayoutParams
        lp.width = toPx(widthDp)
        lp.height = toPx(heightDp)
        lp.leftMargin = toPx(leftDp)
        lp.topMargin = toPx(topDp)
        view.layoutParams = lp
    }
}
