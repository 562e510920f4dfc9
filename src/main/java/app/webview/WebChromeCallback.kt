/*
 * Declares callbacks mirroring three WebChromeClient events: a received page title, load progress,
 * and a file chooser request with its ValueCallback for chosen Uris.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface WebChromeCallback {
    fun onReceivedTitle(view: WebView?, title: String?)

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun onShowFileChooser(
        view: WebView?,
        filePath: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean
}
