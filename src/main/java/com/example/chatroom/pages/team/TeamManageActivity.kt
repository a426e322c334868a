/*
 * Shows the management screen for one group, identified by the "team_id" and "team_name" intent
 * extras. onCreate draws the window edge to edge, subscribes to theme-change events and hands each
 * row, switch and button to a shared listener class picked by an integer index. Every onResume
 * posts the group id to the member-list endpoint. Group-head images are loaded with Glide, taken
 * with the camera through a FileProvider URI kept in pendingPhotoUri, and uploaded under a random
 * file name. The theme listener added in onCreate is removed in onDestroy.
 */
package com.example.chatroom.pages.team

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActionDispatcher
import app.callback.CommonUtils
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.ThemeManager
import app.chat.UiHelper
import app.chat.UploadHelper
import app.chat.ui.ResponseParser
import app.chatroom.friendcontrols.RelationCallback
import app.core.CallbackDispatcher
import app.group.notice.TeamManageClickListener
import app.group.notice.TeamManageResultCallback
import app.group.notice.TeamModel
import app.group.notice.TeamSwitchListener
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import app.theme.ActivityActionCallback
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.UUID

class TeamManageActivity : ActivityHost() {

    @JvmField var binding: TeamModel? = null
    @JvmField var uploading = false
    /**
     * Stays "" when the intent has no "team_id" extra, and that empty id is then what onResume
     * posts.
     */
    @JvmField var teamId = ""
    var teamName = ""

    val themeChangeReceiver = ActivityActionCallback(13, this)
    /**
     * The launchers are created as field initializers because AndroidX requires
     * registerForActivityResult before the activity is started. All three share
     * TeamManageResultCallback, and the index 0, 1 or 2 tells which launcher the result came from.
     */
    @JvmField val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), TeamManageResultCallback(this, 0))
    val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), TeamManageResultCallback(this, 1))
    @JvmField val cropImageLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), TeamManageResultCallback(this, 2))

    /**
     * TakePicture returns only a Boolean, so the URI given to the camera is kept here for use when
     * the result arrives. launchCamera resets it to null on failure.
     */
    @JvmField var pendingPhotoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val LClass = LayoutRes.activity_team_manage
        setContentView(LClass)
        // Transparent status bar, content laid out behind the system bars and into short-edge
        // display cutouts. initNavBar then passes the root layout to applyTopBar.
        window.apply {
            statusBarColor = Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        initNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeChangeReceiver)
        teamId = intent.getStringExtra("team_id") ?: ""
        teamName = intent.getStringExtra("team_name") ?: ""
        // One listener class serves every row: index 3 is the back icon, 4 the head card, 5 the
        // join mode row, and 0, 1 and 2 the add-admin, remove-admin and transfer rows.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(TeamManageClickListener(this, 3))
        findViewById<View>(ViewIds.cardHead).setOnClickListener(TeamManageClickListener(this, 4))
        val swBanned = findViewById<SwitchCompat>(ViewIds.swBanned)
        val swNewcomer = findViewById<SwitchCompat>(ViewIds.swNewcomer)
        // The tint is applied before the change listeners are attached.
        applySwitchTint(swBanned)
        applySwitchTint(swNewcomer)
        swBanned.setOnCheckedChangeListener(TeamSwitchListener(this, swBanned, 0))
        swNewcomer.setOnCheckedChangeListener(TeamSwitchListener(this, swNewcomer, 1))
        findViewById<View>(ViewIds.rowJoinMode).setOnClickListener(TeamManageClickListener(this, 5))
        findViewById<View>(ViewIds.rowAddAdmin).setOnClickListener(TeamManageClickListener(this, 0))
        findViewById<View>(ViewIds.rowRemoveAdmin).setOnClickListener(TeamManageClickListener(this, 1))
        findViewById<View>(ViewIds.rowTransfer).setOnClickListener(TeamManageClickListener(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addListenerByName in onCreate so the bus no longer refers to this destroyed
        // activity.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeChangeReceiver)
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
    }

    /**
     * This runs on every resume, so returning from TeamUserActivity reloads the list. The response
     * passes through RelationCallback, then ResponseParser, and ends in ActionDispatcher with this
     * activity.
     */
    override fun onResume() {
        super.onResume()
        // Reload the group's member list
        val callback = ActionDispatcher(13, this)
        val params = CommonUtils.singletonMap("teamId", teamId)
        val dispatcher = ResponseParser(1, callback)
        ChatHttpClient.post("/acme-im/web/group/getGroupMembers", params, RelationCallback(2, dispatcher))
    }

    /**
     * The type is passed as "team_user_type" together with this group's id and name, so the opened
     * screen works on the same group.
     */
    fun openTeamUser(type: Int) {
        Intent(this, TeamUserActivity::class.java).run {
            putExtra("team_user_type", type)
            putExtra("team_id", teamId)
            putExtra("team_name", teamName)
            startActivity(this)
        }
    }

    /**
     * An empty logo loads the default drawable instead. The corner radius is 12dp converted to
     * pixels and rounded: at density 3.0, 12 × 3 + 0.5 = 36.5, which becomes 36.
     */
    fun loadGroupHead(logo: String) {
        val safeUrl = if (logo.isNotEmpty()) logo else DrawableRes.userpicture
        Glide.with(this)
                .load(safeUrl)
                .apply(
                        RequestOptions()
                                .transform(
                                        RoundedCorners(
                                                (12 * resources.displayMetrics.density + 0.5f).toInt()
                                        )
                                )
                                .placeholder(DrawableRes.userpicture)
                                .error(DrawableRes.userpicture)
                )
                .into(findViewById<ImageView>(ViewIds.ivGroupHead))
    }

    /**
     * The loading indicator is shown here and is not hidden in this method. A random UUID in the
     * name keeps repeated uploads from sharing a file name. The MIME type is always "image/jpeg",
     * whatever the source.
     */
    fun uploadGroupHead(uri: Uri) {
        UiHelper.showLoading(this, "正在更新群头像...")
        val fileName = "group_head_${UUID.randomUUID()}.jpg"
                UploadHelper.uploadFile(
                        CallbackDispatcher(21, this),
                        this,
                        uri,
                        fileName,
                        "image/jpeg",
                        false
                )
    }

    fun launchCamera() {
        try {
            // The file is created in cacheDir, and mkdirs makes sure its parent directory exists
            // before the provider builds a URI for it.
            val imageFile = File(cacheDir, "group_head_${UUID.randomUUID()}.jpg").apply { parentFile?.mkdirs() }
            // The authority must match a FileProvider declared as "<package>.fileprovider".
            // Otherwise getUriForFile throws and the catch below runs.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", imageFile)
            pendingPhotoUri = uri
            takePictureLauncher.launch(uri)
        } catch (e: Exception) {
            // This catches both URI failures and a launch with no camera app available. Clearing
            // the URI keeps a later result from using a file that was never handed out.
            pendingPhotoUri = null
            showToast("未找到可用相机")
        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        // Checked track uses the theme color, unchecked a light gray; thumb stays white
        @JvmStatic
        fun applySwitchTint(switchCompat: SwitchCompat) {
            // ColorStateList uses the first state set that matches, so the checked entry must come
            // before the empty set, which matches every state.
            val colors = intArrayOf(ThemeManager.getPrimaryColor(), -3355444)
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
            switchCompat.trackTintList = ColorStateList(states, colors)
            switchCompat.thumbTintList = ColorStateList.valueOf(-1)
        }
    }
}
