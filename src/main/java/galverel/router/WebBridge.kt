/*
 * Connects a `WebView` page to `BridgeRouter`. `registerInterface` exposes a `tsNativeBridge`
 * object whose calls are parsed as JSON requests and routed by method name. Async results go back
 * to the page by evaluating `bridge.callbackFinishResult` or `bridge.callbackProgressResult` with
 * the callback ids from the request. Sync calls return the router's string directly.
 */
package galverel.router

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.eventbus.EventBus
import bridge2.GalveRelRequestBean as BridgeRequest
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog

open class WebBridge (val webView: WebView) {

    companion object {}

    /**
     * Must be called before the page loads for `tsNativeBridge` to be visible to its scripts.
     */
    fun registerInterface() {
        webView.addJavascriptInterface(object {
            // Called by JavaScript on a non-UI thread and returns nothing; results arrive later
            // through the callback ids in `arg`.
            @JavascriptInterface
            fun callAsync(method: String, arg: String) {
                TPLog.d("GalveRel", "method: ${method}, arg: $arg")
                handleRequest(method, arg)
            }

            // Blocks the calling script until the router returns its string.
            @JavascriptInterface
            fun callSync(method: String, arg: String): String {
                TPLog.d("GalveRel", "method: ${method}, arg: $arg")
                return handleSyncRequest(method, arg)
            }

        }, "tsNativeBridge")
    }

    /**
     * `result` is inserted unquoted, so it must already be a valid JavaScript expression such as
     * JSON text. The third argument is always an empty string.
     */
    private fun sendFinishResult(callbackId: String, result: String) {
        val jsCode = "bridge.callbackFinishResult('${callbackId}', ${result}, '')"
        TPLog.d("GalveRel", "jsCode: $jsCode")
        // `evaluateJavascript` must run on the UI thread, while callbacks may fire on the bridge
        // thread.
        webView.post { webView.evaluateJavascript(jsCode, null) }
    }

    private fun sendProgressResult(callbackId: String?, result: String) {
        val jsCode = "bridge.callbackProgressResult('${callbackId}', ${result})"
        TPLog.d("GalveRel", "jsCode: $jsCode")
        webView.post { webView.evaluateJavascript(jsCode, null) }
    }

    private fun handleRequest(method: String, arg: String) {
        // Empty input is dropped without any callback to the page.
        if (method.isEmpty() || arg.isEmpty()) return
        // Events bypass the router and go straight to the event bus as raw JSON.
        if (method == "emitNativeEventFromJS") {
            EventBus.getInstance().dispatchJson(arg)
            return
        }

        val bridgeRequest = TPGson.fromJson(arg, BridgeRequest::class.java)
        if (bridgeRequest != null) {
            TPLog.d("GalveRel", "requestBean: $bridgeRequest")
            // A missing `requestData` becomes an empty params string rather than null.
            val params = bridgeRequest.requestData?.toString() ?: ""
            // Without a `finishCallback` id, the result is discarded.
            val callback: (result: String) -> Unit = { result ->
                bridgeRequest.finishCallback?.let {
                    sendFinishResult(it, result)
                }
            }
            // A `progressCallback` id selects the progressive route; otherwise the plain async
            // route is used.
            bridgeRequest.progressCallback?.let {
                val progress: (result: String) -> Unit = { result ->
                    sendProgressResult(bridgeRequest.progressCallback, result)
                }
                BridgeRouter.getInstance().handleProgressiveRequest(method, params, progress, callback)
            } ?: run {
                BridgeRouter.getInstance().handleAsyncRequest(method, params, callback)
            }
        }
    }

    private fun handleSyncRequest(method: String, arg: String): String{
        if (method.isNotEmpty() && arg.isNotEmpty()) {
            val bridgeRequest = TPGson.fromJson(arg, BridgeRequest::class.java)
            if (bridgeRequest != null) {
                TPLog.d("GalveRel", "requestBean: $bridgeRequest")
                val params = bridgeRequest.requestData?.toString() ?: ""
                return BridgeRouter.getInstance().handleSyncRequest(method, params)
            }

        }

        // Empty or unparsable input returns "", unlike the router's "{}" for failed requests.
        return ""
    }
}
