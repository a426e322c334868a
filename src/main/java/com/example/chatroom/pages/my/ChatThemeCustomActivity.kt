/*
 * Lets the user edit a chat theme and see the result in a preview built from sample avatars,
 * bubbles, an input bar and a page background. Every control writes a string value into
 * overrideMap under a dotted theme key, then calls refreshPreview. resolveThemeValue reads a key
 * from overrideMap first, then from remoteTheme, then from a caller fallback. onCreate must create
 * overrideMap before any row is bound, because binding reads current values through
 * resolveThemeValue. The current server theme is requested last, and picked or captured images are
 * sent through uploadBackgroundImage.
 */
package com.example.chatroom.pages.my

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.callback.ViewActionTask
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import org.json.JSONArray
import org.json.JSONObject
import app.theme.BoundSeek
import app.theme.ChatThemeCallback
import app.theme.ThemeMenuClickListener
import app.theme.SeekChangeListener
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.UiHelper
import app.chat.UploadHelper
import java.util.UUID

class ChatThemeCustomActivity : ActivityHost() {

    companion object {
        const val DEFAULT_CODE = 0

        @JvmField var defaultValue = 0
    }

    /**
     * Preview views are looked up once in onCreate and stay null until then.
     */
    var previewPageBgView: ImageView? = null
    var previewNavBarView: View? = null
    var previewChatContentView: View? = null
    var previewInputBarView: View? = null
    var previewTextFieldView: TextView? = null
    lateinit var previewAvatarViews: List<RoundedCornerImageView>
    lateinit var previewBubbleViews: List<TextView>
    var previewBubbleMineView: TextView? = null

    /**
     * Holds the user's edits and the local defaults as strings, keyed by the same dotted paths
     * that getJsonValueByPath follows in remoteTheme, so one key addresses both sources.
     */
    lateinit var overrideMap: LinkedHashMap<String, String>
    @JvmField var remoteTheme: JSONObject? = null
    @JvmField var hasPendingChanges = false

    @JvmField var isPageDefault = true
    @JvmField var backgroundType = "color"

    /**
     * Records each slider with its key, range and default, in the order the rows are bound in
     * onCreate.
     */
    @JvmField val seekBarBindings = ArrayList<BoundSeek>()

    /**
     * Each key is a dotted path into the theme JSON. The same string is used as an overrideMap key
     * and passed to getJsonValueByPath.
     */
    @JvmField val pageBackgroundColorKey = "chat.page.background.color"
    @JvmField val pageBackgroundTypeKey = "chat.page.background.type"
    @JvmField val pageBackgroundImageKey = "chat.page.background.image"
    @JvmField val pageExtendToTopKey = "chat.page.background.extendToTop"
    @JvmField val pageExtendToBottomKey = "chat.page.background.extendToBottom"

    val networkTitleKey = "chat.networkState.title.text"
    val networkWarningColorKey = "tokens.color.networkWarning.value"

    @JvmField val inputBarHeightKey = "chat.inputBar.height"
    val inputBarBackgroundKey = "tokens.color.inputBg.value"
    val inputBarSubBackgroundKey = "tokens.color.subBg.value"
    val inputFieldBackgroundKey = "chat.inputBar.textView.backgroundColor"

    @JvmField val avatarSizeKey = "chat.messageCell.avatar.size"
    val avatarCornerRadiusKey = "chat.messageCell.avatar.cornerRadius"
    val messageHorizontalMarginKey = "chat.messageCell.layout.horizontalMargin"

    val bubbleOtherColorKey = "tokens.color.bubbleOther.value"
    val bubbleMineColorKey = "tokens.color.bubbleMine.value"
    val bubbleOtherCornerRadiusKey = "chat.messageCell.bubble.other.cornerRadius"
    val bubbleMineCornerRadiusKey = "chat.messageCell.bubble.mine.cornerRadius"

    val textPrimaryColorKey = "tokens.color.textPrimary.value"
    val textOnMineBubbleColorKey = "tokens.color.textOnMineBubble.value"
    val textSecondaryColorKey = "tokens.color.textSecondary.value"

    /**
     * Maps a theme color key to its swatch view. LinkedHashMap keeps binding order, so
     * applyColorPreviews repaints swatches in that order.
     */
    val colorPreviewViews = LinkedHashMap<String, View>()

    /**
     * The fixed choices offered by showColorPicker. Each parsed int carries full alpha, which the
     * picker strips when it writes the hex string back.
     */
    val colorPalette = intArrayOf(
        Color.parseColor("#B7FBF0"),
        Color.parseColor("#FFE4B5"),
        Color.parseColor("#FFB6C1"),
        Color.parseColor("#DDA0DD"),
        Color.parseColor("#87CEEB"),
        Color.parseColor("#98FB98"),
        Color.parseColor("#F0E68C"),
        Color.parseColor("#FFA07A"),
        Color.parseColor("#E6E6FA"),
        Color.parseColor("#F5F5F5"),
        Color.parseColor("#FFFFFF"),
        Color.parseColor("#333333"),
        Color.parseColor("#000000"),
        Color.parseColor("#FF3B30"),
        Color.parseColor("#007AFF"),
        Color.parseColor("#34C759")
    )

    /**
     * Registered as field initializers so the registration happens before the activity starts, as
     * the Activity Result API requires. A cancelled pick delivers a null uri and nothing is
     * uploaded.
     */
    @JvmField val pickImageLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { uploadBackgroundImage(it) }
    }

    /**
     * TakePicture only reports success, so the target uri must be kept in pendingImageUri before
     * launch and read back here.
     */
    @JvmField val captureImageLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (success) {
            pendingImageUri?.let { uri ->
                uploadBackgroundImage(uri)
            }
        }
        // Cleared on success and on failure alike, so a later capture never uploads a stale uri.
        pendingImageUri = null
    }

    @JvmField var colorPickerDialog: AlertDialog? = null
    @JvmField var pendingImageUri: Uri? = null

    /**
     * Returns -1 when "code" is absent or is not a number. A Double code such as 200.0 becomes
     * 200.
     */
    fun responseCode(map: Map<*, *>): Int {
        return (map["code"] as? Number)?.toInt() ?: -1
    }

    fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * Color.parseColor throws on text it cannot read, such as "#12" or an empty string, and in
     * that case this returns opaque white. Surrounding spaces are trimmed first, so " #FF0000 "
     * still parses.
     */
    fun parseColorOrWhite(value: String): Int {
        return try {
            Color.parseColor(value.trim())
        } catch (e: Exception) {
            Color.parseColor("#FFFFFF")
        }
    }

    // Follows a dot-separated path through nested objects; only scalar leaves are returned.
    fun getJsonValueByPath(json: JSONObject?, path: String): Any? {
        if (json == null) return null
        var current: Any? = json
        for (part in path.split(".")) {
            current = if (current is JSONObject) current.opt(part) else null
            if (current == null) break
        }
        if (current !is JSONObject && current !is JSONArray && current != JSONObject.NULL) {
            return current
        }
        return null
    }

    /**
     * Parses through Double so decimal strings work, then truncates toward zero: "40.7" gives 40
     * and "-3.9" gives -3. Text that is null, blank, non-numeric, infinite or NaN gives
     * defaultValue.
     */
    fun parseIntOr(defaultValue: Int, value: String?): Int {
        val number = value?.trim()?.toDoubleOrNull()
        if (number != null && !number.isInfinite() && !number.isNaN()) {
            return number.toInt()
        }
        return defaultValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_theme_custom)
        UiHelper.setupTransparentStatusBar(this)
        UiHelper.applyTopPadding(this, findViewById<View>(R.id.navBar))

        // Must come before any resolveThemeValue call below, because overrideMap is lateinit and
        // reading it earlier would throw.
        overrideMap = LinkedHashMap()

        previewPageBgView = findViewById(R.id.previewPageBg)
        previewNavBarView = findViewById(R.id.previewNavBar)
        previewChatContentView = findViewById(R.id.previewChatContent)
        previewInputBarView = findViewById(R.id.previewInputBar)
        previewTextFieldView = findViewById(R.id.previewTextField)
        findViewById<TextView>(R.id.previewNavTitle)
        previewAvatarViews = listOf(
            findViewById(R.id.previewAvatarOther),
            findViewById(R.id.previewAvatarMine),
            findViewById(R.id.previewAvatarOther2)
        )
        
        // Gives each sample avatar a fixed picture by position: other, mine, then the second other
        // avatar.
        previewAvatarViews.forEachIndexed { idx, avatar ->
            val drawableId = when(idx) {
                0 -> R.drawable.userpicture_nv1
                1 -> R.drawable.userpicture_nv2
                2 -> R.drawable.userpicture_nv3
                else -> R.drawable.userpicture_nv3
            }
            avatar.setImageResource(drawableId)
        }
        
        previewBubbleViews = listOf(
            findViewById(R.id.previewBubbleOther),
            findViewById(R.id.previewBubbleOther2)
        )
        previewBubbleMineView = findViewById(R.id.previewBubbleMine)

        // Seeds the background type so the map holds a type even before the defaults block further
        // down.
        overrideMap[pageBackgroundTypeKey] = "color"

        val rowPageBg = findViewById<View>(R.id.rowPageBg)
        rowPageBg.findViewById<TextView>(R.id.tvSegColor)
            .setOnClickListener { setBackgroundType("color") }
        rowPageBg.findViewById<TextView>(R.id.tvSegImage)
            .setOnClickListener { setBackgroundType("image") }

        val viewBgColorPreview = rowPageBg.findViewById<View>(R.id.viewBgColorPreview)
        colorPreviewViews[pageBackgroundColorKey] = viewBgColorPreview
        viewBgColorPreview.setOnClickListener {
            showColorPicker(pageBackgroundColorKey, "页面背景色")
        }

        rowPageBg.findViewById<View>(R.id.tvBgUpload)
            .setOnClickListener(ThemeMenuClickListener(this, 6))

        // The switch stores its state as "true" or "false" text, matching the string form of every
        // other override.
        findViewById<SwitchCompat>(R.id.switchExtendTop).setOnCheckedChangeListener { _, checked ->
            overrideMap[pageExtendToTopKey] = checked.toString()
            refreshPreview()
        }

        findViewById<SwitchCompat>(R.id.switchExtendBottom).setOnCheckedChangeListener { _, checked ->
            overrideMap[pageExtendToBottomKey] = checked.toString()
            refreshPreview()
        }

        val rowNetworkTitle = findViewById<View>(R.id.rowNetworkTitle)
        rowNetworkTitle.findViewById<TextView>(R.id.tvTextTitle).text = "网络提示文案"
        val etNetworkTitle = rowNetworkTitle.findViewById<EditText>(R.id.etTextValue)
        etNetworkTitle.hint = "接收中"
        // The text is set before the watcher is attached, so filling in the initial value does not
        // write an override or trigger a refresh.
        etNetworkTitle.setText(resolveThemeValue(networkTitleKey, ""))
        etNetworkTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every keystroke stores the full text, including an empty string. An empty value
            // still counts as an override in resolveThemeValue, so it hides any server value for
            // this key.
            override fun afterTextChanged(text: Editable?) { overrideMap[networkTitleKey] = text.toString(); refreshPreview() }
        })

        bindColorRow("网络提示颜色", R.id.rowNetworkColor, networkWarningColorKey, "#FF9500")
        // Sliders are bound before the defaults block below, so unless an override or remoteTheme
        // already holds the key, each slider starts at the default argument passed here.
        bindSliderRow("输入栏高度", inputBarHeightKey, R.id.rowInputHeight, 50, 150, 100)

        // This row holds two swatches. They are registered by hand instead of through bindColorRow
        // because the layout ids differ from the single-swatch rows.
        val rowInputBgMask = findViewById<View>(R.id.rowInputBgMask)
        rowInputBgMask.findViewById<TextView>(R.id.tvColorTitleLeft).text = "输入栏背景"
        rowInputBgMask.findViewById<TextView>(R.id.tvColorTitleRight).text = "输入栏遮罩"
        val viewBarBgLeft = rowInputBgMask.findViewById<View>(R.id.viewColorPreviewLeft)
        val viewBarBgRight = rowInputBgMask.findViewById<View>(R.id.viewColorPreviewRight)
        colorPreviewViews[inputBarBackgroundKey] = viewBarBgLeft
        colorPreviewViews[inputBarSubBackgroundKey] = viewBarBgRight
        viewBarBgLeft.setOnClickListener { showColorPicker(inputBarBackgroundKey, "输入栏背景") }
        viewBarBgRight.setOnClickListener { showColorPicker(inputBarSubBackgroundKey, "输入栏遮罩") }

        bindColorRow("输入框背景", R.id.rowInputFieldBg, inputFieldBackgroundKey, "#F2F2F7")

        // Only the left slider takes a minimum. The right slider always starts at 0, so the avatar
        // radius here runs from 0 to 30 with a default of 8.
        bindDualSliderRow(
            R.id.rowAvatarSizeRadius,
            "头像大小", avatarSizeKey, 20, 60, 40,
            "头像圆角", avatarCornerRadiusKey, 30, 8
        )
        bindSliderRow("内容左右间距", messageHorizontalMarginKey, R.id.rowHMargin, 5, 30, 10)
        bindColorRow("对方气泡背景", R.id.rowBubbleOtherBg, bubbleOtherColorKey, "#FFFFFF")
        bindColorRow("我的气泡背景", R.id.rowBubbleMineBg, bubbleMineColorKey, "#00B2C2")
        bindDualSliderRow(
            R.id.rowBubbleRadius,
            "对方圆角", bubbleOtherCornerRadiusKey, 0, 20, 10,
            "我的圆角", bubbleMineCornerRadiusKey, 20, 10
        )
        bindColorRow("对方文字颜色", R.id.rowTextOther, textPrimaryColorKey, "#000000")
        bindColorRow("我的文字颜色", R.id.rowTextMine, textOnMineBubbleColorKey, "#FFFFFF")
        bindColorRow("昵称/次要文字颜色", R.id.rowTextSecondary, textSecondaryColorKey, "#666666")

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnReset).setOnClickListener(ThemeMenuClickListener(this, 1))
        findViewById<View>(R.id.btnSave).setOnClickListener(ThemeMenuClickListener(this, 2))

        // Default theme values shown until the server theme arrives.
        overrideMap[pageBackgroundImageKey] = ""
        overrideMap[pageBackgroundColorKey] = "#F5F6F8"
        overrideMap[pageBackgroundTypeKey] = "color"
        overrideMap[pageExtendToTopKey] = "true"
        overrideMap[pageExtendToBottomKey] = "false"

        overrideMap[networkTitleKey] = ""
        overrideMap[networkWarningColorKey] = "#FF9500"

        overrideMap[inputBarHeightKey] = "100"
        overrideMap[inputBarBackgroundKey] = "#FFFFFF"
        overrideMap[inputBarSubBackgroundKey] = "#F2F2F7"
        overrideMap[inputFieldBackgroundKey] = "#F2F2F7"

        overrideMap[avatarSizeKey] = "40"
        overrideMap[avatarCornerRadiusKey] = "8"
        overrideMap[messageHorizontalMarginKey] = "10"
        overrideMap[bubbleOtherColorKey] = "#FFFFFF"
        overrideMap[bubbleMineColorKey] = "#00B2C2"
        overrideMap[bubbleOtherCornerRadiusKey] = "10"
        overrideMap[bubbleMineCornerRadiusKey] = "10"
        overrideMap[textPrimaryColorKey] = "#000000"
        overrideMap[textOnMineBubbleColorKey] = "#FFFFFF"
        overrideMap[textSecondaryColorKey] = "#666666"

        // Runs after every row is bound and every default is stored, so whatever the callback
        // applies lands on fully built controls.
        ChatHttpClient.get("/gzjt-im/web/theme/current", emptyMap<String, Any?>(), ChatThemeCallback(this, 2))
    }

    /**
     * Restyles the two segment labels and shows either the color swatch or the upload button. The
     * type is recorded in overrideMap, but the preview is not refreshed here.
     */
    fun setBackgroundType(type: String) {
        backgroundType = type
        val rowPageBg = findViewById<View>(R.id.rowPageBg)
        val tvSegColor = rowPageBg.findViewById<TextView>(R.id.tvSegColor)
        val tvSegImage = rowPageBg.findViewById<TextView>(R.id.tvSegImage)
        val viewPreview = rowPageBg.findViewById<View>(R.id.viewBgColorPreview)
        val btnUpload = rowPageBg.findViewById<TextView>(R.id.tvBgUpload)

        if (type == "color") {
            tvSegColor.setBackgroundResource(R.drawable.bg_seg_selected)
            // When neither application context is available, the text color falls back to 0, which
            // is fully transparent.
            tvSegColor.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0)
            tvSegColor.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvSegImage.setBackgroundResource(0)
            tvSegImage.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0)
            tvSegImage.typeface = Typeface.DEFAULT
            viewPreview.visibility = View.VISIBLE
            btnUpload.visibility = View.GONE
        } else {
            tvSegImage.setBackgroundResource(R.drawable.bg_seg_selected)
            tvSegImage.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_text_primary) } ?: 0)
            tvSegImage.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvSegColor.setBackgroundResource(0)
            tvSegColor.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_text_tertiary) } ?: 0)
            tvSegColor.typeface = Typeface.DEFAULT
            viewPreview.visibility = View.GONE
            btnUpload.visibility = View.VISIBLE
        }

        overrideMap[pageBackgroundTypeKey] = type
    }

    /**
     * Only sets the title and registers the swatch for click handling. The swatch's color is
     * painted later by applyColorPreviews, and the defaultValue argument is not read here.
     */
    fun bindColorRow(title: String, rowId: Int, key: String, defaultValue: String) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvColorTitle).text = title
        val view = row.findViewById<View>(R.id.viewColorPreview)
        colorPreviewViews[key] = view
        view.setOnClickListener { showColorPicker(key, title) }
    }

    fun bindDualSliderRow(
        rowId: Int,
        titleLeft: String, keyLeft: String, minLeft: Int, maxLeft: Int, defaultLeft: Int,
        titleRight: String, keyRight: String, maxRight: Int, defaultRight: Int
    ) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvSliderTitleLeft).text = titleLeft
        row.findViewById<TextView>(R.id.tvSliderTitleRight).text = titleRight

        bindSeekBar(
            row.findViewById(R.id.seekBarLeft),
            row.findViewById(R.id.tvSliderValueLeft),
            keyLeft, minLeft, maxLeft, defaultLeft
        )
        bindSeekBar(
            row.findViewById(R.id.seekBarRight),
            row.findViewById(R.id.tvSliderValueRight),
            keyRight, 0, maxRight, defaultRight
        )
    }

    fun bindSliderRow(title: String, key: String, rowId: Int, min: Int, max: Int, defaultValue: Int) {
        val row = findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.tvSliderTitle).text = title
        val tvValue = row.findViewById<TextView>(R.id.tvSliderValue)
        val seekBar = row.findViewById<SeekBar>(R.id.seekBar)

        // SeekBar progress starts at zero, so the range is shifted by min. For input bar height
        // (50..150, default 100), max becomes 100 and a value of 100 sits at progress 50.
        seekBar.max = max - min
        val currentValue = parseIntOr(defaultValue, resolveThemeValue(key, defaultValue.toString()))
        // The thumb position is clamped to the range, but the label below shows the parsed value
        // as is. A stored "200" on a 50..150 slider puts the thumb at the end while the label
        // reads 200.
        seekBar.progress = (currentValue - min).coerceIn(0, max - min)
        tvValue.text = currentValue.toString()

        seekBarBindings.add(BoundSeek(seekBar, tvValue, key, min, max, defaultValue))
        seekBar.setOnSeekBarChangeListener(SeekChangeListener(min, this, key, tvValue, 0))
    }

    /**
     * Does the same range shift and clamping as bindSliderRow, but for slider and label views the
     * caller has already found, which lets one row carry two sliders.
     */
    fun bindSeekBar(seekBar: SeekBar, tvValue: TextView, key: String, min: Int, max: Int, defaultValue: Int) {
        seekBar.max = max - min
        val currentValue = parseIntOr(defaultValue, resolveThemeValue(key, defaultValue.toString()))
        seekBar.progress = (currentValue - min).coerceIn(0, max - min)
        tvValue.text = currentValue.toString()

        seekBarBindings.add(BoundSeek(seekBar, tvValue, key, min, max, defaultValue))
        seekBar.setOnSeekBarChangeListener(SeekChangeListener(min, this, key, tvValue, 1))
    }

    /**
     * The result is truncated, so at density 2.75 one dp becomes 2 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    // Local overrides win over the server theme, which wins over the fallback.
    fun resolveThemeValue(key: String, fallback: String): String {
        overrideMap[key]?.let { return it }
        remoteTheme?.let { theme -> getJsonValueByPath(theme, key)?.let { return it.toString() } }
        return fallback
    }

    fun applyColorPreviews() {
        // Missing or unreadable colors show as white, through both the "#FFFFFF" fallback and
        // parseColorOrWhite.
        colorPreviewViews.forEach { (key, view) ->
            val colorStr = resolveThemeValue(key, "#FFFFFF")
            val colorInt = parseColorOrWhite(colorStr)
            // mutate() gives this view its own drawable state, so recoloring one swatch does not
            // recolor other views that share the same background resource.
            val drawable = view.background?.mutate() as? GradientDrawable
            if (drawable != null) {
                drawable.setColor(colorInt)
            } else {
                // A swatch whose background is missing or is not a GradientDrawable is replaced by
                // a new oval with a 1dp outline.
                val newDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(colorInt)
                    setStroke(dpToPx(1), (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_divider_strong) } ?: 0)
                }
                view.background = newDrawable
            }
        }
    }

    fun showColorPicker(key: String, title: String) {
        // Each call inflates a fresh grid and adds one swatch per palette entry, so repeated
        // openings do not stack swatches in the same grid.
        val contentView = layoutInflater.inflate(R.layout.dialog_color_picker, null)
        val gridLayout = contentView.findViewById<GridLayout>(R.id.colorGrid)

        colorPalette.forEach { color ->
            val colorView = View(this).apply {
                val size = (40 * resources.displayMetrics.density).toInt()
                val params = ViewGroup.MarginLayoutParams(size, size)
                // Margins and the stroke width below are raw pixels, while the swatch size is
                // scaled by display density.
                params.setMargins(8, 8, 8, 8)
                layoutParams = params

                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    setStroke(2, (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, R.color.im_divider_strong) } ?: 0)
                }

                setOnClickListener {
                    // Masking with 0xFFFFFF drops alpha, and %06X pads with zeros: opaque black
                    // 0xFF000000 becomes "#000000" and 0xFFB7FBF0 becomes "#B7FBF0".
                    val hexColor = "#%06X".format(0xFFFFFF and color)
                    overrideMap[key] = hexColor
                    refreshPreview()
                    // Dismisses the dialog last stored by showColorPicker, which is the one this
                    // swatch belongs to unless another picker was opened since.
                    colorPickerDialog?.dismiss()
                }
            }
            gridLayout.addView(colorView)
        }

        val dialogHolder = AlertDialog.Builder(this).apply {
            setTitle(title).let {
                it.setView(contentView)
                // A null listener means the negative button only closes the dialog and leaves the
                // map unchanged.
                setNegativeButton("取消", null)
            }
        }
        // show() returns the created dialog, which is kept so a swatch click can close it.
        colorPickerDialog = dialogHolder.show()
    }

    fun refreshPreview() {
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise, so network callbacks can also call this.
        runOnUiThread(ViewActionTask(25, this))
    }

    fun uploadBackgroundImage(uri: Uri) {
        // A loading indicator is shown before the upload starts and is not dismissed here.
        UiHelper.showLoading(this, "正在上传图片...")
        UploadHelper.uploadFile(
            ChatThemeCallback(this, 4),
            this, uri, "chat_theme_bg_${UUID.randomUUID()}.jpg", "image/jpeg", false
        )
    }
}
