/*
 * Shows one group's info page for the id passed as "team_sid": its name, avatar, switches, action
 * cards and a member grid. onCreate builds the header from intent extras and attaches listener
 * objects that hold this activity and are told apart by an integer. Every onResume first closes
 * the page if the group id is in KickedSessionCache, and otherwise posts getGroupMembers, whose
 * response reaches TeamInfoCallback. Two EventBus observers, one for theme changes and one for id
 * 10003, live from onCreate to onDestroy. groupInfo, the flags and gridMembers are public so those
 * callbacks can update them.
 */
package com.example.chatroom.pages.team

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.MultiClickListener
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.KickedSessionCache
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.ResponseParser
import app.chatroom.friendcontrols.RelationCallback
import app.group.notice.TeamActionClickListener
import app.group.notice.TeamEventListener
import app.group.notice.TeamInfoCallback
import app.group.notice.TeamModel
import app.group.notice.TeamSwitchListener2
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.R

class TeamInfoActivity : ActivityHost() {
    /**
     * Filled from the "team_sid" extra and stays empty when the extra is absent; it is used for
     * the kicked check, the member request and openUserList.
     */
    @JvmField var teamId = ""
    @JvmField var topEnabled = false
    @JvmField var disturbEnabled = false
    @JvmField var editable = false
    /**
     * These public flags are not read or written inside this class.
     */
    @JvmField var membersLoaded = false
    lateinit var gridMembers: GridLayout
    /**
     * This stays null until assigned from outside; openUserList sends an empty name until then.
     */
    @JvmField var groupInfo: TeamModel? = null

    val themeObserver = TeamEventListener(this, 0)
    val memberListObserver = TeamEventListener(this, 1)
    /**
     * These options are lazy because dp reads resources, which an activity can only reach once it
     * is attached to a context, after its field initializers have run.
     */
    val avatarOptions by lazy { RequestOptions().transform(RoundedCorners(dp(8))).error(DrawableRes.userpicture) }
    /**
     * Member avatars are cropped to circles, while the group avatar gets 8dp rounded corners; both
     * fall back to the default picture on a load error.
     */
    val memberAvatarOptions by lazy { RequestOptions().circleCrop().error(DrawableRes.userpicture) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_team_info)
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = 1

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        // The member-list observer is registered by numeric id rather than by name, and onDestroy
        // removes it with the same id.
        EventBus.addListenerById(10003, memberListObserver)

        val intent = intent
        teamId = intent.getStringExtra("team_sid").orEmpty()
        val teamName = intent.getStringExtra("team_name").orEmpty()
        val teamAvatar = intent.getStringExtra("team_avatar").orEmpty()

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }

        gridMembers = findViewById(ViewIds.gridMembers)
        // An empty or missing name shows a placeholder label instead of a blank field.
        findViewById<TextView>(ViewIds.tvTeamName).text = if (teamName.isEmpty()) "群名称" else teamName
        // Glide is used only when a URL is present; otherwise the default picture is set directly,
        // which skips a request for an empty string.
        if (teamAvatar.length > 0) {
            Glide.with(this).load(teamAvatar).apply(avatarOptions).into(findViewById<ImageView>(ViewIds.ivTeamAvatar))
        } else {
            findViewById<ImageView>(ViewIds.ivTeamAvatar).setImageResource(DrawableRes.userpicture)
        }

        val swTop = findViewById<SwitchCompat>(ViewIds.swTop)
        val swDisturb = findViewById<SwitchCompat>(ViewIds.swDisturb)
        // Both switches are tinted before any listener is attached, and the tint uses the primary
        // color as it is at this moment.
        tintSwitch(swTop)
        tintSwitch(swDisturb)
        // Both switches share one listener class; the switch and an index 0 or 1 tell the
        // instances apart.
        swTop.setOnCheckedChangeListener(TeamSwitchListener2(this, swTop, 0))
        swDisturb.setOnCheckedChangeListener(TeamSwitchListener2(this, swDisturb, 1))
        // The intro card receives the name and avatar taken from the intent, not values from a
        // later server response.
        findViewById<View>(ViewIds.cardIntro).setOnClickListener(MultiClickListener(this, teamName, teamAvatar, 5))
        // Cards 4 to 9 each get their own TeamActionClickListener, told apart only by the integer.
        findViewById<View>(ViewIds.cardName).setOnClickListener(TeamActionClickListener(this, 4))
        findViewById<View>(ViewIds.cardManage).setOnClickListener(TeamActionClickListener(this, 5))
        findViewById<View>(ViewIds.cardAllMembers).setOnClickListener(TeamActionClickListener(this, 6))
        findViewById<View>(ViewIds.cardSearch).setOnClickListener(TeamActionClickListener(this, 7))
        findViewById<TextView>(ViewIds.btnQuit).setOnClickListener(TeamActionClickListener(this, 8))
        findViewById<View>(R.id.cardNickName).setOnClickListener(TeamActionClickListener(this, 9))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
        EventBus.removeListenerById(10003, memberListObserver)
    }

    /**
     * This check runs on every resume, so a user removed from the group while on another screen is
     * sent back on return, before the member request is sent.
     */
    override fun onResume() {
        super.onResume()
        if (teamId.isNotEmpty()) {
            for (sessionId in KickedSessionCache.loadKickedSessions()) {
                // The first match ends the activity and the return prevents the member request;
                // with an empty teamId the scan is skipped and the request still runs.
                if (sessionId == teamId) {
                    finish()
                    return
                }
            }
        }
        // The request repeats on every resume, so returning from the member or management screens
        // reloads the members.
        ChatHttpClient.post("/gzjt-im/web/group/getGroupMembers", mapOf("teamId" to teamId), RelationCallback(2, ResponseParser(1, TeamInfoCallback(this, 0))))
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(this, findViewById(ViewIds.navBar), findViewById(ViewIds.tvTitle), findViewById(ViewIds.ivBack), null, findViewById(ViewIds.rootLayout))
    }

    /**
     * The type value is passed through unchanged for TeamUserActivity to interpret.
     */
    fun openUserList(type: Int) {
        val intent = Intent(this, TeamUserActivity::class.java)
        intent.putExtra("team_user_type", type)
        intent.putExtra("team_id", teamId)
        intent.putExtra("team_name", groupInfo?.name ?: "")
        startActivity(intent)
    }

    /**
     * Each call builds a new rectangle with 8dp corners in the given color and makes the view
     * visible; nothing here hides a tag again.
     */
    fun showTag(view: TextView, text: String, color: Int) {
        view.visibility = View.VISIBLE
        view.text = text
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.RECTANGLE
        bg.cornerRadius = dp(8).toFloat()
        bg.setColor(color)
        view.background = bg
    }

    /**
     * This rounds to the nearest pixel; for example, at density 3, dp(8) = 24 + 0.5 = 24.5, which
     * becomes 24.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        @JvmField var defaultTab = 0
        @JvmField var LIST_QUERY_KEYWORD_DELAY = 0

        // A ColorStateList uses the first state spec that matches; the empty spec comes last and
        // matches every state, so checked switches get the primary color and all others get the
        // second color.
        fun tintSwitch(switchCompat: SwitchCompat) {
            val primaryColor = ThemeManager.getPrimaryColor()
            val colors = intArrayOf(primaryColor, -0x333334)
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            switchCompat.trackTintList = ColorStateList(states, colors)
            // The thumb uses a single fixed color for every state, so it does not follow the
            // theme.
            switchCompat.thumbTintList = ColorStateList.valueOf(-0x1)
        }
    }

}
