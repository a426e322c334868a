/*
 * Lets the user write a post of up to 200 characters, attach media in a three-column grid, and
 * pick a topic, location and visibility, then sends it as a new or edited dynamic. onCreate binds
 * the views and wires the click listeners and activity-result launchers, which are told apart by
 * an index argument. It also starts the hot-topic request and, when the intent carries a positive
 * dynamic id, the detail request. onStart makes one location attempt, and onDestroy tears down its
 * listeners and its 8-second timeout. checkUploadsAndSubmit waits until every media item is
 * uploaded, and the uploading flag makes a finished batch submit only once.
 */
package com.example.chatroom.pages.community

import app.callback.ActivityActionCallback
import app.callback.DeferredAction
import app.callback.GridSpacingDecoration
import app.callback.LayoutChangeListener
import app.callback.LocationUpdateListener
import app.callback.MultiTextWatcher
import app.callback.MultiTypeAdapter
import app.callback.PublishActivityResultCallback
import app.callback.PublishClickListener
import app.callback.PublishDynamicTask
import app.callback.PublishMediaItem
import app.callback.PublishResultCallback
import app.callback.ResultCallback
import app.callback.StringMapper
import app.callback.TopicAdapter
import app.chat.ChatHttpClient
import app.chat.CommunityApi
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.PublishCallback
import app.chat.UiHelper
import app.location.GeoSearchRepository
import app.ids.ColorRes
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.chatroom.entryability.IMApplication
import com.example.chatroom.pages.model.community.DynamicModel
import com.example.chatroom.pages.model.community.TopicModel
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

/**
 * PublishDynamicActivity - publish dynamic page.
 */
class PublishDynamicActivity : ActivityHost() {

    /**
     * These are bound in onCreate, and because they are lateinit, any access before the
     * findViewById calls throws.
     */
    lateinit var contentEditText: EditText
    lateinit var countText: TextView
    lateinit var mediaRecycler: RecyclerView
    lateinit var hotRecycler: RecyclerView
    lateinit var topicValue: TextView
    lateinit var locationValue: TextView
    lateinit var seeValue: TextView

    /**
     * Makes the location request in onStart run on the first start only, so coming back to the
     * page does not ask again.
     */
    var permissionRequested = false
    /**
     * Gates checkUploadsAndSubmit: that method does nothing while this is false, and it clears the
     * flag before submitting, so a batch triggers at most one submit.
     */
    @JvmField var uploading = false
    @JvmField var locating = false

    /**
     * checkUploadsAndSubmit reads each item's status (2 done, 3 failed), and submitDynamic reads
     * the uploaded URLs.
     */
    @JvmField val mediaItems = ArrayList<PublishMediaItem>()

    /**
     * The same instance is added to and removed from the EventBus under one name; removing a
     * different instance would leave this one registered.
     */
    val realnameListener = ActivityActionCallback(0, this)
    @JvmField var editingDynamic: DynamicModel? = null
    /**
     * The four launchers share one callback class and differ only in its index, so a new launcher
     * needs an index that callback handles. They are registered as fields, so they exist before
     * the activity starts, which registerForActivityResult requires.
     */
    @JvmField val topicSelectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PublishActivityResultCallback(this, 0) as ActivityResultCallback<ActivityResult>)
    @JvmField val locationPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PublishActivityResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)
    @JvmField val mediaPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PublishActivityResultCallback(this, 2) as ActivityResultCallback<ActivityResult>)
    val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PublishActivityResultCallback(this, 3) as ActivityResultCallback<Boolean>)
    /**
     * Only the first id is sent by submitDynamic.
     */
    @JvmField val topicIds = ArrayList<Long>()
    @JvmField var topics: List<String> = emptyList()
    /**
     * Empty means no location yet: onStart only asks for one while this is empty, and
     * submitDynamic leaves the field out.
     */
    @JvmField var location = ""
    // see: 1 public, 2 private, 3 friends only.
    @JvmField var seeType = 3

    /**
     * Items are rebound with notifyDataSetChanged once mediaItemWidth is known after layout; until
     * then the width stays 0.
     */
    @JvmField val mediaAdapter = MultiTypeAdapter(1, this)
    @JvmField val hotAdapter = TopicAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_publish_dynamic)
        UiHelper.setupTransparentStatusBar(this)

        // Content
        contentEditText = findViewById(ViewIds.etContent)
        countText = findViewById(ViewIds.tvCount)
        mediaRecycler = findViewById(ViewIds.mediaRecycler)
        hotRecycler = findViewById(ViewIds.hotRecycler)
        topicValue = findViewById(ViewIds.tvTopicValue)
        locationValue = findViewById(ViewIds.tvLocationValue)
        seeValue = findViewById(ViewIds.tvSeeValue)

        // Top bar
        findViewById<View>(ViewIds.ivBack).setOnClickListener(PublishClickListener(this, 2))

        // Rows
        findViewById<View>(ViewIds.rowTopic).setOnClickListener(PublishClickListener(this, 3))
        findViewById<View>(ViewIds.rowLocation).setOnClickListener(PublishClickListener(this, 4))
        findViewById<View>(ViewIds.rowSee).setOnClickListener(PublishClickListener(this, 0))

        // Publish button
        findViewById<TextView>(ViewIds.btnPublish).setOnClickListener(PublishClickListener(this, 1))

        // Media adapter setup
        mediaRecycler.layoutManager = GridLayoutManager(this, 3)
        mediaRecycler.adapter = mediaAdapter
        mediaRecycler.addItemDecoration(GridSpacingDecoration(dpToPx(8), 0))

        // Compute item size after layout
        if (mediaRecycler.isLaidOut && !mediaRecycler.isLayoutRequested) {
            // Three columns with two 8dp gaps: at a width of 1080px and density 3, dpToPx(8) is
            // 24, so (1080 − 48) / 3 = 344px per item.
            mediaItemWidth = (mediaRecycler.width - dpToPx(8) * 2) / 3
            mediaAdapter.notifyDataSetChanged()
        } else {
            // Before layout the width is still 0, so the calculation is deferred to the
            // layout-change listener.
            mediaRecycler.addOnLayoutChangeListener(LayoutChangeListener(0, this))
        }

        // Hot adapter setup
        hotRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        hotRecycler.adapter = hotAdapter
        CommunityApi.getLimitNumber(5, PublishResultCallback(this, 0), StringMapper(4))

        // Content text config
        contentEditText.filters = arrayOf(InputFilter.LengthFilter(200))
        // The length filter set just above caps input at 200 characters, so the watcher never sees
        // longer text.
        contentEditText.addTextChangedListener(MultiTextWatcher(this, 0))

        // A missing extra yields 0, so only a positive id fetches the detail; submitDynamic takes
        // the update path only once editingDynamic holds a dynamicId.
        val dynamicId = intent.getLongExtra("extra_dynamic_id", 0L)
        if (dynamicId > 0L) {
            CommunityApi.getDynamicDetail(dynamicId, ResultCallback(this, 3), StringMapper(5))
        }

        // Apply theme
        val toolbarRow = findViewById<View>(ViewIds.navBar)
        val toolbarTitle = findViewById<TextView>(ViewIds.tvTitle)
        val toolbarBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, toolbarRow, toolbarTitle, toolbarBack, null, findViewById(ViewIds.publishRoot))

        // Apply theme colors; 0 when no context is available
        val surfaceColor = (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_surface) } ?: 0
        val onSurfaceColor = (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_primary) } ?: 0
        val onSurfaceVariant = (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_secondary) } ?: 0
        val secondaryTextColor = (ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_placeholder) } ?: 0

        // Apply cornerRadius + surface color to cards
        val contentCard = findViewById<View>(ViewIds.contentCard)
        // The alpha of 15 out of 255 gives a faint outline on the content card only; the rows
        // below get the fill and radius without a stroke.
        contentCard.background = GradientDrawable().apply {
            cornerRadius = dpToPx(12).toFloat()
            setColor(surfaceColor)
            setStroke(dpToPx(1), Color.argb(15, 0, 0, 0))
        }
        
        val rowDrawable = GradientDrawable().apply {
            cornerRadius = dpToPx(12).toFloat()
            setColor(surfaceColor)
        }
        findViewById<View>(ViewIds.rowTopic).background = rowDrawable
        findViewById<View>(ViewIds.rowSee).background = rowDrawable
        findViewById<View>(ViewIds.rowLocation).background = rowDrawable

        contentEditText.setTextColor(onSurfaceColor)
        contentEditText.setHintTextColor(secondaryTextColor)
        countText.setTextColor(secondaryTextColor)
        findViewById<TextView>(ViewIds.tvTip).setTextColor(secondaryTextColor)
        findViewById<TextView>(ViewIds.tvHotTitle).setTextColor(onSurfaceColor)
        topicValue.setTextColor(onSurfaceColor)
        locationValue.setTextColor(onSurfaceColor)
        (findViewById<ViewGroup>(ViewIds.rowSee).getChildAt(0) as TextView).setTextColor(onSurfaceColor)
        seeValue.setTextColor(onSurfaceVariant)

        // Rounded background for primary button
        val btn = findViewById<TextView>(ViewIds.btnPublish)
        btn.background = UiHelper.createRoundedBackground(this, 22f)
        btn.setTextColor((ChatUtils.appContext ?: IMApplication.instance)?.let { ContextCompat.getColor(it, ColorRes.im_text_on_brand) } ?: 0)

        // Paired with the removal in onDestroy under the same name and the same listener.
        EventBus.addListenerByName("ZLRealnameDidSuccessNotification", realnameListener)
    }

    /**
     * Although declared after onCreate, this is a field initialised to 0 at construction and read
     * when media items are bound.
     */
    @JvmField var mediaItemWidth = 0

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending timeout keeps it from running on a destroyed activity after the
        // 8-second delay.
        mainHandler.removeCallbacks(locationTimeout)
        stopLocationUpdates()
        EventBus.removeListenerByName("ZLRealnameDidSuccessNotification", realnameListener)
    }

    override fun onStart() {
        super.onStart()
        if (!permissionRequested) {
            permissionRequested = true
            // If a location is already set, nothing is requested.
            if (location.isEmpty()) {
                // With the permission granted, locating starts at once; otherwise the launcher
                // asks, and its result goes to the callback with index 3.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocation()
                } else {
                    locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
    }

    /**
     * Main-looper handler, so the timeout runs on the UI thread, the same thread the location
     * listeners are delivered on.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val locationListeners = ArrayList<LocationUpdateListener>()
    @JvmField val locationTimeout = PublishDynamicTask(this, 1)

    /**
     * Works in two steps: an immediate reverse geocode of the best cached fix, then live updates
     * from each enabled provider, bounded by the 8-second timeout. Any exception ends the attempt
     * silently, possibly after the timeout has been posted.
     */
    fun requestLocation() { try {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
        // A provider that throws or has no fix is dropped, so the list can be empty, and then no
        // reverse geocode is made.
        val lastLocations = providers.mapNotNull {
            try {
                lm.getLastKnownLocation(it)
            } catch (e: Exception) {
                null
            }
        }
        // Reverse-geocode the most accurate last known location
        lastLocations.minByOrNull { it.accuracy }?.let { loc ->
            GeoSearchRepository.INSTANCE.reverseGeocode(loc.latitude, loc.longitude, PublishResultCallback(this, 2))
        }
        mainHandler.postDelayed(locationTimeout, 8000L)
        providers.forEach { provider ->
            if (lm.isProviderEnabled(provider)) {
                val listener = LocationUpdateListener(this, 0)
                locationListeners.add(listener)
                // A zero interval and zero distance ask for every update; each listener is kept so
                // stopLocationUpdates can remove it.
                lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        }
    } catch (e: Exception) {} }

    /**
     * Truncates toward zero: 3dp at density 2.75 is 8.25, which gives 8.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun stopLocationUpdates() { try {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListeners.forEach { lm.removeUpdates(it) }
    } catch (e: Exception) {}
        // Runs outside the try, so the list is emptied even if removing an update throws.
        locationListeners.clear()
    }

    /**
     * Any value other than 1 or 2 is stored as given but shown with the friends-only label,
     * matching the default of 3.
     */
    fun setSeeType(newType: Int) {
        seeType = newType
        seeValue.text = when (newType) {
            1 -> "公开"
            2 -> "私密"
            else -> "仅好友可见"
        }
    }

    fun submitDynamic(content: String) {
        // Items without an uploaded URL are dropped, and order follows mediaItems; two uploaded
        // images give a JSON array of two strings.
        val imageUrls = mediaItems.filter { !it.isVideo }.mapNotNull { it.uploadedUrl }
        val videoUrls = mediaItems.filter { it.isVideo }.mapNotNull { it.uploadedUrl }
        val imagesJson = com.google.gson.Gson().toJson(imageUrls)
        // With no videos this is an empty string, not an empty JSON array as for images.
        val videoJson = if (videoUrls.isNotEmpty()) com.google.gson.Gson().toJson(videoUrls) else ""

        // 0 when no topic is picked, and the field is then left out below.
        val topicId = topicIds.firstOrNull() ?: 0L

        UiHelper.showLoading(this, if (editingDynamic != null) "保存中…" else "发布中…")

        // Both callbacks are built once and used by whichever request is sent; the last argument
        // of PublishCallback is 1 for an update and 0 for an add.
        val onFailure = DeferredAction(0, this)
        val onResult = PublishResultCallback(this, 1)

        val existingId = editingDynamic?.dynamicId
        // An edit posts the dynamic id to the update endpoint; without an id, the same fields go
        // to the add endpoint.
        if (existingId != null) {
            // Built as a mutable map so topic and location can be added only when they are set.
            val fields = arrayOf(
                "id" to existingId,
                "content" to content,
                "images" to imagesJson.ifEmpty { "[]" },
                "video" to videoJson,
                "see" to seeType
            ).toMap<String, Any>()
                .toMutableMap<String, Any>()
            if (topicId > 0) fields["topicId"] = topicId
            if (location.isNotEmpty()) fields["location"] = location
            ChatHttpClient.post(CommunityApi.buildUrl("/app/updateDynamic"), fields, PublishCallback(onFailure, onResult, 1))
            return
        }

        val fields = arrayOf(
            "content" to content,
            "images" to imagesJson.ifEmpty { "[]" },
            "video" to videoJson,
            "see" to seeType
        ).toMap<String, Any>()
            .toMutableMap<String, Any>()
        if (topicId > 0) fields["topicId"] = topicId
        if (location.isNotEmpty()) fields["location"] = location
        ChatHttpClient.post(CommunityApi.buildUrl("/app/addDynamic"), fields, PublishCallback(onFailure, onResult, 0))
    }

    companion object {
        @JvmField var DEFAULT_VALUE = 0

        // Submits once every media item is uploaded (status 2); stops on a failed one (status 3).
        @JvmStatic
        fun checkUploadsAndSubmit(activity: PublishDynamicActivity) {
            val items = activity.mediaItems
            if (!activity.uploading) return
            // A failed item wins over finished ones: with statuses [2, 3, 2], the flag is cleared
            // and a tip is shown instead of submitting.
            if (items.any { it.status == 3 }) {
                activity.uploading = false
                UiHelper.hideLoading()
                UiHelper.showTip(activity, "部分媒体上传失败，请删除后重试")
                return
            }
            // With [2, 2] or an empty list, all is true and the trimmed text is submitted; if any
            // item is still pending nothing happens, so this must be called again when an upload
            // finishes.
            if (items.all { it.status == 2 }) {
                activity.uploading = false
                UiHelper.hideLoading()
                val content = activity.contentEditText.text.toString().trim()
                activity.submitDynamic(content)
            }
        }
    }

}
