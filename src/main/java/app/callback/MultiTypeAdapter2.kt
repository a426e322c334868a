/*
 * Drives one RecyclerView whose row layout, holder class and binding are all fixed by the Mode
 * chosen when the adapter is built. A caller builds it with a typed callback or with an integer
 * mode plus a function, then passes rows to setItems, which replaces the backing list and redraws
 * every row. onCreateViewHolder and onBindViewHolder switch on the same mode, so the holder
 * created for a mode is the class its bind branch casts to. Row taps are wrapped in
 * ClickDispatcher objects that carry an integer code, an adapter and the bound model or emoji
 * name. The emoji grid takes its size from EmojiData.keys and uses items as a cache from resource
 * name to drawable id.
 */
package app.callback

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatUtils
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.ImageViewHolder
import app.chatroom.friendcontrols.BlackListCallback
import app.chatroom.friendcontrols.BlackListModel
import app.chatroom.friendcontrols.FindFriendModel
import app.chatroom.friendcontrols.FindResultClickHandler
import app.chatroom.friendcontrols.FriendViewHolder2
import app.chatroom.friendcontrols.UserViewHolder
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.theme.ReportViewHolder
import com.bumptech.glide.Glide
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.EmojiData
import com.example.chatroom.pages.model.ReportRecordModel
import com.example.chatroom.pages.model.community.DynamicModel
import androidx.core.content.ContextCompat

/**
 * Suppresses the lint warning for the full notifyDataSetChanged refresh that setItems performs.
 */
@SuppressLint("NotifyDataSetChanged")
class MultiTypeAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The typed constructors reach only COMMUNITY, BLACK_LIST, FIND_FRIEND and REPORT_RECORD;
     * WATERFALL and EMOJI can only come from the integer constructor.
     */
    enum class Mode { WATERFALL, COMMUNITY, BLACK_LIST, FIND_FRIEND, EMOJI, REPORT_RECORD }

    /**
     * Set once in a constructor and never reassigned, so creation, binding and counting take the
     * same branch for the adapter's whole life.
     */
    val mode: Mode
    /**
     * Declared as Any because its concrete type depends on the mode: a HashMap<String, Int> when
     * the integer constructor gets 4, otherwise an ArrayList of rows. Every read casts it to the
     * type its mode expects.
     */
    @JvmField val items: Any
    /**
     * Each typed constructor stores its callback here, so those callback types must be
     * one-argument function types.
     */
    val listener: Function1<Any?, Any?>

    /**
     * Starts with an empty list; rows arrive later through setItems.
     */
    constructor(listener: CommunityCallback) {
        mode = Mode.COMMUNITY
        this.listener = listener
        items = ArrayList<Any>()
    }

    constructor(listener: BlackListCallback) {
        mode = Mode.BLACK_LIST
        this.listener = listener
        items = ArrayList<Any>()
    }

    constructor(listener: FindResultClickHandler) {
        mode = Mode.FIND_FRIEND
        this.listener = listener
        items = ArrayList<Any>()
    }

    constructor(listener: ActionDispatcher) {
        mode = Mode.REPORT_RECORD
        this.listener = listener
        items = ArrayList<Any>()
    }

    /**
     * Maps 0 to 4 onto their modes.
     */
    constructor(mode: Int, listener: Function1<Any?, Any?>) {
        // Modes without their own entry bind like report records
        this.mode = when (mode) {
            0 -> Mode.WATERFALL
            1 -> Mode.COMMUNITY
            2 -> Mode.BLACK_LIST
            3 -> Mode.FIND_FRIEND
            4 -> Mode.EMOJI
            else -> Mode.REPORT_RECORD
        }
        this.listener = listener
        // Compares the raw integer, so only exactly 4 gets the map. For example, mode 4 yields
        // EMOJI with an empty HashMap, while mode 9 yields REPORT_RECORD with an ArrayList.
        items = if (mode == 4) HashMap<String, Int>() else ArrayList<Any>()
    }

    /**
     * Replaces the current rows with the given list's elements. addAll copies the elements, so
     * later changes to the caller's list show up only after another call. The generic casts are
     * not checked at run time, so an element of the wrong type is caught only when a bind reads
     * it. An empty list leaves zero rows.
     */
    fun setItems(items: List<*>) {
        when (mode) {
            // WATERFALL and COMMUNITY both hold DynamicModel rows.
            Mode.WATERFALL -> {
                val waterfallItems = this.items as ArrayList<DynamicModel>
                waterfallItems.clear()
                waterfallItems.addAll(items as List<DynamicModel>)
            }

            Mode.COMMUNITY -> {
                val communityItems = this.items as ArrayList<DynamicModel>
                communityItems.clear()
                communityItems.addAll(items as List<DynamicModel>)
            }

            Mode.BLACK_LIST -> {
                val blackItems = this.items as ArrayList<BlackListModel>
                blackItems.clear()
                blackItems.addAll(items as List<BlackListModel>)
            }

            Mode.FIND_FRIEND -> {
                val friendItems = this.items as ArrayList<FindFriendModel>
                friendItems.clear()
                friendItems.addAll(items as List<FindFriendModel>)
            }

            Mode.REPORT_RECORD -> {
                val reportItems = this.items as ArrayList<ReportRecordModel>
                reportItems.clear()
                reportItems.addAll(items as List<ReportRecordModel>)
            }

            Mode.EMOJI -> {
                val emojiItems = this.items as ArrayList<Any?>
                emojiItems.clear()
                emojiItems.addAll(items)
            }
        }
        // Rebinds every visible row, because no per-item diff is computed.
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored, so every row in one adapter uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        return when (mode) {
            // WATERFALL and COMMUNITY inflate the same layout but wrap it in different holder
            // classes, and each bind branch casts to its own class.
            Mode.WATERFALL -> {
                val waterfallView: View = inflater.inflate(LayoutRes.community_item_waterfall, parent, false)
                MediaDynamicViewHolder(waterfallView)
            }

            Mode.COMMUNITY -> {
                val itemView: View = inflater.inflate(LayoutRes.community_item_waterfall, parent, false)
                DynamicViewHolder(itemView)
            }

            Mode.BLACK_LIST -> {
                val blackView: View = inflater.inflate(LayoutRes.item_black_list, parent, false)
                // The holder keeps this adapter, and the bind branch reads it back as the
                // ClickDispatcher target.
                FriendViewHolder2(this, blackView)
            }

            Mode.FIND_FRIEND -> {
                val view: View = inflater.inflate(LayoutRes.item_find_result, parent, false)
                UserViewHolder(this, view)
            }

            Mode.REPORT_RECORD -> {
                val reportView: View = inflater.inflate(LayoutRes.item_report_record, parent, false)
                ReportViewHolder(this, reportView)
            }

            Mode.EMOJI -> {
                // The cast requires the root of the emoji item layout to be an ImageView.
                val imageView: ImageView = inflater.inflate(LayoutRes.item_emoji, parent, false) as ImageView
                ImageViewHolder(imageView)
            }
        }
    }

    /**
     * Each branch casts the holder to the class created for the mode and reads the row at position
     * from items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            Mode.WATERFALL -> {
                val waterfallHolder = holder as MediaDynamicViewHolder
                val mediaWrap = waterfallHolder.mediaWrap
                val imageView = waterfallHolder.mediaImage
                val model = (items as List<DynamicModel>)[position]
                // A new rounded background is built on each bind with 12 dp corners. At density 3
                // the radius is 36 px. The surface color is read at bind time, so a theme change
                // shows on the next rebind.
                val background = GradientDrawable()
                background.setCornerRadius(waterfallHolder.itemView.getResources().displayMetrics.density * 12f)
                background.setColor(ThemeManager.getSurfaceColor())
                waterfallHolder.itemView.setBackground(background)
                val imageUrls = model.imageURLs()
                val videoUrls = model.videoURLs()
                // With no media, the media area is hidden and any old drawable is cleared, so a
                // recycled row does not keep the previous post's picture.
                if (imageUrls.isEmpty() && videoUrls.isEmpty()) {
                    mediaWrap.setVisibility(View.GONE)
                    imageView.setImageDrawable(null)
                } else {
                    mediaWrap.setVisibility(View.VISIBLE)
                    // isVideo is true whenever any video exists, while the cover prefers the first
                    // image. A post with both images and videos therefore shows its first image
                    // with the play icon visible.
                    val isVideo = !videoUrls.isEmpty()
                    // Video entries show a snapshot frame as their cover
                    val displayUrl = if (!imageUrls.isEmpty()) imageUrls.first() else videoUrls.first() + "?x-oss-process=video/snapshot,t_1000,f_jpg"
                    imageView.setImageDrawable(null)
                    Glide.with(waterfallHolder.itemView.getContext())
                        .load(displayUrl)
                        .placeholder(DrawableRes.community_bg_topic_cover)
                        .error(DrawableRes.community_bg_topic_cover)
                        .into(imageView)
                    waterfallHolder.playIcon.setVisibility(if (isVideo) View.VISIBLE else View.GONE)
                }
                waterfallHolder.contentText.setText(model.content)
                UiHelper.loadDefaultAvatar(waterfallHolder.avatarImage, model.avatar)
                // Falls back to userName when nickName is empty.
                waterfallHolder.nickText.setText(if (model.nickName.isEmpty()) model.userName else model.nickName)
                waterfallHolder.likeCountText.setText(model.fabulousNum.toString())
                // The filled heart appears only when isFabulous is exactly 1; any other value
                // shows the plain heart.
                waterfallHolder.likeIcon.setImageResource(
                    if (model.isFabulous == 1) DrawableRes.community_ic_heart_fill else DrawableRes.community_ic_heart
                )
                // The whole row is clickable and dispatches code 0 with this adapter and the
                // model.
                waterfallHolder.itemView.setOnClickListener(ClickDispatcher(0, this, model))
            }

            Mode.COMMUNITY -> {
                val dynamicHolder = holder as DynamicViewHolder
                val likeIcon = dynamicHolder.likeIcon
                val likeCountText = dynamicHolder.likeCountText
                val nickNameText = dynamicHolder.nickText
                val mediaWrap = dynamicHolder.mediaWrap
                val imageView = dynamicHolder.mediaImage
                val playIcon = dynamicHolder.playIcon
                val contentText = holder.contentText
                val model = (items as List<DynamicModel>)[position]
                val density = holder.itemView.getResources().displayMetrics.density
                // Fixes the content text height at 33 dp, truncated to whole pixels. At density
                // 2.75 this is 90.75, stored as 90.
                val desiredHeight = (density * 33f).toInt()
                val radius = 12f * density
                val background = GradientDrawable()
                background.setCornerRadius(radius.toFloat())
                background.setColor(ThemeManager.getSurfaceColor())
                holder.itemView.setBackground(background)
                val imageUrls = model.imageURLs()
                val videoUrls = model.videoURLs()
                if (imageUrls.isEmpty() && videoUrls.isEmpty()) {
                    mediaWrap.setVisibility(View.GONE)
                    imageView.setImageDrawable(null)
                } else {
                    mediaWrap.setVisibility(View.VISIBLE)
                    val isVideo = !videoUrls.isEmpty()
                    // Video entries show a snapshot frame as their cover
                    val displayUrl = if (!imageUrls.isEmpty()) imageUrls.first() else videoUrls.first() + "?x-oss-process=video/snapshot,t_1000,f_jpg"
                    // Cancels any Glide load still pending for this recycled view before starting
                    // the new one, so an earlier post's cover cannot land on this row.
                    Glide.with(holder.itemView.getContext()).clear(imageView)
                    imageView.setImageDrawable(null)
                    var request = Glide.with(holder.itemView.getContext())
                        .load(displayUrl)
                        .placeholder(DrawableRes.community_bg_topic_cover)
                    request = request.error(DrawableRes.community_bg_topic_cover)
                    if (isVideo) {
                        // Video covers go through VideoCoverTarget, which also records the
                        // cover's aspect on the model.
                        request.into(
                            VideoCoverTarget(model, imageView)
                        )
                    } else {
                        request.into(imageView)
                    }
                    playIcon.setVisibility(if (isVideo) View.VISIBLE else View.GONE)
                }
                // Empty content hides the text view and leaves its layout params untouched.
                val hasContent = !model.content.isEmpty()
                if (hasContent) {
                    contentText.setVisibility(View.VISIBLE)
                    contentText.setText(model.content)
                    // Colors come from ChatUtils.appContext, falling back to IMApplication.instance.
                    // If both are null the color is 0, which is fully transparent.
                    val contentContext = ChatUtils.appContext ?: IMApplication.instance
                    contentText.setTextColor(
                        if (contentContext == null) 0 else ContextCompat.getColor(contentContext, ColorRes.im_text_primary)
                    )
                    contentText.setGravity(Gravity.TOP)
                    val layoutParams = contentText.getLayoutParams()
                    // Changes the height on the view's existing layout params object.
                    layoutParams.height = desiredHeight
                } else {
                    contentText.setVisibility(View.GONE)
                }
                UiHelper.loadAvatar(dynamicHolder.avatarImage, model.avatar, 5)
                nickNameText.setText(if (model.nickName.isEmpty()) model.userName else model.nickName)
                val nickContext = ChatUtils.appContext ?: IMApplication.instance
                nickNameText.setTextColor(
                    if (nickContext == null) 0 else ContextCompat.getColor(nickContext, ColorRes.im_text_secondary)
                )
                likeCountText.setText(model.fabulousNum.toString())
                val likeCountContext = ChatUtils.appContext ?: IMApplication.instance
                likeCountText.setTextColor(
                    if (likeCountContext == null) 0 else ContextCompat.getColor(likeCountContext, ColorRes.im_text_secondary)
                )
                // The icon is always the outline heart; the liked state is shown only through its
                // tint.
                likeIcon.setImageResource(DrawableRes.community_ic_heart_outline)
                // A liked post uses the theme's primary color. Any other value uses the secondary
                // text color, or 0 when no context is available.
                val tintColor = if (model.isFabulous == 1) {
                    ThemeManager.getPrimaryColor()
                } else {
                    val tintContext = ChatUtils.appContext ?: IMApplication.instance
                    if (tintContext == null) 0 else ContextCompat.getColor(tintContext, ColorRes.im_text_secondary)
                }
                ImageViewCompat.setImageTintList(likeIcon, ColorStateList.valueOf(tintColor))
                // COMMUNITY rows dispatch code 5 instead of the waterfall's 0.
                dynamicHolder.itemView.setOnClickListener(ClickDispatcher(5, this, model))
            }

            Mode.BLACK_LIST -> {
                val friendHolder = holder as FriendViewHolder2
                val model2 = (items as List<BlackListModel>)[position]
                val username = model2.userName
                val avatarUrl = model2.avatar
                val blockTime = model2.blockTime
                UiHelper.loadAvatar(friendHolder.avatar, avatarUrl, 10)
                // An empty name shows "--", and the block-time label appears only when blockTime
                // is non-empty.
                friendHolder.nameView.setText(if (username.isEmpty()) "--" else username)
                friendHolder.timeView.setText(if (blockTime.isEmpty()) "" else "拉黑时间：$blockTime")
                // Only the remove button is clickable here, not the whole row. It dispatches code
                // 7 with the adapter kept by the holder.
                friendHolder.removeButton.setOnClickListener(
                    ClickDispatcher(
                        7,
                        friendHolder.adapter,
                        model2
                    )
                )
            }

            Mode.FIND_FRIEND -> {
                val userHolder = holder as UserViewHolder
                val model2 = (items as List<FindFriendModel>)[position]
                val userNiceNumber = model2.niceNumber
                val requestOptions = userHolder.avatarOptions
                // An empty avatar URL loads the bundled user picture, and either source gets the
                // holder's avatarOptions.
                Glide.with(holder.itemView)
                    .load(if (model2.avatar.isEmpty()) DrawableRes.userpicture else model2.avatar)
                    .apply(requestOptions)
                    .into(userHolder.ivAvatar)
                val nickName = model2.nickName
                userHolder.tvNick.setText(if (nickName.isEmpty()) "未设置昵称" else nickName)
                // VIP users get a fixed nickname color and a visible crown. Everyone else gets the
                // theme's primary text color and a hidden crown.
                if (model2.vipActive) {
                    userHolder.tvNick.setTextColor(Color.parseColor("#C08A2E"))
                    userHolder.ivVipCrown.setVisibility(View.VISIBLE)
                } else {
                    val nickContext = ChatUtils.appContext ?: IMApplication.instance
                    userHolder.tvNick.setTextColor(
                        if (nickContext == null) 0 else ContextCompat.getColor(nickContext, ColorRes.im_text_primary)
                    )
                    userHolder.ivVipCrown.setVisibility(View.GONE)
                }
                // The ID text is always set, even when the next step hides it.
                userHolder.tvId.setText("ID：" + model2.showId)
                // A non-empty nice number replaces the plain ID with the badge showing that
                // number.
                if (userNiceNumber.isEmpty()) {
                    userHolder.tvId.setVisibility(View.VISIBLE)
                    userHolder.niceBadge.setVisibility(View.GONE)
                } else {
                    userHolder.tvId.setVisibility(View.GONE)
                    userHolder.niceBadge.setVisibility(View.VISIBLE)
                    userHolder.tvNiceNum.setText(userNiceNumber)
                }
                // The real-name badge shows only when realnameStatus is exactly 1.
                userHolder.realnameBadge.setVisibility(if (model2.realnameStatus == 1) View.VISIBLE else View.GONE)
                val sex = model2.sex
                // Sex values 0 and 1 use showTag with fixed colors. Any other value builds the tag
                // inline from theme colors with a 9 dp corner radius.
                if (sex == 0) {
                    userHolder.showTag(userHolder.tvSex, "男", "#2676FA", "#EBF4FF")
                } else if (sex == 1) {
                    userHolder.showTag(userHolder.tvSex, "女", "#F5598F", "#FFEDF4")
                } else {
                    val textContext = ChatUtils.appContext ?: IMApplication.instance
                    val textColor = if (textContext == null) 0 else ContextCompat.getColor(textContext, ColorRes.im_text_tertiary)
                    val bgContext = ChatUtils.appContext ?: IMApplication.instance
                    val bgColor = if (bgContext == null) 0 else ContextCompat.getColor(bgContext, ColorRes.im_surface_alt)
                    userHolder.tvSex.setVisibility(View.VISIBLE)
                    userHolder.tvSex.setText("保密")
                    userHolder.tvSex.setTextColor(textColor)
                    val bg = GradientDrawable()
                    bg.setCornerRadius(userHolder.dpToPx(9).toFloat())
                    bg.setColor(bgColor)
                    userHolder.tvSex.setBackground(bg)
                }
                val age = model2.age
                // Only a positive age shows a tag; for example, 25 becomes "25岁". An age of 0 or
                // below hides the tag.
                if (age > 0) {
                    userHolder.showTag(userHolder.tvAge, age.toString() + "岁", "#10AB7D", "#E5FAF2")
                } else {
                    userHolder.tvAge.setVisibility(View.GONE)
                }
                val autograph = model2.autograph
                // An empty signature is replaced by a fixed placeholder sentence.
                userHolder.tvSign.setText(if (autograph.isEmpty()) "这个人很神秘，暂时没有签名" else autograph)
                // Tapping the row dispatches code 8 with the adapter kept by the holder.
                userHolder.itemView.setOnClickListener(
                    ClickDispatcher(
                        8,
                        userHolder.adapter,
                        model2
                    )
                )
            }

            Mode.REPORT_RECORD -> {
                val reportHolder = holder as ReportViewHolder
                val model2 = (items as List<ReportRecordModel>)[position]
                val statusText = reportHolder.statusView
                reportHolder.targetView.setText(model2.targetText())
                // Falls back to the remark when the content is empty.
                reportHolder.contentView.setText(if (model2.content.isEmpty()) model2.remark else model2.content)
                reportHolder.timeView.setText(ReportRecordModel.formatTime(model2.createTime))
                // Handled records show the success color; all others show the pending label in the
                // warning color.
                if (model2.handled()) {
                    statusText.setText("已处理")
                    val successContext = ChatUtils.appContext ?: IMApplication.instance
                    statusText.setTextColor(
                        if (successContext == null) 0 else ContextCompat.getColor(successContext, ColorRes.im_success)
                    )
                } else {
                    statusText.setText("待处理")
                    val warningContext = ChatUtils.appContext ?: IMApplication.instance
                    statusText.setTextColor(
                        if (warningContext == null) 0 else ContextCompat.getColor(warningContext, ColorRes.im_warning)
                    )
                }
                // Tapping the row dispatches code 29.
                reportHolder.itemView.setOnClickListener(
                    ClickDispatcher(
                        29,
                        reportHolder.adapter,
                        model2
                    )
                )
            }

            Mode.EMOJI -> {
                val viewHolder = holder as ImageViewHolder
                val img = viewHolder.imageView
                // The position indexes EmojiData.keys, not items, which matches how getItemCount
                // sizes this mode.
                val emojiName = EmojiData.keys.get(position)
                val resName = EmojiData.resNameOf(emojiName)
                val resIds = items as HashMap<String, Int>
                // Resolves a name through reflection only on a cache miss. The result is stored
                // even when it is 0, and the map then returns 0 rather than null, so a missing
                // drawable is looked up only once.
                val resId = resIds[resName]
                    ?: img.getResources().getIdentifier(resName, "drawable", img.getContext().getPackageName())
                resIds[resName] = resId
                // A 0 id clears the view's drawable.
                if (resId != 0) {
                    img.setImageResource(resId)
                } else {
                    img.setImageDrawable(null)
                }
                // Unlike the other modes, the click carries the emoji's name rather than a model,
                // with code 17.
                img.setOnClickListener(ClickDispatcher(17, this, emojiName))
            }
        }
    }

    /**
     * List modes count their rows. EMOJI counts EmojiData.keys, so the grid is filled without any
     * call to setItems.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            Mode.WATERFALL -> (this.items as List<DynamicModel>).size
            Mode.COMMUNITY -> (this.items as List<DynamicModel>).size
            Mode.BLACK_LIST -> (this.items as List<BlackListModel>).size
            Mode.FIND_FRIEND -> (this.items as List<FindFriendModel>).size
            Mode.REPORT_RECORD -> (this.items as List<ReportRecordModel>).size
            Mode.EMOJI -> EmojiData.keys.size
        }
    }
}
