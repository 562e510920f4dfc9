/*
 * The plan shop's base activity. initView copies the launch extras into its fields, then builds
 * the shop's web view. The web view client is chosen by the batch flag and the service type, and
 * each client's order handler is stored as the inherited orderService. Every dialog goes through
 * showConfirm, which runs the given callback only when the agree button is tapped. Subclasses can
 * replace the web view setup, the title bar, the statistics and the right button.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.cloudstorage.web.CloudUpgradeWebViewClient
import app.cloudstorage.web.PaidShareWebViewClient
import app.cloudstorage3.ServiceHub
import app.flowcard.BatchRechargeWebViewClient
import app.flowcard.FlowCardWebViewClient
import app.flowcard.UpgradeWebViewClient
import app.flowcard2.FlowCardCache
import app.utils.CommonHelper
import cloudservice.CloudMealBatchWebView
import cloudservice.CloudOrderCallback
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.pay.CloudStoragePayClient
import cloudstorage.ui.ReminderWebViewClient
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice
import com.jaltatia.tpserviceimplmodule.order.OrderBaseActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R

/**
 * The plan shop: a web page of the shop for the service type the launcher names (cloud storage,
 * paid share, flow card, phone alerts, cloud space), whose purchases go through OrderBaseActivity's
 * pay flow. The page's client is picked by [createWebViewClient]; the agreement, upgrade and
 * long-service dialogs gate a purchase.
 */
abstract class BaseMealSelectActivity<VB : ViewBinding> : OrderBaseActivity<VB>() {

    /** Hands the choice of a confirm dialog back to the page. */
    fun interface ConfirmCallback {
        fun onConfirm()
    }

    val mBinding: VB get() = binding

    /**
     * readExtras fills this field, and the next seven, once in initView. Until then the device id
     * is "" and the channel is -1.
     */
    var mDeviceID: String = ""
    var mChannelID: Int = -1
    var serviceType: Int = 0
    var isBatch = false
    var showFlowCardIgnore = false
    var serviceInfo: CloudStorageServiceInfo? = null
    var serviceEntranceTag: String? = null
    var webViewClient: WebViewClient? = null

    /** The page's order hand-over; it is OrderBaseActivity's orderService. */
    var orderCallback: CloudOrderCallback?
        get() = orderService
        set(value) {
            orderService = value
        }

    override fun initView() {
        setContentView(binding.root)
        // readExtras has to run first: createWebViewClient, applyStatusBarStyle and
        // updateStatistics all read serviceType, isBatch or serviceInfo. updateRightButton(0) is
        // then called for the first page.
        readExtras(intent)
        registerCurrentActivity()
        initWebView()
        applyStatusBarStyle(serviceType)
        updateStatistics(serviceType)
        updateRightButton(0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only a new intent carrying extra_to_finish = true closes the page. Any other new intent
        // leaves the fields as they were set in initView, because readExtras is not run again.
        if (intent.getBooleanExtra("extra_to_finish", false)) {
            finish()
        }
    }

    private fun readExtras(intent: Intent) {
        mDeviceID = intent.getStringExtra("extra_device_id") ?: ""
        mChannelID = intent.getIntExtra("extra_channel_id", -1)
        serviceType = intent.getIntExtra("extra_service_type", 0)
        isBatch = intent.getBooleanExtra("extra_is_batch", false)
        showFlowCardIgnore = intent.getBooleanExtra("extra_flow_card_show_ignore", false)
        // A Parcelable service info in the extras wins. Otherwise the manager is asked, using the
        // device id and channel just read.
        serviceInfo = intent.getParcelableExtra("extra_service_info")
            ?: CloudStorageServiceManagerImpl.getServiceInfo(mDeviceID, mChannelID)
        serviceInfo?.let {
            // The service supplies the device and channel only when no device id came in. For
            // example, a launch with "" takes cloudDeviceID (or "" if that is null) and channelID.
            // A launch with a device id keeps the channel it was given.
            if (mDeviceID.isEmpty()) {
                mDeviceID = it.cloudDeviceID ?: ""
                mChannelID = it.channelID
            }
        }
        // The inherited pay flow sees the same type as the shop, because both payType and
        // cloudType are set from serviceType.
        payType = serviceType
        cloudType = serviceType
    }

    /** The shop page for [serviceType] in the given web view; the client's order hand-over becomes [orderCallback]. */
    open fun createWebViewClient(webView: WebView, serviceType: Int): WebViewClient {
        val deviceInfos: ArrayList<CloudStorageServiceInfo>? = intent.getParcelableArrayListExtra("extra_device_infos")
        val flowCardInfos: ArrayList<FlowCardInfoBeanForChooseDevice>? = intent.getParcelableArrayListExtra("extra_flow_card_infos")
        val iccId = intent.getStringExtra("extra_flow_card_iccid")
        val info = serviceInfo
        val client: WebViewClient
        // The order of the branches decides the client. Batch comes before any service type. For
        // example, isBatch with type 8 but no flow card list gets CloudMealBatchWebView, not
        // FlowCardWebViewClient. Types 6 and 7 without a service info fall through to
        // MealWebViewClient.
        when {
            isBatch && flowCardInfos != null -> {
                val c = BatchRechargeWebViewClient(this, webView, lifecycleScope, flowCardInfos, serviceType, payListener)
                orderCallback = c.getOrderCallback()
                client = c
            }
            isBatch -> {
                val c = CloudMealBatchWebView(webView, this, payListener, payCallback, deviceInfos)
                orderCallback = c.payHandler
                client = c
            }
            serviceType == 8 || serviceType == 9 -> {
                val c = FlowCardWebViewClient(
                    webView, iccId, 1, this, payListener, payCallback, serviceType,
                    intent.getStringExtra("extra_flow_card_supplier_type"),
                    FlowCardCache.getInstance().findCard(mDeviceID, iccId), mDeviceID, false
                )
                orderCallback = c.orderCallback
                client = c
            }
            serviceType == 10 -> {
                val c = UpgradeWebViewClient(
                    webView, intent.getIntExtra("extra_product_id", 0),
                    intent.getLongExtra("extra_flow_card_start_time_stamp", 0L),
                    intent.getStringExtra("extra_flow_card_bindid") ?: "", this, payListener, payCallback
                )
                orderCallback = c.getOrderCallback()
                client = c
            }
            serviceType == 1 || serviceType == 2 -> {
                val c = PaidShareWebViewClient(webView, this, payListener, payCallback, serviceType)
                orderCallback = c.orderHandler
                client = c
            }
            serviceType == 6 && info != null -> {
                val c = CloudUpgradeWebViewClient(webView, info, this, serviceType, payListener, payCallback, true, true)
                orderCallback = c.orderHandler
                client = c
            }
            serviceType == 5 -> {
                // The type 5 and type 7 branches assign no orderCallback, so orderService keeps
                // whatever value it had before.
                client = ReminderWebViewClient(webView, this, payListener, info)
            }
            serviceType == 7 && info != null -> {
                client = CloudStoragePayClient(webView, this, payListener, payCallback, info)
            }
            else -> {
                // The fallback client gets a list with the single service info, or an empty list
                // when there is none.
                val c = MealWebViewClient(webView, this, payListener, payCallback, info?.let { arrayListOf(it) } ?: ArrayList(), false)
                orderCallback = c.payHandler
                client = c
            }
        }
        // Each call replaces the stored client, so after a refresh this field holds the newest
        // one.
        webViewClient = client
        return client
    }

    /** The shop page in the layout's web view (subclasses with several pages set up their own). */
    open fun initWebView() {
        initTitleBar()
        // If the layout has no web view, setup ends after the title bar, and no client or refresh
        // listener is set.
        val webView = findViewById<WebView>(R.id.meal_select_webview) ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.textZoom = 100
        webView.webViewClient = createWebViewClient(webView, serviceType)
        // The refresh button hides the empty layout, shows the web view again and builds a new
        // client with createWebViewClient. That also reassigns orderCallback for the
        // client-building branches that set it.
        findViewById<View>(R.id.service_load_empty_refresh_view)?.setOnClickListener {
            findViewById<View>(R.id.service_load_empty_layout)?.visibility = View.GONE
            webView.visibility = View.VISIBLE
            webView.webViewClient = createWebViewClient(webView, serviceType)
        }
    }

    open fun initTitleBar() {
        findViewById<TitleBar>(R.id.mealSelectTitleBar)?.apply {
            updateLeftImage { finish() }
            updateDividerVisibility(View.GONE)
        }
    }

    open fun applyStatusBarStyle(serviceType: Int) {
        findViewById<TitleBar>(R.id.mealSelectTitleBar)?.updateCenterText(getString(R.string.meal_selection_page))
    }

    /** Whether the account has a service of this type on the device that could be moved to another. */
    open fun hasPurchasableService(): Boolean {
        // Both a missing service info and batch mode give false.
        val info = serviceInfo ?: return false
        return info.hasService() && !isBatch
    }

    /** The transfer button shows on the first page only; subclasses with one draw it. */
    open fun updateRightButton(pageCount: Int) {
    }

    open fun buildStatisticsParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["serviceType"] = serviceType.toString()
        params["isBatch"] = isBatch.toString()
        return params
    }

    open fun updateStatistics(serviceType: Int) {
        // Page tracking is skipped in batch mode and when no account is logged in.
        if (isBatch || !ServiceHub.accountService.isLoggedIn()) {
            return
        }
        DataRecordUtils.trackActivityPage(this, buildStatisticsParams(), getString(R.string.meal_selection_page))
    }

    /** A page that failed to load leaves the empty page with its refresh button. */
    open fun showEmptyPage() {
        // The web view is pointed at the service_empty_url page before it is hidden and the empty
        // layout with its refresh button is shown.
        val webView = findViewById<WebView>(R.id.meal_select_webview)
        webView?.loadUrl(getString(R.string.service_empty_url))
        webView?.visibility = View.GONE
        findViewById<View>(R.id.service_load_empty_layout)?.visibility = View.VISIBLE
    }

    fun onWebLoadError() {
        showEmptyPage()
    }

    /** The service agreement; [onAgree] runs only once it is accepted. */
    fun showAgreementDialog(onAgree: Runnable) {
        showAgreementDialog(onAgree, false)
    }

    fun showAgreementDialog(onAgree: Runnable, isLandscape: Boolean) {
        // The agreement text is built for the current serviceType, so each kind of shop shows its
        // own agreement.
        showConfirm(getString(R.string.agreement_tips_title), CommonHelper.makeAgreementText(this, serviceType), onAgree, isLandscape)
    }

    fun showBatchAgreementDialog(onAgree: Runnable, isLandscape: Boolean) {
        // The batch agreement shows the same dialog as the single purchase.
        showAgreementDialog(onAgree, isLandscape)
    }

    fun requestAgreement(onAgree: Runnable) {
        showAgreementDialog(onAgree)
    }

    /** An upgrade replaces the plan in use: the buyer confirms that first. */
    fun showUpgradeDialog(onConfirm: Runnable) {
        showConfirm(getString(R.string.agreement_tips_title), getString(R.string.cloud_service_upgrade_tips), onConfirm, false)
    }

    /** A long plan is bought after the buyer has seen its terms. */
    fun showLongServiceTips(onConfirm: Runnable) {
        showConfirm(getString(R.string.agreement_tips_title), getString(R.string.cloud_service_long_tips), onConfirm, false)
    }

    private fun showConfirm(title: String, content: CharSequence, onConfirm: Runnable, isLandscape: Boolean) {
        // Button 2 is agree and button 1 is cancel. Either tap dismisses the dialog, and only
        // agree runs onConfirm. The dialog is tagged with the subclass's simple name.
        TipsDialog.newInstance(title, content, false, isLandscape)
            .addButton(2, getString(R.string.agree))
            .addButton(1, getString(R.string.cancel))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    onConfirm.run()
                }
            }.show(supportFragmentManager, javaClass.simpleName)
    }
}
