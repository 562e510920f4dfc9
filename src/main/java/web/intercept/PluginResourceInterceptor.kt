/*
 * Handler that serves a request from a plugin's cached package resources, optionally looking up a
 * transformed URL.
 */
package web.intercept

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.jaltatia.offlinepackagekit.core.PackageManager

import app.webview.WebRequestHandler
import app.webview.WebRequestInterceptor

class PluginResourceInterceptor(
    val pluginID: String,
    val urlTransform: ((String) -> String?)?
) : WebRequestHandler {

    override fun handleRequest(chain: WebRequestInterceptor): WebResourceResponse? {
        val request = chain.request()
        // 查看是否存在被缓存的插件文件，存在则使用
        val response = try {
            PackageManager.getResource(
                pluginID, urlTransform?.invoke(request.url.toString())
                    ?: request.url.toString()
            )
        } catch (e: Exception) {
            null
        }
        // A failed lookup or a null result falls through to the rest of the chain with the
        // original request; a null transform result uses the raw URL.
        return response ?: chain.intercept(request)
    }
}
