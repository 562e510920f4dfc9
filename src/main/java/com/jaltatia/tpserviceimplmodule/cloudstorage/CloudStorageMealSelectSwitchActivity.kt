/*
 * Shows a two-page purchase screen whose pages are WebViews for service types 0 and 15, switched
 * only through a SwitchModeView because swiping is disabled. The companion starters open it for
 * one device and channel, for a batch of service infos, or for one device with a service page
 * type. Each page's WebView is set up when the pager creates it: a client is attached at once, or
 * the view model is first asked for the service and clients are attached when its result arrives.
 * Each page's client and order callback are stored by pager position, and restoreWebViewPair
 * copies the selected page's pair into the inherited fields after every setup or switch. Page
 * views are held as weak references so the empty state and query results can reach every page
 * still alive.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import binding.SettingAIPlugUpgradeActivityBinding
import cloudservice.CloudOrderCallback
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.ui.view.SwitchModeView
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.R
import app.cloudstorage3.ServiceHub
import com.jaltatia.tpserviceimplmodule.servetransfer.ServeTransferActivity
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import cloud.dorreria.CloudStorageIntroViewModel
import java.lang.ref.WeakReference

class CloudStorageMealSelectSwitchActivity :
    BaseMealSelectActivity<SettingAIPlugUpgradeActivityBinding>() {

    companion object {
        // Service type shown on each page of the pager
        private val SERVICE_TYPES = arrayListOf(0, 15)

        /**
         * Opens the screen for a single device and channel; no batch flag is put, so this is the
         * non-batch path.
         */
        fun startForDevice(
            activity: Activity,
            deviceId: String?,
            channelId: Int,
            serviceType: Int,
        ) {
            val intent = Intent(activity, CloudStorageMealSelectSwitchActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_service_type", serviceType)
            }
            activity.startActivity(intent)
        }

        /**
         * Opens the screen in batch mode; the service info list may be null and is passed on as
         * is.
         */
        fun startForBatch(
            activity: Activity,
            serviceInfos: ArrayList<CloudStorageServiceInfo>?,
            serviceType: Int,
            isAllSupportAiAssistant: Boolean,
        ) {
            val intent = Intent(activity, CloudStorageMealSelectSwitchActivity::class.java).apply {
                putParcelableArrayListExtra("extra_device_infos", serviceInfos)
                putExtra("extra_service_type", serviceType)
                putExtra("extra_is_batch", true)
                putExtra("extra_is_all_support_ai_assistant", isAllSupportAiAssistant)
            }
            activity.startActivity(intent)
        }

        /**
         * Same extras as startForDevice plus the service page type.
         */
        fun startForServicePage(
            activity: Activity,
            deviceId: String?,
            channelId: Int,
            serviceType: Int,
            servicePageType: Int,
        ) {
            val intent = Intent(activity, CloudStorageMealSelectSwitchActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_service_type", serviceType)
                putExtra("extra_service_page_type", servicePageType)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in registerCurrentActivity; while it is null, updateStatistics returns early and
     * setupWebView cannot start a query.
     */
    private var viewModel: CloudStorageIntroViewModel? = null

    /**
     * True when AppRecoveryUtils handled onCreate; onDestroy passes it back to
     * restoreActivityState.
     */
    private var recovered = false

    /**
     * Pager position of the shown page, which is also the index into SERVICE_TYPES; only
     * onModeChanged changes it.
     */
    private var selectedPage = 0

    /**
     * Keyed by pager position; destroyItem removes a page's entry, and a cleared reference is
     * skipped by every reader.
     */
    private val webViewHolders = SparseArray<WeakReference<View>>()
    /**
     * Keyed by pager position; append on an existing key replaces the old pair, so setting a page
     * up again overwrites its entry.
     */
    private val webViewClients = SparseArray<Pair<WebViewClient?, CloudOrderCallback?>>()

    /**
     * For every page whose view is still referenced, loads the empty URL, hides the WebView and
     * shows the empty layout.
     */
    override fun showEmptyPage() {
        for (i in 0 until webViewHolders.size()) {
            val holderView = webViewHolders.valueAt(i).get()
            if (holderView == null) {
                continue
            }
            val webView = holderView.findViewById<WebView>(R.id.meal_select_webview)
            webView.loadUrl(getString(R.string.service_empty_url))
            webView.setVisibility(View.GONE)
            val emptyLayout = holderView.findViewById<View>(R.id.service_load_empty_layout)
            emptyLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Positions outside the list fall back to 0, e.g. index 1 gives 15 but index 5 gives 0.
     */
    private fun mapIndexToServiceType(index: Int): Int {
        return SERVICE_TYPES.getOrNull(index) ?: 0
    }

    override fun applyStatusBarStyle(serviceType: Int) {
        super.applyStatusBarStyle(serviceType)
        // Called after the base styling so the right text ends up cleared whatever the base set.
        mBinding.mealSelectTitleBar.updateRightText(null)
    }

    private fun setupToolbar() {
        mBinding.mealSelectTitleBar.updateCenterText("")
        val vs = mBinding.mealSelectSwitchModeView
        // The compact 44 dp transparent style is used only when neither flow-card-ignore nor batch
        // mode is on; updateModeColors covers the other case.
        if (!showFlowCardIgnore && !isBatch) {
            vs.setLayoutParams((vs.getLayoutParams() as ConstraintLayout.LayoutParams).apply {
                height = TPScreenUtils.dp2px(44, this@CloudStorageMealSelectSwitchActivity)
            })
            vs.setTextSize(15f)
            vs.setContainerBackground(ColorDrawable(Color.TRANSPARENT))
            vs.setSliderBackground(ContextCompat.getDrawable(this, R.drawable.selecter_shape_circle_bg_f7f8fa_bg_ffffff))
        }
        // The starting index follows serviceType: 15 selects the second page, any other value the
        // first. In the callback, onModeChanged must run before updateStatistics, since that check
        // compares against the updated selectedPage.
        vs.setup(
            if (serviceType == 15) {
                SwitchModeView.IndexMode.INDEX_SECOND
            } else {
                SwitchModeView.IndexMode.INDEX_FIRST
            }
        ) { mode ->
            serviceType = mapIndexToServiceType(mode.value)
            onModeChanged(mode)
            updateStatistics(serviceType)
            restoreWebViewPair(mode.value)
        }
    }

    override fun createBinding(): SettingAIPlugUpgradeActivityBinding {
        return SettingAIPlugUpgradeActivityBinding.inflate(layoutInflater)
    }

    inner class MealPagerAdapter : PagerAdapter() {
        /**
         * Fixed at two, matching the size of SERVICE_TYPES.
         */
        override fun getCount(): Int = 2

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == (`object` as? View)
        }

        /**
         * Builds one page with JavaScript and DOM storage on and text zoom pinned at 100, hides
         * the empty layout, and wires the refresh button to hide it again and re-run setupWebView
         * for the same position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageView = View.inflate(container.context, R.layout.layout_cloud_service_purchase_layout, null)
            val webView = pageView.findViewById<WebView>(R.id.meal_select_webview)
            webView.getSettings().setTextZoom(100)
            webView.getSettings().setJavaScriptEnabled(true)
            webView.getSettings().setDomStorageEnabled(true)
            setupWebView(webView, position)
            val emptyContainer = pageView.findViewById<View>(R.id.service_load_empty_layout)
            TPViewUtils.setVisibility(View.GONE, emptyContainer)
            val refreshButton = pageView.findViewById<ImageView>(R.id.service_load_empty_refresh_view)
            refreshButton.setOnClickListener {
                TPViewUtils.setVisibility(View.GONE, emptyContainer)
                TPViewUtils.setVisibility(View.VISIBLE, webView)
                setupWebView(webView, position)
            }
            // -1 is MATCH_PARENT for both width and height.
            container.addView(pageView, -1, -1)
            webViewHolders.append(position, WeakReference(pageView))
            return pageView
        }

        /**
         * Only the weak view reference is dropped; the page's client pair stays in webViewClients.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View) {
                container.removeView(`object`)
            }
            webViewHolders.remove(position)
        }
    }

    /**
     * Records a page view only for the page shown, only when logged in and never in batch mode,
     * and once per kind through the view model's flags. Example: selectedPage 1 maps to 15; a call
     * with 15 and isSmartShowRecorded false tracks and sets the flag, and the next such call does
     * nothing.
     */
    override fun updateStatistics(serviceType: Int) {
        if (isBatch || serviceType != mapIndexToServiceType(selectedPage)) {
            return
        }
        val vm = viewModel ?: return
        if (ServiceHub.accountService.isLoggedIn()) {
            val pageName = getString(R.string.service_selection_page)
            if (mapIndexToServiceType(selectedPage) == 15 && !vm.showRecord.isSmartShowRecorded) {
                DataRecordUtils.trackActivityPage(this, buildStatisticsParams(), pageName)
                vm.showRecord.isSmartShowRecorded = true
            } else if (mapIndexToServiceType(selectedPage) != 15 && !vm.showRecord.isCommonShowRecorded) {
                DataRecordUtils.trackActivityPage(this, buildStatisticsParams(), pageName)
                vm.showRecord.isCommonShowRecorded = true
            }
        }
    }

    private fun setupViewPager() {
        mBinding.mealSelectViewPager.apply {
            // Swiping is off, so only the switch changes pages; with two pages an offscreen limit
            // of 1 keeps both alive.
            setCanScroll(false)
            setOffscreenPageLimit(1)
            adapter = MealPagerAdapter()
            setCurrentItem(selectedPage)
        }
    }

    private fun setupWebView(webView: WebView, position: Int) {
        val serviceType = mapIndexToServiceType(position)
        // Both entries of SERVICE_TYPES count as local, so for these pages the first branch runs
        // only in batch mode.
        val isLocalMode = serviceType == 0 || serviceType == 15
        if (!isLocalMode || isBatch) {
            val client = createWebViewClient(webView, serviceType)
            // Stores the inherited webViewClient and orderCallback values as they stand after
            // createWebViewClient returns, not the local client.
            webViewClients.append(position, Pair(webViewClient, orderCallback))
            webView.setWebViewClient(client)
        } else {
            // An empty, null or "0" entrance tag starts a service query when a service ID and view
            // model exist; the client is then attached by the result observer. Without either, the
            // tag is set to "0" and a client is attached at once.
            var serviceId = serviceEntranceTag
            if (serviceId.isNullOrEmpty() || serviceId == "0") {
                var dispatched = false
                serviceInfo?.getServiceID()?.let { id ->
                    viewModel?.let { vm ->
                        showLoadingText("")
                        vm.queryService(id)
                        dispatched = true
                    }
                }
                if (!dispatched) {
                    serviceEntranceTag = "0"
                    val client = createWebViewClient(webView, serviceType)
                    webViewClients.append(position, Pair(webViewClient, orderCallback))
                    webView.setWebViewClient(client)
                }
            } else {
                val client = createWebViewClient(webView, serviceType)
                webViewClients.append(position, Pair(webViewClient, orderCallback))
                webView.setWebViewClient(client)
            }
        }
        // Leaves the inherited fields holding the selected page's pair rather than the pair of the
        // page just set up.
        restoreWebViewPair(selectedPage)
    }

    private fun restoreWebViewPair(position: Int) {
        // A position with no entry sets both fields to null.
        webViewClient = webViewClients.get(position)?.first
        orderCallback = webViewClients.get(position)?.second
    }

    /**
     * Styles from the new mode first, then moves selectedPage and the pager to it.
     */
    private fun onModeChanged(mode: SwitchModeView.IndexMode) {
        applyStatusBarStyle(mapIndexToServiceType(mode.value))
        updateModeColors(mode)
        updateTextColor(mapIndexToServiceType(mode.value))
        selectedPage = mode.value
        mBinding.mealSelectViewPager.setCurrentItem(selectedPage)
    }

    private fun updateModeColors(mode: SwitchModeView.IndexMode) {
        // Returns early in exactly the case where setupToolbar applied its compact style, so the
        // themed colors apply only in flow-card-ignore or batch mode.
        if (!showFlowCardIgnore && !isBatch) {
            return
        }
        val vs = mBinding.mealSelectSwitchModeView
        val isFirst = mode == SwitchModeView.IndexMode.INDEX_FIRST
        vs.setContainerBackground(ContextCompat.getDrawable(this, if (isFirst) R.drawable.selecter_shape_circle_bg_e4f1ff_bg_6d8eff else R.drawable.selecter_shape_circle_bg_0 ))
        vs.setSliderBackground(ContextCompat.getDrawable(this, if (isFirst) R.drawable.selecter_shape_circle_bg_0_bg_cee2ff_stroke else R.drawable.selecter_shape_circle_bg_0_bg_white))
        vs.setTextColors(
            ContextCompat.getColor( this, if (isFirst) R.color.c000000 else R.color.c_999999),
            ContextCompat.getColor(this, if (isFirst) R.color.c000000 else R.color.white ),
        )
    }

    private fun updateTextColor(serviceType: Int) {
        // White only for type 15 in flow-card-ignore or batch mode; the purple color otherwise.
        val inIcb = showFlowCardIgnore || isBatch
        mBinding.mealSelectTransferTv.setTextColor(
            ContextCompat.getColor(this, if (serviceType == 15 && inIcb) R.color.white else R.color.c8469f0)
        )
    }

    override fun buildStatisticsParams(): HashMap<String, String> {
        val params = super.buildStatisticsParams()
        // "true" when the shown page is type 15, "false" otherwise.
        params["isIntelligent"] = (mapIndexToServiceType(selectedPage) == 15).toString()
        return params
    }

    override fun updateRightButton(pageCount: Int) {
        // A count of 0 with a purchasable service shows the transfer button; a count of 0 without
        // one leaves its visibility unchanged; any other count hides it.
        if (pageCount == 0) {
            if (hasPurchasableService()) {
                mBinding.mealSelectTransferTv.apply {
                    visibility = View.VISIBLE
                    setTextColor(
                        ContextCompat.getColor(
                            this@CloudStorageMealSelectSwitchActivity,
                            if (mapIndexToServiceType(selectedPage) == 15 && (showFlowCardIgnore || isBatch)) R.color.white else R.color.c8469f0,
                        )
                    )
                    setOnClickListener {
                        // Reads serviceType at click time, so it follows the page selected last.
                        ServeTransferActivity.launch(this@CloudStorageMealSelectSwitchActivity, serviceType, mDeviceID, mChannelID)
                    }
                }
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, mBinding.mealSelectTransferTv)
        }
    }

    /**
     * The toolbar and pager must exist before onModeChanged moves the pager and styles the screen
     * from the incoming serviceType.
     */
    override fun initWebView() {
        initTitleBar()
        setupToolbar()
        setupViewPager()
        val initialMode = if (serviceType == 15) SwitchModeView.IndexMode.INDEX_SECOND else SwitchModeView.IndexMode.INDEX_FIRST
        onModeChanged(initialMode)
        restoreWebViewPair(selectedPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate is skipped entirely.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Mirrors onCreate: when restoreActivityState handles it, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }

    override fun registerCurrentActivity() {
        super.registerCurrentActivity()
        viewModel = ViewModelProvider(this).get(CloudStorageIntroViewModel::class.java)
        viewModel?.resultLiveData?.observe(this) { result ->
            dismissLoading()
            // A first value of 0 is success and the second becomes the entrance tag; a client is
            // then rebuilt for every live page and stored under its position. Any other code shows
            // the matching network error message.
            if (result.first == 0) {
                serviceEntranceTag = result.second
                for (index in 0 until webViewHolders.size()) {
                    val pos = webViewHolders.keyAt(index)
                    val holderView = webViewHolders.valueAt(index).get() ?: continue
                    val webView = holderView.findViewById<WebView>(R.id.meal_select_webview) ?: continue
                    webView.setWebViewClient(createWebViewClient(webView, mapIndexToServiceType(pos)))
                    webViewClients.append(pos, Pair(webViewClient, orderCallback))
                }
                restoreWebViewPair(selectedPage)
            } else {
                showToast2(TPNetworkContext.getErrorMessage(result.first))
            }
        }
        // Clears the show flags on each registration so updateStatistics can record both page
        // kinds again.
        viewModel?.showRecord?.reset()
    }
}
