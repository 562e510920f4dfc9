/*
 * Forwards WebChromeClient events to an optional WebChromeCallback. Title and progress events are
 * only passed on, and nothing happens when the delegate is null. The file chooser uses the
 * delegate's answer, and falls back to the platform default when the delegate is null or returns
 * null.
 */
package web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.WebChromeCallback

abstract class DelegatingWebChromeClient(val delegate: WebChromeCallback?): WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String) {
        delegate?.onReceivedTitle(view = view, title = title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        delegate?.onProgressChanged(view = view, newProgress = newProgress)
    }

    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        return delegate?.onShowFileChooser(view, filePathCallback, fileChooserParams)
            ?: super.onShowFileChooser(view, filePathCallback, fileChooserParams)
    }

}
