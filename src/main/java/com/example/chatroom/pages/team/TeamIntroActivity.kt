/*
 * Shows and optionally edits a group's introduction, with every input (id, name, avatar, intro
 * text and the "can_edit" flag) taken from intent extras. The edit field, a live preview and a
 * length counter stay in step through one TextWatcher. When editing is allowed, the save button is
 * shown and a MultiClickListener gets the field, this activity and the group id. The theme
 * observer and the UiHelper loading indicator are released in onDestroy.
 */
package com.example.chatroom.pages.team

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.MultiClickListener
import app.chat.EventBus
import app.chat.UiHelper
import app.theme.ActivityActionCallback
import app.theme.ListItemClickListener
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class TeamIntroActivity : ActivityHost() {
    val themeObserver = ActivityActionCallback(12, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_team_intro)
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.attributes.layoutInDisplayCutoutMode = 1

        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)
        val intent = intent
        // Every extra defaults to an empty string or false, so a bare intent shows a read-only
        // page with an empty intro.
        val teamId = intent.getStringExtra("team_id").orEmpty()
        val teamName = intent.getStringExtra("team_name").orEmpty()
        val teamAvatar = intent.getStringExtra("team_avatar").orEmpty()
        val intro = intent.getStringExtra("intro").orEmpty()
        val editable = intent.getBooleanExtra("can_edit", false)

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.tvName).text = if (teamName.length == 0) "未设置群名称" else teamName
        val tvIntroPreview = findViewById<TextView>(ViewIds.tvIntroPreview)
        tvIntroPreview.text = intro
        val etIntro = findViewById<EditText>(ViewIds.etIntro)
        val tvCount = findViewById<TextView>(ViewIds.tvCount)
        val btnSave = findViewById<TextView>(ViewIds.btnSave)
        val ivAvatar = findViewById<ImageView>(ViewIds.ivAvatar)
        // An empty avatar loads the default drawable resource through Glide rather than a URL; the
        // 10dp corner radius is rounded the same way as dp in the other team screens.
        Glide.with(this)
            .load(if (teamAvatar.length > 0) teamAvatar else DrawableRes.userpicture)
            .apply(RequestOptions().transform(RoundedCorners((10 * resources.displayMetrics.density + 0.5f).toInt())).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
            .into(ivAvatar)
        // The click listener receives the raw avatar string, which may be empty.
        ivAvatar.setOnClickListener(ListItemClickListener(3, teamAvatar, this))
        // The initial text is set before the watcher is attached, so the watcher does not fire for
        // it; that is why the preview and counter are set by hand before this point.
        etIntro.setText(intro)
        tvCount.text = "${intro.length}/200"
        // When the page is read-only, the field is disabled and the save button is hidden; the
        // hint changes too, because an empty disabled field shows only the hint.
        etIntro.isEnabled = editable
        etIntro.hint = if (editable) "请输入群简介" else "暂无群简介"
        btnSave.visibility = if (editable) View.VISIBLE else View.GONE

        etIntro.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // This runs on every edit and recomputes the counter from the full text, for example
            // "abc" gives "3/200".
            override fun afterTextChanged(s: Editable) {
                val value = s.toString()
                tvCount.text = "${value.length}/200"
                tvIntroPreview.text = value
            }
        })
        // Without edit permission, no click listener is attached, although the button is already
        // hidden.
        if (editable) {
            btnSave.setOnClickListener(MultiClickListener(etIntro, this, teamId, 6))
        }
    }

    fun setupNavBar() {
        UiHelper.applyTopBar(this, findViewById(ViewIds.navBar), findViewById(ViewIds.tvTitle), findViewById(ViewIds.ivBack), null, findViewById(ViewIds.rootLayout))
        // The save button gets its rounded background here, with the top bar, rather than in
        // onCreate.
        findViewById<TextView>(ViewIds.btnSave).background = UiHelper.createRoundedBackground(this, 24f)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any loading indicator UiHelper is still showing is dismissed here, so it does not stay
        // on screen after the activity is destroyed.
        UiHelper.hideLoading()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    companion object {
        @JvmField var defaultTab = 0
        @JvmField var INTRO_MAX_LENGTH = 0
    }
}
