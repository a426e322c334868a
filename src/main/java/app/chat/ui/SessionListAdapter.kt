/*
 * Binds conversation rows for a RecyclerView. setItems replaces the backing list and rebinds
 * everything, onCreateViewHolder inflates item_session into a ConversationViewHolder, and
 * onBindViewHolder applies theme colours, avatar, time, preview text, unread badge and swipe-menu
 * state to each row. Colours come from ThemeManager tokens, with resource colours as fallbacks
 * read through ChatUtils.appContext or IMApplication.instance, and 0 when neither context exists.
 * Row and menu clicks are wired through SwipeMenuClickListener with codes 0 to 3, each built for
 * the item bound at that moment. muteChecker decides for each item whether the top and disturb
 * menu entries are shown.
 */
package app.chat.ui

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActionDispatcher
import app.callback.ThemeColorProvider
import app.chat.AppPrefs
import app.chat.ChatUtils
import app.chat.ThemeManager
import app.chat.UiHelper
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.ZLSessionModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

class SessionListAdapter(
    @JvmField val onTopClick: SessionActionListener,
    @JvmField val onItemClick: SessionActionListener,
    @JvmField val onAvatarClick: SessionActionListener,
    @JvmField val onBadgeClick: SessionActionListener,
    val muteChecker: ActionDispatcher
) : RecyclerView.Adapter<ConversationViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder. setItems replaces its contents.
     */
    val items = mutableListOf<ZLSessionModel>()

    /**
     * The list is cleared and refilled, not replaced, so the same list object stays in use.
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun setItems(list: List<ZLSessionModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // A theme with a non-blank background image makes the list transparent. Otherwise the
        // pageBg token colour is used, falling back to the im_page_bg resource.
        if (ThemeManager.getString("home.page.background.type", "color") == "image" &&
            ThemeManager.getString("home.page.background.image", "").isNotBlank()
        ) {
            recyclerView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        } else {
            val fallback = (ChatUtils.appContext ?: IMApplication.instance)
                ?.let { ContextCompat.getColor(it, ColorRes.im_page_bg) } ?: 0
            recyclerView.setBackgroundColor(ThemeManager.resolveColorToken("tokens.color.pageBg.value", fallback, ThemeColorProvider(29) as Function0<Int>))
        }

        // Clearing first means each attach leaves exactly one SwipeScrollListener, not one more
        // per attach. It also drops any other scroll listener on the view.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(SwipeScrollListener())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        // attachToRoot must be false, because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_session, parent, false)
        return ConversationViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        val item = items[position]

        // Holders are recycled, so a row reused while its swipe menu was open must be snapped
        // shut. That means cancelling its animation and zeroing the offset before new data is
        // shown.
        holder.swipeLayout.let {
            it.offsetAnimator?.cancel()
            it.isMenuOpen = false
            it.contentView?.translationX = 0f
            it.updateMenuVisibility()
        }

        // Rows follow the same background-image rule as the list, so an image background shows
        // through each row.
        val bgType = ThemeManager.getString("home.page.background.type", "color")
        if (bgType == "image" && ThemeManager.getString("home.page.background.image", "").isNotBlank()) {
            holder.contentRoot.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        } else {
            holder.contentRoot.setBackgroundColor(ThemeManager.getSurfaceColor())
        }
        holder.titleView.setTextColor(ThemeManager.getTextPrimaryColor())
        holder.contentView.setTextColor(ThemeManager.getTextSecondaryColor())

        val textSecondary = (ChatUtils.appContext ?: IMApplication.instance)
            ?.let { ContextCompat.getColor(it, ColorRes.im_text_tertiary) } ?: 0
        holder.timeView.setTextColor(ThemeManager.resolveColorToken("tokens.color.textSecondary.value", textSecondary, ThemeColorProvider(19) as Function0<Int>))

        val mineBubbleText = (ChatUtils.appContext ?: IMApplication.instance)
            ?.let { ContextCompat.getColor(it, ColorRes.im_text_on_brand) } ?: 0
        holder.unreadBadge.setTextColor(
            ThemeManager.resolveColorToken("tokens.color.textOnMineBubble.value", mineBubbleText, ThemeColorProvider(21) as Function0<Int>)
        )
        // A new oval drawable is built on each bind, coloured from the danger resource as the
        // fallback.
        val badgeBg = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            val danger = (ChatUtils.appContext ?: IMApplication.instance)
                ?.let { ContextCompat.getColor(it, ColorRes.im_danger) } ?: 0
            setColor(ThemeManager.resolveColorToken("", danger, ThemeColorProvider(16) as Function0<Int>))
        }
        holder.unreadBadge.background = badgeBg

        // toName wins whenever it is non-empty, and title is used only otherwise.
        holder.titleView.text = if (item.toName.length > 0) {
            item.toName
        } else {
            item.title
        }

        // vipActive must be exactly true, so null counts as not VIP. VIP rows override the primary
        // text colour set above.
        val isVip = item.scene == 1 && (item.vipActive == true)
        if (isVip) {
            // 0xFFC08A2E is used when the theme has no vipNameColor entry.
            val vipColor = ThemeManager.getColorOr(0xFFC08A2E.toInt(), "home.sessionList.cell.vipNameColor")
            holder.titleView.setTextColor(vipColor)
            holder.titleView.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL))
        } else {
            holder.titleView.setTypeface(android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.NORMAL))
        }

        // Only an explicit isFriend of false marks a stranger, and null does not.
        val isStranger = item.scene == 1 && (item.isFriend == false)
        holder.strangerView.visibility = if (isStranger) View.VISIBLE else View.GONE

        (holder.titleView.layoutParams as RelativeLayout.LayoutParams).apply {
            // The wider 34dp start margin moves the title clear of the stranger tag. Other rows
            // get 12dp.
            marginStart = if (isStranger) holder.dpToPx(34) else holder.dpToPx(12)
            holder.titleView.layoutParams = this
        }

        // The special sid newFriend shows a bundled drawable instead of a remote avatar.
        if (item.sid == "newFriend") {
            val friendDrawable = DrawableRes.notify
            // Converts 8dp to pixels with rounding. For example, at density 2.75 this gives 8 ×
            // 2.75 + 0.5 = 22.5, truncated to 22.
            val px8 = (8 * holder.avatar.getResources().getDisplayMetrics().density + 0.5f).toInt()
            val friendRequest = Glide.with(holder.avatar.getContext()).load(friendDrawable)
            val template = RequestOptions()
                .transform(CenterCrop(), RoundedCorners(px8))
                .placeholder(DrawableRes.userpicture)
                .error(DrawableRes.userpicture)
                .fallback(DrawableRes.userpicture)
            friendRequest.apply(template).into(holder.avatar)
        } else {
            // Scene 2 rows use item.head, and all other scenes use toHeadPic.
            if (item.scene == 2) {
                UiHelper.loadAvatar(holder.avatar, item.head, 8)
            } else {
                UiHelper.loadAvatar(holder.avatar, item.toHeadPic, 8)
            }
        }

        // Rows with toStatus 5 get a greyscale avatar. The filter must be cleared otherwise, or a
        // recycled holder would keep it.
        if (item.toStatus == 5) {
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            holder.avatar.colorFilter = ColorMatrixColorFilter(matrix)
        } else {
            holder.avatar.clearColorFilter()
        }

        // msgTimeStr holds epoch millis; msgTime may be millis or a formatted date
        var parsedTime: Long = item.msgTimeStr.toLongOrNull() ?: run {
            val msgTime = item.msgTime
            if (msgTime != null && msgTime.isNotEmpty()) {
                // An all-digit msgTime is taken as millis, for example "12345" gives 12345. A
                // digit string too long for a Long makes toLongOrNull return null, which becomes
                // 0.
                if (Pattern.compile("\\d+").matcher(msgTime).matches()) {
                    msgTime.toLongOrNull() ?: 0L
                } else {
                    try {
                        // Non-numeric values must match this pattern. Any parse failure yields 0,
                        // which is still passed to formatChatTime.
                        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        fmt.parse(msgTime)?.time ?: 0L
                    } catch (e: Exception) { 0L }
                }
            } else { 0L }
        }
        holder.timeView.text = ChatUtils.formatChatTime(parsedTime)

        val sid = item.sid
        // Drafts are cached under "draft_" plus the sid. An empty sid skips the lookup entirely.
        val draft = if (sid.length == 0) "" else AppPrefs.getCachedString("draft_$sid")
        val draftText = draft.trim()

        // A non-blank draft takes priority over the @-mention and last-message text, and is shown
        // in fixed orange.
        if (draftText.isNotEmpty()) {
            holder.contentView.text = "[草稿]$draftText"
            holder.contentView.setTextColor(0xFFFF9900.toInt())
        } else {
            if (item.hasUnreadAtMe) {
                val text = "[有人@我] " + item.content
                val ssb = SpannableString(text)
                // The span covers characters 0 to 6, exactly the six-character bracketed tag, and
                // leaves the following space uncoloured.
                ssb.setSpan(ForegroundColorSpan(0xFFFFCC00.toInt()), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.contentView.text = ssb
                // The secondary colour is reset here and below, undoing the draft branch's orange
                // on a recycled holder.
                holder.contentView.setTextColor(ThemeManager.getTextSecondaryColor())
            } else {
                holder.contentView.text = item.content
                holder.contentView.setTextColor(ThemeManager.getTextSecondaryColor())
            }
        }

        val count = item.count
        // A count of zero or less hides the badge.
        if (count > 0) {
            // Muted sessions show a bare 6dp dot without a number, with minimum width and padding
            // cleared.
            if (item.disturb == 1) {
                holder.unreadBadge.visibility = View.VISIBLE
                holder.unreadBadge.text = ""
                val badgeParams = holder.unreadBadge.layoutParams
                badgeParams.width = holder.dpToPx(6)
                badgeParams.height = holder.dpToPx(6)
                holder.unreadBadge.layoutParams = badgeParams
                holder.unreadBadge.minWidth = 0
                holder.unreadBadge.setPadding(0, 0, 0, 0)
            } else {
                holder.unreadBadge.visibility = View.VISIBLE
                // Counts above 99 are capped, so 150 shows as "99+".
                holder.unreadBadge.text = if (count > 99) "99+" else count.toString()
                val badgeParams = holder.unreadBadge.layoutParams
                // The width wraps the text, while minWidth 18dp keeps single digits at least as
                // wide as the 18dp height.
                badgeParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                badgeParams.height = holder.dpToPx(18)
                holder.unreadBadge.layoutParams = badgeParams
                holder.unreadBadge.minWidth = holder.dpToPx(18)
                holder.unreadBadge.setPadding(holder.dpToPx(5), 0, holder.dpToPx(5), 0)
            }
        } else {
            holder.unreadBadge.visibility = View.GONE
        }

        holder.disturbIcon.visibility = if (item.disturb == 1) View.VISIBLE else View.GONE
        holder.topIcon.visibility = if (item.top == 1) View.VISIBLE else View.GONE
        (holder.timeView.layoutParams as RelativeLayout.LayoutParams).apply {
            // The time's end margin grows to 30dp while the pin icon is visible.
            marginEnd = holder.dpToPx(if (item.top == 1) 30 else 12)
            holder.timeView.layoutParams = this
        }

        // The dispatcher's result must be a Boolean or the cast throws. True hides both the top
        // and disturb menu entries.
        val hideSwipeMenu = muteChecker.invoke(item) as Boolean
        holder.menuTopView.visibility = if (hideSwipeMenu) View.GONE else View.VISIBLE
        holder.menuDisturbView.visibility = if (hideSwipeMenu) View.GONE else View.VISIBLE
        // Labels toggle with the current top and disturb values.
        holder.menuTopView.text = if (item.top == 1) "取消置顶" else "置顶"
        holder.menuDisturbView.text = if (item.disturb == 1) "取消免打扰" else "免打扰"

        // Listeners are rebuilt on every bind, so each click acts on the item currently bound, not
        // on one from an earlier bind.
        holder.contentRoot.setOnClickListener(SwipeMenuClickListener(holder, this, item, 0))
        holder.menuTopView.setOnClickListener(SwipeMenuClickListener(holder, this, item, 1))
        holder.menuDisturbView.setOnClickListener(SwipeMenuClickListener(holder, this, item, 2))
        holder.menuDeleteView.setOnClickListener(SwipeMenuClickListener(holder, this, item, 3))
    }
}
