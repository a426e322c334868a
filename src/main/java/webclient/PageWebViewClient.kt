package webclient

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.chatroom.pages.web.WebActivity

/**
 * Keeps navigation inside the WebView, shows the progress bar while a page loads, and uses the
 * page's own title when the caller passed none.
 */
class PageWebViewClient(val activity: WebActivity, val title: String) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.progressBar.visibility = View.GONE
        // A title given by the caller wins; otherwise the loaded page's title is shown, if any.
        val pageTitle = view?.title.orEmpty()
        if (title.isEmpty() && pageTitle.isNotEmpty()) {
            activity.titleView.text = pageTitle
        }
    }
}
