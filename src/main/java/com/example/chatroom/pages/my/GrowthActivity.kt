/*
 * Shows a growth screen with a horizontal list of daily tasks and a card of one-time tasks, built
 * from a shared rules list and a growthModel summary. onCreate finds the views, attaches the
 * adapter, shows a loading overlay, clears both load flags and starts two GET requests whose
 * callbacks are tagged 0 and 1. tryRefresh hides the overlay only once both flags are true.
 * refreshDailyList needs both the summary and rules, while renderOnceCards draws even without a
 * summary. A theme-change listener re-applies the top bar and is removed in onDestroy.
 */
package com.example.chatroom.pages.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.chatroom.R
import com.example.chatroom.pages.model.GrowthModel
import com.example.chatroom.pages.model.GrowthRuleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.callback.ActionDispatcher
import app.callback.DeferredAction
import app.chat.ChatHttpClient
import app.chat.EventBus
import app.chat.EventListener
import app.chat.UiHelper.Companion.applyTopBar
import app.chat.UiHelper.Companion.hideLoading
import app.chat.UiHelper.Companion.showLoading
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.theme.GrowthCallback
import app.theme.GrowthRuleAdapter

class GrowthActivity: AppCompatActivity() {

    /**
     * Summary for the current user; refreshDailyList returns early while it is null, and
     * renderOnceCards treats null as nothing completed.
     */
    @JvmField var growthModel: GrowthModel? = null

    lateinit var rvDaily: RecyclerView
    lateinit var adapter: GrowthRuleAdapter
    lateinit var llOnceCard: LinearLayout
    lateinit var llConsumeCard: LinearLayout
    lateinit var privilegeGrid: GridLayout
    
    /**
     * Both flags must be true before tryRefresh hides the overlay; onCreate resets them before
     * starting the requests.
     */
    @JvmField var myLoaded = false
    @JvmField var rulesLoaded = false

    /**
     * Copied into adapter.signing on each refreshDailyList.
     */
    @JvmField var isVip: Boolean = false

    fun setupNavBar() {
        applyTopBar(
            this,
            findViewById(R.id.navBar),
            findViewById(R.id.tvTitle),
            findViewById(R.id.btnBack),
            findViewById(R.id.navSeparator),
            findViewById(R.id.rootLayout)
        )
    }
    @JvmField val gson = Gson()

    // 缓存所有规则
    @JvmField val rules = arrayListOf<GrowthRuleModel>()

    /**
     * Held in a field so the same instance registered in onCreate can be passed to
     * removeListenerByName in onDestroy.
     */
    val themeObserver = EventListener { _ ->
        // 当接收到主题变更通知后，重新执行刷新逻辑
        setupNavBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth)

        // Makes the status bar transparent and lets content draw behind the system bars and into
        // short-edge cutouts.
        with(window) {
            statusBarColor = android.graphics.Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(this, false)
            attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        setupNavBar()

        // 注册一个主题变更监听器观察者，确保在页面销毁时移除
        EventBus.addListenerByName("ZLThemeDidChangeNotification", themeObserver)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        rvDaily   = findViewById(R.id.rvDaily)
        llOnceCard  = findViewById(R.id.llOnceCard)
        llConsumeCard = findViewById(R.id.llConsumeCard)
        privilegeGrid   = findViewById(R.id.gridPrivilege)

        rvDaily .layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = GrowthRuleAdapter(DeferredAction(2, this), ActionDispatcher(6, this))
        rvDaily.adapter = adapter

        showLoading(this, "加载中...")
        myLoaded = false
        rulesLoaded = false
        ChatHttpClient.get("/gzjt-app/growth/my", emptyMap<String, String>(), GrowthCallback(this, 0))
        ChatHttpClient.get("/gzjt-app/growth/rules", emptyMap<String, String>(), GrowthCallback(this, 1))
    }

    fun tryRefresh() {
        // If the summary response is handled first nothing happens here, and the overlay is hidden
        // only when the rules response has also set its flag.
        if (!myLoaded || !rulesLoaded) return
        // 同时存在才算加载成功
        hideLoading()
    }

    // 读取响应中的 code，缺失或非数字时返回 -1
    fun parseCode(map: Map<String, Any?>): Int {
        // A numeric value such as 200.0 becomes 200 through toInt, while a string such as "200"
        // fails the safe cast and gives -1.
        val code = map["code"] as? Number
        return code?.toInt() ?: -1
    }

    // 读取响应中的非空 msg，否则返回 fallback
    fun parseMsg(map: Map<String, Any?>, fallback: String): String {
        return map["msg"]?.toString()?.takeIf { it.isNotEmpty() } ?: fallback
    }

    // ── 每日任务列表 ──────────────────────────────────────────────
    fun refreshDailyList() {
        // Without both the summary and a non-empty rules list, the adapter keeps its previous
        // contents.
        val summary = growthModel ?: return
        if (rules.isEmpty()) return

        val dailyRules = rules.filter { it.ruleType == 1 }.toMutableList()
        
        // The daily_sign rule is taken out here so it can be placed first whether or not it is
        // completed.
        val signIndex = dailyRules.indexOfFirst { it.ruleCode == "daily_sign" }
        val signInRule = if (signIndex >= 0) dailyRules.removeAt(signIndex) else null

        fun isCompleted(rule: GrowthRuleModel): Boolean {
            return if (growthModel == null) false else when (rule.ruleCode) {
                "daily_sign" -> growthModel!!.signedToday
                else -> {
                    // A null or zero dailyCap means the rule never counts as completed. For
                    // example, daily_comment with cap 3 and todayCommentCount 3 is completed, and
                    // any code not listed reads 0.
                    if ((rule.dailyCap ?: 0) > 0) {
                        val current = when (rule.ruleCode) {
                            "daily_login" -> growthModel!!.todayLoginCount
                            "daily_dynamic" -> growthModel!!.todayDynamicCount
                            "daily_comment" -> growthModel!!.todayCommentCount
                            "daily_message" -> growthModel!!.todayMsgCount
                            "daily_liked" -> growthModel!!.todayLikedCount
                            "daily_be_commented" -> growthModel!!.todayBeCommentedCount
                            "daily_sign" -> if(growthModel!!.signedToday) 1 else 0
                            else -> 0
                        }
                        current >= (rule.dailyCap ?: 0)
                    } else {
                        false
                    }
                }
            }
        }

        // Each filter keeps the server order within its group. With rules [login done, sign,
        // comment open], the final order is sign, comment, login.
        val uncompleted = dailyRules.filter { !isCompleted(it) }
        val completed = dailyRules.filter { isCompleted(it) }

        val finalRules = mutableListOf<GrowthRuleModel>()
        if (signInRule != null) finalRules.add(signInRule)
        finalRules.addAll(uncompleted)
        finalRules.addAll(completed)

        // The adapter's list is replaced in place, and notifyDataSetChanged then redraws every
        // item.
        adapter.rules.clear()
        adapter.rules.addAll(finalRules)
        adapter.summary = summary
        adapter.signing = isVip
        adapter.notifyDataSetChanged()
    }

    // ── 一次性卡片 ────────────────────────────────────────────────
    fun renderOnceCards() {
        val summary = growthModel
        // Clearing first keeps repeated calls from stacking duplicate cards.
        llOnceCard.removeAllViews()

        val activeRules = rules.filter { it.ruleType == 2 }

        activeRules.forEachIndexed { index, rule ->
            val item = LayoutInflater.from(this)
                .inflate(R.layout.item_growth_rule, llOnceCard, false)

            val tvName   = item.findViewById<TextView>(R.id.tvRuleName)
            val tvReward = item.findViewById<TextView>(R.id.tvReward)
            val ivArrow  = item.findViewById<ImageView>(R.id.ivArrow)

            tvName.text = rule.ruleName

            // For invite_friend this value is overridden by the invite count. For example, a count
            // of 7 shows "已邀请 7/20" and stays clickable, while 20 or more counts as completed.
            var isCompleted = summary?.rewardedCodes?.contains(rule.ruleCode) == true
            val rewardText = when(rule.ruleCode) {
                "bind_mobile" -> "+10 积分 +30 成长值（仅一次）"
                "realname" -> "+100 积分 +100 成长值（仅一次）"
                "invite_friend" -> {
                    val count = summary?.inviteCount ?: 0
                    isCompleted = count >= 20
                    "已邀请 $count/20"
                }
                else -> "+${rule.rewardValue} 成长值（仅一次）"
            }
            // Completed rows are greyed, lose their arrow and have their click handler removed.
            if (isCompleted) {
                tvName.setTextColor(Color.parseColor("#AAAAAA"))
                tvReward.text = "✓ 已完成"
                tvReward.setTextColor(Color.parseColor("#969696"))
                ivArrow.visibility = View.GONE
                item.setOnClickListener(null)
            } else {
                tvReward.text = rewardText
                tvReward.setTextColor(Color.parseColor("#FF9F29"))
                ivArrow.visibility = View.VISIBLE
                item.setOnClickListener { onRuleClick(rule) }
            }

            llOnceCard.addView(item)
            // Dividers go only between rows, so three rules produce two dividers.
            if (index != activeRules.lastIndex) {
                llOnceCard.addView(createDivider())
            }
        }
        // The whole card is hidden when there are no ruleType 2 rules.
        llOnceCard.visibility = if (activeRules.isEmpty()) View.GONE else View.VISIBLE
    }

    fun onRuleClick(rule: GrowthRuleModel) {
        // Only the profile codes and bind_mobile open another screen; every other code shows a
        // toast.
        when (rule.ruleCode) {
            "first_avatar", "perfect_profile" -> startActivity(Intent(this, UpdateUserActivity::class.java))
            "bind_mobile" -> startActivity(Intent(this, ChangePhoneActivity::class.java))
            "realname" -> showToast("实名认证功能敬请期待")
            "first_dynamic" -> showToast("动态功能敬请期待")
            "invite_friend" -> showToast("邀请好友功能敬请期待")
            else -> showToast("敬请期待")
        }
    }

    /**
     * Builds a 1-pixel full-width line with a 16dp margin on each side.
     */
    fun createDivider() = View(this).also { v ->
        v.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 1
        ).apply { marginStart=dpToPx(16); marginEnd=dpToPx(16) }
        v.setBackgroundColor(Color.parseColor("#E5E5EA"))
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density 1.5 is
     * 7.5, and adding 0.5 gives 8.
     */
    fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same observer added in onCreate, so theme notifications stop reaching
        // this destroyed screen.
        EventBus.removeListenerByName("ZLThemeDidChangeNotification", themeObserver)
    }

    companion object {
        @JvmField var defaultValue = 0
    }

}
