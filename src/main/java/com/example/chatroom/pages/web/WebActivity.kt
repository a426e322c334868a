/*
 * Shows a detail screen in a WebView. It reads a URL, title and HTML fragment from the launching
 * intent, sets up the header and back button, then loads the URL if one is given. Otherwise it
 * wraps the fragment in a full page whose colors follow the theme's light or dark navigation bar
 * style. The views are bound in onCreate, and onDestroy depends on webView having been assigned
 * there. When both URL and HTML are empty, nothing is loaded and the WebView stays blank.
 */
package com.example.chatroom.pages.web

import android.graphics.PorterDuff
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.chat.ThemeManager
import app.ids.LayoutRes
import app.ids.ViewIds
import webclient.PageChromeClient
import webclient.PageWebViewClient

/**
 * 详情 WebView Activity：加载远端 URL，或作为兜底展示富文本详情。
 */
class WebActivity : ActivityHost() {

    /**
     * These are assigned in onCreate right after setContentView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: TextView
    lateinit var progressBar: ProgressBar
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState); setContentView(LayoutRes.activity_web)
        // A missing extra becomes an empty string, and the branch below treats an empty string the
        // same as an absent one.
        val url = intent.getStringExtra("extra_url").orEmpty()
        val title = intent.getStringExtra("extra_title").orEmpty()
        val html = intent.getStringExtra("extra_html").orEmpty()
        titleView = findViewById(ViewIds.tvTitle)
        progressBar = findViewById(ViewIds.progressBar)
        webView = findViewById(ViewIds.webView)

        // An empty or missing title falls back to the fixed heading "详情".
        titleView.text = if (title.isNotEmpty()) title else "详情"
        findViewById<ImageView>(ViewIds.ivBack).apply {
            // SRC_IN replaces the icon's colors with the navigation bar tint and keeps the icon's
            // alpha shape.
            setColorFilter(ThemeManager.getNavigationBarTint(), PorterDuff.Mode.SRC_IN)
            setOnClickListener { finish() }
        }

        // These settings are applied before either load call, so they affect the first page load.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        webView.webViewClient = PageWebViewClient(this, title)
        webView.webChromeClient = PageChromeClient(this)

        // The URL takes priority, so when both extras are present the HTML is ignored; when
        // neither is present no branch runs.
        when {
            url.isNotEmpty() -> webView.loadUrl(url)
            html.isNotEmpty() -> {
                // Only the exact value "dark" picks the dark palette; a missing key resolves to
                // "light", and any other value also gives the light palette.
                val isDark = ThemeManager.getString("common.navigationBar.style.value", "light") == "dark"
                val quoteText = if (isDark) "#8E8E93" else "#666666"
                val quoteBg = if (isDark) "#1C1C1E" else "#f6f7fb"
                val codeBg = if (isDark) "#1C1C1E" else "#f6f7fb"
                val pageBg = if (isDark) "#17181A" else "#ffffff"
                val pageText = if (isDark) "#E5E5EA" else "#1a1a1a"
                val quoteLine = if (isDark) "#3a3a3c" else "#d9d9d9"
                val thBorder = if (isDark) "rgba(255,255,255,0.08)" else "#e5e5e5"
                val linkColor = if (isDark) "#00C088" else "#00B2C2"
                // Loading with a base URL lets relative links and image paths inside the fragment
                // resolve against that origin. trimIndent removes the first and last blank lines
                // and the indentation that all lines share, including the lines of the inserted
                // fragment.
                webView.loadDataWithBaseURL(
                    "https://chat.example/",
                    ("\n            <!DOCTYPE html><html lang=\"zh-CN\"><head>\n            <meta charset=\"utf-8\">\n            <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n            <style type=\"text/css\">\n            *{ -webkit-tap-highlight-color: rgba(0,0,0,0); }\n            html,body{ margin:0; padding:0; }\n            body{ padding:16px 16px 32px; font-size:16px; line-height:1.7; color:${pageText}; background:${pageBg}; word-wrap:break-word; -webkit-text-size-adjust:100%; }\n            p{ margin:0 0 12px 0; }\n            img{ max-width:100% !important; height:auto !important; border-radius:6px; display:block; }\n            video{ max-width:100% !important; height:auto !important; }\n            a{ color:${linkColor}; word-break:break-all; }\n            h1,h2,h3,h4,h5{ line-height:1.4; margin:18px 0 10px; }\n            ul,ol{ padding-left:22px; margin:0 0 12px; }\n            blockquote{ margin:0 0 12px; padding:8px 12px; color:${quoteText}; background:${quoteBg}; border-left:3px solid ${quoteLine}; }\n            table{ max-width:100%; border-collapse:collapse; } td,th{ border:1px solid ${thBorder}; padding:4px 8px; }\n            pre{ white-space:pre-wrap; word-wrap:break-word; background:${codeBg}; padding:10px; border-radius:6px; }\n            </style></head><body>"
                            + html
                            + "</body></html>\n        ").trimIndent(),
                    "text/html",
                    "utf-8",
                    null
                )
            }
        }
    }

    /**
     * Loading is stopped and the WebView destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        webView.stopLoading(); webView.destroy(); super.onDestroy()
    }
}
