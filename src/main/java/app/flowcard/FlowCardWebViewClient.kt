/*
 * Drives a shop page inside a WebView for either a flow card or a storage card, and turns the
 * page's bridge calls into native purchases. Construction loads a start URL built from the service
 * type, orientation, package state and ICC ID. Every finished page load injects the bridge script
 * and posts device info to the page. Bridge URLs come back through shouldOverrideUrlLoading into
 * handleJsUri, which reads arguments by position. Purchase requests pass price and package checks,
 * optional renewal or confirmation dialogs and payOrder's agreement step before doPay reaches
 * payOrderListener, while the pay handler and orderCallback share pendingIccId.
 */
package app.flowcard

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.flowcard3.getValidPackNumber as countValidPackages
import app.flowcard3.bagTotalNumber
import app.flowcard3.hasActiveOrStartedSpecialPackage
import app.flowcard3.hasActiveSecondaryPackage
import app.flowcard3.hasMonthlySubscription
import app.flowcard3.hasCloudStorageService as isCloudStorageActive
import app.flowcard3.isCommonPackageId
import app.flowcard3.isLandscapePage as isLandscape
import app.flowcard3.isSpecialPackageId as isPremiumPackageId
import app.flowcard3.isSecondaryPackageId
import app.utils.CommonHelper
import cloudservice.CloudOrderCallback
import cloudservice.DeviceStatusListener
import cloudservice.ResultListener
import cloudstorage.CloudOrderManager
import com.google.gson.JsonObject
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.BaseMealSelectActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceAgreementActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import java.util.Locale

/**
 * Handles all JavaScript bridge communication between the native app and the FlowCard H5 purchase page.
 *
 * The H5 page calls URI scheme calls such as `js://webview?arg1=...`,
 * which are intercepted by [shouldOverrideUrlLoading] and mapped to native actions.
 *
 * Supported JS bridge actions:
 * - `js://webview`: initiate a purchase order.
 * - `js://agreement`: open the cloud service agreement page.
 * - `js://toast`: show a native toast message.
 * - `js://alert`: show a native dialog for certain alert types.
 * - `js://popup`: show a native popup dialog.
 * - `js://bottomClick`: open the given link (or the tips page) in a WebView.
 * - `js://turnToPage`: navigate to the full package list page.
 */
class FlowCardWebViewClient(
    webView: WebView,
    private val iccId: String?,
    private val packageNum: Int,
    private val activity: CommonBaseActivity<*>,
    private val payOrderListener: DeviceStatusListener,
    private val traceListener: ResultListener,
    private val serviceType: Int,
    private val supplier: String?,
    private val infoBean: FlowCardInfoBean,
    private val cloudDeviceId: String,
    private val autoRenew: Boolean
) : WebViewClient() {

    /**
     * Holds the ICC ID sent in the sixth pay argument when infoBean has no ICC ID. orderCallback
     * copies it into the order only in that same case, so a pay request must set it before the
     * order is submitted. It starts empty and each such request overwrites it.
     */
    private var pendingIccId = ""
    /**
     * Routes order submission by service type: flow-card orders go to submitOrderInfo, and every
     * other type goes to submitIccOrder after a missing ICC ID is filled from pendingIccId.
     */
    val orderCallback: CloudOrderCallback

    init {
        // The start URL is built once, here, from constructor state. Some branches of buildUrl
        // dereference the device info with !!, so the device lookup must succeed at construction
        // time.
        webView.loadUrl(buildUrl())
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Build the order submission callback with service-specific parameter injection.
        orderCallback = CloudOrderCallback { unifiedOrderBean, shopOrderListener ->
            if (serviceType == FLOW_CARD) {
                CloudOrderManager.submitOrderInfo(
                    unifiedOrderBean,
                    FLOW_CARD,
                    shopOrderListener
                )
            } else {
                // Only a storage-card client whose infoBean lacks an ICC ID borrows pendingIccId;
                // otherwise the bean's own value is left in the order.
                if (isIccIdMissing()) {
                    unifiedOrderBean.iccID = pendingIccId
                }
                CloudOrderManager.submitIccOrder(unifiedOrderBean, shopOrderListener)
            }
        }
    }

    /**
     * Records the all-packages entrance click, only for a logged-in account, with the parameters
     * from buildAnalyticsParams.
     */
    private fun trackAllPackageClick() {
        if (ServiceHub.accountService.isLoggedIn()) {
            val eventId = activity.getString(StringRes.service_all_package_click)
            DataRecordUtils
                .trackEntranceClick(eventId, activity, buildAnalyticsParams())
        }
    }

    /**
     * Records a pay event tagged with payType, only for a logged-in account; doPay calls it only
     * for landscape flow-card pages.
     */
    private fun trackFlowCardPageClick(payType: Int) {
        if (ServiceHub.accountService.isLoggedIn()) {
            val eventId = activity.getString(StringRes.flow_card_service_page)
            DataRecordUtils.trackPayEvent(
                activity,
                eventId,
                payType,
                buildAnalyticsParams()
            )
        }
    }

    /**
     * Asks the user to confirm a renewal-related purchase, with tipStr as the only text. Button 2
     * continues to payOrder with the caller's auto-renew and agreement flags unchanged, and button
     * 1 only dismisses.
     */
    private fun showAutoRenewTip(
        tipStr: String,
        payType: Int,
        productId: Int,
        amount: Int,
        deviceType: String,
        isAutoRenew: Boolean,
        isAgree: Boolean
    ) {
        TipsDialog.newInstance(tipStr, "", true, false)
            .addButton(
                1,
                activity.getString(StringRes.dialog_cancel)
            )
            .addButton(
                2,
                activity.getString(StringRes.dialog_confirm)
            )
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    payOrder(payType, productId, amount, deviceType, isAutoRenew, isAgree)
                }
            }.show(activity.supportFragmentManager)
    }

    /**
     * Shows a renewal summary for a common package before paying. The content is formatted with
     * amount, a daily-limit text and a period text, both chosen from productId. Confirming pays
     * with auto-renew forced off.
     */
    private fun showRenewDialog(
        payType: Int,
        productId: Int,
        amount: Int,
        deviceType: String,
        isAgree: Boolean
    ) {
        // Period by product: ids 149 to 151 get one month, 152 three months, 169 a 365-day term,
        // 170 six months, and any other id one year. For example, productId 152 with amount 30
        // formats the content with 30, the 152 daily limit and the three-month text.
        val renewTime = when (productId) {
            149, 150, 151 -> activity.getString(StringRes.renew_time_one_month)
            152 -> activity.getString(StringRes.renew_time_three_month)
            169 -> activity.getString(StringRes.renew_time_365_day)
            170 -> activity.getString(StringRes.renew_time_six_month)
            else -> activity.getString(StringRes.renew_time_one_year)
        }
        // Ids without their own entry, including 149, fall back to the default daily-limit text.
        val dailyLimit = when (productId) {
            150 -> activity.getString(StringRes.daily_limit_150)
            151 -> activity.getString(StringRes.daily_limit_151)
            152 -> activity.getString(StringRes.daily_limit_152)
            153 -> activity.getString(StringRes.daily_limit_153)
            154 -> activity.getString(StringRes.daily_limit_154)
            155 -> activity.getString(StringRes.daily_limit_155)
            169 -> activity.getString(StringRes.daily_limit_169)
            170 -> activity.getString(StringRes.daily_limit_170)
            else -> activity.getString(StringRes.daily_limit_default)
        }
        TipsDialog.newInstance(
            activity.getString(StringRes.renew_dialog_title),
            activity.getString(StringRes.renew_dialog_content, amount, dailyLimit, renewTime),
            false,
            false
        )
            .addButton(
                2,
                activity.getString(StringRes.renew_dialog_confirm)
            )
            .addButton(
                1,
                activity.getString(StringRes.dialog_cancel)
            )
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (2 == which) {
                    payOrder(payType, productId, amount, deviceType, false, isAgree)
                }
            }.show(activity.supportFragmentManager)
    }

    /**
     * Sent to the page as canbuy365: true only when the bean has no active or started special
     * package and the device has no active cloud storage.
     */
    private fun canPurchase365(): Boolean =
        !infoBean.hasActiveOrStartedSpecialPackage() && !isCloudStorageActive(cloudDeviceId)

    /**
     * Pays at once when the page reports agreement or the host activity is not a
     * BaseMealSelectActivity. Otherwise the agreement dialog is shown and doPay runs from its
     * callback, so the order waits for the user's acceptance.
     */
    private fun payOrder(
        payType: Int,
        productId: Int,
        amount: Int,
        deviceType: String,
        isAutoRenew: Boolean,
        isAgree: Boolean
    ) {
        if (isAgree || activity !is BaseMealSelectActivity<*>) {
            doPay(payType, productId, amount, deviceType, isAutoRenew)
        } else {
            activity.showAgreementDialog(
                {
                    doPay(payType, productId, amount, deviceType, isAutoRenew)
                },
                infoBean.isLandscape()
            )
        }
    }

    private fun getQueryParamAt(uri: Uri, index: Int): String {
        val paramNames = uri.queryParameterNames
        val arr = paramNames.toTypedArray()
        return if (arr.size > index) {
            uri.getQueryParameter(arr[index]) ?: ""
        } else ""
    }

    /**
     * Fallback page for bottomClick when the page sends no link; the path depends on the landscape
     * flag.
     */
    private fun getTipsPage(): String =
        if (infoBean.isLandscape()) "/pages/flowcard-tips.html" else "/pages/shoppingGuideAipaas.html"

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        val builder: StringBuilder = StringBuilder()
        // The first variant, used when a storage card lacks an ICC ID, sends message.iccId as arg6
        // and has no turnToPage. The second sends message.subscription as arg6 and adds
        // turnToPage. The object literal can refer to _popup and _bottomClick because the appended
        // function declarations are hoisted within the same script.
        builder.append("javascript:")
            .append(
                if (isIccIdMissing()) {
                    "var android = window.android ={ pay : _pay, " +
                            "openAgreement : _openAgreement, " +
                            "bottomClick : _bottomClick, " +
                            "toast : _toast, " +
                            "alert : _alert, " +
                            "popup : _popup}; function _pay(message) { console.log(message);   window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" +message.amount + \"&arg4=\" + message.deviceType + \"&arg5=\" + message.isAgree + \"&arg6=\" + message.iccId;} function _openAgreement()  {window.location.href       = \"js://agreement\"} function _toast(message) {window.location.href       = \"js://toast?arg1=\" + message.toastName + \"&arg2=\" + message.toastText;} function _alert(message) {window.location.href       = \"js://alert?arg1=\" + message.reason;}"
                } else {
                    "var android = window.android ={ pay : _pay, " +
                            "openAgreement : _openAgreement, " +
                            "bottomClick : _bottomClick, " +
                            "toast : _toast, " +
                            "alert : _alert, " +
                            "popup : _popup, " +
                            "turnToPage : _turnToPage}; function _pay(message) { console.log(message);   window.location.href       = \"js://webview?arg1=\" + message.payType + \"&arg2=\" + message.itemId + \"&arg3=\" +message.amount + \"&arg4=\" + message.deviceType + \"&arg5=\" + message.isAgree + \"&arg6=\" + message.subscription;} function _openAgreement()  {window.location.href       = \"js://agreement\"} function _toast(message) {window.location.href       = \"js://toast?arg1=\" + message.toastName + \"&arg2=\" + message.toastText;} function _alert(message) {window.location.href       = \"js://alert?arg1=\" + message.reason;} function _turnToPage(message) { console.log(message);   window.location.href       = \"js://turnToPage?arg1=\" + message.pageName + \"&arg2=\" + message.productID + \"&arg3=\" + message.productName + \"&arg4=\" + message.amount;}"
                }
            )
            .append(
                " function _popup(message)  {window.location.href = \"js://popup?arg1=\" + encodeURIComponent(message.text);} function _bottomClick(message)  {window.location.href = \"js://bottomClick?arg1=\" + encodeURIComponent(message.url);}"
            )
        view.loadUrl(builder.toString())
        injectDeviceInfo(view)
        // Reports the finished load to traceListener with code 0 and a null payload, after both
        // the bridge script and the device info have been queued.
        traceListener.onResult(0, null)
    }

    /**
     * Adds a version entry only when CloudServiceHelper returns a non-empty tag, so the returned
     * map may be empty.
     */
    private fun buildAnalyticsParams(): HashMap<String, String> {
        val params: HashMap<String, String> = hashMapOf()
        val versionTag = CloudServiceHelper.getVersionTag()
        if (versionTag.isNotEmpty()) {
            params.put("version", versionTag)
        }
        return params
    }

    private fun buildUrl(): String {
        val deviceInfoService = ServiceHub.devInfoService
        val deviceInfoBean = deviceInfoService.getDeviceInfo(cloudDeviceId, -1, 0)
        // For a flow card, a landscape device uses rechargelistv3 when autoRenew is set or the
        // device is a solar controller, else ServiceHub.url. Other devices use
        // rechargelistv2. Any service type other than the two constants gives "".
        return when (serviceType) {
            FLOW_CARD -> {
                val url: StringBuilder = StringBuilder()
                val pageUrl = when {
                    // autoRenew is tested first, so the device info is dereferenced with !! only
                    // when autoRenew is false.
                    infoBean.isLandscape() -> if (autoRenew || deviceInfoBean!!.isSolarController()) {
                        "${CloudServiceHelper.getShopUrl()}/flowcard/rechargelistv3"
                    } else {
                        ServiceHub.url
                    }
                    else -> "${CloudServiceHelper.getShopUrl()}/flowcard/rechargelistv2"
                }
                // Example: packageNum 2, no special package, no cloud storage, a null supplier and
                // a default brand give
                // ?packageNum=2&canbuy365=true&supplier=yiyuan&isContinue=true, followed by
                // &flowNum from bagTotalNumber. The same query is appended when the page URL is
                // ServiceHub.url.
                val query = "?packageNum=$packageNum" +
                        "&canbuy365=${canPurchase365()}" +
                        "&supplier=${supplier ?: "yiyuan"}" +
                        "&isContinue=${
                            !infoBean.hasActiveOrStartedSpecialPackage() && CommonHelper.isDefaultBrand()
                        }"
                url.append(pageUrl)
                    .append(query)
                    .append("&flowNum=${infoBean.bagTotalNumber}")
                    .toString()
            }
            STORAGE_CARD -> {
                val url: StringBuilder = StringBuilder()
                    .append(CloudServiceHelper.getShopUrl())
                // For a storage card, an ICC ID already in infoBean leads to PurchaseList, with
                // supplier=XIAOSHUI when supplier is "xiaoshui". Otherwise a non-empty constructor
                // iccId is passed to CardNumRecharge, and with neither the bare CardNumRecharge
                // path is used.
                var path = "/flowcard/CardNumRecharge"
                if (!isIccIdMissing()) {
                    path = if (supplier == "xiaoshui") {
                        "/flowcard/PurchaseList?supplier=${
                            supplier.uppercase(Locale.ROOT)
                        }&flowNum=${infoBean.bagTotalNumber}"
                    } else {
                        "/flowcard/PurchaseList?flowNum=${infoBean.bagTotalNumber}"
                    }
                } else if (!TextUtils.isEmpty(iccId)) {
                    path = "/flowcard/CardNumRecharge?iccId=$iccId"
                }
                url.append(path).toString()
            }
            else -> ""
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, webResReq: WebResourceRequest): Boolean {
        webResReq.url?.let {
            if (handleJsUri(it)) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(webView, webResReq)
    }

    /**
     * True only for a storage card whose infoBean ICC ID is null or empty; a flow card never
     * counts as missing. The result picks the bridge variant and the pay branch, and decides
     * whether orderCallback borrows pendingIccId.
     */
    private fun isIccIdMissing(): Boolean {
        if (serviceType == STORAGE_CARD && TextUtils.isEmpty(infoBean.iccID)) {
            return true
        }
        return false
    }

    /**
     * Launches the full flow-card package list only when the first argument equals allMenulist.
     * Other page names are ignored, although handleJsUri still reports the URI as handled. The
     * productID, productName and amount arguments are not read.
     */
    private fun handleAllMenuList(uri: Uri) {
        val paramNames = uri.queryParameterNames
        val arr = paramNames.toTypedArray()
        val view = if (arr.isNotEmpty()) uri.getQueryParameter(arr[0]) else null
        if (TextUtils.equals(view, "allMenulist")) {
            trackAllPackageClick()
            MealSelectActivity.launchFlowCardShowAllPackages(
                activity,
                cloudDeviceId,
                -1,
                infoBean.iccID,
                false,
                infoBean.supplier,
                true
            )
        }
    }

    private fun handleJsUri(uri: Uri): Boolean {
        if (uri.scheme != "js") {
            return false
        }
        when (uri.authority) {
            // Purchase action: parse pay params and route to appropriate confirmation or pay flow
            "webview" -> {
                val paramNames = uri.queryParameterNames
                val arr = paramNames.toTypedArray()
                // Positions map to arg1 through arg6 of _pay: payType, itemId, amount, deviceType,
                // isAgree, then arg6. In the missing-ICC variant arg6 is the iccId; otherwise it
                // is the subscription flag. toBoolean is true only for the text true, ignoring
                // case.
                val payType = getQueryParamAt(uri, 0).toIntSafe()
                val productId = getQueryParamAt(uri, 1).toIntSafe()
                val payPrice = getQueryParamAt(uri, 2).toIntSafe()
                val deviceNumber = getQueryParamAt(uri, 3)
                val isAutoRenew = getQueryParamAt(uri, 5).toBoolean()
                val isAgree = getQueryParamAt(uri, 4).toBoolean()
                // Storage cards check the price cap first, then the missing-ICC case; other
                // service types check package conflicts first. After that every branch follows the
                // same order: the renew dialog for a common package priced above 1, then
                // auto-renew handling, then the product 128 monthly case, else direct payment.
                when {
                    serviceType == STORAGE_CARD -> {
                        when {
                            // The cap is 300: a price of 301 only shows the limit toast and
                            // nothing is paid, while 300 continues to the next checks.
                            payPrice > 300 -> {
                                activity.showToast2(activity.getString(StringRes.purchase_amount_limit_tip, 300))
                            }
                            isIccIdMissing() -> {
                                // Stored before any dialog opens, so that orderCallback can add it
                                // to the order later.
                                pendingIccId = getQueryParamAt(uri, 5)
                                // Returns early, so the auto-renew checks below are skipped; the
                                // renew dialog pays with auto-renew off even if arg6 asked for it.
                                if (isCommonPackageId(productId) && payPrice > 1) {
                                    showRenewDialog(payType, productId, payPrice, deviceNumber, isAgree)
                                    return true
                                }
                                if (isAutoRenew) {
                                    // With no valid packages, the auto-renew order is placed
                                    // without a prompt. With some, the user confirms first and
                                    // sees the renewal-again text when a monthly subscription
                                    // exists, or the package count otherwise; for example, 2 valid
                                    // packages format the count tip with 2.
                                    if (infoBean.countValidPackages() == 0) {
                                        payOrder(payType, productId, payPrice, deviceNumber, true, isAgree)
                                    } else {
                                        val tipStr = if (infoBean.hasMonthlySubscription()) {
                                            activity.getString(StringRes.automatic_renewal_again_tip)
                                        } else {
                                            activity.getString(StringRes.automatic_renewal_package_count_tip, infoBean.countValidPackages())
                                        }
                                        showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, true, isAgree)
                                    }
                                } else if (productId == 128 && infoBean.hasMonthlySubscription()) {
                                    val tipStr = activity.getString(StringRes.automatic_renewal_again_tip)
                                    showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, false, isAgree)
                                } else {
                                    payOrder(payType, productId, payPrice, deviceNumber, false, isAgree)
                                }
                            }
                            else -> {
                                // Same decision chain as the missing-ICC branch, except that
                                // pendingIccId is not stored.
                                if (isCommonPackageId(productId) && payPrice > 1) {
                                    showRenewDialog(payType, productId, payPrice, deviceNumber, isAgree)
                                    return true
                                }
                                if (isAutoRenew) {
                                    if (infoBean.countValidPackages() == 0) {
                                        payOrder(payType, productId, payPrice, deviceNumber, true, isAgree)
                                    } else {
                                        val tipStr = if (infoBean.hasMonthlySubscription()) {
                                            activity.getString(StringRes.automatic_renewal_again_tip)
                                        } else {
                                            activity.getString(StringRes.automatic_renewal_package_count_tip, infoBean.countValidPackages())
                                        }
                                        showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, true, isAgree)
                                    }
                                } else if (productId == 128 && infoBean.hasMonthlySubscription()) {
                                    val tipStr = activity.getString(StringRes.automatic_renewal_again_tip)
                                    showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, false, isAgree)
                                } else {
                                    payOrder(payType, productId, payPrice, deviceNumber, false, isAgree)
                                }
                            }
                        }
                    }
                    else -> {
                        // Block a secondary package while one is already active
                        if (infoBean.hasActiveSecondaryPackage() && isSecondaryPackageId(productId)) {
                            // These two cases only inform the user: a secondary package while
                            // another is active, or a premium package while the device's cloud
                            // storage is active, ends with an OK dialog and no payment.
                            TipsDialog.newInstance(activity.getString(StringRes.secondary_package_blocked_tip), null, false, false)
                                .addButton(2, activity.getString(StringRes.dialog_ok))
                                .setOnClickListener { _, dialog -> dialog.dismiss() }
                                .show(activity.supportFragmentManager)
                        } else if (isPremiumPackageId(productId) && isCloudStorageActive(cloudDeviceId)) {
                            // Block premium product if cloud storage is already active
                            TipsDialog.newInstance(activity.getString(StringRes.premium_package_blocked_tip), null, false, false)
                                .addButton(2, activity.getString(StringRes.dialog_ok))
                                .setOnClickListener { _, dialog -> dialog.dismiss() }
                                .show(activity.supportFragmentManager)
                        } else if (isCommonPackageId(productId) && payPrice > 1) {
                            showRenewDialog(payType, productId, payPrice, deviceNumber, isAgree)
                        } else if (isAutoRenew) {
                            // Same auto-renew rule as for storage cards: pay directly only when no
                            // valid package exists.
                            if (infoBean.countValidPackages() == 0) {
                                payOrder(payType, productId, payPrice, deviceNumber, true, isAgree)
                            } else {
                                val tipStr = if (infoBean.hasMonthlySubscription()) {
                                    activity.getString(StringRes.automatic_renewal_again_tip)
                                } else {
                                    activity.getString(StringRes.automatic_renewal_package_count_tip, infoBean.countValidPackages())
                                }
                                showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, true, isAgree)
                            }
                        } else if (productId == 128 && infoBean.hasMonthlySubscription()) {
                            val tipStr = activity.getString(StringRes.automatic_renewal_again_tip)
                            showAutoRenewTip(tipStr, payType, productId, payPrice, deviceNumber, false, isAgree)
                        } else {
                            payOrder(payType, productId, payPrice, deviceNumber, false, isAgree)
                        }
                    }
                }
                // Returns true for every pay request, including those stopped by the price cap or
                // a dialog.
                return true
            }
            // Open the cloud service agreement page
            "agreement" -> {
                CloudServiceAgreementActivity.start(activity, 9)
                return true
            }
            // Show a toast with the text pushed from the H5 page
            "toast" -> {
                val paramNames = uri.queryParameterNames
                val arr = paramNames.toList()
                // Toasts are handled only for the two known service types; any other type returns
                // false and the URI falls through to the WebView.
                if (serviceType == FLOW_CARD
                    || serviceType == STORAGE_CARD
                ) {
                    // Takes the second parameter, arg2 (toastText), by position; arg1, the toast
                    // name, is not used.
                    val paramName = arr[1]
                    when (paramName) {
                        is String -> {
                            activity.showToast2(uri.getQueryParameter(paramName))
                            return true
                        }
                        else -> return false
                    }
                }
                return false
            }
            // Show alert dialog; specifically handles "cannotBuy365" case
            "alert" -> {
                val paramNames = uri.queryParameterNames
                val arr = paramNames.toTypedArray()
                val text =
                    if (arr.isNotEmpty()) uri.getQueryParameter(arr[0]) else null
                // Only the cannotBuy365 reason is handled, and its text depends on whether a
                // special package is active or started; any other reason returns false.
                if (TextUtils.equals(text, "cannotBuy365")) {
                    TipsDialog.newInstance(
                        if (infoBean.hasActiveOrStartedSpecialPackage()) activity.getString(
                            StringRes.cannot_buy_365_special_package_tip
                        ) else activity.getString(
                            StringRes.cannot_buy_365_tip
                        ), "", false, false
                    )
                        .addButton(2, activity.getString(StringRes.dialog_ok))
                        .setOnClickListener { _, dialog -> dialog.dismiss() }
                        .show(activity.supportFragmentManager)
                    return true
                }
                return false
            }
            // Show a custom popup dialog pushed from H5 page
            "popup" -> {
                // The page encodes the text with encodeURIComponent and getQueryParameter decodes
                // it, so the text may contain & or =. Empty or absent text shows nothing and
                // returns false.
                val paramNames = uri.queryParameterNames
                val arr = paramNames.toList()
                if (arr.isNotEmpty()) {
                    val paramName = arr[0]
                    when (paramName) {
                        is String -> {
                            val text = uri.getQueryParameter(paramName)
                            if (!text.isNullOrEmpty()) {
                                TipsDialog.newInstance(text, "", false, false)
                                    .addButton(2, activity.getString(StringRes.dialog_ok))
                                    .setOnClickListener { _, dialog -> dialog.dismiss() }
                                    .show(activity.supportFragmentManager)
                                return true
                            }
                        }
                    }
                }
                return false
            }
            // Open bottom links in a ReadWebViewActivity
            "bottomClick" -> {
                val paramNames = uri.queryParameterNames
                val arr = paramNames.toTypedArray()
                // When the URI has no parameter, the tips page under the shop URL is opened. The
                // link is launched in ReadWebViewActivity rather than in this WebView.
                val url = if (arr.isNotEmpty()) {
                    uri.getQueryParameter(arr[0]) ?: (CloudServiceHelper.getShopUrl() + getTipsPage())
                } else {
                    CloudServiceHelper.getShopUrl() + getTipsPage()
                }
                ReadWebViewActivity.launch(activity, url, "", DrawableRes.web_page_icon, false)
                return true
            }
            "turnToPage" -> {
                // Always consumed, whether or not handleAllMenuList launches anything.
                handleAllMenuList(uri)
                return true
            }
        }
        return false
    }

    /**
     * Final step of every purchase path: hands the parameters to payOrderListener, which places
     * the actual order. The pay event is recorded first, and only for landscape flow-card pages.
     */
    private fun doPay(
        payType: Int,
        productId: Int,
        amount: Int,
        deviceType: String,
        isAutoRenew: Boolean
    ) {
        if (serviceType == FLOW_CARD && infoBean.isLandscape()) {
            trackFlowCardPageClick(payType)
        }
        payOrderListener.onDeviceStatus(
            payType,
            productId,
            amount,
            deviceType,
            isAutoRenew
        )
    }

    /**
     * Sends device details to the page's postDeviceInfo function. isShowAgreement is always true,
     * deviceType is added only for a solar controller, and isSupportAPPSpecific is always
     * included. The lookup result is dereferenced with !!, so the device must be known here.
     */
    private fun injectDeviceInfo(webView: WebView) {
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("isShowAgreement", true)
        val deviceInfoBean = ServiceHub.devInfoService.getDeviceInfo(
            cloudDeviceId,
            -1,
            0
        )
        if (deviceInfoBean!!.isSolarController()) {
            jsonObject.addProperty("deviceType", CommonHelper.getSolarPowerType())
        }
        jsonObject.addProperty("isSupportAPPSpecific", deviceInfoBean!!.isSupportAPPSpecific())
        // The compact JSON uses double quotes, so wrapping it in single quotes passes it to the
        // page as a single string argument.
        webView.loadUrl("javascript:postDeviceInfo('$jsonObject')")
    }

    /**
     * Service-type codes compared against serviceType. Any other value gives an empty start URL
     * and makes the page's toast calls fall through to the WebView.
     */
    companion object {
        private const val FLOW_CARD = 8
        private const val STORAGE_CARD = 9
    }

}
