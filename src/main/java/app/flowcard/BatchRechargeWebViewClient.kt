package app.flowcard

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard3.hasActiveOrStartedSpecialPackage
import app.flowcard3.hasActiveSecondaryPackage
import app.flowcard3.hasActiveSpecialPackage
import app.flowcard3.hasLifeTimePackage
import app.flowcard3.hasCloudStorageService as isCloudStorageActive
import app.flowcard3.isLandscapePage as isLandscape
import app.flowcard3.isSpecialPackageId as isPremiumPackageId
import app.flowcard3.isSecondaryPackageId
import app.utils.CommonHelper
import cloudservice.CloudOrderCallback
import cloudservice.DeviceStatusListener
import cloudstorage.CloudOrderManager
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.uifoundation.view.TitleBar
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * 批量购买卡包h5页面逻辑处理
 *
 * @param activity                Activity
 * @param webView                 WebView
 * @param coroutineScope          CoroutineScope
 * @param flowCardInfos           ArrayList<FlowCardInfoBeanForChooseDevice>
 * @param batchType               Int
 * @param payOrderListener        DeviceStatusListener
 */
class BatchRechargeWebViewClient(
    private val activity: Activity,
    webView: WebView,
    private val coroutineScope: CoroutineScope,
    private val flowCardInfos: ArrayList<FlowCardInfoBeanForChooseDevice>,
    private val batchType: Int,
    private val payOrderListener: DeviceStatusListener,
) : WebViewClient() {
    /**
     * Picks the page path from batchType and appends the device count. For example, batchType 12
     * with three devices gives the shop URL plus /flowcard/BatchPurchaseList?devicenum=3. Any type
     * other than 11, 12 or 13 leaves only the shop URL followed by the query.
     */
    fun getUrl(): String {
        val page = when (batchType) {
            11 -> "/flowcard/BatchRechargeList" //批量续费
            12 -> "/flowcard/BatchPurchaseList" //批量购买
            13 -> "/flowcard/batchrechargev3" //用量卡批量续费v3
            else -> {
                ""
            }
        }
        return "${CloudServiceHelper.getShopUrl() + page}?devicenum=${flowCardInfos.size}"
    }

    /**
     * Kotlin runs this block during construction, ahead of the orderCallback initializer below, so
     * loading begins the moment the client is created.
     */
    init {
        webView.loadUrl(getUrl())
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    /**
     * Order submission hook handed out through getOrderCallback. Each order and its callback go to
     * CloudOrderManager.submitOrderAsync, together with the coroutineScope given to the
     * constructor.
     */
    private val orderCallback = CloudOrderCallback { orderInfo, callback ->
        CloudOrderManager.submitOrderAsync(coroutineScope, orderInfo, callback)
    }

    fun getOrderCallback(): CloudOrderCallback {
        return orderCallback
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        view.loadUrl("javascript:var android = window.android ={ " +
                "pay : _pay, openAgreement : _openAgreement, bottomClick : _bottomClick, toast : _toast, selectBatchProduct : _selectBatchProduct, backToSelectDevice : _backToSelectDevice}; " +
                "function _pay(message) { console.log(message); " +
                "  window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" +" +
                "message.amount + \"&arg4=\" + message.isAgree;" +
                "} " +
                "function _openAgreement() " +
                " {window.location.href       = \"js://agreement\"} " +
                "function _toast(message) {" +
                "window.location.href       = \"js://toast?arg1=\" + message.toastName + \"&arg2=\" + message.toastText;" +
                "} " +
                "function _selectBatchProduct(info) {" +
                "window.location.href       = \"js://selectBatchProduct?arg1=\" + info.productID;" +
                "} " +
                "function _backToSelectDevice() " +
                " {window.location.href       = \"js://backToSelectDevice\"} " +
                "function _bottomClick(message) " +
                " {window.location.href = \"js://bottomClick?arg1=\" + encodeURIComponent(message.url);}")

        // Initial data for the page: the agreement flag, a deviceType only when the first device
        // is a solar controller, and isSupportAPPSpecific. That last value is true when at least
        // one device supports it and false when the list is empty.
        val dataObject = JSONObject()
        dataObject.put("isShowAgreement", true)
        val deviceId = flowCardInfos.getOrNull(0)?.cloudDeviceId ?: ""
        val serviceDevice = getServiceDevice(deviceId)
        if (serviceDevice.isSolarController()) {
            dataObject.put("deviceType", CommonHelper.getSolarPowerType())
        }
        dataObject.put("isSupportAPPSpecific", flowCardInfos.any { getServiceDevice(it.cloudDeviceId).isSupportAPPSpecific() })
        injectDeviceInfo(view, dataObject.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returns true, which stops the WebView from navigating, only when handleJsUri recognised
        // and handled the URL. Every other URL gets the default behaviour.
        request.url?.takeIf { handleJsUri(it, view) }?.let { return true }
        return super.shouldOverrideUrlLoading(view, request)
    }

    fun getServiceDevice(cloudDeviceId: String): DeviceForService {
        return ServiceHub.devInfoService.getDeviceInfo(cloudDeviceId, -1, 0)
    }

    /**
     * Fallback tips page for bottomClick when the page supplies no URL. batchType 13 gets the
     * flow-card tips page, and every other type gets the shopping guide.
     */
    fun getTipsPagePath(): String {
        return if (batchType == 13) {
            "/pages/flowcard-tips.html"
        } else {
            "/pages/shoppingGuideAipaas.html"
        }
    }

    /**
     * Returns an empty string when the device may buy product daysType, otherwise the message
     * explaining why not. The first matching branch wins, so a landscape device is judged only by
     * the landscape rules and never reaches the daysType checks below.
     */
    fun getPurchaseError(daysType: Int, device: FlowCardInfoBeanForChooseDevice): String {
        when {
            // 只有兼容横屏版本的逻辑
            device.isLandscape() -> {
                when {
                    device.hasLifeTimePackage() -> {
                        return activity.getString(StringRes.tpservice_plz_renew_on_pc)
                    }
                    device.hasActiveSecondaryPackage() && isSecondaryPackageId(daysType) -> {
                        return activity.getString(StringRes.plz_renew_45_day_on_pc)
                    }
                    isCloudStorageActive(device.cloudDeviceId) && isPremiumPackageId(daysType) -> {
                        return activity.getString(StringRes.plz_renew_ccs_premium_on_pc)
                    }
                    !getServiceDevice(device.cloudDeviceId).isSupportAPPSpecific() &&
                            isPremiumPackageId(daysType) -> return activity.getString(StringRes.oversea_plz_renew_ccs_premium_on_pc)
                    else -> {
                        // Counts units across both lists. For example, packages of 100 and 100
                        // plus a bag of 100 sum to exactly 300 and block the purchase. Any other
                        // total lets the landscape device through with an empty string.
                        var renewNum = 0
                        device.packageList.forEach { renewNum += it.number }
                        device.bagList.forEach { renewNum += it.number }
                        if (renewNum == 300) {
                            return activity.getString(StringRes.tpservice_already_300_on_pc)
                        }
                    }
                }
            }
            // For daysType 128 the checks run in this order, so a device from supplier yiyuan gets
            // that message even if it also has a special package or active cloud storage.
            daysType == 128 -> {
                return when {
                    TextUtils.equals(device.supplier, "yiyuan") -> {
                        activity.getString(StringRes.not_purchased_on_current_version)
                    }
                    device.hasActiveOrStartedSpecialPackage() -> {
                        activity.getString(StringRes.tpservice_already_45_purchased)
                    }
                    isCloudStorageActive(device.cloudDeviceId) -> {
                        activity.getString(StringRes.tpservice_is_ai_detection_cannot_purchased)
                    }
                    device.packageList.size == 6 -> {
                        activity.getString(StringRes.tpservice_flow_package_is_up_to_limit)
                    }
                    else -> ""
                }
            }
            // Only bagList units count here, unlike the landscape rule, which adds packageList
            // too. A total of exactly 300 blocks the purchase, and any other total returns an
            // empty string.
            daysType == 99 || daysType == 130 -> {
                return when  {
                    device.hasActiveSpecialPackage() -> {
                        activity.getString(StringRes.flow_tip_already_yiyuan_purchased)
                    }
                    else -> {
                        var renewNum = 0
                        device.bagList.forEach { renewNum += it.number }
                        if (renewNum == 300) {
                            return activity.getString(StringRes.flow_tip_yiyuan_already_300_on_pc)
                        }
                        ""
                    }
                }
            }
            else -> {
                // Every other product type is refused only when the device already has six
                // packages.
                if (device.packageList.size == 6) {
                    return activity.getString(StringRes.tpservice_flow_package_is_up_to_limit)
                }
            }
        }
        return ""
    }

    /**
     * Returns true when the URI uses the js scheme with a known authority and was handled,
     * otherwise false so the WebView loads it normally. Values are read by position, relying on
     * Uri returning parameter names in order of first appearance, so args[0] is arg1.
     */
    fun handleJsUri(uri: Uri, webView: WebView?): Boolean {
        if (uri.scheme == "js") {
            when (uri.authority) {
                // 发起支付
                "webview" -> {
                    val args = uri.queryParameterNames.toTypedArray()
                    // A missing value becomes 0 through the elvis default.
                    val payType = uri.getQueryParameter(args[0])?.toIntSafe() ?: 0
                    val itemId: Int = uri.getQueryParameter(args[1])?.toIntSafe() ?: 0
                    val amount = uri.getQueryParameter(args[2])?.toIntSafe() ?: 0
                    // A fourth argument triggers the agreement check, but only inside
                    // BaseMealSelectActivity. Any isAgree other than true (toBoolean ignores case)
                    // shows the batch agreement dialog and returns without paying; the dialog gets
                    // the same payment call to run later and whether the first device is
                    // landscape. In any other activity, or with only three arguments, payment
                    // starts at once.
                    if (args.size > 3 && activity is BaseMealSelectActivity<*>) {
                        val isAgree = uri.getQueryParameter(args[3])?.toBoolean()
                        if(isAgree != true){
                            activity.showBatchAgreementDialog({
                                payOrderListener.onDeviceEvent(payType, itemId, amount,
                                    null
                                )
                            },(flowCardInfos.getOrNull(0)?.isLandscape()
                                ?: false))
                            return true
                        }
                    }
                    payOrderListener.onDeviceEvent(payType, itemId, amount, null)
                    return true
                }
                "agreement" -> {
                    // 打开协议页
                    CloudServiceAgreementActivity.start(activity, 9)
                    return true
                }
                "bottomClick" -> {
                    // Opens the page's URL in a reader screen. When the parameter is absent, it
                    // opens the tips page from getTipsPagePath instead.
                    val args = uri.queryParameterNames.toTypedArray()
                    val webUri = if (args.isNotEmpty()) {
                        uri.getQueryParameter(args[0]) ?: "${CloudServiceHelper.getShopUrl() + getTipsPagePath()}"
                    } else {
                        "${CloudServiceHelper.getShopUrl() + getTipsPagePath()}"
                    }
                    ReadWebViewActivity.launch(activity, webUri, "", DrawableRes.tips_page_icon,false)
                    return true
                }
                "selectBatchProduct" -> {
                    val args = uri.queryParameterNames.toTypedArray()
                    if (args.isNotEmpty()) {
                        val selectType = uri.getQueryParameter(args[0])
                        val daysType = selectType?.toIntSafe() ?: 0
                        val supportlist = JSONArray()
                        val unsupportlist = JSONArray()
                        // Iterates over a copy because refused devices are removed from
                        // flowCardInfos inside the loop. Removing from the list being iterated
                        // would throw ConcurrentModificationException.
                        val devices = mutableListOf<FlowCardInfoBeanForChooseDevice>().apply {
                                addAll(flowCardInfos)
                            }
                        devices.forEach { device ->
                            val errorMsg = getPurchaseError(daysType, device)
                            val deviceItem = ServiceHub.deviceListService.getDevice(device.cloudDeviceId)
                            var deviceName = deviceItem.getAlias()
                            // Devices with several SIM cards get the card number appended, so each
                            // card shows as its own named entry.
                            if (deviceItem.isMultipleSIMCardDevice) {
                                deviceName = deviceName + " " + activity.getString(StringRes.flow_card_num, device.cardNum)
                            }
                            val deviceInfo = JSONObject().apply {
                                put("name", deviceName)
                            }
                            // Example: with three devices and one refused, supportlist gets two
                            // names and unsupportlist gets one name plus its reason. flowCardInfos
                            // also shrinks to two, so onPageFinished and later selections consider
                            // only those two.
                            if (TextUtils.isEmpty(errorMsg)) {
                                supportlist.put(deviceInfo)
                            } else {
                                deviceInfo.put("reason", errorMsg)
                                unsupportlist.put(deviceInfo)
                                // 剔除不支持购买的设备
                                flowCardInfos.remove(device)
                            }
                        }
                        val dataObject = JSONObject().apply {
                            put("supportlist", supportlist)
                            put("unsupportlist", unsupportlist)
                        }
                        // With no WebView the filtering still happens, but nothing is posted and
                        // the title stays unchanged.
                        webView?.let {
                            injectDeviceInfo(webView, dataObject.toString())
                            val titleBar = activity.findViewById<TitleBar>(IdRes.webview_title_bar)
                            titleBar?.updateCenterText(activity.getString(StringRes.tpservice_choose_flow_card_package))
                        }
                    }

                    return true
                }
                "toast" -> {
                    // Only arg2 is read, by name, so the toastName sent as arg1 is ignored. Empty
                    // or missing text shows nothing, while the URL still counts as handled.
                    val toastText = uri.getQueryParameter("arg2")
                    if (!TextUtils.isEmpty(toastText)) {
                        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show()
                    }
                    return true
                }
                "backToSelectDevice" -> {
                    // Hands control to the activity's own back handling to return to device
                    // selection.
                    activity.onBackPressed()
                    return true
                }
                else -> return false
            }
        } else {
            return false
        }
    }

    /**
     * Posts a JSON string to the page's postDeviceInfo function. Backslashes are doubled before
     * quotes are escaped so the added escapes are not doubled too; for example, a name O'Brien
     * appears in the script as O\'Brien and parses back to O'Brien.
     */
    fun injectDeviceInfo(webview: WebView, deviceInfo: String) {
        // 转义后放入单引号字符串，避免设备名中的引号或反斜杠破坏脚本
        val escapedInfo = deviceInfo.replace("\\", "\\\\").replace("'", "\\'")
        webview.loadUrl("javascript:postDeviceInfo('$escapedInfo')")
    }
}
