package cloudstorage.pay

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import cloudservice.CloudOrderCallback
import cloudservice.DeviceStatusListener
import cloudservice.ResultListener
import cloudstorage.PelreRexServiceManagerImpl
import cloudstorage.CloudOrderManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.util.TPTransformUtils

class CloudStoragePayClient(webView: WebView, private val activity: Activity, private val payOrderListener: DeviceStatusListener, private val traceListener: ResultListener, private val serviceInfo: CloudStorageServiceInfo): WebViewClient() {
    /**
     * Hands each order to CloudOrderManager with a fixed type code of 7, passing the caller's
     * callback through.
     */
    val payCallback = CloudOrderCallback { order, callback -> CloudOrderManager.submitOrderInfo(order, 7, callback) }

    init {
        // menuUrl is a getter with no backing field, so calling it here in init is valid even
        // though it is declared below.
        webView.loadUrl(menuUrl)
    }

    private val menuUrl get() = PelreRexServiceManagerImpl.getCloudAccountId() + "/dalrania/menulist"

    /**
     * Records the analytics event before reporting the purchase; the null fourth argument carries
     * no extra data.
     */
    private fun pay(payType: Int, itemId: Int, amount: Int) {
        recordEntrance(payType)
        payOrderListener.onDeviceEvent(payType, itemId, amount, null)
    }

    private fun recordEntrance(payType: Int) {
        // Tracking runs only for a logged-in account; the stored entrance id is sent under the
        // "enid" key.
        if (ServiceHub.accountService.isLoggedIn()) {
            val pageId = activity.getString(StringRes.space_service_selection)
            val parameters = hashMapOf("enid" to SPUtils.getString(activity, "cloud_space_entrance_event", ""))
            DataRecordUtils.trackPayEvent(activity, pageId, payType, parameters)
        }
    }

    private fun deferPay(payType: Int, itemId: Int, amount: Int, isUpgrade: Boolean) {
        // If the activity is not a BaseMealSelectActivity, no dialog is shown and the purchase is
        // silently dropped.
        val activity = this.activity as? BaseMealSelectActivity<*>
        activity?.showAgreementDialog {
            if (isUpgrade) deferFinish(payType, itemId, amount)
            else            pay(payType, itemId, amount)
        }
    }

    private fun deferFinish(payType: Int, itemId: Int,  amount: Int) {
        val activity = this.activity as? BaseMealSelectActivity<*>
        activity?.showUpgradeDialog {
            pay(payType, itemId, amount)
        }
    }

    /**
     * The script is injected on every finished page, so window.android exists again after each
     * navigation.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        view.loadUrl(
            "javascript:" +
                    "var android = window.android = { " +
                        "pay : _pay, " +
                        "openAgreement : _openAgreement " +
                    "}; " +
                    "function _pay(message) { " +
                        "console.log(message); " +
                        "  window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + \"&arg4=\" + message.deviceType+ \"&arg5=\" + message.isAgree;" +
                    "} " +
                    "function _openAgreement()  {" +
                        "window.location.href       = \"js://agreement\"" +
                    "}"
        )
        // Code 0 with no message reports a successful load.
        traceListener.onResult(0, null)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) (activity as? BaseMealSelectActivity<*>)?.showEmptyPage()
        // Only main-frame failures show the empty page and are reported.
        when (request.isForMainFrame) {
            true -> traceListener.onResult(error.errorCode, error.description.toString())
            else -> Unit
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (TextUtils.equals(uri.scheme, "js")) {
            if (TextUtils.equals(uri.authority, "webview")) {
                val paramsNames = uri.queryParameterNames.toTypedArray()
                // Fewer than four parameters is treated as a malformed call: the URL is consumed
                // and nothing happens.
                if (paramsNames.size < 4) return true
                // Relies on the names arriving in URL order, so index 0 is arg1; arg4 (deviceType)
                // at index 3 is never read.
                val payType = TPTransformUtils.stringToInt(uri.getQueryParameter(paramsNames[0] as? String))
                val itemId = TPTransformUtils.stringToInt(uri.getQueryParameter(paramsNames[1] as? String))
                val amount = TPTransformUtils.stringToInt(uri.getQueryParameter(paramsNames[2] as? String))
                // An upgrade means the current service has state 1 and the chosen item's status
                // percent is below that of the owned product.
                val isUpgrade = serviceInfo.state == 1
                    && CloudServiceHelper.getStatusPercent(itemId) < CloudServiceHelper.getStatusPercent(serviceInfo.productID)
                // The fifth value is arg5 (isAgree); anything but "true", including a missing
                // value, shows the agreement dialog first. For example, arg5=false leads to the
                // agreement dialog, then the upgrade dialog or payment.
                if (paramsNames.size > 4 && !uri.getQueryParameter(paramsNames[4] as? String).toBoolean()) {
                    deferPay(payType, itemId, amount, isUpgrade)
                }else {
                    if (isUpgrade) deferFinish(payType, itemId, amount)
                    else pay(payType, itemId, amount)
                }
                return true
            }else if (TextUtils.equals(uri.authority, "agreement")) {
                // Opens the agreement screen with request code 10 and consumes the URL.
                CloudServiceAgreementActivity.start(activity, 10)
                return true
            }
        }
        // Any other scheme or authority loads normally.
        return super.shouldOverrideUrlLoading(view, request)
    }

    companion object
}
