/*
 * Builds a theme picker screen: a horizontal RecyclerView of theme cards, a pulsing hint icon and
 * several clickable feature cards, all drawn edge to edge. updateThemeList rebuilds the shared
 * themes list and refreshes the adapter through the lateinit fields adapter and themeList, so
 * onCreate must assign both before that method can run. A theme-change listener is registered by
 * name in onCreate. onDestroy removes that listener using the same name and instance, and also
 * cancels the endless hint animation.
 */
package com.example.chatroom.pages.my

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.callback.MultiTypeAdapter
import app.callback.ScrollListener
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.UiHelper
import app.theme.ActivityActionCallback
import app.theme.DispatchRunnable
import app.theme.ThemeCenterClickListener
import app.theme.ThemeItem
import app.theme.ThemeListCallback
import app.theme.ThemeSpacingDecoration
import app.chat.ui.SortComparator

class ThemeCenterActivity : ActivityHost() {

    lateinit var adapter: MultiTypeAdapter

    lateinit var themeList: RecyclerView

    lateinit var peekHint: ImageView

    var peekAnimator: ObjectAnimator? = null

    /** 各卡片宽度（px） */
    @JvmField var itemWidth = 0

    companion object {
        @JvmField var defaultValue = 0

        /**
         * Returns the map's "code" entry as an Int, or -1 when it is missing, null or not a
         * Number; for example 200.0 gives 200, while the string "200" gives -1.
         */
        @JvmStatic
        fun parseCode(activity: ThemeCenterActivity, map: Map<String, Any?>): Int {
            return (map["code"] as? Number)?.toInt() ?: -1
        }

        /**
         * Rebuilds themes in three groups: first the item whose themeId equals currentThemeId,
         * then the first default item that is not current, then the remaining items sorted with
         * SortComparator(3). Example: with currentThemeId 7 and input [A(id 5), B(id 2, default),
         * C(id 7)], themes becomes [C, B, A]. If no item matches currentThemeId, the list starts
         * with the default theme.
         */
        @JvmStatic
        fun updateThemeList(
            activity: ThemeCenterActivity,
            list: ArrayList<ThemeItem>,
        ) {
            var current: ThemeItem? = null

            var index = 0
            while (index < list.size) {
                val item = list[index]

                if (item.themeId == activity.currentThemeId) {
                    current = item
                    break
                }
                index++
            }

            var defaultTheme: ThemeItem? = null

            index = 0
            while (index < list.size) {
                val item = list[index]

                if (item.isDefault && item.themeId != activity.currentThemeId) {
                    defaultTheme = item
                    break
                }
                index++
            }

            val dst = ArrayList<ThemeItem>()

            index = 0
            while (index < list.size) {
                val item = list[index]

                // Drops the current item and every non-current default item, so neither of the two
                // front items appears twice.
                if (
                    item.themeId != activity.currentThemeId &&
                        !(item.isDefault && item.themeId != activity.currentThemeId)
                ) dst.add(item)
                index++
            }

            val sorted = dst.sortedWith(SortComparator(3))

            activity.themes.clear()

            if (current != null) activity.themes.add(current)

            if (defaultTheme != null) activity.themes.add(defaultTheme)

            activity.themes.addAll(sorted)
            // adapter and themeList are lateinit fields set in onCreate, so calling this method
            // before then throws UninitializedPropertyAccessException.
            activity.adapter.notifyDataSetChanged()

            activity.themeList.post(DispatchRunnable(2, activity))
        }
    }

    @JvmField val themes = ArrayList<ThemeItem>()

    /**
     * Stays 0 until it is assigned, so until then a theme whose id is 0 counts as the current one.
     */
    @JvmField var currentThemeId = 0L

    /**
     * Kept as a field because onDestroy must pass this same instance to remove the listener.
     */
    val themeChangeReceiver = ActivityActionCallback(8, this)

    // ================================================================
    // onCreate
    // ================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_center)

        val window = this.window
        // A transparent status bar plus setDecorFitsSystemWindows(false) lets content draw behind
        // the system bars, and the cutout mode extends it into short-edge display cutouts.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        findViewById<View>(R.id.btnBack).setOnClickListener(
            ThemeCenterClickListener(this, 0),
        )

        // ── RecyclerView + MultiTypeAdapter ──
        themeList =
            findViewById<RecyclerView>(R.id.rvThemeList)

        themeList.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false,
        )

        adapter = MultiTypeAdapter(16, this)

        themeList.adapter = adapter

        // Splits the screen width, minus fixed margins of 16dp*2, 4dp*2, 24dp and 14dp*3, across
        // three cards. Example at 1080px wide and density 3: 1080 − 96 − 24 − 72 − 126 = 762, and
        // 762 / 3 gives 254px. That is below the 270px floor, so it becomes 270.
        itemWidth =
            (
                resources.displayMetrics.widthPixels -
                    dpToPx(16) * 2 -
                    dpToPx(4) * 2 -
                    dpToPx(24) -
                    dpToPx(14) * 3
            ) / 3

        // Cards never shrink below 90dp; on narrow screens the list scrolls horizontally instead.
        if (itemWidth < dpToPx(90))
            itemWidth = dpToPx(90)

        themeList.addItemDecoration(
            ThemeSpacingDecoration(this),
        )

        // ── 左右提示图标 + 呼吸动画 ──
        peekHint = findViewById<ImageView>(R.id.ivPeekHint)

        run {
            val context = ChatUtils.appContext ?: IMApplication.instance
            val iconColor = if (context == null) {
                0
            } else {
                ContextCompat.getColor(context, R.color.im_icon_secondary)
            }

            peekHint.setColorFilter(iconColor)
        }

        // Pulses the hint icon's alpha between 0.45 and 1.0, 900ms each way, reversing until
        // onDestroy cancels it.
        peekAnimator = ObjectAnimator.ofFloat(
            peekHint,
            "alpha",
            0.45f,
            1.0f,
        ).apply {
            duration = 900
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }

        themeList.addOnScrollListener(
            ScrollListener(5, this),
        )

        // ── 功能卡片点击 ──
        findViewById<View>(R.id.cardChatCustom).setOnClickListener(
            ThemeCenterClickListener(this, 1),
        )

        findViewById<View>(R.id.cardHomeCustom).setOnClickListener(
            ThemeCenterClickListener(this, 2),
        )

        findViewById<View>(R.id.cardMyCustom).setOnClickListener(
            ThemeCenterClickListener(this, 3),
        )

        findViewById<View>(R.id.btnResetAll).setOnClickListener(
            ThemeCenterClickListener(this, 4),
        )

        updateTopBar()

        EventBus.addListenerByName(
            "ZLThemeDidChangeNotification",
            themeChangeReceiver,
        )

        // ── 加载主题 ──
        ChatHttpClient.get(
            "/gzjt-im/web/theme/current",
            emptyMap<String, Any>(),
            ThemeListCallback(this, 0),
        )
    }

    fun updateTopBar() {
        UiHelper.applyTopBar(
            this,
            findViewById<View>(R.id.navBar),
            findViewById<TextView>(R.id.tvTitle),
            findViewById<ImageView>(R.id.btnBack),
            findViewById<View>(R.id.navSeparator),
            findViewById<View>(R.id.rootLayout),
        )
    }

    /**
     * Truncates rather than rounds, so 14dp at density 2.625 gives 36px, not 37.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    // ================================================================
    // onDestroy
    // ================================================================

    override fun onDestroy() {
        super.onDestroy()

        // An infinite animator never ends on its own, so it is cancelled here.
        peekAnimator?.cancel()

        EventBus.removeListenerByName(
            "ZLThemeDidChangeNotification",
            themeChangeReceiver,
        )
    }
}
