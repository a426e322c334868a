/*
 * Gathers Android UI helpers for the chat screens: sizing and tinting a top bar that sits under a
 * transparent status bar, picking page backgrounds and the status bar icon style from ThemeManager
 * keys, inserting @mention spans into an input, showing a tip dialog and a loading HUD, and
 * loading rounded avatars with Glide. The helpers read theme values on each call and do not cache
 * them. The tip and the HUD share LoadingDialog's main handler and its static dialog and instance
 * fields. showTip, showLoading and hideLoading re-post themselves to that handler when called off
 * the main thread. An instance is also a TokenCallback whose type picks how onSuccess handles a
 * response.
 */
package app.chat

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Looper
import android.text.Editable
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.callback.DeferredAction
import app.callback.ThemeColorProvider
import app.chat.ui.MultiComparator
import app.group.notice.TeamUserModel
import app.ids.ColorRes
import app.ids.DrawableRes
import app.theme.TaskRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.chatroom.entryability.IMApplication
import logging.LogUtil

/**
 * The type passed in selects the branch in onSuccess, and only type 4 (the sensitive word list) is
 * handled there.
 */
class UiHelper(@JvmField val type: Int) : TokenCallback {
    private fun placeholderText(text: String) {}

    private fun placeholderMap(map: Map<*, *>) {}

    private fun placeholderLabel(label: String) {}

    companion object {
        @JvmStatic
        fun statusBarHeight(context: Activity): Int {
            // The height is looked up by resource name in the platform "android" package, and
            // getIdentifier returns 0 when no such dimen exists.
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            val result = if (resId > 0) {
                context.resources.getDimensionPixelSize(resId)
            } else {
                0
            }
            // When the lookup yields 0, the height falls back to 24 dp rounded to pixels. At
            // density 2.75 that is 24 * 2.75 + 0.5 = 66.5, which truncates to 66.
            return if (result != 0) result else (24 * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun applyTopBar(activity: Activity, topBar: View?, titleTv: TextView? = null,
            batteryIcon: ImageView? = null, dividerView: View? = null, rootView: View?) {
            val statusBarHeight = statusBarHeight(activity)
            // The bar is 44 dp of content plus the status bar height. At density 3.0 with a 72 px
            // status bar: 132 + 0.5 truncates to 132, and 132 + 72 = 204 px.
            val topBarHeight: Int = (44 * activity.resources.displayMetrics.density + 0.5f).toInt() + statusBarHeight
            topBar?.let {
                val lp = it.layoutParams
                lp.height = topBarHeight
                it.layoutParams = lp
                // The top padding equals the status bar height, so content laid out from the
                // padding starts just below the status bar while the bar's background still
                // reaches the top of the screen.
                it.setPadding(it.paddingLeft, statusBarHeight, it.paddingRight, 0)
                offsetRelativeChildren(statusBarHeight, it)
                // When the themed page background extends to the top, the bar turns transparent so
                // that background shows through behind it. Otherwise the bar uses the surface
                // color.
                if (isPageBackgroundExtended()) it.setBackgroundColor(Color.TRANSPARENT)
                else it.setBackgroundColor(ThemeManager.getSurfaceColor())
            }
            titleTv?.setTextColor(ThemeManager.getTextPrimaryColor())
            val navTint = ThemeManager.getNavigationBarTint()
            batteryIcon?.setColorFilter(navTint, PorterDuff.Mode.SRC_IN)
            if (isPageBackgroundExtended()) dividerView?.setBackgroundColor(Color.TRANSPARENT)
            else dividerView?.setBackgroundColor(ThemeManager.getBorderColor())
            rootView?.let { setPageBackground(it) }
            applyNavigationBarStyle(activity)
        }

        @JvmStatic
        fun applyTopPadding(activity: AppCompatActivity, topBar: View?) {
            val statusBarHeight = statusBarHeight(activity)
            val expectedHeight = (44 * activity.resources.displayMetrics.density + 0.5f).toInt() + statusBarHeight
            topBar?.let {
                val lp = it.layoutParams
                lp.height = expectedHeight
                it.layoutParams = lp
                it.setPadding(it.paddingLeft, statusBarHeight, it.paddingRight, 0)
                offsetRelativeChildren(statusBarHeight, it)
            }
        }

        @JvmStatic
        fun offsetRelativeChildren(statusBarHeight: Int, topBar: View?) {
            if (topBar !is RelativeLayout) return
            // Children centered on the full bar height sit at H/2. The region below the status bar
            // has its center at (H + s)/2, which is H/2 + s/2, so they move down by half of s. For
            // example, a 72 px status bar shifts them by 36 px.
            val offsetY = statusBarHeight / 2f
            for (i in 0 until topBar.childCount) {
                val child = topBar.getChildAt(i)
                // Children without RelativeLayout params are skipped. Only children with
                // CENTER_VERTICAL or CENTER_IN_PARENT set to TRUE are moved, and all others keep
                // their position.
                val lp = child.layoutParams as? RelativeLayout.LayoutParams ?: continue
                if (lp.rules[RelativeLayout.CENTER_VERTICAL] == RelativeLayout.TRUE ||
                    lp.rules[RelativeLayout.CENTER_IN_PARENT] == RelativeLayout.TRUE) {
                    child.translationY = offsetY
                }
            }
        }

        @JvmStatic
        fun applyNavigationBarStyle(activity: Activity) {
            // Any style value other than "dark", including the missing-key default "light", counts
            // as light.
            var isLight = ThemeManager.getString("common.navigationBar.style.value", "light") != "dark"
            val app = IMApplication.instance
            // In system night mode, the "default" theme always gets the non-light style, whatever
            // its navigation bar key says. Other themes keep their configured style. A null
            // application instance skips this override.
            if (app != null && (app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES && ThemeManager.currentThemeId == "default") {
                isLight = false
            }
            val window = activity.window
            val decorView = activity.window.decorView
            // The controller picks its implementation by API level. R and above use the window's
            // insetsController.
            val statusBarStyler = WindowInsetsControllerCompat(window, decorView)
            // Only the status bar appearance is set here. True asks for dark icons suited to a
            // light background.
            statusBarStyler.isAppearanceLightStatusBars = isLight
        }

        @JvmStatic
        fun isPageBackgroundExtended(): Boolean {
            val bgType = ThemeManager.getString("common.pageBackground.type", "")
            // The extend-to-top flag is consulted only when a page background type is set. With no
            // type this is always false.
            return if (bgType.isEmpty()) false else ThemeManager.getBoolean("common.pageBackground.extendToTop", false)
        }

        @JvmStatic
        fun hasCustomPageBackground(): Boolean {
            val app = IMApplication.instance
            // Returns true only when three things hold: the app is not in night mode (or there is
            // no application instance), common.pageBackground.type is empty, and it is not the
            // case that my.page.background.type is set while the raw my.page.background value is a
            // Map.
            return !((app != null && (app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) || ThemeManager.getString("common.pageBackground.type", "").isNotEmpty()) &&
                !(ThemeManager.getString("my.page.background.type", "").isNotEmpty() &&
                    ThemeManager.getRawValue("my.page.background") is Map<*, *>)
        }

        @JvmStatic
        fun setupTransparentStatusBar(activity: Activity) {
            val window = activity.window
            window.setStatusBarColor(Color.TRANSPARENT)
            // Turning off decor fitting lets content draw under the status bar. applyTopBar and
            // applyTopPadding then add the status bar height back as padding on the top bar.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        @JvmStatic
        fun applyMentions(et: EditText, members: List<TeamUserModel>) {
            // An empty member list returns before anything is read or changed.
            if (members.isEmpty()) return
            val ed = et.editableText
            // Matching this escaped name in the list makes allParticipant true, which is the only
            // case where that name itself is inserted below.
            val allParticipant = members.isNotEmpty() && members.any { it.userName == "\u6240\u6709\u4eba" }
            // Mentioning everyone replaces all existing mention spans
            if (allParticipant || mentionedNames(ed).contains("\u6240\u6709\u4eba")) {
                // All mention spans are removed together with the text they cover. Bounds are
                // checked before each delete because earlier deletions shift the offsets of later
                // spans.
                val spans = ed.getSpans(0, ed.length, PlainSpanStyle::class.java)
                spans.sortedWith(MultiComparator(3, ed)).forEach {
                    val s = ed.getSpanStart(it)
                    val e = ed.getSpanEnd(it)
                    if (s >= 0 && s <= e && e <= ed.length) ed.delete(s, e)
                }
            }
            // The names are recomputed after any removal, so a name is skipped only if its span
            // still remains. Adding each inserted name prevents duplicates within the members list
            // itself.
            val mentioned = mentionedNames(ed)
            // The cursor is clamped into [0, length] because selectionStart can be -1 when no
            // selection exists.
            var cursor = et.selectionStart.coerceAtLeast(0).coerceAtMost(ed.length)
            members.forEach { s ->
                val name = s.userName
                if (name.isNotEmpty() && !mentioned.contains(name) && (allParticipant || name != "\u6240\u6709\u4eba")) {
                    val insertText = "@$name "
                    // Each mention goes in at the cursor as "@name " and carries both a
                    // PlainSpanStyle holding the member and a color span. For example, with the
                    // cursor at 5, "@Ann " covers 5..10 and the cursor moves to 10, so the next
                    // mention follows it.
                    ed.insert(cursor, insertText)
                    ed.setSpan(PlainSpanStyle(s), cursor, cursor + insertText.length, 33)
                    ed.setSpan(ForegroundColorSpan(-16745729), cursor, cursor + insertText.length, 33)
                    cursor += insertText.length
                    mentioned.add(name)
                }
            }
            // The caret is placed after the last inserted mention, clamped again to the text
            // length.
            et.setSelection(cursor.coerceAtLeast(0).coerceAtMost(ed.length))
        }

        @JvmStatic
        fun setPageBackground(view: View) {
            if (ThemeManager.getString("common.pageBackground.type", "") == "gradient") {
                // A gradient that fails to parse yields null, which clears the view's background.
                val gradient = ThemeManager.parseGradient("common.pageBackground.gradient")
                view.background = gradient?.toDrawable(0f)
            } else {
                val colorId = ColorRes.im_page_bg
                // The fallback color comes from the resource through ChatUtils.appContext, then
                // the application instance. It is transparent when neither is available.
                val ctx = ChatUtils.appContext ?: IMApplication.instance
                val defaultColor = ctx?.let { ContextCompat.getColor(it, colorId) } ?: Color.TRANSPARENT
                // The color token at this key overrides the resource default, and the
                // ThemeColorProvider is passed as a Function0<Int> source to resolveColorToken.
                val token = ThemeManager.resolveColorToken("tokens.color.pageBg.value", defaultColor, ThemeColorProvider(4) as Function0<Int>)
                view.setBackgroundColor(token)
            }
        }

        @JvmStatic
        fun spanSources(e: Editable): List<TeamUserModel> {
            val spans = e.getSpans(0, e.length, PlainSpanStyle::class.java)
            // Returns the member stored in each mention span currently in the text, with one entry
            // per span.
            return spans.map { it.source }
        }

        @JvmStatic
        fun mentionedNames(e: Editable): MutableSet<String> {
            // Collecting into a set merges repeated names, and the result is mutable so that
            // applyMentions can add to it.
            return spanSources(e).map { it.userName }.toMutableSet()
        }

        @JvmStatic
        fun showTip(context: Context, message: String) {
            val handler = LoadingDialog.mainHandler
            // Off the main thread, the work is handed to the main handler as a MainThreadTask and
            // the call returns at once. The dialog is therefore built only on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(MainThreadTask(context, message, 2))
                return
            }
            try {
                // Any tip still on screen is dismissed first, so that LoadingDialog.dialog holds
                // only the newest tip.
                LoadingDialog.dialog?.dismiss()
                val d = Dialog(context)
                d.requestWindowFeature(Window.FEATURE_NO_TITLE)
                d.setCancelable(false)
                d.setCanceledOnTouchOutside(false)
                val tv = TextView(context)
                tv.text = message
                // The text color tries ChatUtils.appContext first, then the application instance,
                // and ends at transparent. The surface color below uses the same chain.
                val textColor = ChatUtils.appContext?.let {
                    ContextCompat.getColor(it, ColorRes.im_text_primary)
                } ?: IMApplication.instance?.let { ContextCompat.getColor(it, ColorRes.im_text_primary) } ?: Color.TRANSPARENT
                tv.setTextColor(textColor)
                tv.textSize = 14f
                tv.gravity = Gravity.CENTER
                // The padding values come from dpToPx. For example, 20 dp at density 2.0 gives
                // 40.5, which truncates to 40 px.
                val pad = dpToPx(context, 20f)
                val padV = dpToPx(context, 14f)
                tv.setPadding(pad, padV, pad, padV)
                val bg = GradientDrawable()
                bg.cornerRadius = dpToPx(context, 12f).toFloat()
                val bgColor = ChatUtils.appContext?.let {
                    ContextCompat.getColor(it, ColorRes.im_surface)
                } ?: IMApplication.instance?.let { ContextCompat.getColor(it, ColorRes.im_surface) } ?: Color.TRANSPARENT
                bg.setColor(bgColor)
                tv.background = bg
                val root = LinearLayout(context)
                root.gravity = Gravity.CENTER
                root.addView(tv)
                d.setContentView(root)
                d.window?.let {
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // Dimming is both cleared and set to zero, so the screen behind the tip stays
                    // undimmed.
                    it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    it.setDimAmount(0f)
                }
                d.show()
                LoadingDialog.dialog = d
                tv.alpha = 0f
                tv.animate().alpha(1f).setDuration(160L).start()
                // About 1.5 s after show, a TaskRunnable receives the text view and the dialog.
                handler.postDelayed(TaskRunnable(6, tv, d), 1500L)
            } catch (e: Exception) {
                // Any failure while building or showing the tip is logged and swallowed, so the
                // caller sees no exception.
                LogUtil.logWithPrefix("LoadingHUD showTip \u5931\u8d25: ", e.message, "msg", "ZL_IM")
            }
        }

        @JvmStatic
        fun showLoading(context: Context, msg: String?): LoadingDialog? {
            context.applicationContext
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The returned value is whatever HUD is current before the posted task runs, which
                // can be an older HUD or null, not the one about to be created.
                LoadingDialog.mainHandler.post(MainThreadTask(context, msg, 1))
                return LoadingDialog.instance
            }
            return showLoadingNow(context, msg)
        }

        @JvmStatic
        fun showLoadingNow(context: Context, msg: String?): LoadingDialog? {
            return try {
                // The previous HUD is dismissed without animation first, so only one HUD exists at
                // a time.
                dismissHud(false)
                val hud = LoadingDialog(context)
                hud.requestWindowFeature(Window.FEATURE_NO_TITLE)
                hud.setCancelable(false)
                hud.setCanceledOnTouchOutside(false)
                // LoadingDialog.show receives the message before the dialog is shown. The panel
                // animated below is read only after hud.show().
                LoadingDialog.show(hud, context, msg)
                hud.show()
                hud.panel?.let {
                    val set = AnimationSet(true)
                    // The panel scales from 82% to full size about its center while fading in,
                    // over 240 ms.
                    set.interpolator = OvershootInterpolator(0.72f)
                    set.duration = 240L
                    set.addAnimation(ScaleAnimation(0.82f, 1f, 0.82f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
                    set.addAnimation(AlphaAnimation(0f, 1f))
                    it.startAnimation(set)
                }
                LoadingDialog.instance = hud
                // Auto-dismiss the HUD after 15 seconds
                LoadingDialog.mainHandler.removeCallbacks(LoadingDialog.dismissAction)
                // Any earlier timeout is removed before the new one is posted, so only the latest
                // HUD's 15 s timeout is pending.
                LoadingDialog.mainHandler.postDelayed(LoadingDialog.dismissAction, 15000L)
                hud
            } catch (e: Exception) {
                LogUtil.logWithPrefix("LoadingHUD show \u5931\u8d25: ", e.message, "msg", "ZL_IM")
                // On failure the error is logged and null is returned. LoadingDialog.instance is
                // not updated in that case.
                null
            }
        }

        @JvmStatic
        fun hideLoading() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LoadingDialog.mainHandler.post(ActionRunnable(1))
                return
            }
            // The animated dismissal is used here, while showLoadingNow replaces an old HUD
            // without animation.
            dismissHud(true)
        }

        @JvmStatic
        fun dismissHud(withAnimation: Boolean) {
            // The pending timeout is cancelled even when no HUD exists, so a stale timer cannot
            // fire later.
            LoadingDialog.mainHandler.removeCallbacks(LoadingDialog.dismissAction)
            val hud = LoadingDialog.instance ?: return
            // The instance is cleared before dismissing, so a re-entrant call, or a new
            // showLoadingNow, no longer sees this HUD.
            LoadingDialog.instance = null
            try {
                when {
                    // A HUD that is not showing is just dropped. A showing HUD goes through
                    // LoadingDialog.dismiss with a DeferredAction when animation is requested, and
                    // is dismissed directly otherwise.
                    withAnimation && hud.isShowing -> LoadingDialog.dismiss(hud, DeferredAction(5, hud))
                    hud.isShowing -> hud.dismiss()
                }
            } catch (e: Exception) {
                // When the animated path throws, a plain dismiss is tried, and a second failure is
                // ignored.
                try {
                    if (hud.isShowing) hud.dismiss()
                } catch (ignored: Exception) {
                }
            }
        }

        @JvmStatic
        fun loadDefaultAvatar(view: ImageView, url: String?) {
            loadAvatar(view, url, 10)
        }

        @JvmStatic
        fun loadAvatar(iv: ImageView, url: String?, radiusDp: Int) {
            // A null or blank URL loads the bundled default picture instead. The same picture also
            // serves as the placeholder, the error image and the fallback image.
            val trimmedUrl = url?.trim() ?: ""
            val img = if (trimmedUrl.isEmpty()) Glide.with(iv.context).load(DrawableRes.userpicture) else Glide.with(iv.context).load(trimmedUrl)
            // The corner radius is converted from dp to pixels. For example, 10 dp at density 3.0
            // gives 30.5, which truncates to 30 px.
            val radius = (radiusDp * iv.resources.displayMetrics.density + 0.5f).toInt()
            img.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture).fallback(DrawableRes.userpicture))
                .into(iv)
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val density = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
            // example, 1.5 dp at density 2.0 becomes 3.5, which truncates to 3.
            return (dp * density + 0.5f).toInt()
        }

        @JvmStatic
        fun createRoundedBackground(context: Context, radiusDp: Float): GradientDrawable {
            // The radius stays a float pixel value here and is not rounded as in dpToPx.
            val radiusPx = radiusDp * context.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radiusPx
                setColor(ThemeManager.getPrimaryColor())
            }
        }

    }

    override fun onSuccess(data: Map<String, Any?>) {
        when (type) {
            // Sensitive word list update
            4 -> {
                val innerData = data.get("data") as? Map<String, Any?>
                if (innerData != null) {
                    // The unchanged flag accepts the number 1 or true. Any other value, or a
                    // missing one, counts as changed.
                    val unchanged = when (val v = innerData.get("unchanged")) {
                        is Number -> v.toInt() == 1
                        is Boolean -> v
                        else -> false
                    }
                    if (!unchanged) {
                        val rawWords = innerData.get("words") as? List<*>
                        // Non-null entries are trimmed and empty strings dropped. A missing words
                        // list gives an empty list.
                        val wordList = rawWords?.mapNotNull { it?.toString()?.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
                        // An empty result leaves the current words, version and stored values
                        // untouched.
                        if (wordList.isNotEmpty()) {
                            SensitiveWordFilter.sensitiveWords.clear()
                            SensitiveWordFilter.sensitiveWords.addAll(wordList)
                            // When no version is supplied, the current version is kept.
                            SensitiveWordFilter.sensitiveVersion = innerData.get("version")?.toString() ?: SensitiveWordFilter.sensitiveVersion
                            // The list is stored as JSON after being replaced, together with the
                            // version under its own key.
                            AppPrefs.setCachedString("zl_sensitive_words", SensitiveWordFilter.gson.toJson(SensitiveWordFilter.sensitiveWords.toList()))
                            AppPrefs.setCachedString("zl_sensitive_version", SensitiveWordFilter.sensitiveVersion)
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(message: String) {
        when (type) {
        }
    }

    // Lazily creates the shared instance with double-checked locking
    fun getSharedInstance(): ResponseCallback {
        return ResponseCallback.instance ?: synchronized(ResponseCallback::class.java) {
            ResponseCallback.instance ?: ResponseCallback().also { ResponseCallback.instance = it }
        }
    }
}
