package app.chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ActionDispatcher
import app.callback.ResponseHandler
import app.chat.AppPrefs
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.EventData
import app.chat.EventListener
import app.chat.KickedSessionCache
import app.chat.TokenCallback
import app.ids.LayoutRes
import app.ids.ViewIds
import app.notify.ChatNotifier
import chat.socket.ChatWebSocketManager
import chat.socket.ConnectionState
import com.example.chatroom.pages.message.widget.PullToRefreshLayout
import com.example.chatroom.pages.model.ZLSessionModel
import com.example.chatroom.pages.model.ZLUserModel
import com.google.gson.Gson

/**
 * 会话列表（消息 tab）
 *
 * The list comes from session/getSession (ResponseHandler kind 16 parses it into [sessions]). It is
 * fetched again on pull-to-refresh, on kZLRefreshMessageList, on every chat frame that changes a
 * conversation, and on each resume once a first load has succeeded.
 */
class MessageFragment : Fragment() {

    @JvmField val gson = Gson()

    /** The parsed sessions, in the order the server sent them. */
    @JvmField val sessions = ArrayList<ZLSessionModel>()

    lateinit var sessionAdapter: SessionListAdapter
    lateinit var swipeRefresh: PullToRefreshLayout
    lateinit var addButton: ImageView
    lateinit var rootView: View
    lateinit var emptyHint: View
    lateinit var nameView: TextView
    lateinit var onlineView: TextView
    lateinit var onlineDot: View

    /** Shown during the first load only; the response hides it and clears [loadingShown]. */
    @JvmField var loadingView: View? = null
    @JvmField var loadingShown = false

    /** Set by the first successful load; from then on every resume reloads the list. */
    @JvmField var loadOnResume = false

    @JvmField var popupWindow: PopupWindow? = null

    /** Sids of groups the user was removed from or that were dissolved, learnt from socket frames. */
    @JvmField val pendingIds: MutableSet<String> = LinkedHashSet()

    /** Opening, pinning, muting and deleting are refused unless this is Connected. */
    @JvmField var connectionState: ConnectionState = ChatWebSocketManager.dispatcher.getInstance().status

    // ===== 事件监听器 =====
    val refreshListener = EventListener { loadSessions() }

    val messageListener = EventListener { onSocketMessage(it) }

    val statusListener = EventListener { onStatusChanged(it) }

    /** POST session/getSession; sessions the user deleted after being removed from the group stay out. */
    fun loadSessions() {
        val user = ZLUserModel.shared()
        val handler = ResponseHandler(16, this, user)
        ChatHttpClient.post(
            "/gzjt-im/web/session/getSession",
            mapOf("uid" to user.uuid),
            object : TokenCallback {
                override fun onSuccess(result: Map<String, Any?>) {
                    // The reply can arrive after the fragment is gone; ResponseHandler needs a context.
                    if (!isAdded) return
                    val kicked = KickedSessionCache.loadKickedSessions()
                    val data = result["data"] as? List<*>
                    if (data == null || kicked.isEmpty()) {
                        handler.onSuccess(result)
                    } else {
                        handler.onSuccess(result + ("data" to data.filterNot { kicked.contains((it as? Map<*, *>)?.get("sid")) }))
                    }
                    // Muted sessions get no local notification (MessageNotifier reads this cache).
                    synchronized(ChatNotifier.cache) {
                        for (session in sessions) {
                            ChatNotifier.cache[session.sid] = session.disturb
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    if (isAdded) handler.onFailure(msg)
                }
            }
        )
    }

    /** Stores the total unread of unmuted sessions and tells the tab badge and notifier. */
    fun updateUnreadBadge() {
        val total = sessions.filter { it.disturb != 1 }.sumOf { it.count }
        AppPrefs.setTotalUnreadCount(total)
        EventBus.postEventByName("zl_totalUnreadChanged", mapOf("count" to total))
    }

    fun updateEmptyView() {
        if (!::emptyHint.isInitialized) return
        emptyHint.visibility = if (sessions.isEmpty()) View.VISIBLE else View.GONE
    }

    /** 10001: frames that change a conversation reload the list. */
    fun onSocketMessage(event: EventData) {
        val text = event.data["message"] as? String ?: return
        val frame = try {
            gson.fromJson(text, Map::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        val type = (frame["type"] as? Number)?.toInt() ?: return
        val subType = (frame["subType"] as? Number)?.toInt() ?: -1
        val scene = (frame["scene"] as? Number)?.toInt() ?: -1
        val sid = frame["sid"] as? String ?: ""
        // 3/2 removed from the group, 3/4 group dissolved: the row stays, marked pending.
        if (scene == 2 && type == 3 && (subType == 2 || subType == 4) && sid.isNotEmpty()) {
            pendingIds.add(sid)
        }
        // Chat messages, group notices, and 4/3 delete, 4/4 recall, 4/12 delete of a message.
        if (type == 10 || type == 3 || (type == 4 && (subType == 3 || subType == 4 || subType == 12))) {
            loadSessions()
        }
    }

    /** 10002 {status: code} */
    fun onStatusChanged(event: EventData) {
        val code = (event.data["status"] as? Number)?.toInt() ?: return
        val state = ConnectionState.values().firstOrNull { it.code == code } ?: return
        val wasConnected = connectionState == ConnectionState.Connected
        connectionState = state
        showConnectionState()
        // Frames missed while offline are picked up once the connection is back.
        if (!wasConnected && state == ConnectionState.Connected && loadOnResume) {
            loadSessions()
        }
    }

    fun showConnectionState() {
        if (!::onlineView.isInitialized) return
        onlineView.text = when (connectionState) {
            ConnectionState.Connected -> "在线"
            ConnectionState.Connecting -> "连接中..."
            ConnectionState.Disconnected -> "未连接"
        }
        onlineDot.visibility = if (connectionState == ConnectionState.Connected) View.VISIBLE else View.GONE
    }

    // ===== 生命周期 =====

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.fragment_message, container, false).also { rootView = it }

        // The main screen draws under the status bar, so the page starts below it.
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        view.setPadding(0, if (statusBarHeight > 0) statusBarHeight else (24 * resources.displayMetrics.density + 0.5f).toInt(), 0, 0)

        swipeRefresh = view.findViewById(ViewIds.swipeRefresh)
        addButton = view.findViewById(ViewIds.btnAdd)
        emptyHint = view.findViewById(ViewIds.emptyHint)
        nameView = view.findViewById(ViewIds.tvHomeName)
        onlineView = view.findViewById(ViewIds.tvHomeOnline)
        onlineDot = view.findViewById(ViewIds.dotHomeOnline)
        loadingView = view.findViewById(ViewIds.loadingOverlay)

        // Row tap opens, then the swipe menu's pin, mute and delete.
        sessionAdapter = SessionListAdapter(
            SessionActionListener(this, 0),
            SessionActionListener(this, 1),
            SessionActionListener(this, 2),
            SessionActionListener(this, 3),
            ActionDispatcher(4, this)
        )
        val rv = view.findViewById<RecyclerView>(ViewIds.rvSession)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = sessionAdapter

        swipeRefresh.setOnRefreshListener { loadSessions() }
        view.findViewById<View>(ViewIds.homeLeftHeader).setOnClickListener(MainFragmentClickListener(this, 0))
        view.findViewById<View>(ViewIds.layoutSearch).setOnClickListener(MainFragmentClickListener(this, 1))
        addButton.setOnClickListener(MainFragmentClickListener(this, 2))

        // Registered per view and removed in onDestroyView, so no listener outlives its views.
        EventBus.addListenerByName("kZLRefreshMessageList", refreshListener)
        EventBus.addListenerById(10001, messageListener)
        EventBus.addListenerById(10002, statusListener)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectionState = ChatWebSocketManager.dispatcher.getInstance().status
        showConnectionState()
        updateEmptyView()
        loadingShown = true
        loadingView?.visibility = View.VISIBLE
        loadSessions()
    }

    override fun onResume() {
        super.onResume()
        val user = ZLUserModel.shared()
        nameView.text = user.userName.ifEmpty { user.nickName }
        if (loadOnResume) loadSessions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.removeListenerByName("kZLRefreshMessageList", refreshListener)
        EventBus.removeListenerById(10001, messageListener)
        EventBus.removeListenerById(10002, statusListener)
        popupWindow?.dismiss()
        popupWindow = null
    }
}
