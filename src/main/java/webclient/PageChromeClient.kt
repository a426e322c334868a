package webclient

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.example.chatroom.pages.web.WebActivity

/**
 * Drives the page's progress bar: it shows the load progress and hides once loading is complete.
 */
class PageChromeClient(val activity: WebActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        activity.progressBar.progress = newProgress
        activity.progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }
}
