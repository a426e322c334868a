package com.example.chatroom.pages.main

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import app.callback.SquareFragment
import app.chat.AppPrefs
import app.chat.EventBus
import app.chat.EventData
import app.chat.EventListener
import app.chat.ui.MessageFragment
import app.chatroom.friendcontrols.ActionTarget
import app.chatroom.friendcontrols.FriendListFragment
import app.group.notice.LocationInfo
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.MyFragment
import chat.socket.ChatWebSocketManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.gson.Gson

/**
 * 主界面：底部五个 tab（消息、好友、群组、广场、我的）
 *
 * Each tab's fragment is created on first selection and then only shown or hidden. The
 * conversation list is created at once whatever the start tab, since it keeps the unread badge
 * up to date.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /** The tab the main screen opens on: 0 消息, 1 好友, 2 群组, 3 广场, 4 我的. */
        @JvmField var DEFAULT_TAB_INDEX = 0
    }

    lateinit var bottomNavigation: BottomNavigationView

    val tabIds = intArrayOf(ViewIds.nav_message, ViewIds.nav_friend, ViewIds.nav_team, ViewIds.nav_square, ViewIds.nav_my)

    @JvmField var currentTab = -1

    /** Set once the kick dialog is up, so a second kick frame does not stack another. */
    @JvmField var kicked = false

    val gson = Gson()

    // ===== 事件监听器 =====
    val unreadListener = EventListener { updateUnreadBadge() }

    val switchToTeamListener = EventListener { bottomNavigation.selectedItemId = ViewIds.nav_team }

    val kickListener = EventListener { onSocketMessage(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_main_new)
        // The tab pages pad themselves by the status bar height.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)

        bottomNavigation = findViewById(ViewIds.bottomNavigation)
        val titles = arrayOf("消息", "好友", "群组", "广场", "我的")
        val icons = intArrayOf(
            DrawableRes.selector_tab_message, DrawableRes.selector_tab_friend, DrawableRes.selector_tab_team,
            DrawableRes.selector_tab_square, DrawableRes.selector_tab_my
        )
        for (i in tabIds.indices) {
            bottomNavigation.menu.add(Menu.NONE, tabIds[i], i, titles[i]).setIcon(icons[i])
        }
        val tabColors = ContextCompat.getColorStateList(this, ColorRes.tab_color_selector)
        bottomNavigation.itemIconTintList = tabColors
        bottomNavigation.itemTextColor = tabColors
        bottomNavigation.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED

        if (supportFragmentManager.findFragmentByTag(tabTag(0)) == null) {
            supportFragmentManager.beginTransaction()
                .add(ViewIds.fragmentContainer, MessageFragment(), tabTag(0))
                .commitNow()
        }
        val start = (savedInstanceState?.getInt("main_tab", DEFAULT_TAB_INDEX) ?: DEFAULT_TAB_INDEX)
            .coerceIn(0, tabIds.size - 1)
        bottomNavigation.selectedItemId = tabIds[start]
        showTab(start)
        bottomNavigation.setOnItemSelectedListener { item ->
            showTab(tabIds.indexOf(item.itemId))
            true
        }

        updateUnreadBadge()
        EventBus.addListenerByName("zl_totalUnreadChanged", unreadListener)
        EventBus.addListenerByName("zl_switchToTeamTab", switchToTeamListener)
        EventBus.addListenerById(10001, kickListener)

        // After login (or a restart with a saved login) the chat connection comes up here.
        ChatWebSocketManager.dispatcher.ensureConnected()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("main_tab", currentTab)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("zl_totalUnreadChanged", unreadListener)
        EventBus.removeListenerByName("zl_switchToTeamTab", switchToTeamListener)
        EventBus.removeListenerById(10001, kickListener)
    }

    fun tabTag(index: Int) = "main_tab_$index"

    /** Shows the tab's fragment, creating it on first use, and hides the others. */
    fun showTab(index: Int) {
        if (index < 0 || index >= tabIds.size || index == currentTab) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (i in tabIds.indices) {
            val fragment = fm.findFragmentByTag(tabTag(i))
            if (i == index) {
                if (fragment == null) {
                    transaction.add(ViewIds.fragmentContainer, createTab(i), tabTag(i))
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
        currentTab = index
    }

    fun createTab(index: Int): Fragment = when (index) {
        0 -> MessageFragment()
        1 -> FriendListFragment()
        2 -> LocationInfo()
        3 -> SquareFragment()
        else -> MyFragment()
    }

    /** The conversations tab shows AppPrefs' total unread; zero hides the badge. */
    fun updateUnreadBadge() {
        val total = AppPrefs.getTotalUnreadCount()
        if (total > 0) {
            val badge = bottomNavigation.getOrCreateBadge(ViewIds.nav_message)
            badge.maxCharacterCount = 3
            badge.number = total
            badge.isVisible = true
        } else {
            bottomNavigation.getBadge(ViewIds.nav_message)?.isVisible = false
        }
    }

    /**
     * Logged in on another device. The kick frame's shape is not in the code; read here as
     * type 1 (the connection family, whose subType 3 is the auth reply) with subType 4.
     * ActionTarget 2 disconnects, clears the user and shows the dialog that leads to login.
     */
    fun onSocketMessage(event: EventData) {
        if (kicked) return
        val text = event.data["message"] as? String ?: return
        val frame = try {
            gson.fromJson(text, Map::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        if ((frame["type"] as? Number)?.toInt() != 1 || (frame["subType"] as? Number)?.toInt() != 4) return
        kicked = true
        @Suppress("UNCHECKED_CAST")
        ActionTarget(2, this, EventData(event.eventId, event.eventName, frame as Map<String, Any?>, 0)).run()
    }
}
