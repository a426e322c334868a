/*
 * Builds a search form for users or groups. It has a pair of scope tabs, a keyword box whose hint
 * follows the scope and the keyword-type choice, and friend-only filters for age, online state and
 * sex. buildChoiceRow creates the choice rows at runtime, and each row reports the picked position
 * to a FindFriendIndexCallback. The age filter uses five fixed label views recoloured by
 * updateAgeColors, plus a SeekBar listener. setScope records scopeIndex and restyles the tabs,
 * filters, hint and button text; onCreate calls it only after the rows exist. Indexes are public
 * fields, and the listeners all receive this activity.
 */
package com.example.chatroom.pages.friend

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.callback.ActivityActionCallback
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import app.chatroom.friendcontrols.FindFriendClickListener
import app.chatroom.friendcontrols.FindFriendIndexCallback
import app.chatroom.friendcontrols.FindFriendSeekListener

/**
 * 查找好友 / 群聊页面。
 *
 * - Tab：好友 / 群聊
 * - 基础搜索框：关键词 + 关键词类型（全部/ID/用户名/手机号）
 * - 好友专属筛选：年龄 SeekBar / 在线状态 / 性别
 * - "开始查找" 主按钮
 */
@SuppressLint("SetTextI18n")
class FindFriendActivity : AppCompatActivity() {

    val themeListener = ActivityActionCallback(5, this)

    /**
     * 0 is the friend scope and 1 the group scope; within this class only setScope writes it.
     */
    @JvmField var scopeIndex = 0
    private val ageLabels = mutableListOf<String>("全部", "18岁以下", "18-25", "25-40", "40岁以上")
    /**
     * These are the view IDs of the five age labels, not their text. Position i is highlighted
     * when it equals ageIndex.
     */
    val ageOptions = mutableListOf<Int>(R.id.age0, R.id.age1, R.id.age2, R.id.age3, R.id.age4)
    /**
     * The position in each of these lists is the index passed to that row's callback, with 0 being
     * "全部".
     */
    val onlineOptions = mutableListOf<String>("全部", "在线", "离线")
    val sexOptions = mutableListOf<String>("全部", "男", "女")
    val searchTypeOptions = mutableListOf<String>("全部", "ID", "用户名", "手机号")

    @JvmField var ageIndex = 0
    @JvmField var onlineIndex = 0
    @JvmField var sexIndex = 0
    @JvmField var searchTypeIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_friend)

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        setupNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(FindFriendClickListener(this, 0))

        // SeekBar
        val seek = findViewById<SeekBar>(R.id.seekAge)
        seek.setOnSeekBarChangeListener(FindFriendSeekListener(this))
        updateAgeColors()

        // Online row
        buildChoiceRow(findViewById(R.id.groupOnline), onlineOptions,
            FindFriendIndexCallback(this, 0))
        // Sex row
        buildChoiceRow(findViewById(R.id.groupSex), sexOptions,
            FindFriendIndexCallback(this, 1))
        // Search type row
        buildChoiceRow(findViewById(R.id.groupSearchType), searchTypeOptions,
            FindFriendIndexCallback(this, 2))

        findViewById<View>(R.id.tvScopeFriend).setOnClickListener(
            FindFriendClickListener(this, 1)
        )
        findViewById<View>(R.id.tvScopeGroup).setOnClickListener(
            FindFriendClickListener(this, 2)
        )
        // This runs after the search-type row is built, so the hint it sets reflects the current
        // searchTypeIndex.
        setScope(0)

        findViewById<View>(R.id.btnStartFind).setOnClickListener(
            FindFriendClickListener(this, 3)
        )
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.ivBack),
            null,
            findViewById(R.id.rootLayout),
        )
        findViewById<TextView>(R.id.btnStartFind)
            .background = UiHelper.createRoundedBackground(this, 24f)
    }

    fun setScope(index: Int) {
        scopeIndex = index
        styleScopeTab(findViewById(R.id.tvScopeFriend), index == 0)
        styleScopeTab(findViewById(R.id.tvScopeGroup), index == 1)
        findViewById<View>(R.id.friendOnly).visibility = if (index == 0) View.VISIBLE else View.GONE
        updateKeywordHint()
        findViewById<TextView>(R.id.btnStartFind).text = if (index == 1) "搜索群聊" else "开始查找"
    }

    fun updateKeywordHint() {
        // Index 0, or any value outside 1–3, falls back to the generic hint that covers all three
        // keyword types.
        val hint = when (searchTypeIndex) {
            1 -> "请输入ID"
            2 -> "请输入用户名"
            3 -> "请输入手机号"
            else -> "用户名/ID/手机号"
        }
        // The group scope ignores the keyword type and always shows the group-name hint.
        findViewById<EditText>(R.id.etKeyword).hint = if (scopeIndex == 1) "搜索群名称" else hint
    }

    fun buildChoiceRow(
        parent: LinearLayout, options: MutableList<String>,
        listener: (index: Int) -> Any?
    ) {
        // Clearing first lets a row be rebuilt without duplicate options. The selection lives only
        // in this call's closure, so a rebuild resets it to 0.
        parent.removeAllViews()
        val views = mutableListOf<TextView>()
        var selectedIndex = 0
        options.forEachIndexed { i, text ->
            val tv = TextView(this)
            tv.text = text
            tv.textSize = 14f
            tv.gravity = Gravity.CENTER
            // Zero width with weight 1 splits the row evenly. Every option except the last gets a
            // 12dp end margin, so three options leave two gaps.
            val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            if (i < options.size - 1) lp.marginEnd = (12 * resources.displayMetrics.density + 0.5f).toInt()
            tv.layoutParams = lp
            tv.setOnClickListener {
                // Tapping the option that is already selected does nothing, so the callback fires
                // only on a real change.
                if (selectedIndex != i) {
                    selectedIndex = i
                    views.forEachIndexed { j, v -> styleChoice(v, j == i) }
                    listener(i)
                }
            }
            parent.addView(tv)
            views.add(tv)
        }
        // Option 0 starts out styled as selected, and the callback is then told 0 so the caller's
        // state matches it even if it held another value.
        views.forEachIndexed { i, tv -> styleChoice(tv, i == 0) }
        // Initial selection.
        listener(0)
    }

    fun styleChoice(tv: TextView, selected: Boolean) {
        if (selected) {
            val primary = ThemeManager.getPrimaryColor()
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 10f * resources.displayMetrics.density
                // This keeps the primary colour's RGB and replaces its alpha with 0x1A (26 of 255,
                // about 10%); for example, primary 0xFF3388FF gives 0x1A3388FF.
                setColor(0x1A000000 or (primary and 0xFFFFFF))
            }
            tv.background = bg
        } else {
            tv.setBackgroundResource(R.drawable.bg_choice_normal)
        }
        // Colours are resolved through ChatUtils.appContext, or IMApplication.instance if that is
        // null. If both are null the colour is 0, which is fully transparent.
        tv.setTextColor(
            if (selected) ThemeManager.getPrimaryColor()
            else (ChatUtils.appContext ?: IMApplication.instance)
                ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
        )
    }

    /**
     * A new GradientDrawable is built on every call, so restyling one tab never changes a drawable
     * shared with the other tab.
     */
    fun styleScopeTab(tv: TextView, selected: Boolean) {
        val bg = GradientDrawable()
        bg.cornerRadius = 6f * resources.displayMetrics.density
        if (selected) {
            bg.setColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_surface) } ?: 0
            )
            tv.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
            )
            tv.setTypeface(tv.typeface, Typeface.BOLD)
        } else {
            bg.setColor(Color.TRANSPARENT)
            tv.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0
            )
            tv.setTypeface(tv.typeface, Typeface.NORMAL)
        }
        tv.background = bg
    }

    /**
     * Only the label at ageIndex takes the theme's primary colour, and the other four use the
     * tertiary colour. onCreate calls this to colour the initial index 0.
     */
    fun updateAgeColors() {
        ageOptions.forEachIndexed { i, id ->
            val tv = findViewById<TextView>(id)
            tv.setTextColor(
                if (i == ageIndex) ThemeManager.getPrimaryColor()
                else (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal uses the same name and listener instance that onCreate passed to
        // addListenerByName.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var UNUSED_INT = 0
    }
}
