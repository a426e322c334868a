package com.example.chatroom.pages.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.chatroom.R
import com.example.chatroom.pages.model.RedBeanModel
import com.google.gson.Gson

import app.callback.MultiTypeAdapter

import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper

/**
 * 零头币（红豆）页面
 */
class RedBeanActivity : AppCompatActivity() {

    private val gson = Gson()

    // ── Views ──
    private lateinit var recordAdapter: MultiTypeAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View

    private val themeListener = { _: Any?, _: Any? -> initNavBar() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redbean)

        val window = window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnRecharge).setOnClickListener { showToast("充值功能开发中") }
        findViewById<View>(R.id.tipCard).setOnClickListener {
            android.app.AlertDialog.Builder(this)
                .setTitle("零头币（红豆）")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        // 初始化流水列表
        val rvRecords = findViewById<RecyclerView>(R.id.rvRecords)
        rvRecords.layoutManager = LinearLayoutManager(this)
        recordAdapter = MultiTypeAdapter()
        rvRecords.adapter = recordAdapter

        refreshLayout = findViewById(R.id.swipeRefresh)
        refreshLayout.setColorSchemeColors(ThemeManager.primaryColor)
        // Pull-to-refresh reloads both the balance and the list.
        refreshLayout.setOnRefreshListener { loadRedBeamData() }
        emptyView = findViewById(R.id.emptyView)

        loadRedBeamData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    private fun initNavBar() {
        val navBar = findViewById<View>(R.id.navBar)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val navSeparator = findViewById<View>(R.id.navSeparator)
        val rootLayout = findViewById<View>(R.id.rootLayout)
        UiHelper.applyTopBar(this, navBar, tvTitle, btnBack, navSeparator, rootLayout)
    }

    // ── 网络加载 ──
    private fun loadRedBeamData() {
        // 加载余额
        ChatHttpClient.get("/gzjt-app/redBean/getRedBeanPayment", emptyMap()) { parsed, _ ->
            if (parsed != null) {
                // A missing or non-numeric total shows 0.
                val balance = parsed["total"]?.toString()?.toDoubleOrNull() ?: 0.0
                // Whole amounts drop the decimals, so 12.0 shows "12". Other amounts round to two
                // places, so 12.345 shows "12.35". String.format uses the default locale, so the
                // separator may be a comma.
                val balanceText = if ((balance % 1.0) == 0.0) balance.toLong().toString() else String.format("%.2f", balance)
                findViewById<TextView>(R.id.tvBalance).text = balanceText
            }
        }

        // 加载列表
        ChatHttpClient.get("/gzjt-app/redBean/list", emptyMap()) { parsed, _ ->
            refreshLayout.isRefreshing = false
            // On a null response the previous list and empty view are left as they are.
            if (parsed != null) {
                val listType = RedBeanListType().type
                // records is serialized back to JSON and parsed with RedBeanListType so Gson keeps
                // the element type. A missing records field parses to null, which is replaced by
                // an empty list.
                val records: List<RedBeanModel> = gson.fromJson(gson.toJson(parsed["records"]), listType) ?: emptyList()
                recordAdapter.setData(records)
                emptyView.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    // ── 工具方法 ──
    private fun showToast(msg: String) {
        UiHelper.showTip(this, msg)
    }
}
