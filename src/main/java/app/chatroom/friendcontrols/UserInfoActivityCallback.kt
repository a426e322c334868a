/*
 * Fills a UserInfoActivity from network replies using one function object whose kind chooses the
 * handler. Kind 0 takes the profile map, stores its fields on the activity and sets names, VIP
 * state, ID, signature, phone, gender, age, login time and avatar. It then starts three follow-up
 * requests: home info with kind 2 of this class, the growth level and the first dynamic post. Kind
 * 1 copies a RelationStatus into the activity and refreshes its action buttons. Any other kind
 * applies the nice-number and real-name badges. Every handler returns early once the activity is
 * finishing or destroyed, and because the kind 2 handler runs after kind 0, it can override the ID
 * badge visibility that kind 0 set.
 */
package app.chatroom.friendcontrols

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.ActionDispatcher
import app.callback.CommonUtils
import app.callback.StringMapper
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.CommunityApi
import app.chat.UiHelper
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.ViewIds
import androidx.core.content.ContextCompat
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.friend.UserInfoActivity
import com.example.chatroom.pages.model.community.UserHomeInfoModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class UserInfoActivityCallback(
    val activity: UserInfoActivity,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked, so the values are not verified here; the lifecycle check
                // that follows keeps a late reply from touching views of a closed screen.
                val data = arg as Map<String, Any?>

                if (activity.isFinishing || activity.isDestroyed) return
                UiHelper.hideLoading()

                // ===== 解析返回的数据 =====
                activity.avatarUrl = UserInfoActivity.getStringOrEmpty("avatar", data)
                activity.remark = UserInfoActivity.getStringOrEmpty("nickName", data)
                activity.nickName = UserInfoActivity.getStringOrEmpty("userName", data)
                activity.userIdx = UserInfoActivity.getStringOrEmpty("id", data)
                // Accepts a real Boolean or the exact string "true"; any other value, such as "1",
                // counts as inactive.
                activity.vipActive = when (val vipVal = data["vipActive"]) {
                    is Boolean -> vipVal
                    else -> UserInfoActivity.getStringOrEmpty("vipActive", data) == "true"
                }
                activity.vipPlanName = UserInfoActivity.getStringOrEmpty("vipPlanName", data) // VIP 等级名
                activity.userRole = UserInfoActivity.getStringOrEmpty("userRole", data) // 1=官方账号
                // Numbers are truncated, so 25.9 gives 25; the string "25" gives 25, and null or
                // non-numeric text gives 0, which shows as "--".
                val age = when (val ageVal = data["age"]) {
                    is Number -> ageVal.toInt()
                    else -> ageVal?.toString()?.toIntOrNull()
                        ?: 0
                }

                // Falls back to the "gender" key when "sex" is empty; the result drives both the
                // label and its colour below.
                var sex = UserInfoActivity.getStringOrEmpty("sex", data)
                if (sex.isEmpty()) sex = UserInfoActivity.getStringOrEmpty("gender", data)

                var loginDate = UserInfoActivity.getStringOrEmpty("loginDate", data)

                // ===== 更新 UI =====

                // 1. 显示名称
                activity.findViewById<TextView>(ViewIds.tvName).text = activity.getDisplayName()

                // 1.1 VIP 状态：开通时显示徽章 + 名称染色 + 显示会员名；未开通则隐藏
                val tvName = activity.findViewById<TextView>(ViewIds.tvName)
                val ivVipCrown = activity.findViewById<ImageView>(ViewIds.ivVipCrown)
                val tvVipPlan = activity.findViewById<TextView>(ViewIds.tvVipPlan)
                ivVipCrown.visibility = if (activity.vipActive) View.VISIBLE else View.GONE
                // 徽章：固定橙黄色，不跟随主题
                ivVipCrown.setColorFilter(Color.parseColor("#FFB020"))
                // The plan label needs both an active VIP and a non-empty plan name.
                if (activity.vipActive && activity.vipPlanName.isNotEmpty()) {
                    tvVipPlan.visibility = View.VISIBLE
                    tvVipPlan.text = activity.vipPlanName
                } else {
                    tvVipPlan.visibility = View.GONE
                }
                // 名称：会员用金色，未开通回 text.primary
                tvName.setTextColor(
                    if (activity.vipActive) Color.parseColor("#C08A2E")
                    else {
                        // With no context available the colour is 0, which is fully transparent.
                        val ctx = ChatUtils.appContext ?: IMApplication.instance
                        if (ctx == null) 0 else ContextCompat.getColor(ctx, ColorRes.im_text_primary)
                    }
                )

                // 1.2 官方徽章：userRole==1 时显示
                val showOfficable = activity.userRole == "1"
                activity.findViewById<View>(ViewIds.officialBadge).visibility =
                    if (showOfficable) View.VISIBLE else View.GONE
                // The ID badge gets an 8dp start margin only when the official badge sits before
                // it; assigning layoutParams back requests a new layout.
                val idBadge = activity.findViewById<View>(ViewIds.idBadge)
                (idBadge.layoutParams as LinearLayout.LayoutParams).marginStart =
                    if (showOfficable) activity.dpToPx(8) else 0
                idBadge.layoutParams = idBadge.layoutParams

                // 2. ID
                val tvIdx = activity.findViewById<TextView>(ViewIds.tvIdNum)
                tvIdx.text = activity.userIdx.ifEmpty { "--" }

                // ID 号徽标（固定显示）
                activity.findViewById<View>(ViewIds.idBadge).visibility = View.VISIBLE

                // 3. 签名
                activity.findViewById<TextView>(ViewIds.tvSign).text =
                    UserInfoActivity.getStringOrEmpty("autograph", data).ifEmpty { "此人很懒，什么也没有留下～" }

                // 4. 手机号：优先 phonenumber，为空时用 mobile
                val tvPhone = activity.findViewById<TextView>(ViewIds.tvPhone)
                // phonenumber takes priority, then mobile, then "--".
                val phoneOf1 = UserInfoActivity.getStringOrEmpty("phonenumber", data)
                val phone = phoneOf1.ifEmpty { UserInfoActivity.getStringOrEmpty("mobile", data) }
                tvPhone.text = phone.ifEmpty { "--" }

                // 5. 性别 + 性别标签颜色（0=男 蓝色 / 1=女 粉色 / 其他=未知 主文色）
                val tvGender = activity.findViewById<TextView>(ViewIds.tvGender)
                tvGender.text = when {
                    sex == "0" -> "男"
                    sex == "1" -> "女"
                    else -> "未知"
                }
                val clrGender = when {
                    sex == "0" -> Color.parseColor("#3366FF")  // 男 · 蓝色
                    sex == "1" -> Color.parseColor("#FF5493")  // 女 · 粉色
                    else -> {
                        val ctx = ChatUtils.appContext ?: IMApplication.instance
                        if (ctx == null) 0 else ContextCompat.getColor(ctx, ColorRes.im_text_primary)
                    }
                }
                tvGender.setTextColor(clrGender)

                // 6. 年龄
                activity.findViewById<TextView>(ViewIds.tvAge).text =
                    if (age > 0) "$age" else "--"

                // 7. 登录时间：能解析时格式化，否则显示原文
                val tvLogin = activity.findViewById<TextView>(ViewIds.tvLogin)
                // Empty gives "--". A positive parsed time is formatted, falling back to the raw
                // text if formatting returns empty; an unparseable value shows the raw text.
                tvLogin.text = if (loginDate.isEmpty()) "--" else {
                    val ms = ChatUtils.parseTimeMillis(loginDate)
                    if (ms > 0) ChatUtils.formatMessageTime(ms).takeIf { it.isNotEmpty() } ?: loginDate
                    else loginDate
                }

                // 8. 头像
                val ivAvatar = activity.findViewById<ImageView>(ViewIds.ivAvatar)
                // Corners are rounded by 10dp, and the default avatar covers both the pending and
                // the failed state.
                val avatarOptions = RequestOptions()
                    .transform(
                        RoundedCorners(activity.dpToPx(10))
                    )
                    .placeholder(DrawableRes.userpicture)
                    .error(DrawableRes.userpicture)
                    .placeholder(DrawableRes.userpicture)
                    .error(DrawableRes.userpicture)

                // An empty URL loads the default avatar resource directly.
                Glide.with(activity)
                    .load(if (activity.avatarUrl.isNotEmpty()) activity.avatarUrl else DrawableRes.userpicture)
                    .apply(avatarOptions)
                    .into(ivAvatar)

                // 9. 用户补充信息（靓号/实名徽章）
                val friendId = activity.userIdx.toLongOrNull() ?: 0L
                // A non-numeric or non-positive ID skips the home-info request, so the badges keep
                // the state set above. Kind 2 lands in the else branch of this class.
                if (friendId > 0) {
                    CommunityApi.getUserHomeInfo(
                        friendId,
                        UserInfoActivityCallback(activity, 2),
                        StringMapper(17) as (String) -> Unit
                    )
                }

                // 10. 等级：GET /gzjt-app/growth/user?userId=XXX
                if (activity.targetUserId.isEmpty()) {
                    // This check reads the activity's targetUserId, while the requests around it
                    // use the ID parsed from this reply.
                    activity.findViewById<View>(ViewIds.levelRow)
                        .visibility = View.GONE
                } else {
                ChatHttpClient.get(
                    "/gzjt-app/growth/user",
                    CommonUtils.singletonMap("userId", activity.targetUserId),
                    UserInfoLoadCallback(activity, 0)
                )
                }

                // 11. 动态区：没有有效用户 ID 时隐藏，否则拉取第一条动态
                val targetUserId = activity.userIdx.toLongOrNull() ?: 0L
                val cardDynamic = activity.findViewById<View>(ViewIds.cardDynamic)
                // Without a positive numeric ID the dynamic card is hidden. Otherwise the
                // request's result goes to FriendRequestCallback2 kind 1, and the second callback
                // receives the card view.
                if (targetUserId <= 0) {
                    cardDynamic.visibility = View.GONE
                } else {
                    CommunityApi.getDynamicList(
                        "",
                        0L,
                        targetUserId,
                        null,
                        null,
                        "",
                        0L,
                        1,
                        1,
                        FriendRequestCallback2(activity, 1),
                        ActionDispatcher(2, cardDynamic) as (String) -> Unit
                    )
                }
            }

            1 -> {
                val status = arg as RelationStatus

                if (activity.isFinishing || activity.isDestroyed) return
                // All fields are assigned before updateActionButtons, which runs last so it sees
                // the full status.
                activity.isFriend = status.isFriend
                activity.isBlocked = status.isBlockedByMe
                activity.isBlockedByOther = status.hasBlockedMe
                activity.relationType = status.friendAddMode
                activity.hasPendingRequest = status.incomingPending
                activity.updateActionButtons()
            }

            else -> {
                // Handles kind 2 and any other kind; a null model leaves the badges unchanged.
                val response = arg as UserHomeInfoModel?

                // ===== 更新徽章 UI =====
                if (activity.isFinishing || activity.isDestroyed || response == null) return

                // 靓号徽章
                val hasNice = response.niceNumber.isNotEmpty()
                val idBadge = activity.findViewById<View>(ViewIds.idBadge)
                val niceBadge = activity.findViewById<View>(ViewIds.niceBadge)
                // A nice number replaces the plain ID badge; otherwise the ID badge is shown
                // again.
                if (hasNice) {
                    idBadge.visibility = View.GONE
                    niceBadge.visibility = View.VISIBLE
                    activity.findViewById<TextView>(ViewIds.tvNiceNum).text = response.niceNumber
                } else {
                    niceBadge.visibility = View.GONE
                    idBadge.visibility = View.VISIBLE
                }

                // 实名徽章（realnameStatus == 1 显示）
                activity.findViewById<View>(ViewIds.realnameBadge).visibility =
                    if (response.realnameStatus == 1) View.VISIBLE else View.GONE
            }
        }
    }
}
