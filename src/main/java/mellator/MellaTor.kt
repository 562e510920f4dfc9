/*
 * Keeps a small pool of pre-built TPWebView instances so a screen can take a ready view instead of
 * building one. init fills the pool, obtain hands out a pooled view rebased onto the caller's
 * context, and recycle destroys a used view and builds a replacement to refill the pool. Pooled
 * views wrap the application context in a MutableContextWrapper, which is what lets obtain swap
 * their base context.
 */
package mellator

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.jaltatia.webview.view.TPWebView
import selraria.KitConfig
import java.util.LinkedList

class MellaTor private constructor() {
    companion object {
        /**
         * A single shared instance, built under a lock on the first getInstance call.
         */
        private val sharedInstance: MellaTor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MellaTor() }
        var poolSize = 3
        fun getInstance(): MellaTor {
            return sharedInstance
        }
    }

    private val pool = LinkedList<TPWebView>()
    private var params: KitConfig? = null

    fun init(params: KitConfig, appContext: Application) {
        // The pool's target size is replaced by retryCount.
        poolSize = params.retryCount
        this.params = params
        WebView.setWebContentsDebuggingEnabled(params.isDebugMode)
        // Only the gap is filled. With 1 view pooled and a size of 3, two views are created, so
        // calling init again does not overfill the pool.
        for (i in pool.size until poolSize) {
            val webView = createWebView(MutableContextWrapper(appContext), this.params)
            pool.add(webView)
        }
    }

    fun obtain(context: Context): TPWebView {
        var webView: TPWebView
        if (pool.size > 0) {
            webView = pool.remove()
            val wrapper = webView.context as MutableContextWrapper?
            wrapper?.baseContext = context
        } else {
            // Built directly on the given context without a wrapper, and without settings if init
            // has not run yet.
            webView = createWebView(context, params)
        }
        return webView
    }

    fun recycle(webView: TPWebView) {
        webView.destroy()
        // The given view is never put back. For example, with a size of 3 and 2 views pooled, one
        // fresh view is added.
        if (pool.size < poolSize) {
            val view = createWebView(MutableContextWrapper(webView.context.applicationContext), params)
            pool.add(view)
        }
    }

    private fun createWebView(context: Context, params: KitConfig?): TPWebView {
        val webView = TPWebView(context)
        if (params != null) {
            webView.webViewParams = params
        }
        return webView
    }
}
