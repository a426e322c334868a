/*
 * A single function object carries a numeric kind and an owner, and each call sends its argument
 * to the branch that kind selects. Every branch casts target to the type it expects and arg to
 * that branch's payload, so a kind paired with a wrongly typed owner or payload throws
 * ClassCastException at the first cast. Kinds 0 and 4 work as predicates and return a Boolean, and
 * every other path returns Unit. Kinds 1 to 13 update or close an activity or fragment. Kinds 14
 * to 27 and the fallback branch read a response map, treat a numeric code of 200 as success, and
 * pass a reduced result to the callback held in target.
 */
package app.callback

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.app.AlertDialog
import app.chat.UiHelper
import app.chat.ui.MessageFragment
import app.chat.ui.ResultCallback
import app.chatroom.friendcontrols.ActionResultCallback
import app.chatroom.friendcontrols.RelationStatus
import app.group.notice.ApplyNoticeCallback
import app.group.notice.SettingResultCallback
import app.group.notice.TeamInfoCallback
import app.group.notice.TeamMembersCallback
import app.group.notice.TeamModel
import app.group.notice.TeamNameCallback
import app.group.notice.TeamSettingCallback
import app.ids.ViewIds
import app.parser.GroupMemberParser
import app.theme.DispatchRunnable
import app.theme.MyFragment
import com.example.chatroom.pages.community.DynamicDetailActivity
import com.example.chatroom.pages.community.VisitorListActivity
import com.example.chatroom.pages.friend.UserInfoActivity
import com.example.chatroom.pages.message.ChatDetailActivity
import com.example.chatroom.pages.model.GrowthRuleModel
import com.example.chatroom.pages.model.NiceNumberItemModel
import com.example.chatroom.pages.model.ReportRecordModel
import com.example.chatroom.pages.model.ZLSessionModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.model.community.CommentModel
import com.example.chatroom.pages.model.community.UserHomeInfoModel
import com.example.chatroom.pages.my.ChatThemeCustomActivity
import com.example.chatroom.pages.my.GrowthActivity
import com.example.chatroom.pages.my.HomeThemeCustomActivity
import com.example.chatroom.pages.my.MyThemeCustomActivity
import com.example.chatroom.pages.my.NiceNumberMallActivity
import com.example.chatroom.pages.my.ReportCenterActivity
import com.example.chatroom.pages.my.ReportDetailActivity
import com.example.chatroom.pages.team.TeamIntroActivity
import com.example.chatroom.pages.team.TeamManageActivity

// One callback class shared by many screens; [kind] selects the behaviour and [target] is its owner.
class ActionDispatcher(val kind: Int, val target: Any) : (Any?) -> Any? {
    /**
     * The kind is fixed when the object is built, so a given instance always takes the same branch
     * on every call.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val clicked = target as CommentModel
                val item = arg as CommentModel
                // The item matches when it is the clicked comment itself or a reply whose pid
                // points at it. For example, with a clicked commentId of 7, items with commentId 7
                // or pid 7 give true and all others give false.
                return item.commentId == clicked.commentId || item.pid == clicked.commentId
            }
            1 -> {
                val a = target as VisitorListActivity
                val loaded = arg as List<ZLSessionModel>
                // Clearing and refilling the existing list, instead of assigning a new one, keeps
                // the visitorList field pointing at the same object before the adapter is
                // notified.
                a.visitorList.clear()
                a.visitorList.addAll(loaded)
                a.visitorAdapter.notifyDataSetChanged()
            }
            2 -> {
                val btnFollowOther = target as View
                val f = arg as String
                btnFollowOther.visibility = View.GONE
            }
            3 -> {
                val a = target as ChatDetailActivity
                val other = arg as RelationStatus
                // The flag has to be stored before updateBlockText runs, because that call reads
                // the activity's state.
                a.blocked = other.isBlockedByMe
                a.updateBlockText()
            }
            4 -> {
                val host = target as MessageFragment
                val m = arg as ZLSessionModel
                // Predicate: true only when this session's sid is among the fragment's pendingIds.
                return host.pendingIds.contains(m.sid)
            }
            5 -> {
                val a = target as ChatThemeCustomActivity
                val success = arg as Boolean
                // The result code is set before finish so that it is part of the activity's
                // returned result.
                a.setResult(Activity.RESULT_OK)
                a.finish()
            }
            6 -> {
                val a = target as GrowthActivity
                val rule = arg as GrowthRuleModel
                a.onRuleClick(rule)
            }
            7 -> {
                val a = target as HomeThemeCustomActivity
                val success = arg as Boolean
                a.setResult(Activity.RESULT_OK)
                a.finish()
            }
            8 -> {
                val f = target as MyFragment
                val info = arg as UserHomeInfoModel?
                if (!f.isAdded || info == null) return Unit
                val v = f.rootView
                v.findViewById<TextView>(ViewIds.tvFollowCount).text = info.followNum.toString()
                v.findViewById<TextView>(ViewIds.tvFansCount).text = info.fansNum.toString()
                v.findViewById<TextView>(ViewIds.tvDynamicCount).text = info.dynamicNum.toString()
                v.findViewById<TextView>(ViewIds.tvRealnameBadge).visibility =
                    if (info.realnameStatus == 1) View.VISIBLE else View.GONE
                // 靓号 ID 展示 vs 用户 ID
                val tvNice = v.findViewById<TextView>(ViewIds.tvNiceBadge)
                val tvId = v.findViewById<TextView>(ViewIds.tvIdBadge)
                // A non-empty nice number replaces the ID badge. When it is empty, the badge shows
                // the id of the shared ZLUserModel, not a value from info.
                if (info.niceNumber.isNotEmpty()) {
                    tvNice.text = info.niceNumber
                    tvNice.visibility = View.VISIBLE
                    tvId.visibility = View.GONE
                } else {
                    tvNice.visibility = View.GONE
                    tvId.visibility = View.VISIBLE
                    tvId.text = "ID:" + ZLUserModel.shared().id
                }
            }
            9 -> {
                val a = target as MyThemeCustomActivity
                val success = arg as Boolean
                // The loading indicator is hidden before the activity closes.
                UiHelper.hideLoading()
                a.setResult(Activity.RESULT_OK)
                a.finish()
            }
            10 -> {
                val a = target as NiceNumberMallActivity
                val item = arg as NiceNumberItemModel
                // Items the user already owns, or items whose status is 1, open no dialog at all.
                if (item.isOwner || item.status == 1) return Unit
                // For example, with a price of 500 and a selectedPosition of 320, diff is 180 and
                // the shortfall dialog appears. With a selectedPosition of 500 or more, the
                // confirm dialog appears instead, and its positive button runs ActionClickListener
                // kind 8 with this item.
                if (a.selectedPosition < item.price) {
                    val diff = item.price - a.selectedPosition
                    val builder = AlertDialog.Builder(a)
                    builder.setTitle("积分不足，暂无法兑换")
                    builder.setMessage("该靓号需 ${item.price} 积分\n您当前有 ${a.selectedPosition} 积分，还差 $diff 积分")
                    builder.setPositiveButton("我知道了", null)
                    builder.show()
                } else {
                    val builder = AlertDialog.Builder(a)
                    builder.setTitle("确认兑换该靓号？")
                    builder.setMessage("号码：${item.number}\n将消耗 ${item.price} 积分\n兑换后号码归您所有，当前版本暂不支持转赠")
                    builder.setNegativeButton("取消", null)
                    builder.setPositiveButton("确认兑换", ActionClickListener(8, a, item))
                    builder.show()
                }
            }
            11 -> {
                val a = target as ReportCenterActivity
                val record = arg as ReportRecordModel
                if (a.currentTab != 0) return Unit          // 只有第一个 tab 可跳转举报详情
                // A record with an empty fid opens nothing, so ReportDetailActivity always
                // receives a non-empty fid extra.
                if (record.fid.isEmpty()) return Unit
                a.startActivity(Intent(a, ReportDetailActivity::class.java).putExtra("fid", record.fid))
            }
            12 -> {
                val a = target as TeamIntroActivity
                val success = arg as Boolean
                UiHelper.hideLoading()
                Toast.makeText(a, if (success) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
                if (success) {
                    // Only a successful save schedules DispatchRunnable kind 4, posted on the
                    // decor view 1200 ms later so the toast can show first.
                    a.window.decorView.postDelayed(DispatchRunnable(4, a), 1200)
                }
            }
            13 -> {
                val a = target as TeamManageActivity
                val t = arg as TeamModel?
                if (t == null) return Unit

                // The model is stored before the permission check, so binding is set even when
                // access is then refused.
                a.binding = t
                // 权限守卫：只有群主或管理员可管理
                val my = ZLUserModel.shared().uuid.ifEmpty { ZLUserModel.shared().userId }
                val isOwner = (t.owner == my)
                val isMember = t.isMember(my)
                // A user who is neither owner nor member gets a toast, and DispatchRunnable kind 5
                // is posted 800 ms later. The method returns before any field on the screen is
                // filled.
                if (!isOwner && !isMember) {
                    a.showToast("仅群主或管理员可操作")
                    a.findViewById<View>(ViewIds.rootLayout).postDelayed(DispatchRunnable(5, a), 800)
                    return Unit
                }

                // UI
                a.loadGroupHead(t.avatar)
                // Only modes 1, 3 and 4 have their own text. Any other value, such as 0 or 2,
                // shows the verification text.
                a.findViewById<TextView>(ViewIds.tvJoinMode).text = when (t.joinMode) {
                    1 -> "任何人都可以入群"
                    3 -> "回答问题"
                    4 -> "不允许任何人加入"
                    else -> "需要群主或管理员验证"
                }
                a.findViewById<View>(ViewIds.ownerOnlyGroup).visibility = if (isOwner) View.VISIBLE else View.GONE
                // setChecked fires a switch's change listener synchronously, so any code that
                // reads uploading during these two updates sees false. The flag goes back to true
                // only afterwards.
                a.uploading = false
                a.findViewById<SwitchCompat>(ViewIds.swBanned).isChecked = (t.allBanned == 1)
                a.findViewById<SwitchCompat>(ViewIds.swNewcomer).isChecked = (t.newcomerShow == 1)
                a.uploading = true
            }
            14 -> {
                val cb = target as TeamMembersCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            15 -> {
                val cb = target as TeamNameCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            16 -> {
                val cb = target as ApplyNoticeCallback
                val m = arg as Map<String, Any?>?
                if (m != null && (m["code"] as? Number)?.toInt() == 200) {
                    // If data is not a list, it is treated as empty, and entries that are not maps
                    // are skipped. Both a failed response and a null map hand the callback an
                    // empty list.
                    val data = m["data"] as? List<*> ?: emptyList<Any?>()
                    val items = data.mapNotNull { (it as? Map<*, *>)?.let { map -> GroupMemberParser.parse(map) } }
                    cb(items)
                } else cb(emptyList<Any>())
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = target as (Boolean, Int, String) -> Any?
                val m = arg as Map<String, Any?>?
                if (m == null) cb(false, -1, "网络异常")
                else {
                    val coin = (m["data"] as? Number)?.toInt() ?: -1
                    val ok = (m["code"] as? Number)?.toInt() == 200
                    val msg = m["msg"] as? String
                    cb(ok, coin, msg ?: "")
                }
            }
            18 -> {
                val cb = target as SettingResultCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            19 -> {
                val cb = target as TeamSettingCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            20 -> {
                val cb = target as TeamNameCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            21 -> {
                val cb = target as ResultCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            22 -> {
                val cb = target as ActionCallback
                val m = arg as Map<String, Any?>?
                if (m != null && (m["code"] as? Number)?.toInt() == 200) {
                    val data = m["data"]
                    // On success, data is converted to text, with null becoming an empty string.
                    // Failure passes null, so the callback can tell an empty success apart from a
                    // failure.
                    cb(data?.toString() ?: "")
                } else cb(null)
            }
            23 -> {
                val cb = target as TeamInfoCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            24 -> {
                val cb = target as ActionResultCallback
                val m = arg as Map<String, Any?>?
                if (m != null && (m["code"] as? Number)?.toInt() == 200 && m["data"] is Map<*, *>) {
                    val data = m["data"] as Map<*, *>
                    val readList = (data["readUsers"] as? List<*>)
                        ?.filterIsInstance<Map<*, *>>() ?: emptyList()
                    val unreadList = (data["unreadUsers"] as? List<*>)
                        ?.filterIsInstance<Map<*, *>>() ?: emptyList()
                    cb(readList, unreadList)
                } else {
                    cb(emptyList<Any>(), emptyList<Any>())
                }
            }
            25 -> {
                val cb = target as ActionCallback
                val m = arg as Map<String, Any?>?
                cb(m != null && (m["code"] as? Number)?.toInt() == 200)
            }
            26 -> {
                val cb = target as SettingResultCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            27 -> {
                val cb = target as TeamMembersCallback
                val m = arg as Map<String, Any?>?
                val ok = m != null && (m["code"] as? Number)?.toInt() == 200
                cb(ok)
            }
            else -> { val cb = target as TeamMembersCallback; cb((arg as? Map<String, Any?>)?.let { m -> (m["code"] as? Number)?.toInt() == 200 } ?: false) }
        }
        // Every branch that does not return early ends here with Unit.
        return Unit
    }
}
