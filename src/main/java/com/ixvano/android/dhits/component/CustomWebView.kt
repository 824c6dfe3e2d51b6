/*
 * WebView that records the last URL it was asked to load and splits page titles of the form
 * title@key into their two parts. Outside layout preview, the constructor applies fixed settings
 * and a long-click listener. reload goes back through loadUrl, so the recorded URL stays current.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import java.util.HashMap
import recycler.ConsumingLongClickListener
import app.util.Logger

class CustomWebView : WebView {
    private var loadedUrl: String? = null
    /**
     * Uses the URL last passed to loadUrl and falls back to the WebView's url only before any such
     * call.
     */
    val loadUrl: String?
        get() = if (loadedUrl != null) loadedUrl else url

    override fun getTitle(): String? {
        val titleData = super.getTitle()
        titleData ?: return null
        // Trailing empty pieces are dropped: "Home@abc" gives "Home", "Home@" gives "Home", and
        // "@" leaves no pieces, so the result is "".
        val list = titleData.split("@".toRegex()).dropLastWhile { it.isEmpty() }
        return list.toTypedArray().getOrElse(0) { "" }
    }

    // Titles have the form "title@key"; the key is the part after '@'.
    val titleKey: String?
        get() {
            val titleData = super.getTitle()
            titleData ?: return null
            val data = titleData.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Exactly two pieces are required: "a@b" gives "b", while "a" or "a@b@c" give "".
            return if (data.size == 2) data[1] else ""
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        HashMap<String, String>()
        // isInEditMode is true in layout editors, where these settings and the listener are
        // skipped.
        if (!isInEditMode) {
            setMapTrackballToArrowKeys(true)
            isLongClickable = true
            isScrollbarFadingEnabled = true
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
            val webSettings = settings
            webSettings.setJavaScriptEnabled(true)
            webSettings.setPluginState(WebSettings.PluginState.ON)
            webSettings.setSupportMultipleWindows(false)
            webSettings.setSupportZoom(false)
            webSettings.setBuiltInZoomControls(false)
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            setOnLongClickListener(ConsumingLongClickListener())
        }
    }

    override fun destroy() {
        // Detaches the chrome client before the WebView is torn down.
        webChromeClient = null
        super.destroy()
    }

    override fun loadUrl(url: String) {
        val message = "displayedScreenForLoadUrl : $url"
        val logLevel = Logger.logLevel

        // Recorded before the load starts, so the loadUrl property reflects it at once.
        loadedUrl = url
        super.loadUrl(url)
    }

    interface OnLoadUrlListener

    fun setOnLoadUrlListener(listener: OnLoadUrlListener?) {
    }

    override fun goBack() {
        super.goBack()
    }

    override fun reload() {
        // Reloads by calling the overridden loadUrl with the current url, so loadedUrl is updated
        // too. Nothing happens when url is null.
        super.getUrl()?.let { loadUrl(it) }
    }
}
