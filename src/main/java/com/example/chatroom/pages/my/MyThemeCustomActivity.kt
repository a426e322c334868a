/*
 * Lets the user customise the look of a "my" page: a page background chosen as either a color or
 * an uploaded image, two card transparency switches, an extend-to-bottom switch and two text
 * colors. Each choice is written as a string into overrideMap under a dotted key. Swatches read
 * values back through getOverrideOrDefault, which checks that map first, then the loaded
 * themeConfig JSON, then a fallback. onCreate binds the views and creates the map before the hooks
 * run, then seeds defaults and asks the server for the current theme. Clicks, picker results and
 * server replies go to listener and callback objects that receive this activity and an integer
 * code.
 */
package com.example.chatroom.pages.my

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

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import app.callback.ViewActionTask
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.UiHelper
import app.chat.UploadHelper
import app.theme.ThemeActivityResultListener
import app.theme.ThemeClickListener
import app.theme.ThemeResponseCallback

import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.model.ZLUserModel

import java.util.LinkedHashMap
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class MyThemeCustomActivity : AppCompatActivity() {
    /**
     * Insertion order is kept, so refreshSwatchColors repaints the page background swatch first
     * and then the rows in the order hookColorRows binds them.
     */
    val colorSwatches = LinkedHashMap<String, View>()

    /**
     * The keys are dotted paths that findJsonValue splits on dots, so "my.page.background.color"
     * is looked up in themeConfig as the nested objects my, page, background, then color.
     */
    @JvmField val KEY_PAGE_BG_COLOR = "my.page.background.color"
    @JvmField val KEY_PAGE_BG_TYPE = "my.page.background.type"
    @JvmField val KEY_PAGE_BG_IMAGE = "my.page.background.image"
    @JvmField val KEY_EXTEND_TO_BOTTOM = "my.page.background.extendToBottom"
    @JvmField val KEY_PROFILE_CARD_TRANSPARENT = "my.profileCard.transparent"
    val KEY_PROFILE_SUBTITLE_COLOR = "my.profileCard.subTitleColor"
    @JvmField val KEY_MENU_CARD_TRANSPARENT = "my.menuCard.transparent"
    val KEY_MENU_TEXT_COLOR = "my.menuCard.textColor"

    /**
     * Created in onCreate before any hook writes to it; reading it earlier, for instance through
     * getOverrideOrDefault, throws UninitializedPropertyAccessException. Every value is a string:
     * hex colors, "color" or "image", and "true" or "false" flags.
     */
    lateinit var overrideMap: LinkedHashMap<String, String>

    var isSaving = false

    /** Mirrors the extend-to-bottom switch as last loaded from the server. */
    @JvmField var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_theme_custom)
        UiHelper.setupTransparentStatusBar(this)
        UiHelper.applyTopPadding(this, findViewById<View>(R.id.navBar))
        overrideMap = LinkedHashMap()
        // bindViews fills the lateinit preview fields, so it has to run before loadUserAvatar
        // touches avatarPreview.
        bindViews()
        loadUserAvatar()
        overrideMap[KEY_PAGE_BG_TYPE] = "color"
        hookSegmentedAndUpload()
        hookSwitchListeners()
        hookColorRows()
        findViewById<View>(R.id.btnBack).setOnClickListener(ThemeClickListener(this, 0))
        findViewById<View>(R.id.btnReset).setOnClickListener(ThemeClickListener(this, 4))
        findViewById<View>(R.id.btnSave).setOnClickListener(ThemeClickListener(this, 5))
        // Writing map entries directly does not toggle any switch, so none of the listeners
        // attached above fire while the defaults are seeded.
        initOverrides()
        // The request goes out last, once listeners and defaults are in place; its reply arrives
        // through ThemeResponseCallback with code 1.
        requestCurrentTheme()
    }

    private fun bindViews() {
        pageBgPreview = findViewById(R.id.previewPageBg)
        profileCardPreview = findViewById(R.id.previewProfileCard)
        avatarPreview = findViewById(R.id.previewAvatar)
        badgePreview = findViewById(R.id.previewBadge)
        levelPreview = findViewById(R.id.previewLevel)

        statTitleViews = listOf(
            findViewById(R.id.previewStatTitleFollow),
            findViewById(R.id.previewStatTitleFans),
            findViewById(R.id.previewStatTitleDynamic),
            findViewById(R.id.previewStatTitleVisitor)
        )
        menuCardPreview = findViewById(R.id.previewMenuCard)
        menuLabelViews = listOf(
            findViewById(R.id.previewMenuLabel1),
            findViewById(R.id.previewMenuLabel2),
            findViewById(R.id.previewMenuLabel3),
            findViewById(R.id.previewMenuLabel4)
        )
        logoutCard = findViewById(R.id.previewLogoutCard)

        tabBar = findViewById(R.id.previewTabBar)
        tabSeparator = findViewById(R.id.previewTabSep)

        // The 15 here matches the radius passed to UiHelper.loadAvatar in loadUserAvatar.
        avatarPreview.setRadiusDp(15)
    }

    private fun loadUserAvatar() {
        val shared = ZLUserModel.shared()
        val url = shared.avatar
        if (url.isNotEmpty()) {
            UiHelper.loadAvatar(avatarPreview, url, 15)
        } else {
            avatarPreview.setImageResource(R.drawable.userpicture_nv1)
        }
    }

    private fun hookSegmentedAndUpload() {
        val rowBg = findViewById<View>(R.id.rowPageBg)
        val tvColorSeg = rowBg.findViewById<TextView>(R.id.tvSegColor)
        val tvImageSeg = rowBg.findViewById<TextView>(R.id.tvSegImage)
        val viewColorPreview = rowBg.findViewById<View>(R.id.viewBgColorPreview)
        val tvUpload = rowBg.findViewById<TextView>(R.id.tvBgUpload)

        tvColorSeg.setOnClickListener { selectBackgroundType("color") }
        tvImageSeg.setOnClickListener { selectBackgroundType("image") }
        // Registering the page background swatch here makes refreshSwatchColors repaint it along
        // with the row swatches.
        colorSwatches[KEY_PAGE_BG_COLOR] = viewColorPreview
        viewColorPreview.setOnClickListener { showColorPicker(KEY_PAGE_BG_COLOR, "页面背景颜色") }
        tvUpload.setOnClickListener(ThemeClickListener(this, 3))
    }

    fun bindColorRow(title: String, rowId: Int, key: String, defaultHex: String) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvColorTitle).text = title
        val swatch = row.findViewById<View>(R.id.viewColorPreview)
        colorSwatches[key] = swatch
        swatch.setOnClickListener { showColorPicker(key, title) }
    }

    fun refreshSwatchColors() {
        // The stroke width is the density truncated to whole pixels, so a density of 2.75 gives a
        // 2 px ring.
        val strokeDp = (resources.displayMetrics.density).toInt()
        for ((key, view) in colorSwatches) {
            // Each swatch color is resolved fresh on every call: override, then themeConfig, then
            // white. Any string that Color.parseColor rejects also ends up white through
            // parseColorOrWhite.
            val hex = getOverrideOrDefault(key, "#FFFFFF")
            val color = parseColorOrWhite(hex)
            // mutate() gives this view its own drawable state, so recoloring one swatch does not
            // recolor others that share the same background resource. A missing or non-gradient
            // background is replaced by a new oval with a ring.
            val drawable = (view.background?.mutate() as? GradientDrawable)
            if (drawable != null) {
                drawable.setColor(color)
            } else {
                val gd = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    setStroke(strokeDp, getThemeColor(R.color.im_divider_strong))
                }
                view.background = gd
            }
        }
    }

    /**
     * Keeps backgroundType and the map entry in step and swaps which control is shown. "color"
     * shows the swatch and hides the upload button; any other value, not only "image", takes the
     * image branch.
     */
    fun selectBackgroundType(type: String) {
        backgroundType = type
        val rowBg = findViewById<View>(R.id.rowPageBg)
        val colorSeg = rowBg.findViewById<TextView>(R.id.tvSegColor)
        val imageSeg = rowBg.findViewById<TextView>(R.id.tvSegImage)
        val viewColorPreview = rowBg.findViewById<View>(R.id.viewBgColorPreview)
        val tvUpload = rowBg.findViewById<TextView>(R.id.tvBgUpload)
        when (type) {
            "color" -> {
                colorSeg.setBackgroundResource(R.drawable.bg_seg_selected)
                colorSeg.setTextColor(getThemeColor(R.color.im_text_primary))
                colorSeg.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Resource 0 clears the background of the unselected segment.
                imageSeg.setBackgroundResource(0)
                imageSeg.setTextColor(getThemeColor(R.color.im_text_tertiary))
                imageSeg.typeface = Typeface.DEFAULT
                viewColorPreview.visibility = View.VISIBLE
                tvUpload.visibility = View.GONE
            }
            else -> {
                imageSeg.setBackgroundResource(R.drawable.bg_seg_selected)
                imageSeg.setTextColor(getThemeColor(R.color.im_text_primary))
                imageSeg.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                colorSeg.setBackgroundResource(0)
                colorSeg.setTextColor(getThemeColor(R.color.im_text_tertiary))
                colorSeg.typeface = Typeface.DEFAULT
                viewColorPreview.visibility = View.GONE
                tvUpload.visibility = View.VISIBLE
            }
        }
        overrideMap[KEY_PAGE_BG_TYPE] = type
    }

    private fun hookSwitchListeners() {
        val sw = findViewById<SwitchCompat>(R.id.switchExtendBottom)
        // Stores the state as the string "true" or "false", the same form that initOverrides
        // seeds.
        sw.setOnCheckedChangeListener { _, isChecked ->
            overrideMap[KEY_EXTEND_TO_BOTTOM] = isChecked.toString()
        }
        val swProfile = findViewById<SwitchCompat>(R.id.switchProfileCard)
        // The card switches show the card: on means not transparent, as the theme reply sets them.
        swProfile.setOnCheckedChangeListener { _, isChecked ->
            overrideMap[KEY_PROFILE_CARD_TRANSPARENT] = (!isChecked).toString()
        }
        val swMenu = findViewById<SwitchCompat>(R.id.switchMenuCard)
        swMenu.setOnCheckedChangeListener { _, isChecked ->
            overrideMap[KEY_MENU_CARD_TRANSPARENT] = (!isChecked).toString()
        }
    }

    private fun hookColorRows() {
        // bindColorRow uses the title both as the row label and as the picker dialog title.
        bindColorRow("副标题字体色", R.id.rowSubTitleColor, KEY_PROFILE_SUBTITLE_COLOR, "#8A8A8D")
        bindColorRow("菜单文字颜色", R.id.rowMenuTextColor, KEY_MENU_TEXT_COLOR, "#000000")
    }

    /**
     * Every key gets an entry here. While those entries stay in the map, getOverrideOrDefault
     * answers from them rather than from themeConfig.
     */
    private fun initOverrides() {
        overrideMap[KEY_PAGE_BG_IMAGE] = ""
        overrideMap[KEY_PAGE_BG_COLOR] = "#F5F6F8"
        overrideMap[KEY_PAGE_BG_TYPE] = "color"
        overrideMap[KEY_EXTEND_TO_BOTTOM] = "false"
        overrideMap[KEY_PROFILE_CARD_TRANSPARENT] = "true"
        overrideMap[KEY_PROFILE_SUBTITLE_COLOR] = ""
        overrideMap[KEY_MENU_CARD_TRANSPARENT] = "false"
        overrideMap[KEY_MENU_TEXT_COLOR] = "#000000"
    }

    /**
     * These are property initializers, so the launchers are registered at construction, before the
     * activity is created, as ActivityResult registration requires. The picked content Uri goes to
     * code 0 and the camera success flag goes to code 1.
     */
    @JvmField val galleryPicker = registerForActivityResult(ActivityResultContracts.GetContent(), ThemeActivityResultListener(this, 0) as ActivityResultCallback<Uri?>)

    @JvmField val cameraPicker = registerForActivityResult(ActivityResultContracts.TakePicture(), ThemeActivityResultListener(this, 1) as ActivityResultCallback<Boolean>)

    @JvmField var imageUri: Uri? = null

    @JvmField var backgroundType: String = "color"
    /**
     * Holds the color picker currently shown so that a swatch click can dismiss it; each
     * showColorPicker call replaces it.
     */
    @JvmField var dialog: AlertDialog? = null
    fun showColorPicker(baseKey: String, title: String) {
        val view = layoutInflater.inflate(R.layout.dialog_color_picker, null)
        val colorGrid = view.findViewById<GridLayout>(R.id.colorGrid)
        // The grid is rebuilt from a freshly inflated layout on every call, so swatches never pile
        // up across openings.
        for (color in palette) {
            val colorView = View(this)
            // 40 dp converted to pixels, so at density 3.0 each swatch is 120 px square. The
            // margins and the 2 px ring are raw pixels and are not scaled.
            val size = (40 * resources.displayMetrics.density).toInt()
            val params = ViewGroup.MarginLayoutParams(size, size)
            params.setMargins(8, 8, 8, 8)
            colorView.layoutParams = params
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(2, getThemeColor(R.color.im_divider_strong))
            }
            colorView.background = drawable
            colorView.setOnClickListener {
                // The mask drops the alpha byte before formatting, so 0xFFFF3B30 becomes 0xFF3B30
                // and is stored as "#FF3B30".
                val hex = String.format("#%06X", 0xFFFFFF and color)
                overrideMap[baseKey] = hex
                // The swatches are repainted from the updated map before the dialog closes.
                refreshSwatchColors()
                dialog?.dismiss()
            }
            colorGrid.addView(colorView)
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setView(view)
        builder.setNegativeButton("取消", null)
        dialog = builder.show()
    }

    /**
     * Every entry is opaque, so dropping alpha in showColorPicker's hex conversion never changes a
     * picked color.
     */
    val palette = intArrayOf(
        Color.parseColor("#B7FBF0"), // 浅薄荷
        Color.parseColor("#FFE4B5"), // 浅杏黄
        Color.parseColor("#FFB6C1"), // 浅粉红
        Color.parseColor("#DDA0DD"), // 紫菊色
        Color.parseColor("#87CEEB"), // 天蓝色
        Color.parseColor("#98FB98"), // 嫩绿色
        Color.parseColor("#F0E68C"), // 嫩黄色
        Color.parseColor("#FFA07A"), // 浅橙色
        Color.parseColor("#E6E6FA"), // 薰衣草
        Color.parseColor("#F5F5F5"), // 烟白
        Color.parseColor("#FFFFFF"), // 白色
        Color.parseColor("#333333"), // 深灰
        Color.parseColor("#000000"), // 黑色
        Color.parseColor("#FF3B30"), // iOS红
        Color.parseColor("#007AFF"), // iOS蓝
        Color.parseColor("#34C759")  // iOS绿
    )

    lateinit var pageBgPreview: ImageView
    lateinit var profileCardPreview: View
    lateinit var avatarPreview: RoundedCornerImageView
    lateinit var badgePreview: TextView
    lateinit var levelPreview: TextView
    lateinit var statTitleViews: List<TextView>
    lateinit var menuCardPreview: View
    lateinit var menuLabelViews: List<TextView>
    lateinit var logoutCard: View
    lateinit var tabBar: View
    lateinit var tabSeparator: View

    /**
     * The theme JSON searched by getOverrideOrDefault. While it is null, lookups go straight to
     * the default.
     */
    @JvmField var themeConfig: JSONObject? = null

    /**
     * Whitespace is trimmed first, so " #FFFFFF " parses. Any parse failure, such as a malformed
     * hex or an unknown name, returns opaque white.
     */
    fun parseColorOrWhite(value: String): Int {
        return try {
            val c = value.trim()
            Color.parseColor(c)
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    // Walks a dotted key path through nested JSON objects; containers and JSON null yield null.
    fun findJsonValue(root: JSONObject?, path: String): Any? {
        var cur: Any? = root ?: return null
        // For path "a.b" over {"a":{"b":"#FFF"}}, the loop steps into "a" and returns "#FFF". Over
        // {"a":"x"}, it meets a string before "b" and returns null.
        val parts = path.split(".")
        for (p: String in parts) {
            if (cur is JSONObject) {
                val next = cur.opt(p)
                if (next == null) return null
                cur = next
            } else {
                return null
            }
        }
        // Only scalar leaves such as strings, numbers and booleans come back, and callers turn
        // them into text with toString.
        return if (cur is JSONObject || cur is JSONArray || cur == JSONObject.NULL) null else cur
    }

    // Local overrides take precedence over the loaded theme config.
    fun getOverrideOrDefault(key: String, defaultValue: String): String {
        // Only a missing key lets the lookup fall through. A stored entry is returned even when
        // themeConfig holds a different value for the same path.
        overrideMap[key]?.let { return it }
        return themeConfig?.let { cfg -> findJsonValue(cfg, key)?.toString() } ?: defaultValue
    }

    fun uploadBackgroundImage(imageUri: Uri) {
        UiHelper.showLoading(this, "正在上传图片...")
        // A random UUID in the name keeps successive uploads from sharing a file name.
        val fileName = "my_theme_bg_${UUID.randomUUID()}.jpg"
        val cb = ThemeResponseCallback(this, 3)
        // The upload reply is delivered to ThemeResponseCallback with code 3.
        UploadHelper.uploadFile(cb, this, imageUri, fileName, "image/jpeg", false)
    }

    private fun requestCurrentTheme() {
        ChatHttpClient.get(
            "/example-im/web/theme/current",
            emptyMap<String, Any?>(),
            ThemeResponseCallback(this, 1)
        )
    }

    fun showToast(message: String) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    fun dismissLoading() {
        // runOnUiThread runs the task at once on the main thread and posts it from any other
        // thread, so network callbacks can call this directly.
        runOnUiThread(ViewActionTask(29, this))
    }

    fun extractCode(obj: Map<*, *>): Int {
        // A missing or non-numeric "code" gives -1. A number parsed as a Double, such as 200.0, is
        // truncated to 200.
        val code = obj["code"] as? Number
        return code?.toInt() ?: -1
    }

    private fun getThemeColor(colorRes: Int): Int {
        // Falls back to the application instance. With neither context available it returns 0,
        // which as a color int is fully transparent black.
        val ctx = ChatUtils.appContext ?: IMApplication.instance
        if (ctx == null) {
            return 0
        }
        return ContextCompat.getColor(ctx, colorRes)
    }

    companion object {
        @JvmField var DEFAULT_MODE = 0
    }
}
