package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Lets page content (a video, say) go full screen: its view covers [root] until the page leaves
 * full screen, and the web view shows again.
 */
class FullScreenChromeClient(private val root: ViewGroup, private val webView: WebView) : WebChromeClient() {

    private var customView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second request first removes the current view, so root holds at most one custom view.
        onHideCustomView()
        customView = view
        this.callback = callback
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.visibility = View.GONE
    }

    override fun onHideCustomView() {
        // With nothing shown there is nothing to undo, and the callback is not invoked.
        val view = customView ?: return
        root.removeView(view)
        customView = null
        webView.visibility = View.VISIBLE
        // Tells the page full screen ended, once the web view is visible again.
        callback?.onCustomViewHidden()
        callback = null
    }
}
