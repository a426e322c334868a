/*
 * Builds a report form for a target user. onCreate reads the target id, name and scene from the
 * Intent, then shows either a read-only name or two prefilled editable fields. It lays out one
 * selectable button per entry in reportTypes in a grid and sends a GET for the report types with
 * ReportUserCallback. buildTypeButtons and refreshTypeColors rebuild and restyle the grid from
 * whatever list reportTypes holds, keeping selectedType among the listed values. Back and submit
 * clicks go to ReportSubmitClickListener instances holding this activity.
 */
package com.example.chatroom.pages.friend

import app.callback.ActivityActionCallback
import app.callback.ClickDispatcher
import app.chatroom.friendcontrols.ReportSubmitClickListener
import app.chatroom.friendcontrols.ReportType
import app.chatroom.friendcontrols.ReportUserCallback
import app.chat.ChatHttpClient
import app.chat.ChatUtils
import app.chat.EventBus
import app.chat.UiHelper
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.LayoutRes
import app.ids.ViewIds
import com.example.chatroom.entryability.IMApplication
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import java.util.ArrayList
import androidx.appcompat.app.AppCompatActivity

class ReportUserActivity : AppCompatActivity() {

    @JvmField var targetId = ""
    @JvmField var targetName = ""
    @JvmField var reportScene = 0

    /**
     * Five built-in entries are shown at first; each ReportType pairs a display label with the
     * value string that selectedType is compared against.
     */
    @JvmField var reportTypes: List<ReportType> = listOf(
        ReportType("用户违规", "ILLEGAL"),
        ReportType("骚扰辱骂", "HARASSMENT"),
        ReportType("欺诈骗钱", "FRAUD"),
        ReportType("色情低俗", "PORNOGRAPHY"),
        ReportType("其他", "OTHER")
    )
    /**
     * Should equal one of the current type values; buildTypeButtons resets it when it does not.
     */
    @JvmField var selectedType = "ILLEGAL"
    @JvmField var isSubmitting = false
    /**
     * typeViews and typeValues are parallel lists, with index i in both built from reportTypes[i];
     * refreshTypeColors relies on that alignment.
     */
    val typeViews = ArrayList<TextView>()
    val typeValues = ArrayList<String>()

    val themeListener = ActivityActionCallback(8, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_report_user)

        val window = this@ReportUserActivity.window
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val params = window.attributes
        params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        initTitleBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)

        targetId = intent.getStringExtra("toUserId") ?: ""
        targetName = intent.getStringExtra("toUserName") ?: ""
        reportScene = intent.getIntExtra("reportScene", 0)

        findViewById<View>(ViewIds.ivBack).setOnClickListener(ReportSubmitClickListener(this, 0))

        // Scene 1 shows editable name and id fields prefilled from the extras; any other scene
        // shows the name as plain text.
        val useInput = reportScene == 1

        val tvTarget = findViewById<TextView>(ViewIds.tvTargetName)
        val layoutT = findViewById<EditText>(ViewIds.etTargetName)
        val layoutId = findViewById<EditText>(ViewIds.etTargetId)
        tvTarget.visibility = if (useInput) View.GONE else View.VISIBLE
        layoutT.visibility = if (useInput) View.VISIBLE else View.GONE
        layoutId.visibility = if (useInput) View.VISIBLE else View.GONE

        if (useInput) {
            layoutT.setText(targetName)
            layoutId.setText(targetId)
        } else {
            // An empty name is shown as "--".
            tvTarget.text = targetName.ifEmpty { "--" }
        }

        // The buttons are built and colored from the built-in list before the remote report-types
        // request is sent.
        buildTypeButtons()
        refreshTypeColors()
        ChatHttpClient.get("/gzjt-im/web/feedback/reportTypes", emptyMap<String, Any>(), ReportUserCallback(this, 0))

        findViewById<View>(ViewIds.btnSubmit).setOnClickListener(ReportSubmitClickListener(this, 1))
    }

    fun initTitleBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val tvTitle = findViewById<TextView>(ViewIds.tvTitle)
        val ivBack = findViewById<ImageView>(ViewIds.ivBack)
        UiHelper.applyTopBar(this, navBar, tvTitle, ivBack, null, findViewById(ViewIds.rootLayout))
        val btnSubmit = findViewById<TextView>(ViewIds.btnSubmit)
        btnSubmit.background = UiHelper.createRoundedBackground(this, 24f)
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Clears the grid and both lists first, so calling it again after reportTypes changes leaves
     * no stale buttons. Each type gets an 80x32 dp button with 10 dp right and bottom margins.
     */
    fun buildTypeButtons() {
        val grid = findViewById<GridLayout>(ViewIds.gridTypes)
        grid.removeAllViews()
        typeViews.clear()
        typeValues.clear()
        for (type in this.reportTypes) {
            val btn = TextView(this)
            btn.text = type.label
            btn.textSize = 13f
            btn.gravity = Gravity.CENTER
            val lp = GridLayout.LayoutParams()
            lp.width = dpToPx(80)
            lp.height = dpToPx(32)
            lp.rightMargin = dpToPx(10)
            lp.bottomMargin = dpToPx(10)
            btn.layoutParams = lp
            btn.setOnClickListener(ClickDispatcher(11, this, type))
            grid.addView(btn)
            typeViews.add(btn)
            typeValues.add(type.value)
        }
        // Example: if the list lacks the current value, selectedType becomes the first listed
        // value; with an empty list it becomes "OTHER".
        if (!typeValues.contains(selectedType)) {
            selectedType = typeValues.firstOrNull() ?: "OTHER"
        }
    }

    fun refreshTypeColors() {
        typeViews.forEachIndexed { index, btn ->
            val isSelected = typeValues.getOrNull(index) == selectedType
            btn.setBackgroundResource(if (isSelected) DrawableRes.bg_report_type_sel else DrawableRes.bg_report_type_norm)
            val colorId = if (isSelected) ColorRes.im_text_on_brand else ColorRes.im_text_secondary
            // Colors are resolved through the app context, falling back to IMApplication.instance;
            // if neither exists, the text color becomes 0, which is fully transparent.
            val context = ChatUtils.appContext ?: IMApplication.instance
            btn.setTextColor(context?.let { ContextCompat.getColor(it, colorId) } ?: 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    companion object {
        @JvmField var DEFAULT_FLAG = 0
    }
}
