/*
 * Shows a user's photo album as a three-column grid, either the signed-in user's own album or
 * another user's passed as the userId extra. onCreate binds views and wires clicks by integer tag.
 * It then attaches an ItemTouchHelper and a long-press touch listener that share mutable Ref
 * holders, and requests data. Replies arrive through AlbumResponseCallback with tag 1 or 2.
 * refreshUI derives the title, header and bottom bar from selectionMode and isSelf, so it must run
 * again after either flag changes.
 */
package com.example.chatroom.pages.my

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActivityActionCallback
import app.callback.CallbackDispatcher
import app.callback.GridSpacingDecoration
import app.callback.MultiTypeAdapter
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import app.ids.LayoutRes
import app.ids.ViewIds
import app.tasks.DispatchTask
import app.theme.AlbumClickListener
import app.theme.AlbumLongPressListener
import app.theme.AlbumResponseCallback
import app.theme.AlbumTouchHelperCallback
import app.theme.Photo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.jvm.internal.Ref
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.tools.LoadingStateView
import androidx.appcompat.app.AppCompatActivity as ActivityHost

class AlbumActivity : ActivityHost() {
    /**
     * Backing list for the grid; selection is stored per Photo in its selected flag, which
     * getSelectedCount reads.
     */
    @JvmField val items = ArrayList<Photo>()
    lateinit var adapter: MultiTypeAdapter
    lateinit var tvTitle: TextView
    lateinit var btnMulti: TextView
    lateinit var layoutHeader: View
    lateinit var tvVisible: TextView
    lateinit var tvDate: TextView
    lateinit var btnAdd: View
    lateinit var layoutBottomBar: View
    lateinit var layoutUploadMask: View
    lateinit var pbUpload: ProgressBar
    lateinit var tvPercent: TextView
    lateinit var tvUploadText: TextView

    lateinit var loadingAlbum: LoadingStateView

    @JvmField var selectionMode = false
    @JvmField var lastClickTime = 0L
    var userId = ""
    @JvmField var isSelf = true

    /**
     * Registered as a field initializer so it exists before the activity reaches STARTED, as the
     * Activity Result API requires; results go to CallbackDispatcher with tag 19.
     */
    @JvmField val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(19, this) as ActivityResultCallback<ActivityResult>)

    /**
     * Held in a field so onDestroy removes the same instance that onCreate added to the event bus.
     */
    val themeListener = ActivityActionCallback(24, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_album)
        // A transparent status bar, edge-to-edge layout and short-edge cutout mode let content
        // draw behind the system bars.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Must follow setContentView, since it resolves the nav bar views by id.
        initNavBar()

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        userId = intent.getStringExtra("userId") ?: ""
        val currentUid = ZLUserModel.shared().userId.ifEmpty { ZLUserModel.shared().uuid }
        // The album counts as the user's own when no userId was passed or it equals the current
        // id, which falls back to uuid when userId is empty; e.g. extra "42" with current userId
        // "42" gives true, extra "7" gives false.
        isSelf = userId.isEmpty() || userId == currentUid

        tvTitle = findViewById(ViewIds.tvTitle)
        btnMulti = findViewById(ViewIds.btnMulti)
        layoutHeader = findViewById(ViewIds.layoutHeader)
        tvVisible = findViewById(ViewIds.tvVisible)
        tvDate = findViewById(ViewIds.tvDate)
        layoutBottomBar = findViewById(ViewIds.layoutBottomBar)
        layoutUploadMask = findViewById(ViewIds.layoutUploadMask)
        pbUpload = findViewById(ViewIds.pbUpload)

        loadingAlbum = findViewById(ViewIds.loadingAlbum)
        tvPercent = findViewById(ViewIds.tvPercent)
        tvUploadText = findViewById(ViewIds.tvUploadText)

        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(AlbumClickListener(this, 0))
        btnAdd = findViewById(ViewIds.btnAdd)
        btnAdd.setOnClickListener(AlbumClickListener(this, 1))
        btnMulti.setOnClickListener(AlbumClickListener(this, 2))

        findViewById<View>(ViewIds.btnSave).setOnClickListener(AlbumClickListener(this, 3))
        findViewById<View>(ViewIds.btnDelete).setOnClickListener(AlbumClickListener(this, 4))

        val rv = findViewById<RecyclerView>(ViewIds.rvPhotos)
        adapter = MultiTypeAdapter(14, this)

        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = adapter
        // Spacing is 4dp rounded to pixels: at density 3, (12 + 0.5).toInt() = 12 px, the same
        // value getItemWidth subtracts.
        rv.addItemDecoration(GridSpacingDecoration((4 * resources.displayMetrics.density + 0.5f).toInt(), 2))

        // --- 长按拖动排序核心逻辑 ---
        val dragState = Ref.BooleanRef()
        // dragState is one mutable flag shared by reference with the touch-helper callback.
        val itemTouchHelper = ItemTouchHelper(AlbumTouchHelperCallback(this, dragState))
        itemTouchHelper.attachToRecyclerView(rv)

        ViewConfiguration.get(this).scaledTouchSlop
        val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
        val mainHandler = Handler(Looper.getMainLooper())
        // These Ref holders go to both the long-press runnable and the touch listener, so each
        // sees the other's writes to the held view holder and the pending flag.
        val swipeState = Ref.ObjectRef<RecyclerView.ViewHolder?>()
        val pendingLongPressDragState = Ref.BooleanRef()

        val longPressRunnable = DispatchTask(swipeState, this, pendingLongPressDragState, itemTouchHelper, 6)

        rv.addOnItemTouchListener(
            AlbumLongPressListener(
                swipeState,
                pendingLongPressDragState,
                mainHandler,
                longPressRunnable,
                this,
                longPressTimeout
            )
        )

        btnMulti.visibility = if (isSelf) View.VISIBLE else View.GONE

        refreshUI()
        loadingAlbum.refreshTheme()
        
        // The own album first calls album/init (callback tag 1); another user's album goes
        // straight to the photo list (tag 2 in loadPhotos).
        if (isSelf) {
            ChatHttpClient.get("/gzjt-file/file/clouddisk/album/init", emptyMap<String, Any?>(), AlbumResponseCallback(this, 1))
        } else {
            loadPhotos()
        }
    }

    fun initNavBar() {
        UiHelper.applyTopBar(
            this,
            findViewById(ViewIds.navBar),
            findViewById(ViewIds.tvTitle),
            findViewById(ViewIds.btnBack),
            findViewById(ViewIds.navSeparator),
            findViewById(ViewIds.rootLayout)
        )
    }

    /**
     * Derives all title, header and bottom-bar state from the two flags: selection mode hides the
     * header and shows the bottom bar, and the add button and visibility label appear only on the
     * user's own album.
     */
    fun refreshUI() {
        tvTitle.text = if (selectionMode) "已选择0张照片"
                       else if (isSelf) "我的相册" else "个人相册"
        btnMulti.text = if (selectionMode) "取消" else "多选"
        layoutHeader.visibility = if (!selectionMode) View.VISIBLE else View.GONE
        tvVisible.visibility = if (isSelf) View.VISIBLE else View.GONE
        
        btnAdd.visibility = if (isSelf) View.VISIBLE else View.GONE
        layoutBottomBar.visibility = if (selectionMode) View.VISIBLE else View.GONE
    }

    fun loadPhotos() {
        // An empty userId falls back to the current user's userId, then to uuid; if all are empty
        // the request carries no userId parameter.
        var targetId = userId
        if (targetId.isEmpty()) {
            targetId = ZLUserModel.shared().userId.ifEmpty { ZLUserModel.shared().uuid }
        }
        val data = if (targetId.isNotEmpty()) mapOf("userId" to targetId) else emptyMap()
        ChatHttpClient.get("/gzjt-file/file/clouddisk/album/photos", data, AlbumResponseCallback(this@AlbumActivity, 2))
    }

    fun getSelectedCount() = items.count { it.selected }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        const val MODE_NONE = 0

        @JvmField var INIT_MARKER = 0

        @JvmStatic
        fun parseResultCode(activity: AlbumActivity, obj: Map<String, Any>): Int {
            // Returns the numeric code field as an Int, or -1 when it is absent or not a Number;
            // e.g. a code of 200.0 gives 200.
            return (obj["code"] as? Number)?.toInt() ?: -1
        }

        @JvmStatic
        fun getItemWidth(activity: AlbumActivity): Int {
            // Screen width minus four spacing gaps, split over three columns: a width of 1080 at
            // density 3 gives spacing 12, so (1080 - 48) / 3 = 344 px.
            return (activity.resources.displayMetrics.widthPixels - (4 * activity.resources.displayMetrics.density + 0.5f).toInt() * 4) / 3
        }
    }
}
