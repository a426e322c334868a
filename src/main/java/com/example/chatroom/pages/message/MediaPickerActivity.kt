/*
 * Lets the user browse device photos or videos in a three-column grid, chosen by extra_mode: 1
 * means photos and any other value means videos. If read permission is already held, onCreate
 * loads media at once; otherwise it asks through permissionLauncher, whose result goes to
 * CallbackDispatcher. loadMedia fills mediaUris from MediaStore, newest first, and
 * updateDoneButton reflects how many items selectedItems holds. The adapter and click listeners
 * are built with this activity, not with the lists.
 */
package com.example.chatroom.pages.message

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActivityActionCallback
import app.callback.CallbackDispatcher
import app.callback.GridSpacingDecoration
import app.callback.MultiTypeAdapter
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.ui.MediaPickerClickListener
import androidx.core.content.ContextCompat
import app.ids.ColorRes
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.core.view.WindowCompat
import com.example.chatroom.entryability.IMApplication

class MediaPickerActivity : ActivityHost() {

    /**
     * 1 selects images, and any other value selects videos, for the title, the empty text, the
     * permission and the query alike.
     */
    @JvmField var mediaType: Int = 1
    @JvmField val mediaUris = ArrayList<Uri>()
    /**
     * loadMedia does not clear this list, so a reload keeps earlier selections.
     */
    @JvmField val selectedItems = ArrayList<Uri>()
    lateinit var adapter: MultiTypeAdapter
    lateinit var tvDone: TextView
    lateinit var emptyView: View
    val themeListener = ActivityActionCallback(17, this)

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity is started; launching it later from onCreate is then allowed.
     */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        // CallbackDispatcher implements the raw ActivityResultCallback; kind 14 takes the Boolean grant.
        CallbackDispatcher(14, this) as ActivityResultCallback<Boolean>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_media_picker)
        val window = window
        @Suppress("DEPRECATION")
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        mediaType = intent.getIntExtra("extra_mode", 1)
        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        findViewById<View>(ViewIds.ivBack).setOnClickListener(MediaPickerClickListener(this, 0))
        findViewById<TextView>(ViewIds.tvTitle).setText(if (mediaType == 1) "照片" else "视频")
        // tvDone, emptyView and adapter are all assigned before loadMedia can run, since it uses
        // all three.
        tvDone = findViewById(ViewIds.tvDone)
        tvDone.setOnClickListener(MediaPickerClickListener(this, 1))
        emptyView = findViewById(ViewIds.emptyView)
        findViewById<TextView>(ViewIds.tvEmpty).setText(if (mediaType == 1) "暂无照片" else "暂无视频")
        val rvMedia = findViewById<RecyclerView>(ViewIds.rvMedia)
        rvMedia.layoutManager = GridLayoutManager(this, 3)
        // The spacing is 2dp in pixels, rounded: at density 3 that is 6 + 0.5, truncated to 6 px.
        rvMedia.addItemDecoration(GridSpacingDecoration((2 * resources.displayMetrics.density + 0.5f).toInt(), 1))
        adapter = MultiTypeAdapter(12, this)
        rvMedia.adapter = adapter
        // From API 33 (TIRAMISU), reading media needs READ_MEDIA_IMAGES or READ_MEDIA_VIDEO to
        // match the type; older versions use READ_EXTERNAL_STORAGE for both.
        val permission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (mediaType == 1) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.READ_MEDIA_VIDEO
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // With permission already granted, media loads synchronously here; otherwise loading waits
        // for the permission result.
        if (ContextCompat.checkSelfPermission(this, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            loadMedia()
        } else {
            permissionLauncher.launch(permission)
        }
    }

    fun setupNavBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val titleView = findViewById<TextView>(ViewIds.tvTitle)
        val backButton = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, navBar, titleView, backButton, null, findViewById<View>(ViewIds.rootLayout))
    }

    fun loadMedia() {
        // Cleared first so that repeated loads do not duplicate entries.
        mediaUris.clear()
        if (mediaType == 1) {
            val imageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Queries only _ID and DATE_ADDED, sorted by DATE_ADDED DESC. A null cursor skips the
            // block and leaves the list empty, and use closes the cursor afterwards. Each row
            // becomes a content URI by appending its id to the collection URI.
            contentResolver.query(imageUri, arrayOf(android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.DATE_ADDED), null, null, "${android.provider.MediaStore.Images.Media.DATE_ADDED} DESC")?.use { cursor ->
                val idIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media._ID)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idIndex)
                    val uri = android.content.ContentUris.withAppendedId(imageUri, id)
                    mediaUris.add(uri)
                }
            }
        } else {
            val videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // Same steps as the image branch, against the video collection.
            contentResolver.query(videoUri, arrayOf(android.provider.MediaStore.Video.Media._ID, android.provider.MediaStore.Video.Media.DATE_ADDED), null, null, "${android.provider.MediaStore.Video.Media.DATE_ADDED} DESC")?.use { cursor ->
                val idIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media._ID)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idIndex)
                    val uri = android.content.ContentUris.withAppendedId(videoUri, id)
                    mediaUris.add(uri)
                }
            }
        }
        // The empty view follows the result, then the adapter redraws and the done button is
        // refreshed.
        emptyView.visibility = if (mediaUris.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
        updateDoneButton()
    }

    fun updateDoneButton() {
        // With three items selected, the button reads 完成(3), is enabled and uses the primary theme
        // color; with none selected, it shows the bare label, is disabled and uses the tertiary
        // text color.
        val isEmpty = selectedItems.isEmpty()
        tvDone.isEnabled = !isEmpty
        tvDone.text = if (isEmpty) "完成" else "完成(" + selectedItems.size + ")"
        val color = if (isEmpty) {
            val resId = ColorRes.im_text_tertiary
            // The color is resolved through ChatUtils.appContext, or else IMApplication.instance;
            // if both are null the color is 0, which is fully transparent.
            val resolvedContext = ChatUtils.appContext ?: IMApplication.instance
            if (resolvedContext == null) 0 else ContextCompat.getColor(resolvedContext, resId)
        } else {
            ThemeManager.getPrimaryColor()
        }
        tvDone.setTextColor(color)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var DEFAULT_INT = 0
        @JvmField var INIT_MARKER = 0
    }
}
