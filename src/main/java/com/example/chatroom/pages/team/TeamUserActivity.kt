/*
 * Shows a team's member list, or the user's contact sessions in mode 5, and lets the user view,
 * pick or act on entries, depending on the integer mode passed in the launching intent. onCreate
 * reads that mode, sets the title and the action button text, wires up search and the
 * RecyclerView, shows a loading tip and starts the matching member or session fetch. refreshList
 * and refreshContacts rebuild the shared displayItems list from members or allContacts, then
 * notify the adapter and rebuild the letter index bar. Row clicks go through handleRowClick, which
 * keeps the selectedUsers and selectedContacts lists in step with each item's own selection flag.
 */
package com.example.chatroom.pages.team

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.chat.ui.ResponseParser
import com.example.chatroom.R
import com.example.chatroom.pages.friend.UserInfoActivity
import com.example.chatroom.pages.model.ZLUserModel
import app.callback.CommunityTeamAdapter
import app.callback.DeferredAction
import app.chatroom.friendcontrols.RelationCallback
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import app.group.notice.FieldComparator
import app.group.notice.HeaderRow
import app.group.notice.MemberActionListener
import app.group.notice.MemberRow
import app.group.notice.PickedSession
import app.group.notice.TeamApi
import app.group.notice.TeamCloseListener
import app.group.notice.TeamListItem
import app.group.notice.TeamMembersCallback
import app.group.notice.TeamModel
import app.group.notice.TeamRow
import app.group.notice.TeamSortComparator
import app.group.notice.TeamUserModel
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import java.text.Collator
import java.util.ArrayList
import java.util.Locale

/**
 * 群成员选择/邀请页
 *
 * userType: 0=查看群成员 1=邀请新成员 2=移除群员 3=添加管理员 4=移除管理员 5=添加群成员 6=群主转让
 */
class TeamUserActivity : ActivityHost() {

    /**
     * Replaced in onCreate by the "team_user_type" extra, which also defaults to 0 when absent.
     */
    @JvmField var userType = DEFAULT_MODE
    @JvmField var teamId = ""
    @JvmField var teamName = ""
    @JvmField var defaultToId = ""
    /**
     * Supplies the owner id and adminList used to order rows and decide selectability; while it is
     * null no member is treated as owner, and only members with admin == 1 count as admins.
     */
    @JvmField var currentUser: TeamModel? = null

    // 群成员模式
    @JvmField val members = ArrayList<TeamUserModel>()
    /**
     * Flat row list shared by both modes: header rows interleaved with member or contact rows,
     * rebuilt from scratch on every refresh.
     */
    @JvmField val displayItems = ArrayList<TeamListItem>()
    /**
     * Holds the same objects whose isSelected flag is true; handleRowClick updates both together.
     */
    @JvmField val selectedUsers = ArrayList<TeamUserModel>()
    /**
     * Only set by the search listener, which exists in modes 0, 1 and 5; in the other modes the
     * list is always grouped.
     */
    @JvmField var searching = false
    @JvmField var searchQuery = ""

    // 联系人模式（UserType=5）
    @JvmField val allContacts = ArrayList<PickedSession>()
    /**
     * Mirrors the selected flag of the PickedSession objects in allContacts.
     */
    @JvmField val selectedContacts = ArrayList<PickedSession>()

    lateinit var rv: RecyclerView
    lateinit var etSearch: EditText
    lateinit var indexBar: LinearLayout
    lateinit var adapter: CommunityTeamAdapter

    /**
     * Chinese-locale collator shared by the FieldComparator instances that order admins, grouped
     * members and contacts.
     */
    @JvmField val collator = Collator.getInstance(Locale.CHINA)

    @JvmField val deferredValue = lazy(DeferredAction(4, this))

    val themeObserver = TeamCloseListener(this, 0)
    val finishObserver = TeamCloseListener(this, 1)

    // ======================== 生命周期 ========================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_user)

        val window = window
        // With a transparent status bar and decor no longer fitting system windows, content is
        // drawn behind the status bar and into display cutouts on the short edges.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        // Both observers are removed under the same names in onDestroy, so each registration here
        // needs its matching removal there.
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.addListenerByName("zl_finishGroupCreateIntermediate", finishObserver)

        userType = intent.getIntExtra("team_user_type", 0)
        teamId = intent.getStringExtra("team_id") ?: ""
        teamName = intent.getStringExtra("team_name") ?: ""
        defaultToId = intent.getStringExtra("default_to_id") ?: ""

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val title = when (userType) {
            0 -> "查看群成员"
            1 -> "邀请新成员"
            2 -> "移除群员"
            3 -> "添加管理员"
            4 -> "移除管理员"
            5 -> "添加群成员"
            6 -> "群主转让"
            else -> ""
        }
        findViewById<TextView>(R.id.tvTitle).text = title

        val btnDelete = findViewById<TextView>(R.id.tvRight)
        val btnText = when (userType) {
            1 -> "确定"
            2 -> "删除"
            3 -> "添加"
            4 -> "移除"
            5 -> "保存"
            6 -> "确定"
            else -> ""
        }
        // Mode 0 gets an empty label, so the right-hand button stays in its layout state and has
        // no click listener.
        if (btnText.isNotEmpty()) {
            btnDelete.visibility = View.VISIBLE
            btnDelete.text = btnText
            btnDelete.setOnClickListener(MemberActionListener(this, 1))
        }

        etSearch = findViewById(R.id.etSearch)
        when (userType) {
            // Search is only offered when viewing, inviting or adding; the query is trimmed and
            // lowercased so it can be matched against lowercased names and their pinyin.
            1, 5, 0 -> {
                etSearch.visibility = View.VISIBLE
                etSearch.addTextChangedListener(onTextChanged = { s, _, _, _ ->
                    searchQuery = s.toString().trim().lowercase()
                    searching = searchQuery.isNotEmpty()
                    if (userType == 5) {
                        refreshContacts()
                    } else {
                        refreshList()
                    }
                })
            }
        }

        rv = findViewById(R.id.rvUsers)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = CommunityTeamAdapter(this, 1)
        rv.adapter = adapter

        indexBar = findViewById(R.id.indexBar)

        // The loading tip is hidden by finishWithResult or in onDestroy.
        UiHelper.showLoading(this, "加载中…")

        when (userType) {
            // Mode 5 loads contact sessions instead of members; each other mode sends the same
            // members request with a different TeamMembersCallback index.
            5 -> TeamApi.fetchSession(emptySet<String>(), TeamMembersCallback(this, 0))
            1 -> loadMembers(TeamMembersCallback(this, 1))
            4 -> loadMembers(TeamMembersCallback(this, 2))
            else -> loadMembers(TeamMembersCallback(this, 3))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UiHelper.hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.removeListenerByName("zl_finishGroupCreateIntermediate", finishObserver)
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this, findViewById<View>(R.id.navBar), findViewById<TextView>(R.id.tvTitle),
            findViewById<ImageView>(R.id.ivBack), null, findViewById<View>(R.id.rootLayout)
        )
    }

    // ======================== 群成员模式 ========================

    private fun loadMembers(callback: TeamMembersCallback) {
        val params = mapOf("teamId" to teamId)
        // Fetches the member list of teamId; the result goes through ResponseParser to the
        // callback supplied by onCreate.
        ChatHttpClient.get("/gzjt-im/web/group/getGroupMembers", params, RelationCallback(2, ResponseParser(1, callback)))
    }

    /**
     * Order without a search: owner first, then admins, then every other member under a letter
     * header. With a search the result is a flat list with no headers, so the index bar is hidden.
     */
    fun refreshList() {
        displayItems.clear()
        val owner = currentUser?.owner

        if (searching) {
            val filtered = members.filter { m ->
                val n = m.userName.lowercase()
                // Matches on a substring of either the lowercased name or its toneless pinyin,
                // e.g. query "zhangs" matches "张三" through "zhangsan".
                n.contains(searchQuery) || toPinyin(m.userName).contains(searchQuery)
            }
            filtered.forEach { m -> displayItems.add(MemberRow(m, canSelect(m))) }
        } else {
            // Owner and admins are kept out of the letter groups, so they appear only once, pinned
            // at the top.
            val ownerUser = members.find { it.userId == owner }

            // 管理员（非群主）
            val rentClub = members.filter { it.userId != owner && isInCurrentGroup(it) }
                .sortedWith(FieldComparator(collator, 0))

            // 其他用户分组
            val others = members.filter { it.userId != owner && !isInCurrentGroup(it) }
            val groups = mutableMapOf<String, MutableList<TeamUserModel>>()
            others.forEach { m ->
                val idx = indexLetterOf(m.userName)
                groups.getOrPut(idx) { mutableListOf() }.add(m)
            }
            val sortedKeys = groups.keys.sortedWith(TeamSortComparator(1, this))

            // 群主 + 管理员
            val topUsers = mutableListOf<TeamUserModel>()
            if (ownerUser != null) topUsers.add(ownerUser)
            topUsers.addAll(rentClub)

            if (topUsers.isNotEmpty()) {
                // 群主与管理员置顶，不进入索引分组
                topUsers.forEach { m -> displayItems.add(MemberRow(m, canSelect(m))) }
            }

            // 其余成员按首字母分组
            sortedKeys.forEach { key ->
                displayItems.add(HeaderRow(key))
                // The key came from groups itself, so the lookup can't be null.
                groups[key]!!.sortedWith(FieldComparator(collator, 1)).forEach { m ->
                    displayItems.add(MemberRow(m, canSelect(m)))
                }
            }
        }

        // The whole list is replaced, so the adapter is told everything changed.
        adapter.notifyDataSetChanged()
        refreshIndexBar()
    }

    // 全部成员平铺显示，均可选
    fun showAllMembers() {
        displayItems.clear()
        members.forEach { m -> displayItems.add(MemberRow(m, true)) }
        adapter.notifyDataSetChanged()
        refreshIndexBar()
    }

    /**
     * A member counts as an admin if flagged admin == 1 or if either their userId or zlid matches
     * an entry in the team's adminList.
     */
    fun isInCurrentGroup(user: TeamUserModel): Boolean {
        if (user.admin == 1) return true
        val admins = currentUser?.adminList
        return admins?.any { it.userId == user.userId || it.zlid == user.zlid } == true
    }

    /**
     * Only removal mode (2) restricts picking: the owner can never be picked, an owner acting can
     * pick anyone else, and any other user can pick only non-admins.
     */
    fun canSelect(user: TeamUserModel): Boolean {
        if (userType != 2) return true
        if (user.userId == currentUser?.owner) return false
        // Falls back to userId when uuid is empty, so either id form can match the owner.
        val currentId = ZLUserModel.shared().uuid.ifEmpty { ZLUserModel.shared().userId }
        if (currentId == currentUser?.owner) return true
        return !isInCurrentGroup(user)
    }

    // ======================== 联系人模式（UserType=5） ========================

    fun refreshContacts() {
        displayItems.clear()
        // Same name-or-pinyin substring match as refreshList, applied to contact names.
        val filtered = if (searching) {
            allContacts.filter { c ->
                val n = c.toName.lowercase()
                n.contains(searchQuery) || toPinyin(c.toName).contains(searchQuery)
            }
        } else {
            allContacts
        }
        if (searching) {
            filtered.forEach { displayItems.add(TeamRow(it)) }
        } else {
            val groups = mutableMapOf<String, MutableList<PickedSession>>()
            filtered.forEach { c -> groups.getOrPut(indexLetterOf(c.toName)) { mutableListOf() }.add(c) }
            groups.keys.sortedWith(TeamSortComparator(0, this)).forEach { key ->
                displayItems.add(HeaderRow(key))
                groups[key]!!.sortedWith(FieldComparator(collator, 4)).forEach { displayItems.add(TeamRow(it)) }
            }
        }
        adapter.notifyDataSetChanged()
        refreshIndexBar()
    }

    // ======================== 索引栏 ========================

    fun refreshIndexBar() {
        // Labels come from the header rows just built, so each index entry always has a header to
        // scroll to.
        val keys = displayItems.filterIsInstance<HeaderRow>().map { it.title }.distinct()
        indexBar.removeAllViews()
        // Views are removed first, so a hidden bar never keeps stale labels from an earlier
        // refresh.
        if (searching || keys.isEmpty()) { indexBar.visibility = View.GONE; return }
        indexBar.visibility = View.VISIBLE
        val color = ThemeManager.getPrimaryColor()
        keys.forEach { label ->
            indexBar.addView(TextView(this).apply {
                text = label; textSize = 10f; setTextColor(color)
                gravity = Gravity.CENTER; setPadding(0, dpToPx(2), 0, dpToPx(2))
                // Offset 0 scrolls the tapped letter's header to the top of the list.
                setOnClickListener {
                    (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        displayItems.indexOfFirst { it is HeaderRow && it.title == label }, 0)
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * On failure the page stays open, so the user can retry with the current selection.
     */
    fun finishWithResult(ok: Boolean) {
        UiHelper.hideLoading()
        showToast(if (ok) "操作成功" else "操作失败")
        if (ok) finish()
    }

    // ======================== 工具 ========================

    fun showToast(msg: String) { UiHelper.showTip(this, msg) }
    /**
     * Rounds to the nearest pixel, e.g. 2 dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        const val DEFAULT_MODE = 0
        @JvmField var CODE = 0

        // Header taps do nothing. Contact rows always toggle. Member rows open the profile in mode
        // 0, toggle only selectable members in mode 2, become the single pick in mode 6, and
        // toggle freely in the other modes.
        @JvmStatic fun handleRowClick(activity: TeamUserActivity, item: TeamListItem) {
            when (item) {
                is HeaderRow -> {}
                is TeamRow -> {
                    val c = item.s
                    c.selected = !c.selected
                    if (c.selected) activity.selectedContacts.add(c) else activity.selectedContacts.remove(c)
                    activity.adapter.notifyDataSetChanged()
                }
                is MemberRow -> {
                    val user = item.m
                    when (activity.userType) {
                        0 -> { activity.startActivity(Intent(activity, UserInfoActivity::class.java).putExtra("userId", user.userId)) }
                        2 -> {
                            if (!activity.canSelect(user)) return
                            user.isSelected = !user.isSelected
                            if (user.isSelected) activity.selectedUsers.add(user) else activity.selectedUsers.remove(user)
                            activity.adapter.notifyDataSetChanged()
                        }
                        6 -> {
                            // 群主转让：单选
                            activity.members.forEach { it.isSelected = false }
                            user.isSelected = true
                            activity.selectedUsers.clear()
                            activity.selectedUsers.add(user)
                            activity.adapter.notifyDataSetChanged()
                        }
                        else -> {
                            user.isSelected = !user.isSelected
                            if (user.isSelected) activity.selectedUsers.add(user) else activity.selectedUsers.remove(user)
                            activity.adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // 取索引字母：英文取大写首字母，汉字取拼音首字母，其余为 #
        fun indexLetterOf(name: String): String {
            // Empty names fall under "#".
            if (name.isEmpty()) return "#"
            val first = name[0].uppercaseChar()
            // Latin letters are uppercased first, so "bob" goes under "B".
            if (first in 'A'..'Z') return first.toString()
            return try {
                val py = PinyinHelper.toHanyuPinyinStringArray(name[0])
                // Takes the first letter of the first reading, e.g. "张" gives "zhang1" and so "Z".
                // Characters without a reading give null and fall through to "#".
                val letter = py?.getOrNull(0)?.getOrNull(0)?.uppercaseChar()
                if (letter != null && letter in 'A'..'Z') letter.toString() else "#"
            } catch (e: Exception) { "#" }
        }

        // 转为无声调小写拼音，用于搜索匹配
        fun toPinyin(name: String): String {
            return try {
                // Lowercase without tone numbers, so "张三" becomes "zhangsan" and can be matched by
                // a plain typed query.
                val fmt = HanyuPinyinOutputFormat()
                fmt.caseType = HanyuPinyinCaseType.LOWERCASE
                fmt.toneType = HanyuPinyinToneType.WITHOUT_TONE
                name.map { ch ->
                    val py = PinyinHelper.toHanyuPinyinStringArray(ch, fmt)
                    // Characters with no pinyin, such as Latin letters or digits, are kept as
                    // lowercase themselves, so "张a" becomes "zhanga".
                    py?.getOrNull(0)?.trim()?.lowercase() ?: ch.lowercaseChar().toString()
                }.joinToString("")
            } catch (e: Exception) { name.lowercase() }
        }
    }
}
