/*
 * Shows a web page bundled under the app's files directory inside a WebView with JavaScript on,
 * and bridges that page to native device requests. onCreate reads device and plugin details from
 * intent extras, registers ClientInterface as the page-facing object and loads index.html. When
 * the page calls pluginLoaded, the activity pushes a ClientConfigBean to
 * PluginInterface.recvClientConfig and hides the loading layout. Each recvPluginPostData call is
 * forwarded through PluginRequester.sendRawRequest. Its success or error comes back to
 * PluginInterface.recvClientResponseData tagged with the request's uuid. Every string sent to the
 * page is escaped by toJsStringLiteral first.
 */
package com.jaltatia.tppluginmarketimpl

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import app.binding2.WebPageBinding
import app.utils.AppRecoveryUtils
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tppluginmarketexport.bean.ClientConfigBean
import com.jaltatia.tppluginmarketexport.bean.ErrorCode
import com.jaltatia.tppluginmarketexport.bean.PluginErrRespBean
import com.jaltatia.tppluginmarketexport.bean.PluginReqBean
import com.jaltatia.tppluginmarketexport.bean.PluginSucRespBean
import com.jaltatia.text.string.decodeToUTF8
import java.io.File
import plugin.request.PluginRequester

class PluginWebViewActivity : CommonBaseActivity<WebPageBinding>() {

    private var pluginName: String? = null
    private var pluginUuid: String? = null
    private var pluginFileName: String = ""
    private var devId: String = ""
    private var listType: Int = -1
    private var devToken: String = ""
    /**
     * Set when AppRecoveryUtils takes over creation; onDestroy hands it back so the recovery
     * utility can decide whether super.onDestroy runs.
     */
    private var intercepted = false

    companion object {
        private val TAG = PluginWebViewActivity::class.java.simpleName
    }

    override fun initView() {

    }

    override fun createBinding(): WebPageBinding {
        return WebPageBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On interception super.onCreate is never called, so none of the WebView setup below
        // happens.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setTitleBar()

        pluginUuid = intent.getStringExtra("plugin_item_uuid")
        pluginName = intent.getStringExtra("plugin_item_name")
        // Missing extras fall back to "" or -1 and are forwarded to the page and requester
        // unchanged.
        pluginFileName = intent.getStringExtra("plugin_item_file_name") ?: ""
        listType = intent.getIntExtra("setting_plugin_list_type", -1)
        devId = intent.getStringExtra("setting_plugin_dev_id") ?: ""
        devToken = intent.getStringExtra("setting_plugin_dev_token") ?: ""
        // 页面加载时显示Loading, 插件加载完成后隐藏
        binding.contentLayout.visibility = View.VISIBLE

        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            // The page calls the @JavascriptInterface methods below through a global object with
            // this name.
            addJavascriptInterface(ClientInterface(), "ClientInterface")
            webChromeClient = ConsoleLogChromeClient()
        }

        // Resolves to <filesDir>/pluginMarket/dist/index.html; the config path "../<uuid>/" sent
        // later is relative to dist, so it points at <filesDir>/pluginMarket/<uuid>/.
        val filePath = this.filesDir.absolutePath + File.separator + "pluginMarket" + File.separator + "dist" + File.separator + "index.html"
        val url = "file://" + filePath
        TPLog.d(TAG, "loadURL:$url")

        binding.webView.loadUrl(url)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        super.onDestroy()
    }

    private fun setTitleBar() {
        binding.titleBar.apply {
            updateCenterText(intent.getStringExtra("plugin_item_name"))
            updateLeftImage {
                onBackPressed()
            }
        }
    }

    private fun toJsStringLiteral(value: String?): String {
        val builder = StringBuilder("'")
        for (c in value.toString()) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9')) {
                builder.append(c)
            } else {
                // A Char code is at most 0xFFFF, so %04x always gives four lowercase hex digits; a
                // surrogate pair yields two escapes.
                builder.append(String.format("\\u%04x", c.code))
            }
        }
        return builder.append("'").toString()
    }

    private fun postClientConfig() {
        // pluginLoaded is invoked on a WebView background thread, so loadUrl is posted to the UI
        // thread.
        binding.webView.post {
            val url = "javascript:PluginInterface.recvClientConfig(" +
                toJsStringLiteral(TPGson.toJson(ClientConfigBean("app", devId, devToken, "../" + pluginUuid + "/", pluginFileName))) + ")"
            TPLog.d(TAG, "url: $url")
            binding.webView.loadUrl(url)
        }
    }

    class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val msg = "[CONSOLE MSG]${consoleMessage.message()}\n at ${consoleMessage.sourceId()}:${consoleMessage.lineNumber()}"
            when (consoleMessage.messageLevel()) {
                ConsoleMessage.MessageLevel.DEBUG -> {
                    TPLog.d(TAG, msg)
                }
                ConsoleMessage.MessageLevel.ERROR -> {
                    TPLog.e(TAG, msg)
                }
                ConsoleMessage.MessageLevel.WARNING -> {
                    TPLog.w(TAG, msg)
                }
                else -> {
                    TPLog.v(TAG, msg)
                }
            }
            // Messages are logged here and still passed to the default handling.
            return super.onConsoleMessage(consoleMessage)
        }
    }

    /**
     * Inner so the bridge methods can read binding, devId, listType and the activity's helpers.
     */
    private inner class ClientInterface {

        @JavascriptInterface
        fun pluginLoaded() {
            Log.d(TAG, "pluginLoaded")
            // The config is pushed only after the page reports it has loaded, and before the
            // loading layout is hidden.
            postClientConfig() // 初始化页面加载完成
            // 隐藏Loading页面
            runOnUiThread { this@PluginWebViewActivity.hideLoading() }
        }

        @JavascriptInterface
        fun recvPluginPostData(data: String) {
            TPLog.d(TAG, "recvPluginPostData: $data")

            // If parsing fails, or param serializes to null, nothing is sent and the page gets no
            // response for that request.
            val reqData = TPGson.tpFromJson(data, PluginReqBean::class.java)
            if (reqData != null) {
                val paramJson = TPGson.toJson(reqData.param)
                if (paramJson != null) {
                    // Both callbacks answer through recvClientResponseData with reqData.uuid,
                    // letting the page match replies to requests. Success sends resp via
                    // toJSString and decodeToUTF8; failure wraps errCode in ErrorCode.
                    PluginRequester.sendRawRequest(devId, listType, paramJson,
                        { resp ->
                            var responseUrl = "javascript:PluginInterface.recvClientResponseData("
                            responseUrl += toJsStringLiteral(PluginSucRespBean(reqData.uuid, resp).toJSString().decodeToUTF8()) + ")"
                            TPLog.d(TAG, "suc response url: $responseUrl")
                            binding.webView.loadUrl(responseUrl)
                        },
                        { errCode ->
                            var responseUrl = "javascript:PluginInterface.recvClientResponseData("
                            responseUrl += toJsStringLiteral(TPGson.toJson(PluginErrRespBean(reqData.uuid, ErrorCode(errCode)))) + ")"
                            TPLog.d(TAG, "err response url: $responseUrl")
                            binding.webView.loadUrl(responseUrl)
                        }
                    )
                }
            }
        }

        @JavascriptInterface
        fun recvSuccessData(data: String) {
            TPLog.d(TAG, "recvSuccessData: $data")
        }

        private fun PluginWebViewActivity.hideLoading() {
            binding.contentLayout.visibility = View.GONE
        }
    }

}
