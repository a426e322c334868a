/*
 * Builds the nice-number shop home screen entirely in code and sends the user to
 * NiceNumberMallActivity for a chosen category. onCreate resolves the theme colours, fills
 * sections, and then stacks a fixed nav bar above a vertical scroll holding the banner, the tab
 * row and each section's cards. The colours are read once while the views are built, and the main
 * colour is passed down to the banner, the tabs and the cards. The Intent handoff to the list page
 * goes through openMall, which passes the category key and the title as extras.
 */
package com.example.chatroom.pages.my

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.callback.ClickDispatcher
import app.chat.ThemeManager
import app.ids.ColorRes
import app.ids.DrawableRes
import app.theme.Card
import app.theme.NiceNumberClickListener
import app.theme.Section
import app.theme.Tab

/**
 * 靓号商城首页：分类标签行与分类卡片，点击进入 NiceNumberMallActivity 的分类列表。
 * 页面没有布局文件，视图在代码中创建。
 */
class NiceNumberActivity : AppCompatActivity() {

    /** 分类标签（key 为商城列表的分类参数）。 */
    @JvmField val tabs = listOf(
        Tab("digit3", "3位靓号"),
        Tab("digit4", "4位靓号"),
        Tab("digit5", "5位靓号"),
        Tab("digit6", "6位靓号")
    )

    /**
     * Assigned in onCreate, because the card colours need the activity's resources. Reading it
     * before onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var sections: List<Section>

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before truncating. At density 2.75,
     * dp(16) gives 44.0 + 0.5 = 44.5, which truncates to 44 px. At density 1.5, dp(1) gives 1.5 +
     * 0.5 = 2.0, so 2 px.
     */
    fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved once here and reused as the banner gradient end, the tab text and stroke, and
        // the name colour of the 3- and 4-digit cards.
        val main = ContextCompat.getColor(this, ColorRes.nice_number_main)
        val textPrimary = ThemeManager.getTextPrimaryColor()
        // There is a single section of four cards. Each card ends with the same key string as the
        // matching entry in tabs, so a card and a tab lead to the same category. Only the 3-digit
        // card gets the gradient-start colour; the others use the surface colour.
        sections = listOf(
            Section(
                "精选靓号", textPrimary, listOf(
                    Card("3位靓号", ContextCompat.getColor(this, ColorRes.nice_number_gradient_start), main,
                        listOf("888", "666", "999"), "稀缺短号", "尊贵身份象征", "digit3"),
                    Card("4位靓号", ThemeManager.getSurfaceColor(), main,
                        listOf("8888", "1688", "5201"), "好记好认", "专属个性标识", "digit4"),
                    Card("5位靓号", ThemeManager.getSurfaceColor(), textPrimary,
                        listOf("66666", "12345", "88168"), "吉祥数字", "寓意美好", "digit5"),
                    Card("6位靓号", ThemeManager.getSurfaceColor(), textPrimary,
                        listOf("666888", "123456", "520520"), "规律号码", "一眼记住", "digit6")
                )
            )
        )

        // The root is vertical: the nav bar keeps its own 44dp height and the scroll view takes
        // what is left.
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ThemeManager.getPageBackgroundColor())
        root.addView(createNavBar(textPrimary))

        val scroll = ScrollView(this)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(dp(16), dp(12), dp(16), dp(24))
        content.addView(createBanner(main))
        content.addView(createTabRow(main))
        for (section in sections) {
            content.addView(createSection(section))
        }
        scroll.addView(content)
        // Height 0 with weight 1 gives the ScrollView all the remaining height under the nav bar,
        // so the content scrolls inside it.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    /** 选中某个分类标签：打开该分类的靓号列表。 */
    fun selectTab(key: String, name: String) {
        // Passes the tab's key and display name straight through as the category and the list-page
        // title.
        openMall(key, name)
    }

    /** 打开分类列表页，category 为分类 key，name 为列表页标题。 */
    fun openMall(category: String, name: String) {
        // NiceNumberMallActivity reads these two extras, using an empty category and a default
        // title when they are missing.
        val intent = Intent(this, NiceNumberMallActivity::class.java)
        intent.putExtra(NiceNumberMallActivity.EXTRA_CATEGORY, category)
        intent.putExtra(NiceNumberMallActivity.EXTRA_TITLE, name)
        startActivity(intent)
    }

    fun createNavBar(titleColor: Int): View {
        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(ThemeManager.getSurfaceColor())
        bar.setPadding(dp(12), 0, dp(12), 0)
        // The bar carries its own layout params because onCreate adds it with no params, so this
        // fixed 44dp height is the one used.
        bar.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44))
        val back = ImageView(this)
        back.setImageResource(DrawableRes.ic_chevron_back_dark)
        back.setOnClickListener(NiceNumberClickListener(this, 1))
        bar.addView(back, LinearLayout.LayoutParams(dp(24), dp(24)))
        val title = TextView(this)
        title.text = "靓号商城"
        title.textSize = 17f
        title.setTypeface(Typeface.DEFAULT_BOLD)
        title.setTextColor(titleColor)
        title.gravity = Gravity.CENTER
        // Width 0 with weight 1 lets the title take all the space between the back icon and the
        // 24dp spacer.
        bar.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // Keeps the title centred against the back icon.
        bar.addView(View(this), LinearLayout.LayoutParams(dp(24), dp(24)))
        return bar
    }

    /** 顶部横幅：直达 3 位靓号。 */
    fun createBanner(main: Int): View {
        // No layout params are set here, so the vertical content layout applies its defaults: full
        // width and wrap-content height.
        val banner = LinearLayout(this)
        banner.orientation = LinearLayout.HORIZONTAL
        banner.gravity = Gravity.CENTER_VERTICAL
        banner.setPadding(dp(16), dp(16), dp(16), dp(16))
        // The gradient runs left to right from the gradient-start colour to the main colour, with
        // the same 12dp corners as the cards.
        banner.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(ContextCompat.getColor(this, ColorRes.nice_number_gradient_start), main)
        ).apply { cornerRadius = dp(12).toFloat() }
        val text = TextView(this)
        text.text = "3位靓号 限量兑换"
        text.textSize = 16f
        text.setTypeface(Typeface.DEFAULT_BOLD)
        text.setTextColor(Color.WHITE)
        // Weight 1 on the text pushes the "去看看" pill to the right end of the banner.
        banner.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val go = TextView(this)
        go.text = "去看看"
        go.textSize = 13f
        go.setTextColor(main)
        go.setPadding(dp(12), dp(4), dp(12), dp(4))
        // The 14dp corner radius gives the small text button pill-shaped ends.
        go.background = GradientDrawable().apply {
            cornerRadius = dp(14).toFloat()
            setColor(Color.WHITE)
        }
        go.setOnClickListener(NiceNumberClickListener(this, 0))
        banner.addView(go)
        return banner
    }

    /** 分类标签行：横向滚动，每个标签进入对应分类。 */
    fun createTabRow(main: Int): View {
        // A horizontal scroller lets the row of tabs run wider than the screen; its scrollbar is
        // hidden.
        val scroll = HorizontalScrollView(this)
        scroll.isHorizontalScrollBarEnabled = false
        val row = LinearLayout(this)
        row.orientation = LinearLayout.HORIZONTAL
        for (tab in tabs) {
            val tv = TextView(this)
            tv.text = tab.name
            tv.textSize = 14f
            tv.setTextColor(main)
            tv.setPadding(dp(14), dp(6), dp(14), dp(6))
            tv.background = GradientDrawable().apply {
                cornerRadius = dp(15).toFloat()
                setColor(ThemeManager.getSurfaceColor())
                setStroke(dp(1), main)
            }
            // The dispatcher is built with kind 27, this activity and the whole Tab object.
            tv.setOnClickListener(ClickDispatcher(27, this, tab))
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The end margin is also applied after the last tab, so the row ends with 10dp of
            // space.
            lp.marginEnd = dp(10)
            row.addView(tv, lp)
        }
        scroll.addView(row)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 16dp top margin separates the tab row from the banner above it.
        lp.topMargin = dp(16)
        scroll.layoutParams = lp
        return scroll
    }

    /** 分区：标题加若干分类卡片。 */
    fun createSection(section: Section): View {
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Each section sits 20dp below the previous view, and each card adds its own 12dp top
        // margin inside the section.
        lp.topMargin = dp(20)
        box.layoutParams = lp
        val title = TextView(this)
        title.text = section.title
        title.textSize = 16f
        title.setTypeface(Typeface.DEFAULT_BOLD)
        title.setTextColor(section.titleColor)
        box.addView(title)
        // If a section has no cards, only its title is shown.
        for (card in section.cards) {
            box.addView(createCard(card))
        }
        return box
    }

    /** 分类卡片：名称、示例号码与两行说明，点击进入 card.category 分类。 */
    fun createCard(card: Card): View {
        val view = LinearLayout(this)
        view.orientation = LinearLayout.VERTICAL
        view.setPadding(dp(16), dp(14), dp(16), dp(14))
        view.background = GradientDrawable().apply {
            cornerRadius = dp(12).toFloat()
            setColor(card.bg)
        }
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = dp(12)
        view.layoutParams = lp
        val name = TextView(this)
        name.text = card.name
        name.textSize = 16f
        name.setTypeface(Typeface.DEFAULT_BOLD)
        name.setTextColor(card.nameColor)
        view.addView(name)
        val samples = TextView(this)
        // Three spaces separate the sample numbers: ["888", "666", "999"] becomes "888   666
        // 999".
        samples.text = card.samples.joinToString("   ")
        samples.textSize = 20f
        // The samples always use the theme's primary text colour, whatever nameColor the card has.
        samples.setTextColor(ThemeManager.getTextPrimaryColor())
        samples.setPadding(0, dp(6), 0, dp(6))
        view.addView(samples)
        val desc = TextView(this)
        // For the 3-digit card this renders "稀缺短号 · 尊贵身份象征".
        desc.text = card.desc1 + " · " + card.desc2
        desc.textSize = 12f
        desc.setTextColor(ThemeManager.getTextSecondaryColor())
        view.addView(desc)
        // The whole card is clickable and uses kind 28, passing the Card itself.
        view.setOnClickListener(ClickDispatcher(28, this, card))
        return view
    }
}
