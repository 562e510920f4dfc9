package cloudstorage.ui

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.R
import app.cloudstorage3.ServiceHub
import cloudservice.CloudOrderCallback
import cloudservice.DeviceStatusListener
import cloudstorage.CloudOrderManager
import com.google.gson.JsonObject
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.util.TPTransformUtils

class ReminderWebViewClient(
    webView: WebView,
    private val activity: Activity,
    private val payOrderListener: DeviceStatusListener,
    private val serviceInfo: CloudStorageServiceInfo?
) : WebViewClient() {
    init {
        webView.loadUrl("${CloudServiceHelper.getShopUrl()}/reminder/menulist")
    }

    /**
     * Passes each order and its callback to CloudOrderManager.submitOrderInfo with a fixed 16 as
     * the second argument.
     */
    val payRequester = CloudOrderCallback { orderInfo, callback ->
        CloudOrderManager.submitOrderInfo(orderInfo, 16, callback)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // 前端需要做的一些方法映射
        view.loadUrl(
            "javascript: var android = window.android = { pay : _pay, openAgreement : _openAgreement }; " +
                "function _pay(message) { console.log(message); " +
                "  window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + \"&arg4=\" + message.deviceType+ \"&arg5=\" + message.isAgree;" +
                "} " +
                "function _openAgreement()  {window.location.href       = \"js://agreement\"}"
        )

        // Runs on every finished page, so the bridge and device info are injected again after each
        // navigation or reload.
        injectDeviceInfo(view)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // With a request argument this fires for sub-resources too; only a failed main frame
        // switches a BaseMealSelectActivity host to its empty page.
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) (activity as? BaseMealSelectActivity<*>)?.showEmptyPage()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (handleJsScheme(request?.url ?: return super.shouldOverrideUrlLoading(view, request)))
            return true
        return super.shouldOverrideUrlLoading(view, request)
    }

    private fun injectDeviceInfo(view: WebView) {
        JsonObject().apply {
            // True only when service info exists and has the AI assistant service; a null
            // serviceInfo gives false.
            addProperty("isShowAITip", serviceInfo?.hasAIAssistantService() == true)

            addProperty("isShowAgreement", true)
            // The object's JSON text, for example {"isShowAITip":false,"isShowAgreement":true}, is
            // wrapped in single quotes as the argument of the page's postDeviceInfo.
            view.loadUrl("javascript:postDeviceInfo('${this}')")
        }
    }

    // 处理js的跳转路由
    private fun handleJsScheme(uri: Uri): Boolean {
        if (uri.scheme == "js") {
            when (uri.authority) {
                "webview" -> {
                    (uri.queryParameterNames).toTypedArray().let {
                        // Parameters are read by their position in the query, not by name, so with
                        // the bridge's URL indexes 0 to 4 are arg1 to arg5; fewer than four are
                        // consumed without action.
                        if (it.size < 4)
                            return true
                        val payType = TPTransformUtils.stringToInt(uri.getQueryParameter(it[0]))
                        val itemId = TPTransformUtils.stringToInt(uri.getQueryParameter(it[1]))
                        val amount = TPTransformUtils.stringToInt(uri.getQueryParameter(it[2]))
                        // With a fifth parameter the agree flag decides: anything other than
                        // "true" (in any case) asks for agreement first, while "true" starts
                        // payment; with exactly four, payment starts directly.
                        if (it.size > 4) {
                            val isAgree = uri.getQueryParameter(it[4]).toBoolean()
                            if (!isAgree) {
                                showMealSelect(payType, itemId, amount)
                            } else {
                                startPay(payType, itemId, amount)
                            }
                        } else {
                            startPay(payType, itemId, amount)
                        }
                        return true
                    }
                }
                "agreement" -> {
                    // Consumed so the WebView stays on the shop page while the agreement screen
                    // opens.
                    CloudServiceAgreementActivity.start(activity, 13)
                    return true
                }
            }
        }
        return false
    }

    private fun startPay(payType: Int, itemId: Int, amount: Int) {
        // The pay event is recorded before the listener is notified with the three parsed values
        // and a null fourth argument.
        recordEntrance(payType)
        payOrderListener.onDeviceEvent(
            payType,
            itemId,
            amount,
            null
        )
    }

    private fun recordEntrance(payType: Int) {
        // Tracking happens only for a logged-in account; enid comes from the stored entrance
        // event, or is an empty string when none is stored.
        if (ServiceHub.accountService.isLoggedIn()) {
            val pageName = activity.getString(R.string.cloud_reminder_service_selection_page)
            val params = hashMapOf(
                "enid" to SPUtils.getString(
                    activity,
                    "cloud_reminder_entrance_event",
                    ""
                )
            )
            DataRecordUtils.trackPayEvent(
                activity,
                pageName,
                payType,
                params
            )
        }
    }

    private fun showMealSelect(payType: Int, itemId: Int, amount: Int) {
        (activity as? BaseMealSelectActivity<*>)?.apply {
            requestAgreement { startPay(payType, itemId, amount) }
        }
    }
}
