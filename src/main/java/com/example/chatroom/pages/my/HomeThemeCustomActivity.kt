/*
 * Provides a screen for editing the home-screen theme: page background, navigation bar,
 * session-list and tab-bar colors, with a live preview built from mock views. Every setting is a
 * string stored under a dotted key in overrideMap. getOverrideOrDefault checks overrideMap first,
 * then the nested remoteConfig JSON, then a caller default. onCreate binds the preview views,
 * wires each color dot to the palette dialog, and seeds overrideMap with default values. It then
 * requests the current theme from the server with ThemeCustomCallback(this, 2). Color picks,
 * switch toggles and refreshUi all redraw the preview through updatePreview. Reset and save both
 * end the screen with RESULT_OK.
 */
package com.example.chatroom.pages.my

import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.UiHelper
import app.chat.UploadHelper
import app.theme.HomeBackgroundResultCallback
import app.theme.ThemeCustomCallback
import app.theme.ThemeCustomClickListener
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.model.ZLUserModel
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.UUID

class HomeThemeCustomActivity : AppCompatActivity() {

    // ============================================================
    // 1) 所有 key 集中管理，调试看这里就行
    // ============================================================
    object ThemeKey {
        /**
         * Each dotted key doubles as a path into remoteConfig for getNestedValue, so PAGE_BG_COLOR
         * resolves to config["home"]["page"]["background"]["color"]. Any new key must follow the
         * server's JSON nesting in the same way.
         */
        const val PAGE_BG_COLOR = "home.page.background.color"
        const val PAGE_BG_TYPE = "home.page.background.type"
        const val PAGE_BG_IMAGE = "home.page.background.image"
        const val PAGE_BG_EXTEND_TOP = "home.page.background.extendToTop"
        const val PAGE_BG_EXTEND_BOTTOM = "home.page.background.extendToBottom"

        const val NAV_BG_COLOR = "home.navigationBar.background.color"
        const val NAV_BG_TYPE = "home.navigationBar.background.type" // 导航栏背景类型 (color/image)
        const val NAV_TITLE_COLOR = "home.navigationBar.titleColor"
        const val NAV_ICON_COLOR = "home.navigationBar.iconColor"

        const val LIST_BG_COLOR = "home.sessionList.backgroundColor"
        const val CELL_BG_COLOR = "home.sessionList.cell.backgroundColor"
        const val CELL_TITLE_COLOR = "home.sessionList.cell.titleColor"
        const val CELL_SUBTITLE_COLOR = "home.sessionList.cell.subtitleColor"
        const val CELL_TIME_COLOR = "home.sessionList.cell.timeColor"
        const val CELL_UNREAD_BADGE_COLOR = "home.sessionList.cell.unreadBadgeColor"
        const val CELL_UNREAD_BADGE_TEXT_COLOR = "home.sessionList.cell.unreadBadgeTextColor"

        const val TAB_BG_COLOR = "home.tabBar.backgroundColor"
        const val TAB_SELECTED_COLOR = "home.tabBar.selectedColor"
        const val TAB_UNSELECTED_COLOR = "home.tabBar.unselectedColor"
    }

    // ============================================================
    // 2) 本地覆盖 & 远端配置
    // ============================================================
    lateinit var overrideMap: LinkedHashMap<String, String>
    /**
     * This is the nested JSON that getOverrideOrDefault falls back to for keys missing from
     * overrideMap. updatePreview also reads the page background image URL from it directly.
     */
    @JvmField var remoteConfig: JSONObject? = null
    @JvmField var themeLoaded = false  // 主题是否已加载
    /**
     * saveTheme sets this flag on its first run and returns early whenever it is already set, so
     * repeated save taps end the screen only once.
     */
    @JvmField var themeSaving = false 

    /**
     * Lookup precedence is local override, then remote value, then the default argument. While a
     * key is present in overrideMap, remoteConfig is not consulted for it. onCreate puts every
     * color key into overrideMap, so those keys resolve locally. A remote number or boolean is
     * returned through toString, so a remote true becomes "true".
     */
    fun getOverrideOrDefault(key: String, default: String): String {
        overrideMap[key]?.let { return it }
        remoteConfig?.let { config ->
            val v = getConfigValue(config, key)
            if (v != null) return v.toString()
        }
        return default
    }

    /**
     * A null config yields null. Scalar leaves such as strings, numbers and booleans are returned
     * as they are. Intermediate objects, arrays and JSON null also yield null, so callers fall
     * through to their own defaults.
     */
    fun getConfigValue(config: JSONObject?, key: String): Any? {
        if (config != null) {
            val cur = getNestedValue(config, key)
            // ⚠️ 确保拿到的是字符串颜色或图片路径，而不是 JSONObject
            if (cur !is JSONObject && cur !is JSONArray && cur != JSONObject.NULL) {
                return cur
            }
        }
        return null
    }

    // 按 "." 分隔的路径逐层取值，任一层缺失则返回 null
    fun getNestedValue(obj: JSONObject, path: String): Any? {
        // Walks one segment at a time. For "home.page.background.color", it descends home → page →
        // background, then reads color. The walk stops with null when the current value is not a
        // JSONObject or lacks the segment.
        var cur: Any? = obj
        for (k in path.split(".")) {
            if (cur is JSONObject && cur.has(k)) {
                cur = cur.opt(k)
            } else return null
        }
        return cur
    }

    /**
     * A missing or non-numeric "code" returns -1. A numeric one is truncated to Int, so a parsed
     * 200.0 becomes 200.
     */
    fun responseCode(resp: Map<*, *>): Int {
        return (resp["code"] as? Number)?.toInt() ?: -1
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // ============================================================
    // 3) View 的引用
    // ============================================================
    private val colorViews = mutableMapOf<String, View>()

    lateinit var previewPageBg: ImageView
    lateinit var previewNavBar: View
    lateinit var previewTabBar: View
    lateinit var previewSessionList: View
    lateinit var previewCells: List<View>
    lateinit var previewNames: List<TextView>
    lateinit var previewMsgs: List<TextView>
    @JvmField var previewTimes: List<TextView>? = null
    lateinit var previewNavTitle: TextView
    lateinit var previewNavIcons: TextView
    lateinit var previewTabSelected: TextView
    lateinit var previewTabUnselected: TextView
    private lateinit var previewNavAvatar: RoundedCornerImageView
    private lateinit var previewAvatars: List<RoundedCornerImageView>

    // ===== 背景类型和图片 =====
    @JvmField var backgroundType = "color"
    /**
     * Holds the most recent gallery pick, stored before its upload starts.
     */
    @JvmField var pendingImageUri: Uri? = null

    // ============================================================
    // 4) 颜色选择弹窗
    // ============================================================
    @JvmField var colorPickerDialog: AlertDialog? = null
    /**
     * The sixteen swatches appear in the dialog grid in this order. Each comes from a six-digit
     * hex, so parseColor gives it full alpha, which is why onColorPicked's hex always starts with
     * FF.
     */
    private val palette = intArrayOf(
        Color.parseColor("#B7FBF0"), Color.parseColor("#FFE4B5"), Color.parseColor("#FFB6C1"),
        Color.parseColor("#DDA0DD"), Color.parseColor("#87CEEB"), Color.parseColor("#98FB98"),
        Color.parseColor("#F0E68C"), Color.parseColor("#FFA07A"), Color.parseColor("#E6E6FA"),
        Color.parseColor("#F5F5F5"), Color.parseColor("#FFFFFF"), Color.parseColor("#333333"),
        Color.parseColor("#000000"), Color.parseColor("#FF3B30"), Color.parseColor("#007AFF"),
        Color.parseColor("#34C759")
    )

    // ============================================================
    // 5) 生命周期
    // ============================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_theme_custom)

        UiHelper.setupTransparentStatusBar(this)
        UiHelper.applyTopPadding(this, findViewById(R.id.navBar))

        // This must run before any listener can fire, because the segment, switch and color
        // handlers all write into overrideMap.
        overrideMap = LinkedHashMap()

        previewPageBg = findViewById(R.id.previewPageBg)
        previewNavBar = findViewById(R.id.previewNavBar)
        previewTabBar = findViewById(R.id.previewTabBar)
        previewSessionList = findViewById(R.id.previewSessionList)
        previewCells = listOf(
            findViewById(R.id.previewCell1),
            findViewById(R.id.previewCell2),
            findViewById(R.id.previewCell3)
        )
        previewNames = listOf(
            findViewById(R.id.previewName1),
            findViewById(R.id.previewName2),
            findViewById(R.id.previewName3)
        )
        previewMsgs = listOf(
            findViewById(R.id.previewMsg1),
            findViewById(R.id.previewMsg2),
            findViewById(R.id.previewMsg3)
        )
        previewTimes = listOf(
            findViewById(R.id.previewTime1),
            findViewById(R.id.previewTime2),
            findViewById(R.id.previewTime3)
        )
        previewNavTitle = findViewById(R.id.previewNavTitle)
        previewNavIcons = findViewById(R.id.previewNavIcons)
        previewTabSelected = findViewById(R.id.previewTabSelected)
        previewTabUnselected = findViewById(R.id.previewTabUnselected)

        previewNavAvatar = findViewById(R.id.previewNavAvatar)
        previewAvatars = listOf(
            findViewById(R.id.previewAvatar1),
            findViewById(R.id.previewAvatar2),
            findViewById(R.id.previewAvatar3)
        )

        // The navigation avatar shows the user's own avatar with 6dp corners, or a bundled picture
        // when the user has none. The three list avatars always use fixed drawables, matched to
        // the three-element resource array by index.
        previewNavAvatar.setRadiusDp(6)
        val userModel = ZLUserModel.shared()
        if (userModel.avatar.isNotEmpty()) {
            UiHelper.loadAvatar(previewNavAvatar, userModel.avatar, 6)
        } else {
            previewNavAvatar.setImageResource(R.drawable.userpicture_nv1)
        }

        val avatarResIds = intArrayOf(R.drawable.userpicture_nv1, R.drawable.userpicture_nv2, R.drawable.userpicture_nv3)
        previewAvatars.forEachIndexed { index, imageView ->
            imageView.setRadiusDp(8)
            imageView.setImageResource(avatarResIds[index])
        }

        // 默认背景类型（之后允许用户手动切换）
        overrideMap[ThemeKey.PAGE_BG_TYPE] = "color"

        // ===== 页面背景 =====//
        val pageBgRow = findViewById<View>(R.id.rowPageBg)
        val tvSegColor = pageBgRow.findViewById<TextView>(R.id.tvSegColor)
        val tvSegImage = pageBgRow.findViewById<TextView>(R.id.tvSegImage)
        colorViews[ThemeKey.PAGE_BG_COLOR] = pageBgRow.findViewById(R.id.viewBgColorPreview)

        // These segment taps only restyle the row and record PAGE_BG_TYPE. The preview background
        // changes on the next updatePreview.
        tvSegColor.setOnClickListener { setBackgroundType("color") }
        tvSegImage.setOnClickListener { setBackgroundType("image") }
        colorViews[ThemeKey.PAGE_BG_COLOR]?.setOnClickListener {
            showColorPicker(ThemeKey.PAGE_BG_COLOR, "选择页面背景色")
        }
        // Both this upload handler and the reset and save buttons below go through
        // ThemeCustomClickListener. The integer argument is the only thing that differs between
        // them.
        pageBgRow.findViewById<View>(R.id.tvBgUpload).setOnClickListener(ThemeCustomClickListener(this, 4))

        // ===== 页面背景延伸 Switch =====
        findViewById<SwitchCompat>(R.id.switchExtendTop).apply {
            // Each switch stores its state as "true" or "false" under its extend key and redraws
            // the preview immediately. These listeners fire only on later changes, not for the
            // initial seeding below.
            setOnCheckedChangeListener { _, isChecked ->
                overrideMap[ThemeKey.PAGE_BG_EXTEND_TOP] = isChecked.toString()
                updatePreview()
            }
        }
        findViewById<SwitchCompat>(R.id.switchExtendBottom).apply {
            setOnCheckedChangeListener { _, isChecked ->
                overrideMap[ThemeKey.PAGE_BG_EXTEND_BOTTOM] = isChecked.toString()
                updatePreview()
            }
        }

        // ===== 导航栏部分 =====
        bindColorRow("导航栏背景色", R.id.rowNavBarBg, ThemeKey.NAV_BG_COLOR, "#B7FBF0")
        // Each bindColorRow and bindColorRowPair call registers its dots in colorViews under their
        // keys. That registration is how refreshColorPreviews knows which dots to paint.
        bindColorRowPair(
            R.id.rowNavBarTitleIcon,
            "标题颜色", ThemeKey.NAV_TITLE_COLOR, "#000000",
            "图标颜色", ThemeKey.NAV_ICON_COLOR, "#1A1A1A"
        )

        // ===== 会话列表部分 =====
        bindColorRow("列表背景色", R.id.rowListBg, ThemeKey.LIST_BG_COLOR, "#F5F6F8")
        bindColorRow("Cell背景色", R.id.rowCellBg, ThemeKey.CELL_BG_COLOR, "#FFFFFF")
        bindColorRowPair(
            R.id.rowCellTitleSub,
            "昵称颜色", ThemeKey.CELL_TITLE_COLOR, "#000000",
            "最后消息颜色", ThemeKey.CELL_SUBTITLE_COLOR, "#666666"
        )
        bindColorRow("时间颜色", R.id.rowCellTime, ThemeKey.CELL_TIME_COLOR, "#999999")
        bindColorRowPair(
            R.id.rowCellUnreadBadge,
            "未读红点背景", ThemeKey.CELL_UNREAD_BADGE_COLOR, "#FF3B30",
            "未读数字颜色", ThemeKey.CELL_UNREAD_BADGE_TEXT_COLOR, "#FFFFFF"
        )

        // ===== Tab Bar 部分 =====
        bindColorRow("底部栏背景色", R.id.rowTabBarBg, ThemeKey.TAB_BG_COLOR, "#F5F6F8")
        bindColorRowPair(
            R.id.rowTabSelectedUnselected,
            "选中颜色", ThemeKey.TAB_SELECTED_COLOR, "#00B2C2",
            "未选中颜色", ThemeKey.TAB_UNSELECTED_COLOR, "#999999"
        )

        // ===== 底部按钮 =====
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnReset).setOnClickListener(ThemeCustomClickListener(this, 5))
        findViewById<View>(R.id.btnSave).setOnClickListener(ThemeCustomClickListener(this, 6))

        // ===== 默认值初始化 =====
        overrideMap[ThemeKey.PAGE_BG_IMAGE] = ""
        // This seeding gives every key a concrete value with the same defaults passed to the row
        // bindings. The preview and the dots are not drawn here; they are drawn when refreshUi or
        // updatePreview runs.
        overrideMap[ThemeKey.PAGE_BG_COLOR] = "#F5F6F8"
        overrideMap[ThemeKey.PAGE_BG_EXTEND_TOP] = "false"
        overrideMap[ThemeKey.PAGE_BG_EXTEND_BOTTOM] = "false"

        overrideMap[ThemeKey.NAV_BG_COLOR] = "#B7FBF0"
        overrideMap[ThemeKey.NAV_BG_TYPE] = "color" // 默认背景类型为颜色
        overrideMap[ThemeKey.NAV_TITLE_COLOR] = "#000000"
        overrideMap[ThemeKey.NAV_ICON_COLOR] = "#1A1A1A"

        overrideMap[ThemeKey.LIST_BG_COLOR] = "#F5F6F8"
        overrideMap[ThemeKey.CELL_BG_COLOR] = "#FFFFFF"
        overrideMap[ThemeKey.CELL_TITLE_COLOR] = "#000000"
        overrideMap[ThemeKey.CELL_SUBTITLE_COLOR] = "#666666"
        overrideMap[ThemeKey.CELL_TIME_COLOR] = "#999999"
        overrideMap[ThemeKey.CELL_UNREAD_BADGE_COLOR] = "#FF3B30"
        overrideMap[ThemeKey.CELL_UNREAD_BADGE_TEXT_COLOR] = "#FFFFFF"

        overrideMap[ThemeKey.TAB_BG_COLOR] = "#F5F6F8"
        overrideMap[ThemeKey.TAB_SELECTED_COLOR] = "#00B2C2"
        overrideMap[ThemeKey.TAB_UNSELECTED_COLOR] = "#999999"

        // ===== 请求主题 =====
        ChatHttpClient.get("/gzjt-im/web/theme/current", emptyMap<String, Any?>(), ThemeCustomCallback(this, 2))
    }

    // ============================================================
    // 6) 刷新UI
    // ============================================================
    fun refreshUi() {
        // Posting to the UI thread lets callbacks on other threads call refreshUi safely. When
        // called from the main thread, runOnUiThread runs the block immediately.
        runOnUiThread {
            updatePreview()
            refreshColorPreviews()
        }
    }

    // 把每个颜色选择圆点刷新为当前取值
    fun refreshColorPreviews() {
        // Dots whose key has no value get "#FFFFFF". mutate() keeps the color change from
        // spreading to other views that share the same drawable resource.
        colorViews.forEach { (key, view) ->
            val colorHex = getOverrideOrDefault(key, "#FFFFFF")
            val color = parseColorSafe(colorHex)
            val bg = view.background?.mutate() as? GradientDrawable
            if (bg != null) {
                bg.setColor(color)
            } else {
                val circle = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    val strokeWidth = resources.displayMetrics.density.toInt()
                    val strokeColor =
                        (ChatUtils.appContext ?: IMApplication.instance)
                            ?.let { ContextCompat.getColor(it, R.color.im_divider_strong) }
                            ?: 0
                    setStroke(strokeWidth, strokeColor)
                }
                view.background = circle
            }
        }
    }

    // ============================================================
    // 7) 保存
    // ============================================================
    private fun saveTheme() {
        // This checks and sets the flag before finishing, so a second tap that arrives before the
        // activity closes does nothing. The flag is never cleared here.
        if (themeSaving) return
        themeSaving = true

        setResult(Activity.RESULT_OK)
        finish()
    }


// ---------------- 打开系统相册 ----------------
    @JvmField val pickImageLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), HomeBackgroundResultCallback(this, 1) as ActivityResultCallback<Boolean>)

    /**
     * A cancelled pick delivers null and is ignored. Otherwise the Uri is remembered and its
     * upload starts at once.
     */
    @JvmField val getContentLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            pendingImageUri = it
            uploadBackgroundImage(it)
        }
    }

    private fun openImagePicker() {
        // The image/* filter limits the picker to images. A cancelled pick returns null and
        // nothing is uploaded.
        getContentLauncher.launch("image/*")
    }

// ---------------- 上传背景图 ----------------
    fun uploadBackgroundImage(uri: Uri) {
        // The loading indicator is shown here and not hidden in this method.
        UiHelper.showLoading(this, "正在上传图片...")

        // A random UUID makes every upload a distinct object, for example
        // home_theme_bg_<uuid>.jpg. The ".jpg" suffix and "image/jpeg" type are fixed whatever
        // format was picked.
        val objectKey = "home_theme_bg_${UUID.randomUUID()}.jpg"
        UploadHelper.uploadFile(ThemeCustomCallback(this, 4), this, uri, objectKey, "image/jpeg", false)
    }





    // ============================================================
    // 8) 功能函数
    // ============================================================
    fun setBackgroundType(type: String) {
        // The two segments swap styling. The selected one gets the selected drawable, primary text
        // color and bold; the other gets no background, tertiary color and normal weight. Color
        // mode shows the color dot and hides the upload button; any other value does the reverse.
        backgroundType = type
        val pageBgRow = findViewById<View>(R.id.rowPageBg)
        val tvSegColor = pageBgRow.findViewById<TextView>(R.id.tvSegColor)
        val tvSegImage = pageBgRow.findViewById<TextView>(R.id.tvSegImage)
        val viewColorPreview = pageBgRow.findViewById<View>(R.id.viewBgColorPreview)
        val tvUpload = pageBgRow.findViewById<View>(R.id.tvBgUpload)

        if (type == "color") {
            // --- 选中颜色 ---
            tvSegColor.setBackgroundResource(R.drawable.bg_seg_selected)
            // If no application context is available, the text color falls back to 0, which is
            // fully transparent.
            tvSegColor.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
            )
            tvSegColor.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            tvSegImage.setBackgroundResource(0)
            tvSegImage.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0
            )
            tvSegImage.typeface = Typeface.DEFAULT

            viewColorPreview.visibility = View.VISIBLE
            tvUpload.visibility = View.GONE

        } else {
            // --- 选中图片 ---
            tvSegImage.setBackgroundResource(R.drawable.bg_seg_selected)
            tvSegImage.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0
            )
            tvSegImage.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            tvSegColor.setBackgroundResource(0)
            tvSegColor.setTextColor(
                (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0
            )
            tvSegColor.typeface = Typeface.DEFAULT

            viewColorPreview.visibility = View.GONE
            tvUpload.visibility = View.VISIBLE
        }

        // 记录当前背景类型
        overrideMap[ThemeKey.PAGE_BG_TYPE] = type
    }


    /**
     * The row's title doubles as the dialog title. If a key is bound twice, the later view
     * replaces the earlier one in colorViews.
     */
    private fun bindColorRow(title: String, rowId: Int, key: String, default: String) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvColorTitle).text = title
        val v = row.findViewById<View>(R.id.viewColorPreview)
        colorViews[key] = v
        v.setOnClickListener { showColorPicker(key, title) }
    }

    /**
     * This works like bindColorRow, but for a row holding two independent dots, each with its own
     * title, key and dialog.
     */
    private fun bindColorRowPair(
        rowId: Int,
        leftTitle: String,
        leftKey: String,
        leftDefault: String,
        rightTitle: String,
        rightKey: String,
        rightDefault: String
    ) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvColorTitleLeft).text = leftTitle
        row.findViewById<TextView>(R.id.tvColorTitleRight).text = rightTitle

        val leftView = row.findViewById<View>(R.id.viewColorPreviewLeft)
        val rightView = row.findViewById<View>(R.id.viewColorPreviewRight)

        colorViews[leftKey] = leftView
        colorViews[rightKey] = rightView

        leftView.setOnClickListener { showColorPicker(leftKey, leftTitle) }
        rightView.setOnClickListener { showColorPicker(rightKey, rightTitle) }
    }

    /**
     * Each call inflates a new dialog and rebuilds the grid. colorPickerDialog keeps only the
     * latest dialog, which is the one a swatch tap dismisses.
     */
    fun showColorPicker(key: String, title: String) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_color_picker, null)
        builder.setTitle(title)
        builder.setView(dialogView)

        val grid = dialogView.findViewById<GridLayout>(R.id.colorGrid)
        palette.forEach { color ->
            val cell = View(this)
            // Swatches are 40dp squares drawn as ovals. The margins and the 2px stroke are raw
            // pixels, so they do not scale with density.
            val size = (40 * resources.displayMetrics.density).toInt()
            val lp = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(8, 8, 8, 8) }
            cell.layoutParams = lp
            cell.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                val strokeWidth = 2
                val strokeColor = (ChatUtils.appContext ?: IMApplication.instance)
                    ?.let { ContextCompat.getColor(it, R.color.im_divider_strong) } ?: 0
                setStroke(strokeWidth, strokeColor)
            }
            cell.setOnClickListener {
                onColorPicked(key, color)
                colorPickerDialog?.dismiss()
            }
            grid.addView(cell)
        }

        builder.setNegativeButton("取消", null)
        colorPickerDialog = builder.show()
    }

    private fun onColorPicked(key: String, color: Int) {
        // Formats the ARGB int as eight hex digits. For example, 0xFFB7FBF0 becomes "#FFB7FBF0",
        // which parseColorSafe accepts as an AARRGGBB value.
        val hex = String.format("#%08X", color)
        overrideMap[key] = hex
        refreshUi()

        // ✅ 如果改的是页面背景色，并且当前处于颜色模式，就刷新预览背景
        if (key == ThemeKey.PAGE_BG_COLOR && backgroundType == "color") {
            // In color mode the page background is painted directly with the picked int, clearing
            // any image. In image mode the stored color changes but the preview image stays.
            previewPageBg.setImageDrawable(null)
            previewPageBg.setBackgroundColor(color)
        }
    }


    /**
     * Only shows a toast, sets RESULT_OK and finishes. Local overrides are not cleared in this
     * method.
     */
    private fun resetToDefault() {
        showToast("已重置为默认值")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updatePreview() {
        val pageBgHex = getOverrideOrDefault(ThemeKey.PAGE_BG_COLOR, "#F5F6F8")
        // The background type comes only from overrideMap, with "color" when it is unset.
        val bgType = overrideMap[ThemeKey.PAGE_BG_TYPE] ?: "color"

        if (bgType == "image") {
            // In image mode the URL is read from remoteConfig, not overrideMap. An absent or empty
            // URL leaves the preview image as it was.
            val url = getConfigValue(remoteConfig, ThemeKey.PAGE_BG_IMAGE) as? String
            if (!url.isNullOrEmpty()) {
                UiHelper.loadAvatar(previewPageBg, url, 0)
            }
        } else {
            // ✅ 强制显示颜色，不使用默认图
            previewPageBg.setImageDrawable(null)
            previewPageBg.setBackgroundColor(parseColorSafe(pageBgHex))
        }


        previewNavBar.setBackgroundColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.NAV_BG_COLOR, "#B7FBF0"))
        )
        previewNavTitle.setTextColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.NAV_TITLE_COLOR, "#000000"))
        )
        previewNavIcons.setTextColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.NAV_ICON_COLOR, "#1A1A1A"))
        )

        previewSessionList.setBackgroundColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.LIST_BG_COLOR, "#F5F6F8"))
        )
        previewCells.forEach {
            // mutate() lets each cell take its tint without changing the shared background
            // drawable of the other cells.
            it.background.mutate().setTint(
                parseColorSafe(getOverrideOrDefault(ThemeKey.CELL_BG_COLOR, "#FFFFFF"))
            )
        }

        previewNames.forEach {
            it.setTextColor(
                parseColorSafe(getOverrideOrDefault(ThemeKey.CELL_TITLE_COLOR, "#000000"))
            )
        }

        previewMsgs.forEach {
            it.setTextColor(
                parseColorSafe(getOverrideOrDefault(ThemeKey.CELL_SUBTITLE_COLOR, "#666666"))
            )
        }

        // previewTimes is nullable, so the safe call skips the time labels if it is unset.
        previewTimes?.forEach {
            it.setTextColor(
                parseColorSafe(getOverrideOrDefault(ThemeKey.CELL_TIME_COLOR, "#999999"))
            )
        }

        previewTabBar.setBackgroundColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.TAB_BG_COLOR, "#F5F6F8"))
        )
        previewTabSelected.setTextColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.TAB_SELECTED_COLOR, "#00B2C2"))
        )
        previewTabUnselected.setTextColor(
            parseColorSafe(getOverrideOrDefault(ThemeKey.TAB_UNSELECTED_COLOR, "#999999"))
        )
    }

    /**
     * Surrounding whitespace is trimmed first, so " #333333 " still parses. Any string that
     * Color.parseColor rejects, such as "#12" or "abc", falls back to white instead of throwing.
     */
    fun parseColorSafe(hex: String): Int {
        return try {
            Color.parseColor(hex.trim())
        } catch (e: Exception) {
            Color.parseColor("#FFFFFF")
        }
    }

    companion object {
        @JvmField var defaultValue = 0
    }
}
