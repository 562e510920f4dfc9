/*
 * Holds the settings that WebSettingsApplier copies onto a WebView, one field per WebSettings
 * property plus the user-agent pair. The Builder starts each value at a default, changes it
 * through fluent setters that return the same builder, and build() hands its current values to the
 * private constructor. The public primary constructor can also be called directly, in which case
 * every value must be supplied.
 */
package app.webview2

import android.webkit.WebSettings
import android.webkit.WebSettings.LayoutAlgorithm

/**
 * Only javaScriptEnabled, loadWithOverviewMode and domStorageEnabled can change after construction. Builder defaults
 * fill every field not set.
 */
class WebSettingsParams(
        var javaScriptEnabled: Boolean,
        //设置webView调用javascript的权限
        val javaScriptCanOpenWindowsAutomatically: Boolean,  //设置webView能弹出窗口
        var loadWithOverviewMode: Boolean,
        //缩放至屏幕的大小设置
        val useWideViewPort: Boolean,//设置webView支持双击缩放
        val layoutAlgorithm: LayoutAlgorithm,//设置页面结构优先级及缩放时重新布局
        //设置支持缩放
        val supportZoom: Boolean, val builtInZoomControls: Boolean, val displayZoomControls: Boolean,
        val loadsImagesAutomatically: Boolean, val blockNetworkImage: Boolean, var domStorageEnabled: Boolean,
        //设置webSql存储，H5 5+新特性
        val databaseEnabled: Boolean,
        val mixedContentMode: Int, val cacheMode: Int,//设置网络访问模式
        //设置文件操作
        val allowFileAccess: Boolean, val textZoom: Int,//设置字体默认缩放比例
        val userAgentString: String, val isUseCustomUserAgent: Boolean) {
    /**
     * Passes builder values by position in the primary constructor's order; several neighbours are
     * Booleans, so a swapped pair still compiles and quietly sets the wrong WebView property.
     */
    private constructor(builder: Builder) : this(builder.isJavaScriptEnabled, builder.isJavaScriptCanOpenWindowsAutomatically,
            builder.isLoadWithOverviewMode, builder.isUseWideViewPort, builder.layoutAlgorithm,
            builder.isSupportZoom, builder.isBuiltInZoomControls, builder.isDisplayZoomControls,
            builder.isLoadsImagesAutomatically, builder.isBlockNetworkImage, builder.isDomStorageEnabled,
            builder.isDatabaseEnabled, builder.mixedContentMode, builder.cacheMode,
            builder.isAllowFileAccess, builder.textZoom, builder.userAgentString, builder.isUseCustomUserAgent) {
    }

    /**
     * Each property has a private setter, so values change only through the methods below.
     */
    class Builder {
        var isJavaScriptEnabled = true
            private set
        var isJavaScriptCanOpenWindowsAutomatically = true
            private set
        var isLoadWithOverviewMode = true
            private set
        var isUseWideViewPort = true
            private set
        var layoutAlgorithm = LayoutAlgorithm.NORMAL
            private set
        /**
         * Zoom support is off by default, although built-in zoom controls default to on.
         */
        var isSupportZoom = false
            private set
        var isBuiltInZoomControls = true
            private set
        var isDisplayZoomControls = false
            private set
        var isLoadsImagesAutomatically = true
            private set
        var isBlockNetworkImage = false
            private set
        var isDomStorageEnabled = true
            private set
        var isDatabaseEnabled = true
            private set
        /**
         * By default a secure page loads no insecure content.
         */
        var mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            private set
        var cacheMode = -1
            private set
        var isAllowFileAccess = true
            private set
        var textZoom = 100
            private set
        /**
         * The agent string and its custom flag are set only together, by setUserAgentString, so
         * the flag always matches the string it came with.
         */
        var userAgentString = ""
            private set
        var isUseCustomUserAgent = false
            private set

        /**
         * Each setter returns this so calls chain, for example Builder().setTextZoom(120).build().
         */
        fun setJavaScriptEnabled(javaScriptEnabled: Boolean): Builder {
            isJavaScriptEnabled = javaScriptEnabled
            return this
        }

        fun setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically: Boolean): Builder {
            this.isJavaScriptCanOpenWindowsAutomatically = javaScriptCanOpenWindowsAutomatically
            return this
        }

        fun setLoadWithOverviewMode(loadWithOverviewMode: Boolean): Builder {
            this.isLoadWithOverviewMode = loadWithOverviewMode
            return this
        }

        fun setUseWideViewPort(useWideViewPort: Boolean): Builder {
            this.isUseWideViewPort = useWideViewPort
            return this
        }

        fun setLayoutAlgorithm(algorithm: LayoutAlgorithm): Builder {
            this.layoutAlgorithm = algorithm
            return this
        }

        fun setSupportZoom(supportZoom: Boolean): Builder {
            isSupportZoom = supportZoom
            return this
        }

        /**
         * Paired setters change both values at once, so a caller must state both even to change
         * one. Example: setBuiltInAndDisplayZoomControls(true, true) keeps built-in controls on
         * and also shows them.
         */
        fun setBuiltInAndDisplayZoomControls(builtInZoomControls: Boolean, displayZoomControls: Boolean): Builder {
            isBuiltInZoomControls = builtInZoomControls
            isDisplayZoomControls = displayZoomControls
            return this
        }

        /**
         * Both values reach the applier unchanged; a true blockNetworkImage stops network images
         * even when loadsImagesAutomatically is true.
         */
        fun setLoadsImagesAndBlockNetworkImage(loadsImagesAutomatically: Boolean, blockNetworkImage: Boolean): Builder {
            isLoadsImagesAutomatically = loadsImagesAutomatically
            isBlockNetworkImage = blockNetworkImage
            return this
        }

        fun setDomStorageAndDatabaseEnabled(domStorageEnabled: Boolean, databaseEnabled: Boolean): Builder {
            isDomStorageEnabled = domStorageEnabled
            isDatabaseEnabled = databaseEnabled
            return this
        }

        fun setMixedContentMode(mixedContentMode: Int): Builder {
            this.mixedContentMode = mixedContentMode
            return this
        }

        fun setCacheMode(cacheMode: Int): Builder {
            this.cacheMode = cacheMode
            return this
        }

        fun setAllowFileAccess(allowFileAccess: Boolean): Builder {
            isAllowFileAccess = allowFileAccess
            return this
        }

        fun setTextZoom(textZoom: Int): Builder {
            this.textZoom = textZoom
            return this
        }

        fun setUserAgentString(userAgent: String, useCustomUserAgent: Boolean): Builder {
            this.userAgentString = userAgent
            isUseCustomUserAgent = useCustomUserAgent
            return this
        }

        /**
         * Each call makes a new params object from the current values, so the builder can be
         * reused, and objects built earlier keep their values.
         */
        fun build(): WebSettingsParams {
            return WebSettingsParams(this)
        }
    }
}
