/*
 * Shows a fixed location on a Tencent map with its name and address, and lets the user leave or
 * open navigation through listeners tagged 0 and 1. onCreate reads coordinates, name and address
 * from the intent and fills the text views. If the map is available, it then adds a marker and
 * centers the camera at zoom 15. The start, resume, pause, stop and destroy callbacks are
 * forwarded to the MapView, which needs them to manage its rendering. openExternalApp starts a
 * VIEW intent for a URI and shows a not-installed toast when nothing can handle it.
 */
package com.example.chatroom.pages.message.location

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.callback.ActivityActionCallback
import app.chat.EventBus
import app.chat.UiHelper
import app.location.LocationDetailClickListener
import res.R
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

/**
 * 位置详情页（固定地图）
 *
 * 功能：
 *   1. MapView 展示标记位置（腾讯地图 SDK）
 *   2. 返回按钮
 *   3. 信息：地点名 + 详细地址 + 导航按钮
 *   4. 可调用外部导航 App
 */
class LocationDetailActivity : AppCompatActivity() {

    lateinit var mapView: MapView
    /**
     * The initial coordinates equal the defaults used when the intent lacks loc_lat or loc_lng.
     */
    @JvmField var latitude: Double = 39.9042
    @JvmField var longitude: Double = 116.4074
    @JvmField var locationName: String = ""
    @JvmField var locationAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化腾讯地图
        TencentMapInitializer.setAgreePrivacy(true)
        setContentView(R.layout.activity_location_detail)

        val window = window
        window.statusBarColor = 0
        WindowCompat.setDecorFitsSystemWindows(window,  false)
        window.attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        // Only the back icon is passed, with no top bar or root view to style here.
        UiHelper.applyTopBar(
            this, topBar = null, batteryIcon = findViewById<ImageView>(R.id.btnDetailBack),
            rootView = null
        )

        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        latitude = intent.getDoubleExtra("loc_lat", 39.9042)
        longitude = intent.getDoubleExtra("loc_lng", 116.4074)
        locationName = intent.getStringExtra("loc_name").orEmpty()
        locationAddress = intent.getStringExtra("loc_address").orEmpty()

        // 设置信息
        findViewById<TextView>(R.id.tvDetailName).text = locationName.ifEmpty { "位置" }
        findViewById<TextView>(R.id.tvDetailAddress).text = locationAddress

        // 返回
        findViewById<View>(R.id.btnDetailBack).setOnClickListener(LocationDetailClickListener(this, 0))

        // 导航按钮
        findViewById<ImageView>(R.id.btnNav).setOnClickListener(LocationDetailClickListener(this, 1))

        // ── 腾讯地图初始化 ──
        val mv = findViewById<MapView>(R.id.mapDetail)
        mapView = mv
        val tencentMap = mv.getMap()
        // If getMap returns null the page still shows the text, but with no marker or camera move.
        if (tencentMap != null) {
            val uiSettings = tencentMap.getUiSettings()
            uiSettings.setZoomControlsEnabled(false)
            uiSettings.setScaleViewEnabled(false)
            uiSettings.setMyLocationButtonEnabled(false)

            val point = LatLng(latitude, longitude)
            tencentMap.addMarker(MarkerOptions(point).title(locationName))
            tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15f))
        }
    }

    override fun onDestroy() {
        // The theme listener is removed first; mapView is assigned in onCreate before any early
        // exit, so forwarding onDestroy to it is possible.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /**
     * Declared after onCreate but initialized at construction, so it already exists when onCreate
     * registers it.
     */
    val themeObserver = ActivityActionCallback(20, this)

    /**
     * 通过 URI 调用外部 App；无法打开时提示"未安装{appName}"
     */
    fun openExternalApp(uri: String, appName: String) {
        try {
            // NEW_TASK lets the external app start in its own task.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // 检查是否有 App 可以处理
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, "未安装$appName", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception, such as a failed parse or start, also ends in the same not-installed
            // toast.
            Toast.makeText(this, "未安装$appName", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmField var DEFAULT_CODE = 0
    }
}
