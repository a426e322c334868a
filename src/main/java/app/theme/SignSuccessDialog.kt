/*
 * Shows a full-screen, undimmed dialog that reports a sign-in reward and a seven-day week row.
 * Callers set signedDays, rewardAmount and restarted before the dialog is first shown, because
 * onCreate reads them only once to build the texts and the row. The row is built in code: each
 * column has a weekday label over a circle, orange for days already signed and grey otherwise. Day
 * number signedDays also gets an extra orange ring.
 */
package app.theme

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.example.chatroom.R

/**
 * 签到成功弹窗。布局 dialog_sign_success。
 */
class SignSuccessDialog(context: Context) : Dialog(context) {

    /** 本周连续签到天数。 */
    var signedDays = 0
    /**
     * Shown with a plus sign in tvRewardAmount, so 20 becomes "+20".
     */
    var rewardAmount = 0
    /** 是否断签后重新开始。 */
    var restarted = false

    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var weekRow: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_sign_success)

        weekRow = findViewById(R.id.weekRow)
        findViewById<TextView>(R.id.tvRewardAmount).text = "+$rewardAmount"
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener { dismiss() }

        // 全屏：透明背景，取消背景变暗
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        // 填充周签到行：一二三四五六日 + 数字，第 signedDays 天带橙色框
        weekRow.removeAllViews()
        // Converts dp to pixels by multiplying. At density 2.0, the 26dp circle is 52px and
        // ringPad is 6px.
        val dp = context.resources.displayMetrics.density
        val sizeDp = 26
        val ringPad = (3 * dp).toInt()
        for (i in 0 until 7) {
            // signedDays is 1-based, so signedDays=3 rings index 2 and fills indices 0 to 2. A
            // value of 0 or above 7 rings no column.
            val isToday = (i == signedDays - 1)
            // Today's cell grows by ringPad on each side so the ring fits around the normal
            // circle. At density 2.0 that is 52 + 12 = 64px.
            val circleSize = if (isToday) (sizeDp * dp).toInt() + ringPad * 2 else (sizeDp * dp).toInt()
            // 每列：星期文字 + 圆形格子
            val col = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            col.addView(TextView(context).apply {
                text = "一二三四五六日"[i].toString()
                textSize = 11f
                setTextColor(Color.parseColor("#969696"))
                gravity = Gravity.CENTER
            })
            // 格子：今天=橙色圆环+内圆；其它=单圆
            val cell = FrameLayout(context).apply {
                // The 6dp top margin separates the circle from the weekday label above it.
                layoutParams = LinearLayout.LayoutParams(circleSize, circleSize).apply { topMargin = (6 * dp).toInt() }
            }
            if (isToday) {
                // This ring has a transparent fill and a 2dp stroke, and it is added first so the
                // filled number circle draws on top of it.
                cell.addView(View(context).apply {
                    layoutParams = FrameLayout.LayoutParams(circleSize, circleSize)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL; setColor(Color.TRANSPARENT)
                        setStroke((2 * dp).toInt(), Color.parseColor("#FF9F29"))
                    }
                })
            }
            cell.addView(TextView(context).apply {
                val num = i + 1
                text = "$num"
                textSize = 13f
                gravity = Gravity.CENTER
                // For today, the ringPad margins center the 26dp circle inside the larger cell,
                // leaving a gap between the circle and the ring.
                layoutParams = FrameLayout.LayoutParams(
                    (sizeDp * dp).toInt(), (sizeDp * dp).toInt()
                ).apply { if (isToday) setMargins(ringPad, ringPad, ringPad, ringPad) }
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                // Strictly less than signedDays, so every day up to and including today is filled
                // orange.
                if (i < signedDays) {
                    (background as GradientDrawable).setColor(Color.parseColor("#FF9F29"))
                    setTextColor(Color.WHITE)
                } else {
                    (background as GradientDrawable).setColor(Color.parseColor("#F1F1F1"))
                    setTextColor(Color.parseColor("#C4C4C4"))
                }
            })
            col.addView(cell)
            weekRow.addView(col)
        }

        // restarted takes precedence over the day count. Any signedDays of 7 or more shows the
        // full-attendance message.
        findViewById<TextView>(R.id.tvSignSub).text = when {
            restarted -> "断签重新开始，今天是第 1 天"
            signedDays >= 7 -> "本周连续签到满 7 天，满勤啦！"
            else -> "已连续签到 $signedDays 天"
        }
    }
}
