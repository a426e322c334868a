/*
 * Lets the user pick a place on a Tencent map and shows nearby points of interest for it in a
 * bottom list. startLocating checks the location permission and the system location switch,
 * recentres the camera on the best last known fix and then on the first live GPS or network fix. A
 * 10 second timeout guards the live request. Each camera move resets the search state and starts a
 * reverse geocode whose results come back through a callback tagged with a rising sequence number.
 * Lifecycle calls are forwarded to the MapView, and the flags set while the user is away in
 * settings or a permission dialog are rechecked in onResume.
 */
package com.example.chatroom.pages.message.location

import app.callback.ActivityActionCallback
import app.callback.MultiTextWatcher
import app.callback.LocationFilterCallback
import app.callback.ViewActionTask

import app.chatroom.friendcontrols.ActionTarget

import app.chat.ui.MultiModeAdapter

import app.location.CameraChangeListener
import app.location.GeoSearchRepository
import app.location.LocationPickerCallback
import app.location.LocationPickerClickListener
import app.location.TencentPoi

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import androidx.appcompat.app.AppCompatActivity as ActivityHost

import app.chat.EventBus
import app.chat.UiHelper
import com.example.chatroom.R

class LocationPickerActivity : ActivityHost() {

    /**
     * Main-thread handler that runs the location timeout and the pending search task, so both can
     * be cancelled with removeCallbacks.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    private lateinit var mapView: MapView
    /**
     * Stays null if the MapView supplies no map, and every map?. call then does nothing.
     */
    @JvmField var map: TencentMap? = null
    private lateinit var rvPoi: RecyclerView
    lateinit var centerPin: ImageView
    lateinit var etSearch: EditText
    lateinit var ivSearchClear: ImageView
    lateinit var adapter: MultiModeAdapter

    // 定位来源
    @JvmField var hasInitialLocation = false
    @JvmField var resumeFlag = false
    /**
     * Holds every listener registered in startLocating so stopLocationUpdates can unregister all
     * of them.
     */
    private val locationListeners = mutableListOf<LocationListener>()
    /**
     * Set before opening system settings or after a permission denial; onResume reads and clears
     * each flag and retries locating.
     */
    @JvmField var waitingForSettings = false
    @JvmField var waitingForPermission = false

    /**
     * Order matters: permission, then the system location switch, then the timeout, then the
     * cached fix, then live updates. Each early return leaves a flag or dialog that can restart
     * this method later.
     */
    fun startLocating() {
        // 检查定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in permissionLauncher, which calls this method again on grant.
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            return
        }
        // 检查系统定位服务是否开启
        val locationEnabled = try {
            (getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager)
                .isLocationEnabled
        } catch (_: Exception) { false }

        // With the switch off, nothing is posted or registered. Choosing to open settings marks
        // waitingForSettings so onResume retries, and cancelling leaves the camera where it was.
        if (!locationEnabled) {
            AlertDialog.Builder(this)
                .setTitle("开启位置信息")
                .setMessage("系统位置信息未开启，无法定位当前位置。是否前往设置开启？")
                .setPositiveButton("去开启") { _, _ ->
                    waitingForSettings = true
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("取消") { _, _ ->
                }
                .setCancelable(false)
                .show()
            return
        }

        // 权限 + 系统定位都有，开始定位10s超时处理
        handler.postDelayed(locationTimeout, 10_000L)

        // 先取最佳 last known location 快速返回
        val lastLatLng = try {
            val lm = getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            // Accuracy is a radius in metres, so the smallest wins. For example, a GPS fix at 5 m
            // beats a network fix at 30 m.
            val best = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }
                .minByOrNull { it.accuracy }
            best?.let { LatLng(it.latitude, it.longitude) }
        } catch (_: Exception) { null }
        lastLatLng?.let {
            hasInitialLocation = true
            moveToLocation(it.latitude, it.longitude)
        }

        // 同时请求 gps / network 定位
        try {
            val lm = getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            val providers = lm.getProviders(true).filter {
                it == android.location.LocationManager.GPS_PROVIDER ||
                it == android.location.LocationManager.NETWORK_PROVIDER
            }
            // With neither GPS nor network enabled, no live fix can come, so the timeout is
            // cancelled at once.
            if (providers.isEmpty()) {
                stopLocationUpdates()
                // The fixed coordinate is used only when no cached fix has been shown.
                if (!hasInitialLocation) moveToLocation(39.9042, 116.4074)
            } else {
                providers.forEach { provider ->
                    val listener = LocationListener { loc ->
                        stopLocationUpdates()
                        val latLng = LatLng(loc.latitude, loc.longitude)
                        hasInitialLocation = true
                        moveToLocation(latLng.latitude, latLng.longitude)
                    }
                    locationListeners.add(listener)
                    // minTime 0 and minDistance 0 deliver the first fix quickly. It recentres the
                    // camera once and updates stop. Listeners are kept so stopLocationUpdates
                    // can remove them.
                    lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                }
            }
        } catch (_: Exception) {}
    }

    @JvmField var pinDragging = false
    @JvmField var pinVisible = false
    @JvmField var searchRunnable: ActionTarget? = null

    @JvmField var poiCallback: TencentPoi? = null
    @JvmField var searching = false
    @JvmField var pendingSince = 0L
    private val locationTimeout = ViewActionTask(18, this) // 定位超时
    private val themeListener = ActivityActionCallback(21, this)
    @JvmField var lastRequestTime = 0L
    @JvmField var requestSeq = 0

    /**
     * Clears any in-flight search state, zooms to level 15 at the point and loads POIs there with
     * nothing preselected.
     */
    fun moveToLocation(lat: Double, lng: Double) {
        poiCallback = null
        searching = false
        pendingSince = 0L
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
        requestPoiSearch(lat, lng, null)
    }

    fun finishSearch() {
        pinVisible = false
        centerPin.visibility = View.VISIBLE
        // Cancels a queued search so it cannot fire after the search is closed.
        searchRunnable?.let { handler.removeCallbacks(it) }
        etSearch.clearFocus()
        hideKeyboard()
    }

    /**
     * Can be called more than once: removeCallbacks on an absent task does nothing, and the list
     * is empty after the first call. The list is cleared even if removeUpdates throws.
     */
    fun stopLocationUpdates() {
        handler.removeCallbacks(locationTimeout)
        try {
            val lm = getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            locationListeners.forEach { lm.removeUpdates(it) }
        } catch (_: Exception) {}
        locationListeners.clear()
    }

    // 以当前地图中心重新加载周边 POI
    fun reverseGeocodeCenter() {
        // Reset the same three fields as moveToLocation, but the camera is left where it is.
        poiCallback = null
        searching = false
        pendingSince = 0L
        map?.cameraPosition?.target?.let {
            requestPoiSearch(it.latitude, it.longitude, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView inflates the MapView.
        TencentMapInitializer.setAgreePrivacy(true)
        setContentView(R.layout.activity_location_picker)
        val w = window
        w.statusBarColor = Color.TRANSPARENT                  // 状态栏透明，背景穿透
        WindowCompat.setDecorFitsSystemWindows(w, false)
        w.attributes.layoutInDisplayCutoutMode =      // 短边模式，页面延伸至摄像头区域
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        UiHelper.applyTopBar(this, null,
            batteryIcon = findViewById(R.id.btnLocBack), rootView = null)

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        mapView = findViewById(R.id.mapPicker)
        rvPoi = findViewById(R.id.rvPoi)
        centerPin = findViewById(R.id.ivCenterPin)
        etSearch = findViewById(R.id.etSearch)
        ivSearchClear = findViewById(R.id.ivSearchClear)
        // The word beside the clear button shows and hides with it.
        val clearWord = findViewById<View>(R.id.tvSearchClear)
        ivSearchClear.viewTreeObserver.addOnGlobalLayoutListener { clearWord.visibility = ivSearchClear.visibility }

        // The sheet takes 38% of the screen height. The pin is raised by half of that, so on a
        // 2400 px screen the sheet is 912 px and the pin moves up 456 px.
        val sheetHeight = (resources.displayMetrics.heightPixels * 0.38f).toInt()
        val bodyBg = findViewById<View>(R.id.layoutBottomSheet)
        bodyBg.layoutParams.height = sheetHeight
        centerPin.translationY = -sheetHeight / 2f

        val content = findViewById<View>(android.R.id.content)
        // Pads the sheet by the navigation bar height. It returns the insets unconsumed so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            bodyBg.updatePadding(bottom = nav)
            insets
        }

        // A tapped row becomes the chosen place and the camera animates to it.
        adapter = MultiModeAdapter(LocationPickerCallback(this, 0))

        rvPoi.layoutManager = LinearLayoutManager(this)
        rvPoi.adapter = adapter

        findViewById<View>(R.id.btnLocBack).setOnClickListener { finish() }

        // Send snapshots the map and returns the chosen place as the activity result.
        findViewById<TextView>(R.id.btnLocSend).setOnClickListener(LocationPickerClickListener(this, 2))

        etSearch.addTextChangedListener(MultiTextWatcher(this, 5))

        // Returning true for the search action consumes it, so the default IME handling does not
        // run. Other actions return false.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                true
            } else false
        }

        // Clearing the text drops search results, shows the pin and reloads POIs for the current
        // camera centre.
        ivSearchClear.setOnClickListener {
            etSearch.text.clear()
            ivSearchClear.visibility = View.GONE
            poiCallback = null
            searching = false
            pendingSince = 0L
            pinDragging = false
            pinVisible = true
            centerPin.visibility = View.VISIBLE
            map?.cameraPosition?.target?.let {
                requestPoiSearch(it.latitude, it.longitude, null)
            }
        }

        // Built-in zoom, scale and my-location controls are turned off, and camera moves are
        // reported to CameraChangeListener.
        map = mapView.map?.also { mp ->
            val uiSettings = mp.uiSettings
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isScaleViewEnabled = false
            uiSettings.isMyLocationButtonEnabled = false
            mp.mapType = TencentMap.MAP_TYPE_NORMAL
            mp.setOnCameraChangeListener(CameraChangeListener(this))
        }

        startLocating()
    }

    override fun onDestroy() {
        // Removes the same listener instance that was added under this name in onCreate.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
        // Stops the timeout and live updates so no callback reaches a destroyed activity.
        stopLocationUpdates()
        super.onDestroy(); mapView.onDestroy()
    }

    override fun onPause() { super.onPause(); mapView.onPause() }

    /**
     * After returning from settings, locating is retried unconditionally. After a denial, it is
     * retried only if the permission is now granted.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // 从系统设置页返回后重新检查
        if (waitingForSettings) {
            waitingForSettings = false
            startLocating()
        }
        // 权限弹窗结果回来后重新检查
        if (waitingForPermission) {
            waitingForPermission = false
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
                startLocating()
            }
        }
    }

    override fun onStart() { super.onStart(); mapView.onStart() }
    override fun onStop() { super.onStop(); mapView.onStop() }

    // 定位权限请求
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) startLocating()
        else waitingForPermission = true
    }

    /**
     * Each request gets a number one above the last. The callback receives that number while
     * requestSeq keeps the newest one, so a reply to request 3 carries 3 even after request 4 has
     * set requestSeq to 4.
     */
    fun requestPoiSearch(lat: Double, lng: Double, preselect: TencentPoi?) {
        val seq = ++requestSeq
        GeoSearchRepository.INSTANCE.reverseGeocode(lat, lng, LocationFilterCallback(this, seq, preselect))
    }

    /**
     * Failures in the input method service are ignored, because hiding the keyboard is only
     * cosmetic.
     */
    fun hideKeyboard() {
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(etSearch.windowToken, 0)
        } catch (_: Exception) {}
    }

    companion object {
        const val defaultMode = 0
        @JvmField var DEFAULT_CODE = 0
        @JvmField var DEFAULT_INT = 0
        @JvmField var INIT_MARKER = 0
    }
}
