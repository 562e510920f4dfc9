package app.flowcard

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import cloudservice.CloudOrderCallback
import cloudservice.DeviceStatusListener
import cloudservice.ResultListener
import cloudstorage.CloudOrderManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import org.json.JSONObject

class UpgradeWebViewClient(
    webView: WebView,
    productId: Int,
    effectiveTimestamp: Long,
    private val bindID: String,
    private val activity: Activity,
    private val payOrderListener: DeviceStatusListener,
    private val traceListener: ResultListener
    ) : WebViewClient() {

    init {
        // For example, productId 5 and effectiveTimestamp 1000 load the shop URL plus
        // /flowcard/UpgradeList?productId=5&effectiveTimestamp=1000.
        webView.loadUrl("${CloudServiceHelper.getShopUrl() + UPGRADE_LIST}?productId=$productId&effectiveTimestamp=$effectiveTimestamp")
    }

    /**
     * Each order is bound to the bindID given at construction through CloudOrderManager.bindOrder,
     * rather than submitted on its own.
     */
    private val orderCallback = CloudOrderCallback { orderInfo, callback ->
        CloudOrderManager.bindOrder(orderInfo, bindID, callback)
    }

    fun getOrderCallback(): CloudOrderCallback {
        return orderCallback
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // Unlike the batch page's bridge, _pay sends no amount. isAgree therefore arrives as arg3,
        // and handleJsUri reads it at position 2.
        view.loadUrl("javascript:var android = window.android = { pay : _pay, openAgreement : _openAgreement, bottomClick : _bottomClick }; " +
                "function _pay(message) { console.log(message); " +
                "  window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + " +
                "message.isAgree;" +
                "} " +
                "function _openAgreement() " +
                " {window.location.href       = \"js://agreement\"} " +
                "function _bottomClick(message) " +
                " {window.location.href = \"js://bottomClick?arg1=\" + encodeURIComponent(message.url);}")

        val dataObject = JSONObject()
        dataObject.put("isShowAgreement", true)
        injectDeviceInfo(view, dataObject.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Consumes the navigation only when handleJsUri handled it, otherwise falls back to the
        // default behaviour.
        request.url?.takeIf { handleJsUri(it) }?.let { return true }
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Only main-frame failures show the empty page and are reported to traceListener.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            (activity as? BaseMealSelectActivity<*>)?.let { it.showEmptyPage() }
            traceListener.onResult(error.errorCode, error.description.toString())
        }
    }

    fun getAgreementType(): Int {
        return 9
    }

    fun handleJsUri(uri: Uri): Boolean {
        if (uri.scheme == "js") {
            when (uri.authority) {
                // 发起支付
                "webview" -> {
                    val args = uri.queryParameterNames.toTypedArray()
                    val payType: Int
                    val itemId: Int
                    // With fewer than two parameters, both payType and itemId fall back to 0.
                    if (args.size >= 2) {
                        payType = Integer.valueOf(uri.getQueryParameter(args[0]) ?: "0")
                        itemId = Integer.valueOf(uri.getQueryParameter(args[1]) ?: "0")
                    } else {
                        payType = 0
                        itemId = 0
                    }
                    // A third argument holds isAgree. Inside BaseMealSelectActivity, any value
                    // other than true (case-insensitive) shows the agreement dialog, defers
                    // payment to its callback and returns without paying now.
                    if (args.size > 2 && activity is BaseMealSelectActivity<*>) {
                        val isAgree = uri.getQueryParameter(args[2])?.toBoolean()
                        if(isAgree != true){
                            activity.showAgreementDialog(
                                {
                                    payOrderListener.onDeviceEvent(payType, itemId, 1, null)
                                }
                            )
                            return true
                        }
                    }
                    // An upgrade is always paid with an amount of 1, whatever the page selected.
                    payOrderListener.onDeviceEvent(payType, itemId, 1, null)
                    val value = SPUtils.getString(activity, FLOW_CARD_ENTRANCE_EVENT, "")
                    val event = HashMap<String, String>().apply {
                        put("enid", value)
                    }
                    return true
                }
                "agreement" -> {
                    CloudServiceAgreementActivity.start(activity, getAgreementType())
                    return true
                }
                "bottomClick" -> {
                    val args = uri.queryParameterNames.toTypedArray()
                    // Uses the page's URL when given, otherwise the shopping guide page under the
                    // shop URL.
                    val webUri = if (args.isNotEmpty()) {
                        uri.getQueryParameter(args[0]) ?:"${CloudServiceHelper.getShopUrl() + SHOPPING_GUIDE_AIPAAS}"
                    } else {
                        "${CloudServiceHelper.getShopUrl() + SHOPPING_GUIDE_AIPAAS}"
                    }
                    ReadWebViewActivity.launch(activity, webUri, "", DrawableRes.tips_page_icon,false)
                    return true
                }
                else -> return false
            }
        } else {
            return false
        }
    }

    fun injectDeviceInfo(webview: WebView, deviceInfo: String) {
        webview.loadUrl("javascript:postDeviceInfo('$deviceInfo')")
    }

    /**
     * Page paths joined to the shop URL, and the preference key read when payment starts.
     */
    companion object {
        private const val UPGRADE_LIST = "/flowcard/UpgradeList"
        private const val SHOPPING_GUIDE_AIPAAS = "/pages/shoppingGuideAipaas.html"
        private const val FLOW_CARD_ENTRANCE_EVENT = "flow_card_entrance_event"
    }
}
