package app.callback

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.CommunityApi
import app.chat.ImMessageHelper
import app.chat.ui.AtMemberDialog
import app.chat.ui.CardEntry
import app.chat.ui.ChatActivityCallback
import app.chat.ui.EmojiInfo
import app.chat.ui.GroupSection
import app.chat.ui.MenuAction
import app.chat.ui.MorePanelItem
import app.chat.ui.MultiModeAdapter
import app.chat.ui.SearchModel
import app.chat.ui.MessageRecord
import app.chat.ui.ShareTarget
import app.chatroom.friendcontrols.BlackListCallback
import app.chatroom.friendcontrols.BlackListModel
import app.chatroom.friendcontrols.FindFriendModel
import app.chatroom.friendcontrols.FindResultClickHandler
import app.chatroom.friendcontrols.FriendAdapter
import app.chatroom.friendcontrols.FriendListFragment
import app.chatroom.friendcontrols.FriendModel
import app.chatroom.friendcontrols.ReportType
import app.group.notice.TeamUserModel
import app.location.LocationPickerCallback
import app.location.PoiViewHolder
import app.theme.Card
import app.theme.GrowthRuleAdapter
import app.theme.Tab
import chat.socket.ChatWebSocketManager
import com.bumptech.glide.Glide
import com.example.chatroom.pages.community.CommunitySearchActivity
import com.example.chatroom.pages.community.PublishDynamicActivity
import com.example.chatroom.pages.community.TopicDetailActivity
import com.example.chatroom.pages.community.UserCommunityProfileActivity
import com.example.chatroom.pages.community.VisitorListActivity
import com.example.chatroom.pages.friend.ReportUserActivity
import com.example.chatroom.pages.message.CardSelectActivity
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.ChatSearchActivity
import com.example.chatroom.pages.message.EmojiDetailActivity
import com.example.chatroom.pages.message.GlobalSearchActivity
import com.example.chatroom.pages.message.GlobalSearchDetailActivity
import com.example.chatroom.pages.message.MediaPickerActivity
import com.example.chatroom.pages.message.RepeatActivity
import com.example.chatroom.pages.message.VideoPlayerActivity
import com.example.chatroom.pages.model.EmojiData
import com.example.chatroom.pages.model.GrowthRuleModel
import com.example.chatroom.pages.model.ReportRecordModel
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.DynamicModel
import com.example.chatroom.pages.model.community.TopicModel
import com.example.chatroom.pages.model.community.VisitorModel
import com.example.chatroom.pages.my.GrowthActivity
import com.example.chatroom.pages.my.NiceNumberActivity

/**
 * 多个页面共用的点击监听，按 [kind] 区分点击来源。
 *
 * @param stored 点击时使用的第一个对象。
 * @param secondary 点击时使用的第二个对象。
 */
class ClickDispatcher(
    val kind: Int,
    val stored: Any?,
    val secondary: Any?,
) : View.OnClickListener {
    /**
     * Each kind pairs with one fixed pair of types for stored and secondary, which the branch
     * casts to before acting on them. A listener built with a kind and objects that do not match
     * fails with a ClassCastException only when the view is clicked. Any kind outside 0 to 28
     * reaches the final else branch.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The item is handed to the adapter's listener unchanged. Kinds 5, 7, 8, 17 and
                // the final branch do the same for other item types, several of them after casting
                // the listener to a narrower callback type.
                val outer = stored as MultiTypeAdapter2
                val item = secondary as DynamicModel
                outer.listener.invoke(item)
            }
            1 -> {
                val outer = stored as EditText
                val activity = secondary as CommunitySearchActivity
                // A query that is empty after trimming ends the click without any request, so a
                // blank search never reaches the API.
                val query = CommonUtils.getTrimmedText(outer)
                if (query.isEmpty()) return
                // Nothing is updated here directly. Results come back only through the two
                // callback objects, which both hold the activity with different numeric tags.
                CommunityApi.getDynamicList(
                    "square",
                    0L,
                    0L,
                    query,
                    null,
                    "",
                    0L,
                    1,
                    20,
                    ResultCallback(activity, 0),
                    CommunitySearchCallback(activity, 1)
                )
            }
            2 -> {
                val outer = stored as PublishDynamicActivity
                val holder = secondary as MediaViewHolder
                // bindingAdapterPosition is negative when the holder no longer has an adapter
                // position, for example while it is being removed. A quick second tap on the same
                // item is therefore ignored instead of reaching removeAt.
                val position = holder.bindingAdapterPosition
                if (position < 0) return
                outer.mediaItems.removeAt(position)
                // A full refresh makes every remaining holder rebind, so each one picks up its
                // shifted position for later taps.
                outer.mediaAdapter.notifyDataSetChanged()
            }
            3 -> {
                val outer = stored as PublishMediaItem
                val activity = secondary as PublishDynamicActivity
                // Only a video whose status equals 2 opens the player. Images and videos in any
                // other status do nothing on click.
                if (outer.isVideo && outer.status == 2) {
                    // The uploaded URL is used when it is present. Otherwise the local URI is
                    // played, so preview works before an upload URL exists.
                    val playUrl = outer.uploadedUrl ?: outer.localUri
                    activity.startActivity(
                        Intent(activity, VideoPlayerActivity::class.java)
                            .putExtra("video_url", playUrl)
                    )
                }
            }
            4 -> {
                val outer = stored as SquareFragment
                val topic = secondary as TopicModel
                // requireContext throws if the fragment is not attached when the click arrives.
                outer.startActivity(
                    Intent(outer.requireContext(), TopicDetailActivity::class.java)
                        .putExtra("extra_topic_id", topic.topicId)
                )
            }
            5 -> {
                val outer = stored as MultiTypeAdapter2
                val item = secondary as DynamicModel
                (outer.listener as CommunityCallback).invoke(item)
            }
            6 -> {
                val outer = stored as VisitorListActivity
                val visitor = secondary as VisitorModel
                outer.startActivity(
                    Intent(outer, UserCommunityProfileActivity::class.java)
                        .putExtra("extra_user_id", visitor.userId)
                )
            }
            7 -> {
                val outer = stored as MultiTypeAdapter2
                val item = secondary as BlackListModel
                (outer.listener as BlackListCallback).invoke(item)
            }
            8 -> {
                val outer = stored as MultiTypeAdapter2
                val item = secondary as FindFriendModel
                (outer.listener as FindResultClickHandler).invoke(item)
            }
            9 -> {
                val outer = stored as FriendListFragment
                val tag = secondary as String
                // The same runnable is removed and posted again on each tap. Rapid taps on several
                // letters therefore keep the hint visible until 600 ms after the last tap.
                val hideRunnable = outer.layoutListener
                // itemsByKey maps an index tag to the adapter position of its group. A tag with no
                // entry leaves both the scroll position and the hint untouched.
                val gidx = outer.adapter.itemsByKey[tag]
                if (gidx != null) {
                    val llm = outer.rv.layoutManager as LinearLayoutManager
                    // An offset of 0 puts the group's first row at the top of the list rather than
                    // just scrolling it into view.
                    llm.scrollToPositionWithOffset(gidx, 0)
                    val hint = outer.indexHint
                    hint.text = tag
                    hint.visibility = View.VISIBLE
                    hint.removeCallbacks(hideRunnable)
                    hint.postDelayed(hideRunnable, 600L)
                }
            }
            10 -> {
                val outer = stored as FriendAdapter
                val item = secondary as FriendModel
                outer.onItemClick.invoke(item)
            }
            11 -> {
                val outer = stored as ReportUserActivity
                val type = secondary as ReportType
                // Only the type's value is stored and all options are recoloured, so a single
                // report type shows as chosen at a time.
                outer.selectedType = type.value
                outer.refreshTypeColors()
            }
            12 -> {
                val outer = stored as AtMemberDialog
                val member = secondary as TeamUserModel
                val multiIds = outer.selectedIds
                val uid = member.userName
                // Tapping the entry with this fixed name toggles multiSelect. Turning it on clears
                // the individual picks, while turning it off keeps selectedIds as they are.
                if (member.userName.equals("所有人")) {
                    val wasMulti = outer.multiSelect
                    outer.multiSelect = !wasMulti
                    if (!wasMulti) multiIds.clear()
                } else if (!member.userName.equals("所有人") && outer.multiSelect) {
                    // While multiSelect is on, taps on ordinary members are ignored and no refresh
                    // happens.
                    return
                } else {
                    if (outer.multiSelect) outer.multiSelect = false
                    // add returns false when the id is already present, and the id is then
                    // removed. Each tap toggles one member, for example tap A adds A and tapping A
                    // again removes it.
                    if (!multiIds.add(uid)) multiIds.remove(uid)
                }
                outer.adapter.notifyDataSetChanged()
            }
            13 -> {
                val outer = stored as CardSelectActivity
                val item = secondary as CardEntry
                // The card's JSON body goes back to the caller under "cardBodyJson", and the
                // activity finishes, so one tap yields exactly one card.
                outer.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("cardBodyJson", item.bodyJson)
                )
                outer.finish()
            }
            14 -> {
                val outer = stored as Dialog
                val action = secondary as MenuAction
                // The dialog is dismissed before the action runs, so an action that opens another
                // dialog or leaves the screen does not leave this menu showing.
                outer.dismiss()
                action.action.invoke()
            }
            15 -> {
                val outer = stored as ChatActivity
                val mascot = secondary as EmojiData.Mascot
                // In a muted group only a toast appears and no message is built or sent.
                if (outer.isMutedInGroup()) {
                    Toast.makeText(outer, "当前群聊已禁言", Toast.LENGTH_SHORT).show()
                } else {
                    val msg = ImMessageHelper.createLocalMessage(outer.chatScene, outer.sessionId, outer.peerId)
                    msg.subType = 9
                    msg.body = "<img src='/img/${mascot.fileName}' id='emojiImage'/>"
                    // The message is appended locally before sending, so it shows in the chat at
                    // once whatever the socket result is.
                    outer.appendLocalMessage(msg)
                    val sent = ChatWebSocketManager.dispatcher.getInstance().sendText(ImMessageHelper.buildMessageJson(msg))
                    // A refused send marks the message failed immediately. An accepted one gets an
                    // ack timeout, and the ack manager decides its final state.
                    if (!sent) outer.markSendFailed(msg) else outer.ackManager.scheduleTimeout(msg)
                }
            }
            16 -> {
                val outer = stored as ChatSearchActivity
                val result = secondary as SearchModel
                // A result without a mid cannot be located in the chat, so only a toast is shown.
                if (result.mid.isEmpty()) {
                    Toast.makeText(outer, "消息定位失败", Toast.LENGTH_SHORT).show()
                } else if ((result.subType != 6 && result.subType != 8) || result.url.isEmpty()) {
                    val intent = Intent(outer, ChatActivity::class.java)
                        .putExtra("extra_sid", outer.sessionId)
                        .putExtra("extra_to_id", outer.toId)
                        .putExtra("extra_scene", outer.scene)
                        .putExtra("extra_to_name", outer.toName)
                        .putExtra("extra_to_head", outer.toHead)
                        .putExtra("extra_target_mid", result.mid)
                    outer.startActivity(intent)
                    outer.finish()
                } else if (outer.placeholder == result.mid) {
                    outer.searchHelper?.stopPlayback()
                    outer.placeholder = ""
                    outer.resultAdapter.notifyDataSetChanged()
                } else {
                    outer.placeholder = result.mid
                    // A bare ZLIMModel carrying only mid, url and duration is built for the helper
                    // to play. If searchHelper is null, nothing plays but placeholder still
                    // changes.
                    val zli = ZLIMModel().apply {
                        this.mid = result.mid
                        this.url = result.url
                        this.duration = result.duration
                    }
                    outer.searchHelper?.play(zli)
                    outer.resultAdapter.notifyDataSetChanged()
                }
            }
            17 -> {
                val outer = stored as MultiTypeAdapter2
                val item = secondary as String
                outer.listener.invoke(item)
            }
            18 -> {
                val outer = stored as EmojiDetailActivity
                val emoji = secondary as EmojiInfo
                // The tapped emoji's image is loaded into the cover view. Glide ties the request
                // to the activity's lifecycle.
                Glide.with(outer).load(emoji.imgUrl).into(outer.coverView)
            }
            19 -> {
                val outer = stored as GroupSection
                val activity = secondary as GlobalSearchActivity
                // The section is marked expanded before rows are rebuilt, so the rebuild includes
                // that section's hidden rows.
                outer.expanded = true
                activity.rebuildRows()
            }
            20 -> {
                val outer = stored as GlobalSearchDetailActivity
                val record = secondary as MessageRecord
                val scene = record.scene
                // uuid is preferred, and userId is used only when uuid is empty.
                val myId = ZLUserModel.shared().uuid.ifEmpty { ZLUserModel.shared().userId }
                val sessionId = record.sid
                // 单聊时从会话 id 中取出对方的 id
                val peerId = if (scene == 1) {
                    // For scene 1 the sid is split on "_", and the first non-empty part that
                    // differs from the current user's id becomes the peer. For example, sid
                    // "u1_u2" with myId "u1" gives "u2". If no part qualifies, the whole sid is
                    // used.
                    sessionId.split("_").firstOrNull { it != myId && it.isNotEmpty() } ?: sessionId
                } else {
                    sessionId
                }
                // The chat title falls back to fname when title is empty, and target_mid asks the
                // chat to open at that message.
                outer.startActivity(
                    Intent(outer, ChatActivity::class.java)
                        .putExtra("extra_sid", sessionId)
                        .putExtra("extra_to_id", peerId)
                        .putExtra("extra_scene", scene)
                        .putExtra("extra_to_name", record.title.ifEmpty { record.fname })
                        .putExtra("extra_to_head", record.headPic)
                        .putExtra("extra_target_mid", record.mid)
                )
                outer.finish()
            }
            21 -> {
                val outer = stored as MediaPickerActivity
                val uri = secondary as Uri
                val selected = outer.selectedItems
                // indexOf compares with equals, so tapping an already selected Uri deselects it
                // wherever it sits in the list.
                val idx = selected.indexOf(uri)
                if (idx >= 0) {
                    selected.removeAt(idx)
                } else {
                    // The limit is 9 when mediaType is 1 and 3 otherwise, and the toast text is
                    // built from the same condition. With mediaType 1 and 9 picks, a tenth tap is
                    // refused.
                    val selLimit = if (outer.mediaType == 1) 9 else 3
                    if (selected.size >= selLimit) {
                        Toast.makeText(outer, "一次最多选择${if (outer.mediaType != 1) 3 else 9}${if (outer.mediaType == 1) "张照片" else "个视频"}", Toast.LENGTH_SHORT).show()
                        // Returning here skips the refresh and the done-button update, so nothing
                        // on screen changes.
                        return
                    }
                    selected.add(uri)
                }
                outer.adapter.notifyDataSetChanged()
                // The done button is updated after every add or remove so that it reflects the
                // current count.
                outer.updateDoneButton()
            }
            22 -> {
                val outer = stored as MultiModeAdapter
                val item = secondary as MorePanelItem
                (outer.callback as ChatActivityCallback).invoke(item)
            }
            23 -> {
                val outer = stored as RepeatActivity
                val target = secondary as ShareTarget
                // The limit is checked only when selecting, and deselecting is always allowed.
                // With 10 contacts already selected, an 11th tap shows the toast and changes
                // nothing.
                if (!target.selected) {
                    val checkedCount = outer.contacts.count { it.selected }
                    if (checkedCount >= 10) {
                        Toast.makeText(outer, "一次最多只能转发给10个会话", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                target.selected = !target.selected
                outer.adapter.notifyDataSetChanged()
            }
            24 -> {
                val outer = stored as MultiModeAdapter
                val holder = secondary as PoiViewHolder
                // The new position is read before the callback runs. Only the old and new rows are
                // refreshed instead of the whole list.
                val oldPos = holder.bindingAdapterPosition
                val items = outer.items
                if (oldPos != outer.selectedPosition) {
                    val prev = outer.selectedPosition
                    outer.selectedPosition = oldPos
                    // The index checks skip any position outside the current items, so an earlier
                    // selection no longer in range is not notified.
                    if (prev in items.indices) outer.notifyItemChanged(prev)
                    if (oldPos in items.indices) outer.notifyItemChanged(oldPos)
                }
                (outer.callback as LocationPickerCallback).invoke(holder.bindingAdapterPosition)
            }
            25 -> {
                val outer = stored as GrowthActivity
                val rule = secondary as GrowthRuleModel
                // The rule is handed to the activity, which decides what the click does.
                outer.onRuleClick(rule)
            }
            26 -> {
                val outer = stored as GrowthRuleAdapter
                val rule = secondary as GrowthRuleModel
                // The rule goes to the adapter's actions callback.
                outer.actions.invoke(rule)
            }
            27 -> {
                val outer = stored as NiceNumberActivity
                val tab = secondary as Tab
                // A tab opens the mall with its key and name.
                outer.openMall(tab.key, tab.name)
            }
            28 -> {
                val outer = stored as NiceNumberActivity
                val card = secondary as Card
                // A card opens the same mall screen, passing its category where a tab passes its
                // key.
                outer.openMall(card.category, card.name)
            }
            else -> {
                val outer = stored as MultiTypeAdapter2
                val item = secondary as ReportRecordModel
                (outer.listener as ActionDispatcher).invoke(item)
            }
        }
    }
}
