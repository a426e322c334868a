/*
 * Serves as a no-argument click callback for one settings entry in MyFragment. Depending on
 * routeId, it opens a settings screen, copies a share link and shows a toast, or starts an update
 * check. The fragment's context and activity are read at click time, not at construction, so the
 * callback must run while the fragment is attached.
 */
package app.theme

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.chat.AppUpdater
import app.chat.UiHelper
import com.example.chatroom.pages.my.AboutUsActivity
import com.example.chatroom.pages.my.AccountSecurityActivity
import com.example.chatroom.pages.my.HelpCenterActivity
import com.example.chatroom.pages.my.NiceNumberActivity
import com.example.chatroom.pages.my.PrivacySettingActivity
import com.example.chatroom.pages.my.ThemeCenterActivity

/** 设置页条目的点击动作，按 routeId 分派。 */
class SettingsItemAction(
    val fragment: MyFragment,
    val routeId: Int,
) : () -> Unit {
    /**
     * Routes 0..5 and 7 are fixed; any other value, negatives included, opens NiceNumberActivity.
     */
    override fun invoke() {
        when (routeId) {
            // requireContext throws IllegalStateException if the fragment has been detached, and
            // so does every Intent route below.
            0 -> fragment.startActivity(Intent(fragment.requireContext(), ThemeCenterActivity::class.java))
            1 -> fragment.startActivity(Intent(fragment.requireContext(), PrivacySettingActivity::class.java))
            2 -> fragment.startActivity(Intent(fragment.requireContext(), HelpCenterActivity::class.java))
            3 -> {
                val context = fragment.requireContext()
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // This replaces whatever the clipboard held. The "share_url" label is only
                // metadata, and the second argument is the text that gets pasted.
                clipboard.setPrimaryClip(ClipData.newPlainText("share_url", "https://share.example"))
                Toast.makeText(context, "链接复制成功", Toast.LENGTH_SHORT).show()
            }
            4 -> {
                val act = fragment.activity
                // Unlike the other routes, a detached fragment with a null activity makes this a
                // silent no-op instead of an exception.
                if (act != null) {
                    // The loading indicator is shown before the update check starts, so it is
                    // already up while checkUpdate runs.
                    UiHelper.showLoading(act, "正在检查更新…")
                    AppUpdater.checkUpdate(act, true)
                }
            }
            5 -> fragment.startActivity(Intent(fragment.requireContext(), AccountSecurityActivity::class.java))
            7 -> fragment.startActivity(Intent(fragment.requireContext(), AboutUsActivity::class.java))
            else -> fragment.startActivity(Intent(fragment.requireContext(), NiceNumberActivity::class.java))
        }
    }
}
