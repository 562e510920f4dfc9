package cloudservice

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.display.RouterConfigManager
import app.flowcard2.showFlowCardDialog
import app.utils.CommonHelper
import cloudstorage.CloudOrderManager
import com.jaltatia.gson.TPGson
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.RouterBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.CloudMealInfoBean
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageCouponActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import org.json.JSONObject

open class CloudServiceWebView(
    webView: WebView,
    private val activity: FragmentActivity,
    private val payOrderListener: DeviceStatusListener,
    private val traceListener: ResultListener,
    private val serviceInfo: CloudStorageServiceInfo?,
    val deviceType: String,
    private val deviceName: String?,
    deviceIds: String?,
    private val channel: Int,
    private val factoryDeviceModel: String,
    private val intelligentEnabled: Boolean,
    private val multiDevice: Boolean,
    private val cloudStorageMode: Boolean,
    private val pageSource: Int = -1
) : WebViewClient() {

    companion object {
        /**
         * Used as the fragment tag when showConfirmDialog shows the agreement TipsDialog.
         */
        private val className = CloudServiceWebView::class.java.name
    }

    /**
     * The device id string passed to every device info lookup, activity launch and the flow card
     * check; it is empty when no ids were given.
     */
    protected var queryParams = deviceIds ?: ""
    private var vipEnabled = false
    /**
     * Holds the isAgree flag (arg5) of the latest pay message and is reset to false at the start
     * of each one; getRecordDataMap reports it.
     */
    private var protocolEnabled = false
    private var trialEnabled = false
    private var supportedTypes: List<String> = emptyList()
    /**
     * Stays false until the init block finishes; postDeviceInfo3 sends productId, and the last
     * CloudMealInfoBean value in cloudStorageMode, only once it is true.
     */
    private var initialized = false
    /**
     * Holds the isAI flag (arg6) of the latest pay message; it picks service type 5 in
     * orderCallback and agreement type 5 in showConfirmDialog.
     */
    private var aiMode = false

    val aiM
        get() = aiMode

    /**
     * Reads aiMode when the order is submitted, not when it was created. An order with more than
     * one device ID goes to submitOrder and a single-device order to submitOrderInfo, both with
     * service type 5 in AI mode and 0 otherwise.
     */
    val orderCallback = CloudOrderCallback { order, callback ->
        val serviceType = if (aiMode) 5 else 0
        if (order.getDeviceIDs().size > 1) {
            CloudOrderManager.submitOrder(order, serviceType, callback)
        } else {
            CloudOrderManager.submitOrderInfo(order, serviceType, callback)
        }
    }

    init {
        // Reading serviceUrl calls the open buildServiceUrl and buildQueryString here, during
        // construction, so an override runs before its subclass's own properties are initialized.
        webView.loadUrl(serviceUrl)
        ServiceHub.apply {
            vipEnabled = initialized
            trialEnabled = loaded
            supportedTypes = pendingIds.map { it.toString() }
        }
        // Set only after the initial load is issued, so postDeviceInfo3 sees it as true when the
        // page later finishes.
        initialized = true
    }

    /**
     * Tracks only when an account is logged in, and passes pageCloud = false so the protocol field
     * is left out.
     */
    fun recordAllPackageClick() {
        ServiceHub.accountService.run {
            if (isLoggedIn()) {
                DataRecordUtils.trackEntranceClick(
                    activity.getString(StringRes.cloud_storage_all_package_click),
                    activity,
                    getRecordDataMap(false)
                )
            }
        }
    }

    /**
     * Skips tracking when no one is logged in or when pageName resolves to an empty string.
     */
    fun recordPageClick(payType: Int) {
        ServiceHub.accountService.run {
            if (isLoggedIn()) {
                val pageName: String = pageName
                if (!TextUtils.isEmpty(pageName)) {
                    DataRecordUtils.trackPayEvent(
                        activity,
                        pageName,
                        payType,
                        getRecordDataMap()
                    )
                }
            }
        }
    }

    /**
     * With millis 1000 and deviceType "A" this returns "?timestamp=1000&deviceType=A"; both the
     * router base_url and the fixed default URLs get this string appended.
     */
    open fun buildQueryString(): String {
        return "?timestamp=" + TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis + "&deviceType=" + deviceType
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Expose a JS bridge whose calls navigate to js:// URLs handled in handleJsScheme
        if (cloudStorageMode) {
            // The pay message fields become arg1..arg6 in the order payType, itemId, amount,
            // deviceType, isAgree, isAI; handleJsScheme reads them by position, not by name.
            // cloudStorageMode adds turnToPage and bottomClick to the bridge.
            view.loadUrl(
                "javascript:var android = window.android = { pay : _pay, openAgreement : _openAgreement, "
                        + "turnToPage : _turnToPage , bottomClick : _bottomClick}; "
                        + "function _pay(message) { console.log(message); "
                        + "  window.location.href       = \"js://webview?arg1=\" + "
                        + "message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + \"&arg4=\" + message.deviceType + \"&arg5=\" + message.isAgree + \"&arg6=\" + message.isAI;"
                        + "}"
                        + " function _openAgreement(message) { console.log(message); " + "  window.location.href       = \"js://agreement?arg1=\" + "
                        + "message.agreeType;" + "} function _turnToPage(message) { console.log(message); " + "  window.location.href       = \"js://turnToPage?arg1=\" + "
                        + "message.pageName + \"&arg2=\" + message.productID + \"&arg3=\" + message.productName + \"&arg4=\" + message.amount;" + "}"
                        + " function _bottomClick()  " + "{window.location.href       = \"js://bottomClick\"}"
            )
        } else {
            view.loadUrl(
                "javascript:var android = window.android = { pay : _pay, openAgreement : _openAgreement  }; function _pay(message) { console.log(message);  "
                        + " window.location.href       = \"js://webview?arg1=\" + "
                        + "message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" + message.amount + \"&arg4=\" + message.deviceType + \"&arg5=\" + message.isAgree + \"&arg6=\" + message.isAI;"
                        + "} function _openAgreement(message) { console.log(message); " + "  window.location.href       = \"js://agreement?arg1=\" + "
                        + "message.agreeType;" + "}"
            )
        }

        // Reports code 0 to traceListener before posting device info; onReceivedError reports
        // main-frame failures through the same listener.
        traceListener.onResult(0, null)
        // Runs after the bridge script so the page gets device data on every finished load.
        postDeviceInfo3(view)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        // Main-frame errors other than host lookup tell a BaseMealSelectActivity that loading
        // failed. Host lookup failures and subresource errors do not.
        if (request.isForMainFrame && error.errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
            if (activity is BaseMealSelectActivity<*>) {
                activity.onWebLoadError()
            }
        }
        // Every main-frame error, host lookup included, is sent to traceListener with its code and
        // description.
        if (request.isForMainFrame) {
            traceListener.onResult(error.errorCode, error.description.toString())
        }
    }

    private val pageName: String
        get() {
            // A BaseMealSelectActivity always uses the fixed meal selection string. Other
            // activities use their PageRecord annotation name, or "" without one, which makes
            // recordPageClick skip tracking.
            return if (activity is BaseMealSelectActivity<*>) {
                activity.getString(StringRes.meal_selection_page)
            } else {
                val recordAnnotation =
                    activity.javaClass.getAnnotation(PageRecord::class.java)
                recordAnnotation?.name ?: ""
            }
        }

    /**
     * Rebuilt on every read, so each read carries a fresh timestamp.
     */
    val serviceUrl: String
        get() = buildServiceUrl()

    /**
     * Checks the primary router map for "purchase_cloud_storage" first and the fallback map only
     * when the primary has no such key. If the primary entry exists but lacks base_url, the result
     * is null and the fallback is not tried.
     */
    private fun resolveBaseUrl(query: String?): String? {
        val getUrl = { routerBean: RouterBean? ->
            if (routerBean?.params?.containsKey("base_url") == true) {
                // The router entry is marked used only when its base_url is actually taken.
                RouterConfigManager.getInstance().markRouterUsed(routerBean)
                routerBean.params["base_url"] + query
            } else null
        }

        return if (RouterConfigManager.getInstance().getRouterMap()?.containsKey("purchase_cloud_storage") == true) {
            getUrl(RouterConfigManager.getInstance().getRouterMap()?.get("purchase_cloud_storage"))
        } else if (RouterConfigManager.getInstance()?.getFallbackRouterMap()?.containsKey("purchase_cloud_storage") == true) {
            getUrl(RouterConfigManager.getInstance().getFallbackRouterMap()?.get("purchase_cloud_storage"))
        } else null
    }

    open fun buildServiceUrl(): String {
        val query = buildQueryString()
        val url = resolveBaseUrl(query)
        // A missing or empty router URL falls back to a fixed default chosen by cloudStorageMode,
        // and the same query string is appended.
        if (url == null || url.isEmpty()) {
            return if (cloudStorageMode) {
                "https://shop.example/cloudstorage/service$query"
            } else {
                "https://shop.example/pages/order.html$query"
            }
        }
        return url
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val url = request.url
        return if (handleJsScheme(url)) {
            true
        } else super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Hook for subclasses to change the bean before postDeviceInfo3 serializes it; by default it
     * returns the same instance.
     */
    open fun prepareMealInfo(mealInfoBean: CloudMealInfoBean) = mealInfoBean

    private fun handleJsScheme(url: Uri?): Boolean {
        if ("js" == url?.scheme) {
            when (url.authority) {
                "turnToPage" -> {
                    handleTurnToPageUri(url)
                    return true
                }

                "bottomClick" -> {
                    CloudServiceAgreementActivity.start(
                        activity,
                        2
                    )
                    return true
                }

                "webview" -> {
                    // Arguments come from the names in order of first appearance, so a repeated
                    // name shifts every later position. arg3 (amount) is never read.
                    val args = url.queryParameterNames.toTypedArray()

                    // A message with fewer than four parameters is consumed and does nothing.
                    if (args.size > 3) {
                        val payType = TPTransformUtils.stringToInt(url.getQueryParameter(args[0]))
                        val itemId = TPTransformUtils.stringToInt(url.getQueryParameter(args[1]))
                        val deviceType = url.getQueryParameter(args[3])
                        // Both flags are reset on every message so a message without arg5 or arg6
                        // does not inherit the previous values.
                        aiMode = false
                        protocolEnabled = false
                        if (args.size > 5) {
                            aiMode = java.lang.Boolean.parseBoolean(url.getQueryParameter(args[5]))
                        }
                        // When showFlowCardDialog returns true, the payment stops here and is not
                        // resumed by this class.
                        if (showFlowCardDialog(activity, queryParams, activity.supportFragmentManager)) return true
                        // Only when serviceInfo exists; for example, remainDay 400 with state 1
                        // gives true, while remainDay 365 gives false.
                        val hasLongTimePack =
                            serviceInfo?.run {
                                state != 3 && remainDay > 365
                            } ?: false

                        // isAgree = "false" leads to the agreement dialog first. "true", or a
                        // missing arg5, goes straight to payment.
                        if (args.size > 4) {
                            protocolEnabled =
                                java.lang.Boolean.parseBoolean(url.getQueryParameter(args[4]))
                            // Any value other than "true", ignoring case, parses as false and
                            // shows the dialog.
                            if (!protocolEnabled) {
                                showMealDialog(payType, itemId, deviceType, hasLongTimePack)
                                return true
                            }
                        }
                        if (hasLongTimePack) {
                            dispatchMealSelectAction(payType, itemId, deviceType)
                        } else {
                            payOrder(payType, itemId, deviceType)
                        }
                        return true
                    }
                    return true
                }

                "agreement" -> {
                    handleAgreementUri(url)
                    return true
                }
            }
        }
        return false
    }

    /**
     * A BaseMealSelectActivity keeps the long-pack tip after confirmation. A CloudServiceActivity
     * pays directly. Any other activity shows nothing, so the payment is dropped.
     */
    private fun showMealDialog(payType: Int, itemId: Int, deviceType: String, hasLongTimePack: Boolean) {
        if (activity is BaseMealSelectActivity<*>) {
            showConfirmDialog(BaseMealSelectActivity.ConfirmCallback {
                if (hasLongTimePack) {
                    dispatchMealSelectAction(payType, itemId, deviceType)
                } else {
                    payOrder(payType, itemId, deviceType)
                }
            })
        } else if (activity is CloudServiceActivity) {
            showConfirmDialog(BaseMealSelectActivity.ConfirmCallback {
                payOrder(
                    payType,
                    itemId,
                    deviceType
                )
            })
        }
    }

    private fun showConfirmDialog(onConfirm: BaseMealSelectActivity.ConfirmCallback) {
        // Without serviceInfo no dialog appears and onConfirm never runs.
        if (serviceInfo != null) {
            val type =
                if (aiMode) 5 else serviceInfo.serviceType
            TipsDialog.newInstance(
                activity.getString(StringRes.agreement_tips_title),
                CommonHelper.makeAgreementText(activity, type),
                false,
                false
            ).addButton(
                2,
                activity.getString(StringRes.agree)
            ).addButton(
                1,
                activity.getString(StringRes.cancel)
            ).setOnClickListener { which, dialog ->
                dialog.dismiss()
                // Both buttons dismiss the dialog; only button id 2 (agree) continues the flow.
                if (2 == which) {
                    onConfirm.onConfirm()
                }
            }.show(activity.supportFragmentManager, className)
        }
    }

    private fun dispatchMealSelectAction(payType: Int, itemId: Int, deviceType: String) {
        // Only a BaseMealSelectActivity shows the tip; for any other activity the payment is
        // dropped.
        if (activity is BaseMealSelectActivity<*>) {
            activity.showLongServiceTips {
                payOrder(
                    payType,
                    itemId,
                    deviceType
                )
            }
        }
    }

    private fun handleAgreementUri(url: Uri) {
        val params = url.queryParameterNames.toTypedArray()

        // Only a first parameter exactly equal to "AI" gives type 5; a missing parameter compares
        // "" and gives 1.
        val type =
            if (TextUtils.equals(
                    if (params.isNotEmpty()) url.getQueryParameter(params[0]) else "",
                    "AI"
                )
            ) 5 else 1
        CloudServiceAgreementActivity.start(activity, type)
    }

    private fun handleTurnToPageUri(url: Uri) {
        val params = url.queryParameterNames.toTypedArray()
        val pageName = if (params.isNotEmpty()) url.getQueryParameter(params[0]) else null
        if (!TextUtils.isEmpty(pageName)) {
            // Unknown page names are ignored, yet handleJsScheme still consumes the URL.
            when (pageName) {
                "allMenulist" -> {
                    recordAllPackageClick()
                    // The same id, 15 for a smart service and 0 otherwise, is passed for both
                    // product arguments.
                    val serviceID = if (isSmartService()) 15 else 0
                    MealSelectActivity.launchWithProduct(
                        activity,
                        queryParams,
                        channel,
                        serviceID,
                        serviceID
                    )
                }

                "allvoucherlist" -> CloudStorageCouponActivity.startWithCoupon(
                    activity,
                    0,
                    queryParams,
                    channel
                )

                "useVoucher" -> if (activity is CloudServiceActivity) {
                    // Defaults apply when the message has fewer parameters: service id 59, page
                    // name "" and count 0. This inner pageName shadows the outer one.
                    val serviceID =
                        if (params.size > 1) TPTransformUtils.stringToInt(url.getQueryParameter(params[1])) else 59
                    val pageName = if (params.size > 2) url.getQueryParameter(params[2]) else ""
                    val selectCount = if (params.size > 3) TPTransformUtils.stringToInt(url.getQueryParameter(params[3])) else 0
                    // selectCount only sets the list's initial capacity; the coupon list itself
                    // starts empty.
                    val scheme = CouponGroupBean(
                        serviceID, pageName, 3, queryParams, channel,
                        null,
                        null,
                        ArrayList<CouponBean>(selectCount)
                    )
                    activity.onGroupDetailClick(scheme)
                }
            }
        }
    }

    /**
     * Tracking runs before the listener, with a fixed 1 passed as the third event argument.
     */
    private fun payOrder(payType: Int, itemId: Int, deviceType: String) {
        recordPageClick(payType)
        payOrderListener.onDeviceEvent(payType, itemId, 1, deviceType)
    }

    /**
     * Subclasses override this; it changes the allMenulist service id, the isIntelligent field and
     * the productId match in postDeviceInfo3.
     */
    open fun isSmartService(): Boolean {
        return false
    }

    fun getCloudStorageMode(): Boolean {
        return cloudStorageMode
    }

    /**
     * Looks up the device with channel -1, unlike postDeviceInfo3, which uses the configured
     * channel. The protocol field is added only when vipEnabled and pageCloud are both true.
     */
    fun getRecordDataMap(pageCloud: Boolean = true): HashMap<String, String> {
        val deviceInfo = ServiceHub.devInfoService.getDeviceInfo(
            queryParams, -1,
            0
        )

        return CloudServiceHelper.buildParams(deviceInfo, true) { params ->
            if (vipEnabled && pageCloud) {
                params["protocol"] = protocolEnabled.toString()
            }

            // Reported true only for a multiDevice instance whose isSmartService returns true.
            params["isIntelligent"] = (multiDevice && isSmartService()).toString()

            val tag = CloudServiceHelper.getServiceTag(pageSource)
            if (tag.isNotEmpty()) {
                params["fromPage"] = tag
            }
        }
    }

    private fun postDeviceInfo3(view: WebView) {
        val hub = ServiceHub
        val deviceCloud = hub.devInfoService.getDeviceInfo(
            queryParams, channel,
            0
        )
        // multiChannel holds the channel count only for multi-sensor IPC devices and is null
        // otherwise; for example, three channels give 3.
        val multiChannel = if (deviceCloud!!.isIPC() && deviceCloud!!.isSupportMultiSensor()) {
            deviceCloud!!.getChannelList().size
        } else null
        val isDoorbell = if (deviceCloud!!.isDoorbellDualDevice()) {
            "dualDoorbell"
        } else ""
        val isMulti = if (deviceCloud!!.isIPC() && deviceCloud!!.isSupportMultiSensor()) {
            "multi"
        } else "other"

        // Marked online only when this is a multiDevice instance and the hub reports a connection.
        val deviceOnline = multiDevice && hub.connected
        val productId = if (initialized) {
            // Sends the product id only when the service has expired and its smart-storage flag
            // matches isSmartService; otherwise it sends null.
            if (serviceInfo?.isExpired == true && serviceInfo.isSmartCloudStorageService == isSmartService()) {
                serviceInfo.productID?.toString()
            } else null
        } else null
        val mealInfoBean = prepareMealInfo(
            CloudMealInfoBean(
                deviceName, (serviceInfo != null && !serviceInfo.hasService()), TPAppsUtils.getAppVersionName(
                    BaseApplication.getInstance()
                ), queryParams, hub.accountService.getToken(),
                isMulti, null, channel.coerceAtLeast(0), factoryDeviceModel, intelligentEnabled, vipEnabled,
                multiChannel, false, isDoorbell, null, deviceOnline, trialEnabled, productId,
                supportedTypes, if (cloudStorageMode) initialized else null
            )
        )
        // JSONObject.quote turns the JSON into a JavaScript string literal, so the page's
        // postDeviceInfo receives a string to parse. Empty or null JSON sends nothing.
        val mealInfoJson: String? = TPGson.toJson(mealInfoBean)
        if (!mealInfoJson.isNullOrEmpty()) {
            view.evaluateJavascript("postDeviceInfo(${JSONObject.quote(mealInfoJson)})", null)
        }
    }
}
