/*
 * Shows the messages inside a merged forward. onCreate reads the comma-separated forwardId, the
 * title, the team owner and the admin ids from the Intent. It then binds a ChatAdapter to the
 * messages list and posts the trimmed id list to getByMids with a MergeDetailCallback. With no
 * forwardId it shows the empty state and sends nothing. The companion's intValue and stringValue
 * turn loosely typed map values into Int and String.
 */
package com.example.chatroom.pages.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.ActivityActionCallback
import app.callback.ActivityFinishClickListener
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.UiHelper
import app.chat.ui.ChatAdapter
import app.chat.ui.MergeDetailCallback
import app.ids.LayoutRes
import app.ids.ViewIds
import androidx.core.view.WindowCompat
import com.example.chatroom.pages.model.ZLIMModel
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.tools.LoadingStateView
import com.google.gson.Gson

class MergeMessageDetailActivity : ActivityHost() {

    private val gson = Gson()
    var forwardId: String = ""
    var mergeTitle: String = "聊天记录"
    @JvmField var teamOwner: String = ""
    /**
     * A LinkedHashSet drops duplicate ids and keeps the order they arrive in from the Intent.
     */
    @JvmField val adminIds: MutableSet<String> = LinkedHashSet()
    /**
     * This same list instance is passed to ChatAdapter, so the adapter and the activity share its
     * contents.
     */
    @JvmField val messages: ArrayList<ZLIMModel> = ArrayList()
    lateinit var adapter: ChatAdapter
    lateinit var progress: LoadingStateView
    lateinit var tvEmpty: TextView
    val themeListener = ActivityActionCallback(18, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_merge_message_detail)
        val window = window
        @Suppress("DEPRECATION")
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.getAttributes().layoutInDisplayCutoutMode =
            android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        setupNavBar()
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeListener)
        forwardId = intent.getStringExtra("forwardId") ?: ""
        mergeTitle = intent.getStringExtra("mergeTitle") ?: ""
        // A missing or empty title falls back to the same default label the field starts with.
        if (mergeTitle.isEmpty()) {
            mergeTitle = "聊天记录"
        }
        teamOwner = intent.getStringExtra("teamOwner") ?: ""
        // Cleared before filling, and empty entries are skipped.
        adminIds.clear()
        val admins = intent.getStringArrayListExtra("adminIds")
        if (admins != null) {
            adminIds.addAll(admins.filter { it.isNotEmpty() })
        }
        findViewById<TextView>(ViewIds.tvTitle).setText(mergeTitle)
        findViewById<View>(ViewIds.btnBack).setOnClickListener(ActivityFinishClickListener(13, this))
        progress = findViewById(ViewIds.progressLoading)
        tvEmpty = findViewById(ViewIds.tvEmpty)
        val recyclerView = findViewById<RecyclerView>(ViewIds.rvMessages)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        adapter = ChatAdapter(messages)
        // The adapter gets the current user's name as mentionName and is put in editing mode
        // before it is attached.
        adapter.mentionName = ZLUserModel.shared().userName
        adapter.isEditing = true
        adapter.listener = MergeDetailCallback(this)
        recyclerView.setAdapter(adapter)
        // With no ids, the loading view is hidden, the empty text is shown, and no request is
        // sent.
        if (forwardId.isEmpty()) {
            showEmptyState()
            return
        }
        // The loading view is refreshed and the empty text hidden while the request is in flight.
        progress.refreshTheme()
        tvEmpty.visibility = View.GONE
        // For example, " a1, ,b2" becomes ["a1", "b2"]: each part is trimmed and blank parts are
        // dropped.
        val ids = forwardId.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        ChatHttpClient.post(
            "/example-im/web/message/getByMids",
            ids,
            MergeDetailCallback(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeListener)
    }

    fun setupNavBar() {
        val navBar = findViewById<View>(ViewIds.navBar)
        val titleView = findViewById<TextView>(ViewIds.tvTitle)
        val backButton = findViewById<ImageView>(ViewIds.btnBack)
        val separator = findViewById<View>(ViewIds.navSeparator)
        UiHelper.applyTopBar(
            this,
            navBar,
            titleView,
            backButton,
            separator,
            findViewById<View>(ViewIds.rootLayout)
        )
    }

    fun showEmptyState() {
        progress.hide()
        tvEmpty.visibility = View.VISIBLE
    }

    companion object {
        @JvmField var DEFAULT_INT = 0

        // Numbers as-is, numeric strings parsed; anything else is 0
        @JvmStatic
        fun intValue(value: Any?): Int {
            // "3.9" gives 3 and "-2.7" gives -2, since toInt truncates toward zero. "1e20" gives
            // Int.MAX_VALUE, because Double.toInt clamps. null, "abc" and other types give 0.
            if (value != null) {
                if (value is Number) {
                    return value.toInt()
                }
                if (value is String) {
                    val number = value.toDoubleOrNull()
                    if (number != null) {
                        return number.toInt()
                    }
                }
            }
            return 0
        }

        // Missing values and the literal "null" both yield an empty string
        @JvmStatic
        fun stringValue(key: String, map: Map<*, *>): String {
            // Any non-null value goes through toString, so 42 becomes "42"; a value whose text is
            // exactly "null" is treated as missing.
            val value = map[key]
            if (value != null) {
                val text = value.toString()
                if (text != "null") {
                    return text
                }
            }
            return ""
        }
    }
}
