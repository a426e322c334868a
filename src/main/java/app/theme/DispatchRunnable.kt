/*
 * Runs one of several fixed UI actions on target, with kind choosing which. Kind decides the type
 * that target is cast to, so a mismatched target throws ClassCastException. Any kind not listed
 * does nothing.
 */
package app.theme

import android.app.Dialog
import android.view.View
import app.chat.LoadingDialog
import com.example.chatroom.pages.livekit.LKCallSessionManager
import com.example.chatroom.pages.my.PrivacySettingActivity
import com.example.chatroom.pages.my.RegisterActivity
import com.example.chatroom.pages.my.ThemeCenterActivity
import com.example.chatroom.pages.my.UpdateUserActivity
import com.example.chatroom.pages.team.TeamIntroActivity
import com.example.chatroom.pages.team.TeamManageActivity
import com.example.chatroom.pages.team.TeamNameActivity
import java.util.concurrent.CountDownLatch

class DispatchRunnable (
    @JvmField val kind: Int,
    @JvmField val target: Any?,
): Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as PrivacySettingActivity).run {
                // The loaded values are shown while loading is still set, so the switch listeners
                // do not post them back; only then are changes saved.
                refreshViews()
                loading = false
            }

        1 -> (target as RegisterActivity).run {
                finish()
            }

        2 -> (target as ThemeCenterActivity).run {
                // The hint shows only when the content is more than 2 dp wider than the list and
                // the list is still at its left edge.
                val showHint = themeList.computeHorizontalScrollRange() >
                        themeList.width + dpToPx(2) &&
                        !themeList.canScrollHorizontally(-1)
                peekHint.visibility = if (showHint) View.VISIBLE else View.GONE
            }

        3 -> (target as UpdateUserActivity).run {
                finish()
            }

        4 -> (target as TeamIntroActivity).run {
                finish()
        }

        5 -> (target as TeamManageActivity).run {
                finish()
        }

        6 -> (target as TeamNameActivity).run {
                finish()
            }

        7 -> (target as Dialog).run {
                if (isShowing) dismiss()
                // The shared reference is cleared only while it still points at this dialog, so a
                // newer dialog stored there is kept.
                if (LoadingDialog.dialog === this) {
                    LoadingDialog.dialog = null
                }
            }

        // Calls target as a no-argument lambda.
        16 -> (target as () -> Unit)()

        // Counting down wakes threads waiting on the latch once its count reaches zero.
        17 -> (target as CountDownLatch).run { countDown() }

        }
    }

}
