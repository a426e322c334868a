/*
 * Edits one text value: the user's nickname in the group when "name_type" is 1, otherwise the
 * group name. The field is filled from "init_text" with a live "n/30" counter. The save click is
 * handled by ActionClickListener2, which gets the field, the type and the group id. showSaveResult
 * hides the loading indicator, shows a toast and, on success only, posts a delayed
 * DispatchRunnable. The theme listener is added in onCreate and removed in onDestroy.
 */
package com.example.chatroom.pages.team

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActivityFinishClickListener
import app.chat.EventBus
import app.chat.UiHelper
import app.chatroom.friendcontrols.CharCounterWatcher
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.DispatchRunnable
import app.theme.ActivityActionCallback
import app.theme.ActionClickListener2
import androidx.core.view.WindowCompat

class TeamNameActivity : ActivityHost() {

    val themeChangeReceiver = ActivityActionCallback(14, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val LClass = LayoutRes.activity_team_name
        setContentView(LClass)
        window.apply {
            statusBarColor = Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeChangeReceiver)
        // A missing extra gives DEFAULT_TYPE 0, which takes the group-name branch below.
        val nameType = intent.getIntExtra("name_type", DEFAULT_TYPE)
        val teamId = intent.getStringExtra("team_id") ?: ""
        val initText = intent.getStringExtra("init_text") ?: ""
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        val tvTip = findViewById<TextView>(ViewIds.tvTip)
        val tvDesc = findViewById<TextView>(ViewIds.tvDesc)
        val tvCount = findViewById<TextView>(ViewIds.tvCount)
        val etName = findViewById<EditText>(ViewIds.etName)
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(ActivityFinishClickListener(25, this))
        // Only 1 selects the nickname texts. Any other value, including 0, shows the group-name
        // texts.
        if (nameType == 1) {
            tvTitle.text = "我的群昵称"
            etName.hint = "请输入我的群昵称"
            tvTip.text = "* 本群昵称最多允许30个字符"
            tvDesc.text = "* 设置你在本群中的显示名称，方便群成员识别你。"
        } else {
            tvTitle.text = "群名称"
            etName.hint = "请输入群名称"
            tvTip.text = "* 群名称最多允许30个字符"
            tvDesc.text = "* 修改后，新的群名称会同步展示给所有群成员。"
        }
        etName.setText(initText)
        // Places the cursor after the prefilled text. The index equals the text length, so it is
        // within range.
        etName.setSelection(initText.length)
        // Set by hand because the watcher is added only after setText and never sees the initial
        // text. For example, "abc" shows "3/30".
        tvCount.text = "${initText.length}/30"
        etName.addTextChangedListener(CharCounterWatcher(tvCount, 1))
        findViewById<TextView>(ViewIds.btnSave).setOnClickListener(
            ActionClickListener2(etName, this, nameType, teamId)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any loading indicator still showing if the screen is destroyed before a save
        // result arrives.
        UiHelper.hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeChangeReceiver)
    }

    fun showSaveResult(success: Boolean) {
        UiHelper.hideLoading()
        Toast.makeText(this, if (success) "修改成功" else "修改失败", Toast.LENGTH_SHORT).show()
        // The 1200 ms delay leaves the success toast visible before DispatchRunnable runs. After a
        // failure nothing is posted and the screen stays open, so the input can be saved again.
        if (success) window.decorView
                .postDelayed(
                        DispatchRunnable(6, this),
                        1200L
                )
    }

    fun initNavBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        val ivBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(
            this,
            navBar,
            tvTitle,
            ivBack,
            null,
            findViewById(ViewIds.rootLayout),
        )
        // The save button gets a rounded background with a radius of 24f, set together with the
        // top bar.
        findViewById<TextView>(ViewIds.btnSave).background =
                UiHelper.createRoundedBackground(
                        this,
                        24f
                )
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
