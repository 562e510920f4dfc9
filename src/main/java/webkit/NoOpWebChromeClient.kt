/*
 * Chrome callbacks that ignore title and progress updates and never show a file chooser.
 */
package webkit

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.WebChromeCallback

internal class NoOpWebChromeClient: WebChromeCallback {
    override fun onReceivedTitle(view: WebView?, title: String?) {}
    override fun onProgressChanged(view: WebView?, newProgress: Int) {}
    /**
     * Returning false tells the WebView that no chooser was opened, so filePathCallback is left
     * unused here.
     */
    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) = false
}
