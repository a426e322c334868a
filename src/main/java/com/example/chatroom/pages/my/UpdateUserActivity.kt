/*
 * Lets the user edit a profile: it fetches personal data and album photos over HTTP, colours its
 * views from ThemeManager and resource colours, and changes the avatar through gallery, camera and
 * permission result launchers. The launchers are registered as field initializers, which the
 * activity result API requires to happen before the activity starts. Clicks go to
 * UpdateUserClickListener instances, each built with this activity and a different integer.
 * Network and launcher results return through UserInfoCallback and UpdateUserResultCallback
 * instances bound the same way. Album photos load in onCreate, and again in onResume whenever
 * needsRefresh is set.
 */
package com.example.chatroom.pages.my

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.MultiTextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.message.widget.RoundedCornerImageView
import com.example.chatroom.pages.model.ZLUserModel
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.UploadHelper
import app.theme.ActivityActionCallback
import app.theme.UpdateUserClickListener
import app.theme.UpdateUserResultCallback
import app.theme.UserInfoCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class UpdateUserActivity : ActivityHost() {

    companion object {
        @JvmField var defaultValue = 0
        @JvmField var TEMP_MAX_IMAGE_BYTES = 0

        /**
         * Returns the "code" entry as an Int when it is a Number, else -1; a double 0.0 becomes 0,
         * and a missing key or a string value gives -1.
         */
        @JvmStatic
        fun parseCode(activity: UpdateUserActivity, map: Map<String, Any?>): Int {
            return (map["code"] as? Number)?.toInt() ?: -1
        }
    }

    lateinit var avatarView: RoundedCornerImageView

    lateinit var nickInput: EditText

    lateinit var emailInput: EditText

    lateinit var ageInput: EditText

    lateinit var autographInput: EditText

    lateinit var sexValue: TextView

    lateinit var changeAvatarText: TextView

    lateinit var idText: TextView

    lateinit var albumCountText: TextView

    lateinit var albumThumbs: LinearLayout

    @JvmField var age = 0

    /**
     * Held so onDestroy can dismiss a popup still on screen, since a PopupWindow left showing when
     * its activity is destroyed leaks its window.
     */
    @JvmField var popupWindow: PopupWindow? = null

    /** 拍照图片的 URI */
    @JvmField var cameraImageUri: Uri? = null

    @JvmField var avatarUrl = ""

    /** 性别（"1" 为女，其它为男） */
    @JvmField var sexCode = "0"

    // 为 true 时 onResume 重新加载相册
    @JvmField var needsRefresh = false

    // ================================================================
    // 主题应用
    // ================================================================
    val themeChangeReceiver = ActivityActionCallback(9, this)

    @JvmField val emailDomains = arrayOf(
        "qq.com",
        "163.com",
        "126.com",
        "gmail.com",
        "outlook.com",
        "hotmail.com",
        "foxmail.com",
        "sina.com",
        "139.com",
        "icloud.com",
    )

    /**
     * Launchers must be registered before the activity reaches STARTED, which initializing them as
     * fields guarantees; registering later, for example from a click handler, throws
     * IllegalStateException.
     */
    @JvmField val pickPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        UpdateUserResultCallback(this, 2) as ActivityResultCallback<Uri?>,
    )

    /**
     * TakePicture reports only a Boolean success flag, so openCamera must store the target URI in
     * cameraImageUri before launching.
     */
    val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        UpdateUserResultCallback(this, 0) as ActivityResultCallback<Boolean>,
    )

    /**
     * Requests a single runtime permission and hands the granted flag to the callback.
     */
    @JvmField val pickAvatarLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        UpdateUserResultCallback(this, 1) as ActivityResultCallback<Boolean>,
    )

    val emailWatcher = MultiTextWatcher(this, 7)

    // ================================================================
    // 生命周期
    // ================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user)

        val window = this.window

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        // The same receiver instance is removed in onDestroy; removal must use the same event name
        // and the same instance.
        EventBus.addListenerByName(
            "ZLThemeDidChangeNotification",
            themeChangeReceiver,
        )

        // ── 初始化控件引用 ──
        avatarView = findViewById<RoundedCornerImageView>(R.id.ivAvatar)
        nickInput = findViewById<EditText>(R.id.etNick)
        // Assigning the filter array replaces any filters set in the layout, leaving a
        // 30-character cap on the nickname.
        nickInput.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(30),
        )
        emailInput = findViewById<EditText>(R.id.etEmail)
        ageInput = findViewById<EditText>(R.id.etAge)
        autographInput = findViewById<EditText>(R.id.etAutograph)
        sexValue = findViewById<TextView>(R.id.tvSexValue)
        changeAvatarText = findViewById<TextView>(R.id.tvChangeAvatar)
        idText = findViewById<TextView>(R.id.tvId)
        albumCountText = findViewById<TextView>(R.id.tvAlbumCount)
        albumThumbs = findViewById<LinearLayout>(R.id.albumThumbs)

        // ── 应用主题色 ──
        applyThemeColors()

        // ── 返回按钮 ──
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(
            UpdateUserClickListener(this, 0),
        )

        // ── 头像点击 ──
        avatarView.setOnClickListener(
            UpdateUserClickListener(this, 1),
        )

        // ── 右侧箭头区域点击 ──
        findViewById<View>(R.id.avatarRightArea).setOnClickListener(
            UpdateUserClickListener(this, 2),
        )

        // ── 性别选择 ──
        findViewById<View>(R.id.btnSex).setOnClickListener(
            UpdateUserClickListener(this, 3),
        )

        // ── 年龄点击 ──
        ageInput.setOnClickListener(
            UpdateUserClickListener(this, 4),
        )

        // ── 邮箱输入监听 ──
        emailInput.addTextChangedListener(
            emailWatcher,
        )

        // ── 相册区域点击 ──
        findViewById<View>(R.id.cardAlbum).setOnClickListener(
            UpdateUserClickListener(this, 5),
        )

        // ── 相册标题栏点击 ──
        findViewById<View>(R.id.albumHeader).setOnClickListener(
            UpdateUserClickListener(this, 6),
        )

        // ── 保存按钮 ──
        findViewById<TextView>(R.id.btnSave).setOnClickListener(
            UpdateUserClickListener(this, 7),
        )

        // ── 请求后端获取用户信息 ──
        ChatHttpClient.get(
            "/gzjt-user/base/user/getPersonalData",
            mapOf("token" to ZLUserModel.shared().accessToken),
            UserInfoCallback(this, 1),
        )

        // ── 请求相册照片 ──
        loadAlbumPhotos()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.removeListenerByName(
            "ZLThemeDidChangeNotification",
            themeChangeReceiver,
        )

        popupWindow?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs right after onCreate, but needsRefresh starts false, so the first
        // album load comes only from onCreate.
        if (needsRefresh) {
            loadAlbumPhotos()
        }
    }

    // ================================================================
    // 主题色
    // ================================================================

    fun applyThemeColors() {
        // Applies the shared top-bar styling first, then colours each card, field and label. Every
        // resource colour is resolved from the application context and falls back to 0 when no
        // context exists.
        UiHelper.applyTopBar(
            this,
            findViewById<View>(R.id.navBar),
            findViewById<TextView>(R.id.tvTitle),
            findViewById<ImageView>(R.id.btnBack),
            findViewById<View>(R.id.navSeparator),
            findViewById<View>(R.id.rootLayout),
        )

        val primaryColor = ThemeManager.getPrimaryColor()

        val surfaceContext = ChatUtils.appContext ?: IMApplication.instance
        val surfaceColor = if (surfaceContext == null) {
            0
        } else {
            ContextCompat.getColor(surfaceContext, R.color.im_surface)
        }

        val textPrimaryContext = ChatUtils.appContext ?: IMApplication.instance
        val textPrimaryColor = if (textPrimaryContext == null) {
            0
        } else {
            ContextCompat.getColor(textPrimaryContext, R.color.im_text_primary)
        }

        val textTertiaryContext = ChatUtils.appContext ?: IMApplication.instance
        val textTertiaryColor = if (textTertiaryContext == null) {
            0
        } else {
            ContextCompat.getColor(textTertiaryContext, R.color.im_text_tertiary)
        }

        val inputFieldContext = ChatUtils.appContext ?: IMApplication.instance
        val inputFieldColor = if (inputFieldContext == null) {
            0
        } else {
            ContextCompat.getColor(inputFieldContext, R.color.im_input_field)
        }

        val placeholderContext = ChatUtils.appContext ?: IMApplication.instance
        val placeholderColor = if (placeholderContext == null) {
            0
        } else {
            ContextCompat.getColor(placeholderContext, R.color.im_text_placeholder)
        }

        val rootLayout = findViewById<View>(R.id.rootLayout)
        // Puts the bundled fallback background on the root only when no custom page background is
        // set, leaving a custom one untouched.
        if (!UiHelper.hasCustomPageBackground()) {
            rootLayout.setBackgroundResource(R.drawable.bg_page_fallback_green)
        }

        findViewById<View>(R.id.cardAvatar).setBackgroundColor(surfaceColor)
        // The nickname field's grandparent is coloured too, but only when it is a ViewGroup;
        // otherwise the as? cast yields null and the call is skipped.
        findViewById<View>(R.id.cardAlbum).setBackgroundColor(surfaceColor)
        (findViewById<View>(R.id.etNick).parent.parent as? ViewGroup)
            ?.setBackgroundColor(surfaceColor)

        // The theme's primary colour marks the change-avatar text and, further down, the album
        // count.
        changeAvatarText.setTextColor(primaryColor)
        idText.setTextColor(placeholderColor)

        nickInput.setTextColor(textPrimaryColor)
        nickInput.setHintTextColor(placeholderColor)
        emailInput.setTextColor(textPrimaryColor)
        emailInput.setHintTextColor(placeholderColor)
        ageInput.setTextColor(textPrimaryColor)
        ageInput.setHintTextColor(placeholderColor)
        autographInput.setTextColor(textPrimaryColor)
        autographInput.setHintTextColor(placeholderColor)
        sexValue.setTextColor(textPrimaryColor)

        nickInput.setBackgroundColor(inputFieldColor)
        emailInput.setBackgroundColor(inputFieldColor)
        ageInput.setBackgroundColor(inputFieldColor)
        findViewById<View>(R.id.btnSex).setBackgroundColor(inputFieldColor)
        autographInput.setBackgroundColor(inputFieldColor)

        findViewById<TextView>(R.id.tvAlbumTitle).setTextColor(textPrimaryColor)
        findViewById<TextView>(R.id.tvAlbumMore).setTextColor(textTertiaryColor)
        albumCountText.setTextColor(primaryColor)
        // The save button gets a rounded background from UiHelper with a radius of 24.
        findViewById<TextView>(R.id.btnSave).background =
            UiHelper.createRoundedBackground(this, 24.0f)
    }

    /**
     * dp 转 px 便捷方法
     */
    fun dpToPx(
        dp: Int,
    ): Int {
        // Adds 0.5 before truncating, so positive values round to nearest: 12dp at density 2.625
        // is 31.5, which becomes 32.
        val density = resources.displayMetrics.density
        return (
            dp * density +
                0.5f
        ).toInt()
    }

    // ================================================================
    // 加载相册照片
    // ================================================================

    fun loadAlbumPhotos() {
        val model = ZLUserModel.shared()
        val userId = model.userId
        // Falls back to the model's uuid when userId is empty; for example, userId "" and uuid
        // "u1" request photos for "u1".
        val ownerId = if (userId.length == 0) model.uuid else userId

        // Results arrive through UserInfoCallback with argument 0, while the profile fetch in
        // onCreate uses 1 and the avatar upload uses 2.
        ChatHttpClient.get(
            "/gzjt-file/file/clouddisk/album/photos",
            mapOf("userId" to ownerId),
            UserInfoCallback(this, 0),
        )
    }

    // ================================================================
    // 拍照相关
    // ================================================================

    fun openCamera() {
        // Camera output goes into a subfolder of the app cache, created on first use.
        val dir = File(cacheDir, "avatar_camera")
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // A random UUID gives each capture its own file, so a new shot never overwrites an earlier
        // one.
        val file = File(dir, "avatar_" + UUID.randomUUID() + ".jpg")
        // FileProvider wraps the file in a content URI that the camera app can write to. The
        // authority packageName + ".fileprovider" must match a provider declared in the manifest,
        // or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
        cameraImageUri = uri

        takePhotoLauncher.launch(uri)
    }

    fun loadAvatar(url: String) {
        // An empty url loads the bundled default picture. That same drawable also serves as
        // placeholder and error image, and corners are rounded by 12dp converted through dpToPx.
        Glide.with(this)
            .load(if (url.length <= 0) R.drawable.userpicture else url)
            .apply(
                RequestOptions()
                    .transform(RoundedCorners(dpToPx(12)))
                    .placeholder(R.drawable.userpicture)
                    .error(R.drawable.userpicture),
            )
            .into(avatarView)
    }

    fun updateSex(code: String) {
        // Any code other than "1", including "0" or an empty string, shows the second label.
        sexCode = code
        sexValue.text = if (code == "1") "\u5973" else "\u7537"
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun uploadAvatar(uri: Uri) {
        // Names the file from the current local time in the pattern yyyyMMdd_HHmmss plus ".jpg",
        // and uploads it with MIME type image/jpeg.
        val fileName = "avatar_" +
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date()) +
            ".jpg"

        // The upload result comes back through UserInfoCallback with argument 2, the same callback
        // type used for the two GET requests.
        UploadHelper.uploadFile(
            UserInfoCallback(this, 2),
            this,
            uri,
            fileName,
            "image/jpeg",
            false,
        )
    }
}
