/*
 * Shows the cloud-storage service page for one device channel: a status card or privilege
 * introduction, a coupon list, channel tabs, a common/smart mode switch and an action button that
 * leads to a trial, upgrade, subscription prompt or plan selection. The companion launchers put
 * the device ID, channel, page type and flags into an Intent. initView loads those into the view
 * model, initData builds the views, and onCreate starts the loads. Their results come back through
 * the LiveData observers, and most of them end in updateServiceInfo, which sets the card, button
 * text, web view and coupon banner from the service state. The observers and click handlers share
 * currentMode, currentTab, unprobation and autoOpenProbation. onResume uses the one-shot pageType
 * and then resets it to -1.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import app.utils.ThemeMode
import app.utils.setTitleBarStyleDrawable
import app.utils.setTitleBarStyleRes
import cloudservice.CloudServiceType
import cloudservice.CloudServiceWebView
import cloudservice.SmartCloudServiceWebView
import cloudstorage.CloudStorageServiceManagerImpl
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.ui.view.SwitchModeView
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.R
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderBatchSetNotificationActivity
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageCouponActivity
import com.jaltatia.tpserviceimplmodule.coupon.CouponExchangeDialog
import com.jaltatia.tpserviceimplmodule.coupon.CouponExchangeSuccessActivity
import com.jaltatia.tpserviceimplmodule.coupon.adapter.CloudStorageCouponAdapter
import com.jaltatia.tpserviceimplmodule.order.BaseOrderVMVBActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity
import com.jaltatia.tpserviceimplmodule.order.TPCommonServiceCardLayout
import com.jaltatia.tpserviceimplmodule.order.VideoUploadSettingActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import app.flowcard3.ConfigMode
import com.jaltatia.tpserviceimplmodule.databinding.CloudServiceBinding
import app.flowcard2.showFlowCardDialog
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import app.track.TrackProxy
import cloud.dorreria.CloudStorageViewModel
import cloud.dorreria.RequestStatus

/**
 * Acts as the card listener for the service card and the group listener for the coupon adapter, so
 * card and coupon taps come back into this activity's handlers.
 */
@PageRecord(name = "ServiceState")
class CloudServiceActivity : BaseOrderVMVBActivity<CloudStorageViewModel, CloudServiceBinding>(),
    TPCommonServiceCardLayout.CardActionListener, CloudStorageCouponAdapter.CouponGroupListener {

    companion object {
        private val TAG = CloudServiceActivity::class.java.simpleName
        /**
         * Each request tag is the class name plus a suffix. initRequestTags adds them to
         * requestTags, and onDestroy cancels the jobs carrying them through ServiceHub.cancelJobs.
         */
        val cloudReqOpenProbationService = "${TAG}_cloudReqOpenProbationService"
        val cloudReqGetCouponInfo = "${TAG}_cloudReqGetCouponInfo"
        val pelreRexReqGetPushMobilePhoneNumber = "${TAG}_pelreRexReqGetPushMobilePhoneNumber"
        /**
         * The launchers use this request code, so the caller's onActivityResult gets it together
         * with the result set here, such as 1 from onBackPressed.
         */
        private const val REQUEST_CODE = 0x0643
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        private const val EXTRA_AUTO_OPEN_PROBATION = "extra_auto_probation"
        private const val EXTRA_REFRESH = "extra_refresh_view"
        private const val EXTRA_SERVE_TRANS = "extra_serve_trans"
        /**
         * The value is copied into pageType: -1 means no follow-up, 1 opens the trial plan
         * selection and 2 opens the smart upgrade page, both once, from onResume.
         */
        private const val EXTRA_TO_TRY_CLOUD_SERVICE_PAGE = "extra_to_page_type"
        /**
         * This is read in initView only when smart cloud storage is supported: 0 forces common
         * mode, 1 forces smart, and any other value falls back to ServiceHub.streamType.
         */
        const val EXTRA_DEFAULT_TITLE_TAB = "extra_default_title_tab"
        /**
         * onActivityResult finishes this page when a result arrives under this request code.
         */
        private const val RESULT_ORDER_CODE = 0x0654

        /**
         * startActivityForResult is called on the fragment, so the result goes back to that
         * fragment and not to the host activity.
         */
        fun launchFromFragment(
            activity: Activity, fragment: Fragment, deviceID: String, channelID: Int,
            autoOpenProbation: Boolean, toTryService: Boolean
        ) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_AUTO_OPEN_PROBATION, autoOpenProbation)
            // page type 1 opens the meal selection for a trial
            intent.putExtra(
                EXTRA_TO_TRY_CLOUD_SERVICE_PAGE,
                if (toTryService) 1 else -1
            )
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Passes autoOpenProbation as false, so onCreate loads service info instead of starting a
         * trial.
         */
        fun launch(activity: Activity, deviceID: String, channelID: Int) {
            launchWithAutoProbation(activity, deviceID, channelID, false)
        }

        /**
         * When autoOpenProbation is true, onCreate calls tryService instead of loadServiceInfo.
         * The trial observers clear the flag after the first outcome.
         */
        fun launchWithAutoProbation(
            activity: Activity,
            deviceID: String,
            channelID: Int,
            autoOpenProbation: Boolean
        ) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_AUTO_OPEN_PROBATION, autoOpenProbation)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * With CLEAR_TOP and SINGLE_TOP, an instance already in the task gets this intent through
         * onNewIntent, and the EXTRA_REFRESH reload runs there. No device extras are set, so a
         * fresh instance would start with device ID "" and channel -1.
         */
        @JvmStatic
        fun launchRefreshView(activity: Activity, refreshView: Boolean) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(EXTRA_REFRESH, refreshView)
            activity.startActivity(intent)
        }

        /**
         * EXTRA_SERVE_TRANS makes onResume show a transfer toast one time. onNewIntent calls
         * setIntent first, so an instance that is already running also sees it.
         */
        @JvmStatic
        fun launchServeTransfer(activity: Activity) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(EXTRA_REFRESH, true)
            intent.putExtra(EXTRA_SERVE_TRANS, true)
            activity.startActivity(intent)
        }

        /**
         * Page type 1 makes onResume call openMealSelect(true), which picks the smart-capable
         * selection screen when smart storage is supported.
         */
        fun launchTryService(activity: Activity, deviceID: String, channelID: Int) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_TO_TRY_CLOUD_SERVICE_PAGE, 1)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Launches through the fragment so the result returns to it. onResume then opens
         * SmartCloudServiceUpgradeActivity one time.
         */
        fun launchUpgradeFromFragment(
            activity: Activity, fragment: Fragment, deviceID: String, channelID: Int
        ) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            // page type 2 opens the smart cloud upgrade page
            intent.putExtra(EXTRA_TO_TRY_CLOUD_SERVICE_PAGE, 2)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Same as the fragment variant, but the result returns to the calling activity.
         */
        @JvmStatic
        fun launchUpgrade(activity: Activity, deviceID: String, channelID: Int) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_TO_TRY_CLOUD_SERVICE_PAGE, 2)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Only sets the default title tab. pageType stays -1, so onResume opens nothing extra.
         */
        fun launchWithTabFromFragment(
            activity: Activity, fragment: Fragment, deviceID: String, channelID: Int,
            defaultTitleTab: Int
        ) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_DEFAULT_TITLE_TAB, defaultTitleTab)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        @JvmStatic
        fun launchWithTabFromActivity(
            activity: Activity, deviceID: String, channelID: Int,
            defaultTitleTab: Int
        ) {
            val intent = Intent(activity, CloudServiceActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceID)
            intent.putExtra(EXTRA_CHANNEL_ID, channelID)
            intent.putExtra(EXTRA_DEFAULT_TITLE_TAB, defaultTitleTab)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * Shows which of the two fragments is in front. switchFragment updates it before it looks up
     * the target. On first load updateServiceCard finds no data fragment and switches to the
     * privilege tab.
     */
    private var currentTab: CloudServiceType = CloudServiceType.ServiceData
    /**
     * Read from the intent in initView. onCreate checks it to choose a trial over a plain load.
     * The trial observers and showProbationFailed reset it so that failure dialogs appear only for
     * the first automatic attempt.
     */
    private var autoOpenProbation = false
    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity. When true, onCreate returns before
     * super.onCreate, and onDestroy passes the flag back to restoreActivityState.
     */
    private var createFlag = false
    /**
     * Set true only in the state 0 branch of updateServiceInfo, and cleared at the start of every
     * call. When true, the action button and the no-hard-disk dialog start a trial, and analytics
     * use the probation entrance name.
     */
    private var unprobation = false
    /**
     * Gates web view setup, status-bar styling, the state 3 web view swap and the expired check
     * for the coupon banner.
     */
    private var isPageVisible = true
    /**
     * Holds the page request from the launch intent until onResume uses it. Then it goes back to
     * -1 so the follow-up screen opens only once.
     */
    private var pageType = -1
    private var couponAdapter: CloudStorageCouponAdapter? = null
    /**
     * This is the mode the user sees. initView sets it from the tab extra, applyMode sets it from
     * the switch, and updateModeByState forces it when the service state does not allow a choice.
     */
    private var currentMode : ConfigMode = ConfigMode.COMMON

    /**
     * Reads through to the view model on every access, so after switchTab calls setDevice, the
     * device and channel below reflect the new channel.
     */
    private val device: DeviceForService
        get() = viewModel.device

    private val deviceId: String
        get() = viewModel.deviceId

    private val channelId: Int
        get() = viewModel.channelId

    override fun createViewModel(): CloudStorageViewModel {
        return ViewModelProvider(this).get(CloudStorageViewModel::class.java)
    }

    override fun createBinding(): CloudServiceBinding {
        return CloudServiceBinding.inflate(layoutInflater)
    }

    override fun onCheckedCountChanged(checkedCount: Int) {

    }

    /**
     * Smart cloud storage being enabled for the service wins over the switch. The switch only
     * matters when the service is not yet smart-enabled.
     */
    private fun isSmartMode(): Boolean =
        viewModel.isSmartCloudStorageEnabled() || currentMode == ConfigMode.SMART

    private fun isLifeTimeMode(): Boolean = viewModel.lifeTimeSupported

    /**
     * Builds an entrance name of the form page.entrance.service, where the entrance is probation
     * when unprobation is set and pay otherwise. It sends nothing when the data-record utilities
     * return no page name.
     */
    private fun recordPageData() {
        val pageName = DataRecordUtils.resolvePageName(this, null, null)
        if (pageName.isNullOrEmpty()) return
        val entranceId = when {
            unprobation -> R.string.operands_probation
            else -> R.string.operands_pay
        }
        val pType = "$pageName.${getString(entranceId)}.${getString(R.string.operands_service)}"
        DataRecordUtils.trackEntranceClick(pType, this,
            viewModel.addIntelligentParam(HashMap(), isSmartMode()))
    }

    /**
     * A missing device extra becomes "" and a missing channel becomes -1. Later code treats -1 as
     * "no channel", for example to hide the device hint text.
     */
    override fun initView(savedInstanceState: Bundle?) {
        registerCurrentActivity()
        val deviceID = intent.getStringExtra(EXTRA_DEVICE_ID) ?: ""
        val channelID = intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
        autoOpenProbation = intent.getBooleanExtra(EXTRA_AUTO_OPEN_PROBATION, false)
        pageType = intent.getIntExtra(EXTRA_TO_TRY_CLOUD_SERVICE_PAGE, -1)
        viewModel.setDevice(deviceID, channelID)
        viewModel.syncServiceInfo()
        payMode = 5
        // Example: smart supported and tab 1 gives SMART. Smart supported and no extra (-1) takes
        // ServiceHub.streamType. Smart not supported always gives COMMON, whatever the tab is.
        val defaultTab = intent.getIntExtra(EXTRA_DEFAULT_TITLE_TAB, -1)
        currentMode = when {
            viewModel.isSmartCloudStorageSupported() && defaultTab == 0 -> ConfigMode.COMMON
            viewModel.isSmartCloudStorageSupported() && defaultTab == 1 -> ConfigMode.SMART
            viewModel.isSmartCloudStorageSupported() ->
                ServiceHub.streamType
            else -> ConfigMode.COMMON
        }
        // Runs only when service info is already present and hasGetInfo reports it fetched. For
        // example, state 1 with remainDay 3 and the switch on turns the switch off, while
        // remainDay 8 or -1 leaves it alone.
        getServiceInfo()?.apply {
            // service about to expire within seven days (-1 means no end date)
            val needClearSwitch = hasGetInfo() &&
                    (state == 1 || state == 2) &&
                    remainDay <= 7L &&
                    remainDay != -1L &&
                    CloudStorageServiceManagerImpl.isServiceSwitchOn(serviceID)
            if (needClearSwitch) {
                CloudStorageServiceManagerImpl.setServiceSwitch(serviceID, false)
            }
        }
    }

    /**
     * Sends at most one page-view event per mode. The matching showRecord flag is set after
     * sending, so switching back and forth does not send again until trackPage resets the flags.
     * Logged-out users and devices without smart support send nothing here.
     */
    private fun syncPaymentParams() {
        if (!ServiceHub.accountService.isLoggedIn()) return
        if (!viewModel.isSmartCloudStorageSupported()) return
        val isSmartMode = isSmartMode()
        val notRecordedSmart = isSmartMode && !viewModel.showRecord.isSmartShowRecorded
        if (notRecordedSmart) {
            super.trackPage(viewModel.addIntelligentParam(isIntelligent = true))
            viewModel.showRecord.isSmartShowRecorded = true
        } else if (!isSmartMode && !viewModel.showRecord.isCommonShowRecorded) {
            super.trackPage(viewModel.addIntelligentParam(isIntelligent = false))
            viewModel.showRecord.isCommonShowRecorded = true
        }
    }

    /**
     * The steps run in order. initTabListeners also chooses the first fragment through
     * updateServiceCard. The switch's start index comes from currentMode, which initView sets, and
     * each later switch tap goes to onModeSwitched.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar()
        initServiceCard()
        initChannelTabs()
        initCouponList()
        initTabListeners()
        initWebSettings()
        initServiceText()
        TPViewUtils.setOnClickListenerTo(this, binding.actionButton)
        binding.modeSwitch.setup(
            if (currentMode == ConfigMode.COMMON) SwitchModeView.IndexMode.INDEX_FIRST
            else SwitchModeView.IndexMode.INDEX_SECOND
        ) {
            onModeSwitched(if (it == SwitchModeView.IndexMode.INDEX_FIRST) ConfigMode.COMMON else ConfigMode.SMART)
        }
    }

    /**
     * These tags join the base ones, so onDestroy cancels this page's open-probation, coupon and
     * phone-number requests too.
     */
    override fun initRequestTags() {
        super.initRequestTags()
        requestTags.add(cloudReqOpenProbationService)
        requestTags.add(cloudReqGetCouponInfo)
        requestTags.add(pelreRexReqGetPushMobilePhoneNumber)
    }

    /**
     * Tags the order text and back icon with string resources. The base update is the light
     * variant, with a white background and black text.
     */
    private fun initTitleBar() {
        binding.titleBar.apply {
            updateTitleBar(true)
            rightText.tag = getString(R.string.title_bar_order_tag)
            leftIv.tag = getString(R.string.title_bar_back_tag)
            updateDividerVisibility(View.GONE)
        }
    }

    /**
     * Passing true gives black text on white with the light back icon. Passing false gives white
     * text on the dark title background. Either way, the title is the smart title only when smart
     * storage is enabled.
     */
    private fun updateTitleBar(service : Boolean) {
        val titleRes = if (viewModel.isSmartCloudStorageEnabled()) R.string.cloud_storage_title else R.string.cloud_storage
        val title = getString(titleRes)
        binding.titleBar.run {
            if (service) {
                val titleColor = R.color.theme_color_black
                updateLeftImage(R.drawable.cloud_service_light_back_ic, this@CloudServiceActivity)
                    .updateRightText(getString(R.string.my_order), ContextCompat.getColor(this@CloudServiceActivity, titleColor), this@CloudServiceActivity)
                    .updateCenterText(title, ContextCompat.getColor(this@CloudServiceActivity, titleColor))
                updateBackground(ContextCompat.getColor(this@CloudServiceActivity, R.color.theme_color_white))
            } else {
                val titleColor = R.color.theme_color_white
                updateLeftImage(R.drawable.cloud_service_bar_back_ic, this@CloudServiceActivity)
                    .updateCenterText(title, ContextCompat.getColor(this@CloudServiceActivity, titleColor))
                    .updateRightText(getString(R.string.my_order), ContextCompat.getColor(this@CloudServiceActivity, titleColor), this@CloudServiceActivity)
                updateBackground(ContextCompat.getColor(this@CloudServiceActivity, R.color.title_bar_dark_bg))
            }
        }
    }

    /**
     * The lambda passed to getDisplayName is true only for devices that are neither NVR nor
     * multi-sensor. The card stays hidden until service info reports a service, and
     * updateServiceInfo shows or hides it again on later loads.
     */
    private fun initServiceCard() {
        val cardLayout = binding.serviceCard
        cardLayout.apply {
            devNameTv.text = viewModel.getDisplayName { !device.isNVR() && !device.isSupportMultiSensor() }
            setListener(this@CloudServiceActivity)
            // style 15 is the smart cloud style, 0 the common one
            setStyle(if (viewModel.isSmartCloudStorageEnabled()) 15 else 0)
        }
        cardLayout.visibility =
            if (getServiceInfo()?.hasService() == true) View.VISIBLE else View.GONE
    }

    /**
     * Only the hint text is chosen here. updateServiceInfo shows it only in state 0 when a channel
     * is set.
     */
    private fun initServiceText() {
        updateButtonStyle(viewModel.isSmartCloudStorageEnabled())
        val devId =
            if (device.isMultiSensorStrictIPC()) R.string.multi_sensor_strict_ipc_has_no_channel_id_overview else R.string.common_no_channel_id_overview
        binding.deviceHintText.text = getString(devId)
    }

    /**
     * textZoom 100 keeps page text from scaling with the system font size. JavaScript and DOM
     * storage are turned on for the pages that setupWebView's client loads.
     */
    private fun initWebSettings() {
        binding.webView.settings.apply {
            textZoom = 100
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    /**
     * The adapter starts empty. The coupon observer later fills it with at most two groups, and
     * the "more" view opens the full coupon page.
     */
    private fun initCouponList() {
        TPViewUtils.setOnClickListenerTo(this, binding.couponMoreView)
        val recyclerView = binding.couponRecycler
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = CloudStorageCouponAdapter(
            this,
            R.layout.coupon_group_item_view
        )
        adapter.listener = this
        adapter.setData(null)
        couponAdapter = adapter
        recyclerView.adapter = adapter
    }

    /**
     * Also places the first fragment, without recreating anything already added.
     */
    private fun initTabListeners() {
        TPViewUtils.setOnClickListenerTo(this, binding.serviceDataTab, binding.servicePrivilegeTab)
        updateServiceCard(false)
    }

    /**
     * The card container replaces the privilege container only when there is a service and the
     * brand is the default one. The target fragment is currentTab if that fragment exists, and the
     * privilege tab otherwise.
     */
    private fun updateServiceCard(refreshFragment: Boolean) {
        val hasService = getServiceInfo()?.hasService() == true && CommonHelper.isDefaultBrand()
        if (hasService) {
            TPViewUtils.setVisibility(View.GONE, binding.privilegeContainer)
            TPViewUtils.setVisibility(View.VISIBLE, binding.cardContainer)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.cardContainer)
            TPViewUtils.setVisibility(View.VISIBLE, binding.privilegeContainer)
        }
        val target = if (supportFragmentManager.findFragmentByTag(getFragmentTag(currentTab)) != null)
            currentTab else CloudServiceType.ServicePrivilege
        switchFragment(target, refreshFragment)
        // switchFragment ends in updateTabStyle, which shows the privilege container for the
        // privilege tab. This hides it again when the card container is in use.
        if (hasService) TPViewUtils.setVisibility(View.GONE, binding.privilegeContainer)
    }

    /**
     * Only 2 or 3 channel labels show the tab strip, and the third tab appears only for 3. Other
     * counts hide the strip. Selection follows the view model's channel, so channel -1 selects no
     * tab.
     */
    private fun initChannelTabs() {
        if (viewModel.hasMultiSensor()) {
            val channelTabStrList = device.getChannelTabStringList()
            when (channelTabStrList.size) {
                2 -> {
                    binding.channelTabs.visibility = View.VISIBLE
                    binding.channelTabFirst.text = channelTabStrList[0]
                    binding.channelTabSecond.text = channelTabStrList[1]
                }

                3 -> {
                    binding.channelTabs.visibility = View.VISIBLE
                    binding.channelTabFirst.text = channelTabStrList[0]
                    binding.channelTabSecond.text = channelTabStrList[1]
                    TPViewUtils.setVisibility(View.VISIBLE, binding.channelTabThird)
                    binding.channelTabThird.text = channelTabStrList[2]
                }

                else -> {
                    binding.channelTabs.visibility = View.GONE
                }
            }
            TPViewUtils.setOnClickListenerTo(
                this,
                binding.channelTabFirst,
                binding.channelTabSecond,
                binding.channelTabThird
            )
            binding.channelTabFirst.isSelected = channelId == 0
            binding.channelTabSecond.isSelected = channelId == 1
            binding.channelTabThird.isSelected = channelId == 2
        } else {
            binding.channelTabs.visibility = View.GONE
        }
    }

    /**
     * The parameter shadows the channelId property. this.channelId reads the view model after
     * setDevice, so the selected tab follows the new channel before the reload result reaches
     * serviceInfoLiveData.
     */
    private fun switchTab(channelId: Int) {
        viewModel.setDevice(deviceId, channelId)
        binding.channelTabFirst.isSelected = this.channelId == 0
        binding.channelTabSecond.isSelected = this.channelId == 1
        binding.channelTabThird.isSelected = this.channelId == 2
        viewModel.loadServiceInfo()
    }

    /**
     * After the mode changes, it records the page view for the new mode and restyles the status
     * bar, which only has an effect in state 3.
     */
    private fun onModeSwitched(mode: ConfigMode) {
        applyMode(mode)
        syncPaymentParams()
        getServiceInfo()?.let { updateStatusBarStyle(it) }
    }

    /**
     * currentMode is set first because updateCouponVisibility and setupWebView read it through
     * isSmartMode. The privilege fragment's intro URL changes only if that fragment has been
     * added.
     */
    private fun applyMode(mode: ConfigMode) {
        currentMode = mode
        val privilegeTag = getFragmentTag(CloudServiceType.ServicePrivilege)
        (supportFragmentManager.findFragmentByTag(privilegeTag) as? CloudServicePrivilegeIntroduceFragment)
            ?.setIntroUrl(viewModel.getIntroUrl(mode == ConfigMode.SMART))
        updateButtonStyle(mode == ConfigMode.SMART)
        updateCouponVisibility()
        setupWebView()
    }

    /**
     * Called from updateServiceInfo with the mode from isSmartMode. Besides the web view and intro
     * URL, it switches the data fragment's security bulletin and the card style, 15 for smart and
     * 0 for common.
     */
    private fun updateServiceStyle(mode: ConfigMode) {
        val isSmart = mode == ConfigMode.SMART
        setupWebView()
        val privilegeTag = getFragmentTag(CloudServiceType.ServicePrivilege)
        (supportFragmentManager.findFragmentByTag(privilegeTag) as? CloudServicePrivilegeIntroduceFragment)
            ?.setIntroUrl(viewModel.getIntroUrl(isSmart))
        val dataTag = getFragmentTag(CloudServiceType.ServiceData)
        (supportFragmentManager.findFragmentByTag(dataTag) as? CloudServiceDataFragment)
            ?.updateSecurityBulletinEnabled(isSmart)
        binding.serviceCard.setStyle(if (isSmart) 15 else 0)
        updateButtonStyle(isSmart)
    }

    private fun updateButtonStyle(smart: Boolean) {
        binding.actionButton.apply {
            background = ContextCompat.getDrawable(this@CloudServiceActivity,
                if (smart) R.drawable.common_button_smart_bg else R.drawable.common_button_bg)
            setTextColor(ContextCompat.getColor(this@CloudServiceActivity,
                if (smart) R.color.smart_button_text else R.color.theme_color_white))
        }
    }

    /**
     * Bold and highlighted on the target, normal on the other tab, and only the matching container
     * visible. updateServiceCard may hide the privilege container again afterwards.
     */
    private fun updateTabStyle(target: CloudServiceType) {
        val highlightColor = ContextCompat.getColor(this, R.color.theme_color_highlight)
        val defaultColor = ContextCompat.getColor(this, R.color.text_color_600)
        val targetView = if (target == CloudServiceType.ServiceData) binding.serviceDataTab else binding.servicePrivilegeTab
        targetView.setTextColor(highlightColor)
        targetView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val otherView = if (target == CloudServiceType.ServiceData) binding.servicePrivilegeTab else binding.serviceDataTab
        otherView.setTextColor(defaultColor)
        otherView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        TPViewUtils.setVisibility(if (target == CloudServiceType.ServiceData) View.VISIBLE else View.GONE, binding.dataContainer)
        TPViewUtils.setVisibility(if (target == CloudServiceType.ServiceData) View.GONE else View.VISIBLE, binding.privilegeContainer)
    }

    /**
     * Skips setup when the page is not visible. Both clients get the same device arguments, and
     * the device type string is "multi" only for multi-sensor IPC devices. Only the common client
     * gets isSupportSmartCloudStorage.
     */
    private fun setupWebView() {
        if (!isPageVisible) return
        val webView = binding.webView
        val client: CloudServiceWebView = if (isSmartMode()) {
            SmartCloudServiceWebView(
                webView,
                this,
                payListener,
                payCallback,
                getServiceInfo(),
                if (device.isIPC() && device.isSupportMultiSensor()) "multi" else "other",
                null,
                device.getCloudDeviceID(),
                channelId,
                device.getFactoryDeviceModel(),
                device.isSupportCloudContinuousRecordUploadPlan(),
                true
            )
        } else {
            CloudServiceWebView(
                webView,
                this,
                payListener,
                payCallback,
                getServiceInfo(),
                if (device.isIPC() && device.isSupportMultiSensor()) "multi" else "other",
                null,
                device.getCloudDeviceID(),
                channelId,
                device.getFactoryDeviceModel(),
                device.isSupportCloudContinuousRecordUploadPlan(),
                device.isSupportSmartCloudStorage(),
                true
            )
        }
        // orderService comes from the new client before the client is attached, so order callbacks
        // follow the mode that was just applied. Assigning webViewClient replaces any earlier
        // client.
        orderService = client.orderCallback
        webView.webViewClient = client
    }

    /**
     * Uses class simple names as tags. Any type other than ServiceData maps to the privilege
     * fragment.
     */
    private fun getFragmentTag(cloudServiceType: CloudServiceType): String {
        return if (cloudServiceType == CloudServiceType.ServiceData)
            CloudServiceDataFragment::class.java.simpleName else CloudServicePrivilegeIntroduceFragment::class.java.simpleName
    }

    /**
     * Example, switching from data to privilege with no refresh: currentTab becomes privilege, the
     * privilege fragment is added or shown, and the data fragment is hidden. With a refresh, the
     * target is rebuilt through replace and the old tab's fragment is removed. On the same tab, a
     * missing fragment is added, and an existing one is replaced only when a refresh is asked for.
     */
    private fun switchFragment(cloudServiceType: CloudServiceType, refreshFragment: Boolean) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (currentTab != cloudServiceType) {
            val currentType = currentTab
            currentTab = cloudServiceType
            val tag = getFragmentTag(cloudServiceType)
            var f = supportFragmentManager.findFragmentByTag(tag)
            if (f == null) {
                fragmentTransaction.add(R.id.vp_content, createFragment(cloudServiceType), tag)
            } else {
                if (refreshFragment) {
                    f = createFragment(cloudServiceType)
                    fragmentTransaction.replace(R.id.vp_content, f, tag)
                }
                fragmentTransaction.show(f)
            }

            val currentTypeTag = getFragmentTag(currentType)
            supportFragmentManager.findFragmentByTag(currentTypeTag)?.let {
                if (refreshFragment) {
                    fragmentTransaction.remove(it)
                } else {
                    fragmentTransaction.hide(it)
                }
            }
        } else {
            val tag = getFragmentTag(cloudServiceType)
            if (supportFragmentManager.findFragmentByTag(tag) == null) {
                val f = createFragment(cloudServiceType)
                fragmentTransaction.add(R.id.vp_content, f, tag)
            } else if (refreshFragment) {
                fragmentTransaction.replace(R.id.vp_content, createFragment(cloudServiceType), tag)
            }
        }
        // The tab styling runs after commit so the text and containers match the target, even when
        // no fragment changed.
        fragmentTransaction.commit()
        updateTabStyle(cloudServiceType)
    }

    /**
     * Each call builds a new fragment with the current device and channel, which is why a refresh
     * after a channel switch shows the new channel's data.
     */
    private fun createFragment(cloudServiceType: CloudServiceType): Fragment {
        return if (cloudServiceType == CloudServiceType.ServiceData) {
            CloudServiceDataFragment(device.getCloudDeviceID(), channelId, viewModel.isSmartCloudStorageEnabled())
        } else {
            CloudServicePrivilegeIntroduceFragment(
                device.getCloudDeviceID(), channelId, true,
                viewModel.getIntroUrl(isSmartMode())
            )
        }
    }

    /**
     * Each observer below maps one view-model result onto the views. Several of them reset
     * autoOpenProbation, so only the first automatic trial result shows a failure dialog.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        // The card view mode is 0 while loading, 2 on success and 1 on failure. updateLoadingView
        // shows the action button only on success.
        viewModel.stateLiveData.observe(this) { state ->
            when (state.status) {
                RequestStatus.LOADING -> {
                    binding.serviceCard.setViewMode(0)
                    updateLoadingView(state.status)
                }
                RequestStatus.SUCCESS -> {
                    binding.serviceCard.setViewMode(2)
                    updateLoadingView(state.status)
                }
                RequestStatus.FAILED -> {
                    binding.serviceCard.setViewMode(1)
                    updateLoadingView(state.status)
                }
                else -> {}
            }
        }
        // A nonzero code or no groups changes nothing. With 5 groups, only the first 2 are listed.
        // The count goes into the tip text, and the banner is updated only when service info is
        // present.
        viewModel.couponResultLiveData.observe(this) { (code, count) ->
            if (code != 0) return@observe
            val groupList = viewModel.couponGroups
            if (groupList.isEmpty()) return@observe
            binding.couponTipText.text = getString(R.string.cloud_coupon_storage_description, count)
            couponAdapter?.setData(if (groupList.size > 2) groupList.subList(0, 2) else groupList)
            getServiceInfo()?.let { updateCouponVisibility() }
        }
        // Lifetime support goes to the card only when the result code is 0.
        viewModel.tryResultLiveData.observe(this) { (result, supported) ->
            if (result == 0) {
                binding.serviceCard.setLifeTimeSupport(supported)
            }
        }
        // On success it clears the auto flag and shows the trial-to-purchase toast. On failure it
        // goes to showProbationFailed, which does nothing unless the trial was started
        // automatically.
        viewModel.freeUpgradeLiveData.observe(this) { success ->
            if (success) {
                if (autoOpenProbation) autoOpenProbation = false
                showToast2(getString(R.string.cloud_service_trial_to_purchase))
            } else {
                showProbationFailed()
            }
        }
        // A successful probation with a package shows a dialog with the product name, the
        // formatted duration and the file duration. Without a package it falls back to the same
        // toast as a free upgrade.
        viewModel.upgradeLiveData.observe(this) { (isProbation, upgradePackage) ->
            if (isProbation) {
                if (autoOpenProbation) autoOpenProbation = false
                val pkg = upgradePackage
                if (pkg != null) {
                    TipsDialog.newInstance(
                        getString(R.string.open_cloud_service_succeed, pkg.productName, pkg.getFormatDurationStr(), pkg.fileDuration),
                        null, false, false
                    ).addButton(2, getString(R.string.common_confirm))
                        .setOnClickListener({ _: Int, d: TipsDialog -> d.dismiss() })
                        .show(supportFragmentManager, "DIALOG_TAG_TRY_SERVICE_FAIL")
                } else {
                    showToast2(getString(R.string.cloud_service_trial_to_purchase))
                }
            } else {
                showProbationFailed()
            }
        }
        // The checks run in order: a result with a probation result asks about notification
        // settings, a result alone shows the smart-trial success dialog, and a failed automatic
        // trial redraws the page as not opened and then reports the failure. The flag is cleared
        // whatever the outcome.
        viewModel.lifeTimeLiveData.observe(this) { (result, probationResult) ->
            when {
                result && probationResult -> showNotificationSetDialog()
                result -> showTrySmartSuccessDialog()
                autoOpenProbation -> {
                    updateServiceInfo(0, true)
                    showTryServiceFailDialog()
                }
            }
            autoOpenProbation = false
        }
        // Passes the loaded state with refreshWebView true, so state 3 rebuilds the web view
        // client.
        viewModel.serviceInfoLiveData.observe(this) { (result, info) ->
            if (result == 0) updateServiceInfo(info.state, true)
        }
        // Opens the exchange success page only for result 0. Other result codes show nothing here.
        viewModel.buyResultLiveData.observe(this) { (result, couponResult) ->
            if (result == 0) {
                CouponExchangeSuccessActivity.launch(
                    this, couponResult.result, 1, couponResult.deviceName,
                    couponResult.couponCount, couponResult.productName, 0
                )
            }
        }
        // If the mode switch is shown, smart is supported and the page is not in smart mode, the
        // switch moves to the smart side first. Confirming the congratulation dialog reloads
        // service info so the card shows the activated service.
        viewModel.errorMessageLiveData.observe(this) { (name, serviceInfo) ->
            if (binding.modeSwitch.visibility == View.VISIBLE && viewModel.isSmartCloudStorageSupported()
                && currentMode != ConfigMode.SMART
            ) {
                binding.modeSwitch.setIndex(SwitchModeView.IndexMode.INDEX_SECOND)
                onModeSwitched(ConfigMode.SMART)
            }
            val title = getString(R.string.congratulation)
            val message = String.format(getString(R.string.service_activated_successfully2), name, serviceInfo)
            TipsDialog.newInstance(title, message, false, false)
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener({ _: Int, d: TipsDialog ->
                    d.dismiss()
                    viewModel.loadServiceInfo()
                })
                .show(supportFragmentManager, "tag_dialog_cloud_storage_coupon")
        }
    }

    /**
     * Example: smart supported, state 3 and smart false go to MealSelectActivity with mode 0 or
     * 15. State 3 with smart true goes to the switch screen with launch mode 15. Without smart
     * support, the call always uses MealSelectActivity.
     */
    private fun openMealSelect(smart: Boolean = false) {
        val displayMode = if (isSmartMode()) 15 else 0
        // states 3 and 5 always use the plain meal selection unless a smart trial was requested
        val isInactive = !viewModel.isSmartCloudStorageSupported()
                || (getServiceInfo()?.let { it.state == 3 || it.state == 5 } == true && !smart)
        if (isInactive) {
            MealSelectActivity.launchWithProduct(this, deviceId, channelId, displayMode, displayMode)
        } else {
            val launchMode = if (smart) 15 else displayMode
            CloudStorageMealSelectSwitchActivity.startForServicePage(this, deviceId, channelId, launchMode, displayMode)
        }
    }

    /**
     * Null until the view model has service info. Most callers skip their work on null.
     */
    private fun getServiceInfo(): CloudStorageServiceInfo? = viewModel.serviceInfo

    /**
     * Every click is tracked before it is handled. Tapping the channel that is already selected
     * returns early, so no reload starts.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when {
            v.id == R.id.tab_title_back_iv -> onBackPressed()
            v.id == R.id.title_bar_right_tv -> OrderActivity.startOrder(this, 0, 0)
            v.id == R.id.action_button -> checkAndOpenService()
            v.id == R.id.channel_tab_first ->  if (binding.channelTabFirst.isSelected) return else switchTab(0)
            v.id == R.id.channel_tab_second -> if (binding.channelTabSecond.isSelected) return else switchTab(1)
            v.id == R.id.channel_tab_third -> if (binding.channelTabThird.isSelected) return else switchTab(2)
            v.id == R.id.coupon_more_view -> {
                CloudStorageCouponActivity.startWithCoupon(
                    this, 0, device.getCloudDeviceID(), channelId)
            }
            v.id == R.id.service_data_tab -> switchFragment(CloudServiceType.ServiceData, false)
            v.id == R.id.service_privilege_tab -> switchFragment(CloudServiceType.ServicePrivilege, false)
        }
    }

    /**
     * Taps on the card body go through the same checks as the action button.
     */
    override fun onContentClick() {
        checkAndOpenService()
    }

    /**
     * When the flow card dialog is shown, the subscription is not started.
     */
    override fun onActionClick() {
        if (showFlowCardDialog(this, device.getCloudDeviceID(), supportFragmentManager)) return
        viewModel.subscribeService()
    }

    /**
     * A reload. The result arrives through serviceInfoLiveData and updateServiceInfo.
     */
    override fun onInfoClick() = viewModel.loadServiceInfo()

    /**
     * Opens the plan list with the lifetime flag taken from the view model's lifetime support.
     */
    override fun onDetailClick() = CloudMealListActivity.launchWithLifetime(
        this, deviceId, channelId, 0, true,
        true, false, isLifeTimeMode()
    )

    /**
     * Passes the current service info, which may still be null.
     */
    override fun onSettingsClick() = VideoUploadSettingActivity.start(this, deviceId, channelId, getServiceInfo())

    private fun showTrySmartSuccessDialog() {
        TipsDialog.newInstance(
            getString(R.string.try_cloud_service_title),
            getString(R.string.try_smart_tips), false, false
        ).addButton(2, getString(R.string.common_confirm))
            .setOnClickListener({ _: Int, d: TipsDialog -> d.dismiss() })
            .show(supportFragmentManager, "DIALOG_TAG_TRY_SMART_CLOUD_SUCCESS")
    }

    /**
     * Button 1 opens batch notification settings for this single device and channel. Button 2 only
     * closes the dialog.
     */
    private fun showNotificationSetDialog() {
        TipsDialog.newInstance(getString(R.string.try_cloud_service_title), getString(R.string.notification_set_direction), false, false)
            .addButton(1, getString(R.string.common_to_set))
            .addButton(2, getString(R.string.common_got_it))
            .setOnClickListener({ buttonLabel: Int, dialog: TipsDialog ->
                dialog.dismiss()
                if (buttonLabel == 1) {
                    CloudReminderBatchSetNotificationActivity.start(
                        this, arrayListOf(deviceId), arrayListOf(channelId), true)
                }
            }
            ).show(supportFragmentManager, "DIALOG_TAG_NOTIFICATION_SET")
    }

    /**
     * Confirming reloads service info, so the page leaves the temporary not-opened look that the
     * failure path drew.
     */
    private fun showTryServiceFailDialog() {
        TipsDialog.newInstance(getString(R.string.try_cloud_service_fail),
            getString(R.string.try_cloud_service_try_later), false, false)
            .addButton(2, getString(R.string.common_confirm))
            .setOnClickListener({ _, dialog: TipsDialog ->
                dialog.dismiss()
                viewModel.loadServiceInfo()
            }
            ).show(supportFragmentManager, "DIALOG_TAG_TRY_SERVICE_FAIL")
    }

    /**
     * Acts only for an automatic trial. It redraws the page as state 0, shows the failure dialog
     * with a reload on confirm, and clears the flag so later failures stay silent.
     */
    private fun showProbationFailed() {
        if (autoOpenProbation) {
            updateServiceInfo(0, true)
            TipsDialog.newInstance(
                getString(R.string.try_cloud_service_fail),
                getString(R.string.try_cloud_service_try_later),
                false,
                false
            ).addButton(2, getString(R.string.common_confirm))
                .setOnClickListener({ _: Int, dialog: TipsDialog ->
                    dialog.dismiss()
                    viewModel.loadServiceInfo()
                }
                ).show(supportFragmentManager, TAG)
            autoOpenProbation = false
        }
    }

    /**
     * Button 2 goes on to plan selection with its default arguments. Both buttons close the
     * dialog.
     */
    private fun showSubscriptionTipDialog() {
        TipsDialog.newInstance(
            getString(R.string.exist_subscribe_service_tips),
            "",
            false,
            false
        ).addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_subscribe_now), R.color.dialog_button_highlight)
            .setOnClickListener({ builtInButtonId: Int, dialog: TipsDialog ->
                if (builtInButtonId == 2) {
                    openMealSelect()
                }
                dialog.dismiss()
            }).show(supportFragmentManager, "DIALOG_TAG_SUBSCRIPTION_TIP")
    }

    /**
     * "Continue" starts a trial when the service is not opened, and plan selection otherwise.
     * Cancel only closes the dialog.
     */
    private fun showNoHardDiskDialog() {
        TipsDialog.newInstance(
            getString(R.string.cloud_on_set_nvr_tip),
            "",
            false,
            false
        ).addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_continue_set), R.color.dialog_button_highlight)
            .setOnClickListener({ builtInButtonId: Int, dialog: TipsDialog ->
                if (builtInButtonId == 2) {
                    if (unprobation) {
                        viewModel.tryService()
                    } else {
                        openMealSelect()
                    }
                }
                dialog.dismiss()
            }
            ).show(supportFragmentManager, "DIALOG_TAG_NO_HARD_DISK")
    }

    /**
     * A flow card dialog, when shown, takes the place of the exchange dialog.
     */
    override fun onGroupDetailClick(couponGroupBean: CouponGroupBean) {
        if (showFlowCardDialog(this, device.getCloudDeviceID(), supportFragmentManager)) return
        showCouponExchangeDialog(couponGroupBean)
    }

    /**
     * The service counts as unopened only when service info exists with state 0. A null product
     * name is sent as "" when the purchase is confirmed.
     */
    private fun showCouponExchangeDialog(couponGroupBean: CouponGroupBean) {
        val devName = viewModel.getDisplayName()
        val serviceUnopened = getServiceInfo()?.state == 0
        val dialog = CouponExchangeDialog(
            devName,
            couponGroupBean.productName,
            couponGroupBean.getCouponCount(),
            serviceUnopened
        )
        dialog.exchangeCallback = object : CouponExchangeDialog.ExchangeCallback {
            override fun onExchangeConfirmed(count: Int) {
                viewModel.purchaseCoupon(
                    couponGroupBean.productId,
                    couponGroupBean.productName ?: "",
                    count
                )
            }
        }
        dialog.setDimAmount(0.3f)
            .setShowBottom(true)
            .show(supportFragmentManager)
    }

    /**
     * payType is stored on the field before the check, so it stays set even when no order is
     * created.
     */
    override fun onPayCallback(
        payType: Int,
        orderId: Int,
        couponId: Int,
        extraOrder: String,
        isFreeOrder: Boolean
    ) {
        this.payType = payType
        // pay type 10 needs WeChat to be installed
        if (this.payType != 10 || checkWeChatInstalled()) {
            createOrder(orderId, couponId, extraOrder, isFreeOrder, this, device, channelId)
        }
    }

    /**
     * The state argument may differ from info.state. The failed-trial paths pass 0 so the page
     * looks not opened. The function returns early when there is no service info.
     */
    private fun updateServiceInfo(state: Int, refreshWebView: Boolean, refreshCard: Boolean = true) {
        val info = getServiceInfo() ?: return
        val remainDay = info.remainDay
        info.setIsSupportLifeTimeService(isLifeTimeMode())
        // Runs before the card and style updates because it may change currentMode, which
        // isSmartMode and the styling calls below read.
        updateModeByState(info)
        val card = binding.serviceCard
        card.setCurServiceInfo(info)
        card.devNameTv.text = viewModel.getDisplayName { !device.isNVR() && !device.isSupportMultiSensor() }
        // Cleared here and set again only in the state 0 branch, so a stale trial flag cannot
        // survive a state change.
        unprobation = false
        // onResume passes false so fragments are not switched again. Otherwise fragments are
        // rebuilt only for multi-sensor devices, where the channel may have changed.
        if (refreshCard) {
            updateServiceCard(viewModel.hasMultiSensor())
        }
        TPViewUtils.setVisibility(
            View.VISIBLE,
            binding.scrollView
        )
        TPViewUtils.setVisibility(
            if (info.hasService()) View.VISIBLE else View.GONE,
            binding.serviceCard
        )
        // The scroll view is the default content. Only the state 3 branch swaps it for the web
        // view.
        TPViewUtils.setVisibility(
            View.GONE,
            binding.webView
        )
        // For example, state 0 on channel 2 shows the hint, while state 0 with channel -1 or any
        // other state hides it.
        TPViewUtils.setVisibility(
            if (state == 0 && channelId != -1) View.VISIBLE else View.GONE,
            binding.deviceHintText
        )
        updateServiceStyle(if (isSmartMode()) ConfigMode.SMART else ConfigMode.COMMON)
        updateCouponVisibility()
        // States not listed keep their earlier button text and card colors.
        when (state) {
            // not opened yet, a free trial is available
            0 -> {
                card.updateStyleColors(1)
                binding.actionButton.text = getString(R.string.common_fill_order, info.productName)
                unprobation = true
            }

            // The button text is chosen in this order: a free upgrade wins, then no end date
            // (remainDay -1), then an expiry warning, then plain renewal. For example, remainDay
            // -1 without a free upgrade gives renew immediately.
            1, 2 -> {
                card.updateStyleColors(0)
                binding.actionButton.text = getString(
                    when {
                        info.isSupportFreeUpgrade -> R.string.common_free_upgrade
                        remainDay == -1L -> R.string.common_renew_immediately
                        info.isNeedExpiredWarning -> R.string.common_subscribe_in_advance
                        else -> R.string.common_renew_now
                    })
            }

            // The web view is rebuilt only when asked for, as on a fresh load, and both views stay
            // unchanged while the page is not visible.
            3 -> {
                if (isPageVisible) {
                    if (refreshWebView) setupWebView()
                    TPViewUtils.setVisibility(View.GONE, binding.scrollView)
                    TPViewUtils.setVisibility(View.VISIBLE, binding.webView)
                }
                card.updateStyleColors(1)
                binding.actionButton.text = getString(R.string.cloud_service_view_unpaid_order)
            }

            5 -> {
                card.updateStyleColors(1)
                binding.actionButton.text = getString(R.string.cloud_service_repair)
            }
        }
    }

    /**
     * Without smart support the mode and title bar are left unchanged. States 3 and 5 let the user
     * pick a mode. Other states fix the mode and hide the switch.
     */
    private fun updateModeByState(info: CloudStorageServiceInfo) {
        if (!viewModel.isSmartCloudStorageSupported()) return
        val serviceInactive = info.state == 3 || info.state == 5
        if (serviceInactive) {
            binding.titleBar.updateCenterText(null)
            binding.modeSwitch.visibility = View.VISIBLE
            applyMode(currentMode)
        } else {
            // Unsupported devices returned above, so state 0 always picks smart here. For example,
            // state 1 on a service without smart enabled gives COMMON.
            val smartEnabled = viewModel.isSmartCloudStorageEnabled()
                    || (info.state == 0 && viewModel.isSmartCloudStorageSupported())
            currentMode = if (smartEnabled) ConfigMode.SMART else ConfigMode.COMMON
            binding.titleBar.updateCenterText(getString(if (smartEnabled) R.string.cloud_storage_title else R.string.cloud_storage))
            binding.modeSwitch.visibility = View.GONE
        }
        // Page tracking and status-bar styling follow the mode that was just set.
        syncPaymentParams()
        updateStatusBarStyle(info)
    }

    /**
     * Only state 3, which shows the web view, gets the themed title bar: dark with the smart
     * background, or light otherwise.
     */
    private fun updateStatusBarStyle(info: CloudStorageServiceInfo) {
        if (!isPageVisible || info.state != 3) return
        val smart = currentMode == ConfigMode.SMART
        if (smart) setTitleBarStyleRes(this, binding.titleBar, ThemeMode.DARK, R.drawable.common_smart_title_bar_bg)
        else setTitleBarStyleRes(this, binding.titleBar, ThemeMode.LIGHT, R.color.common_title_bar_bg_ssl)
        updateSwitchStyle(smart)
    }

    /**
     * The switch colors follow the title bar theme: dark backgrounds and white selected text in
     * smart mode, and the plain backgrounds with highlight text otherwise.
     */
    private fun updateSwitchStyle(smart: Boolean) {
        binding.modeSwitch.apply {
            setContainerBackground(
                ContextCompat.getDrawable(this@CloudServiceActivity,
                    if (smart) R.drawable.service_mode_switch_dark_bg else R.drawable.service_mode_switch_bg)
            )
            setSliderBackground(
                ContextCompat.getDrawable(this@CloudServiceActivity,
                    if (smart) R.drawable.service_mode_switch_thumb_dark_bg else R.drawable.service_mode_switch_thumb_bg)
            )
            setTextColors(
                ContextCompat.getColor(this@CloudServiceActivity,
                    if (smart) R.color.smart_switch_text else R.color.theme_color_highlight),
                ContextCompat.getColor(this@CloudServiceActivity,
                    if (smart) R.color.theme_color_white else R.color.theme_color_highlight)
            )
        }
    }

    /**
     * Logged-out users send nothing. Without smart support the event goes out at once with the
     * intelligent parameter. With smart support, only the per-mode flags are reset, so the next
     * syncPaymentParams sends it.
     */
    override fun trackPage(params: HashMap<String, String>) {
        if (!ServiceHub.accountService.isLoggedIn()) return
        if (!viewModel.isSmartCloudStorageSupported()) {
            super.trackPage(viewModel.addIntelligentParam(params))
        } else {
            viewModel.showRecord.reset()
        }
    }

    /**
     * The checks run in order: flow card dialog, then analytics, then a strict NVR without
     * storage, then the trial when not opened, then a free upgrade, then a subscription in use,
     * and finally plan selection. The first check that applies ends the call.
     */
    private fun checkAndOpenService() {
        if (showFlowCardDialog(this, device.getCloudDeviceID(), supportFragmentManager)) return
        recordPageData()
        if (device.isStrictNVRDevice() && viewModel.getDeviceStorageCount() == 0) {
            showNoHardDiskDialog()
            return
        }
        if (unprobation) {
            // LTE devices get a dialog first. "Use" starts the trial, and "buy" only closes the
            // dialog.
            if (device.isSupportLTE()) {
                TipsDialog.newInstance(
                    getString(R.string.free_trial_for_lte_cloud_service_device_tip),
                    getString(R.string.free_trial_for_lte_cloud_service_device_tip_desc),
                    false, false
                ).addButton(2, getString(R.string.common_to_use))
                    .addButton(1, getString(R.string.common_buy_service))
                    .setOnClickListener({ builtInButtonId: Int, dialog: TipsDialog ->
                        if (builtInButtonId == 2) {
                            viewModel.tryService()
                        }
                        dialog.dismiss()
                    }
                    ).show(supportFragmentManager, "DIALOG_TAG_OPEN_SERVICE_TIP")
                return
            }
            viewModel.tryService()
            return
        }
        val serviceInfo = getServiceInfo()
        if (serviceInfo != null && serviceInfo.isSupportFreeUpgrade) {
            viewModel.tryService()
            return
        }
        val serviceInfoCheck = getServiceInfo()
        if (serviceInfoCheck != null && serviceInfoCheck.isSubscriptionMealInUse) {
            showSubscriptionTipDialog()
            return
        }
        openMealSelect()
    }

    /**
     * The action button shows only after a successful load, so it cannot be tapped while loading
     * or after a failure.
     */
    private fun updateLoadingView(state: RequestStatus) {
        TPViewUtils.setVisibility(
            if (state == RequestStatus.SUCCESS) View.VISIBLE else View.GONE,
            binding.actionButton
        )
    }

    /**
     * With coupons loaded, the banner hides when the service has expired on a visible page, when
     * smart mode is chosen on a supported device, or when smart is enabled. Example: coupons
     * present, not expired, common mode and not enabled leave the banner visible.
     */
    private fun updateCouponVisibility() {
        var hideCoupon = viewModel.couponGroups.isEmpty()
        if (!hideCoupon) {
            val serverExpired = isPageVisible && getServiceInfo()?.isExpired == true
            hideCoupon = serverExpired
                    || ((viewModel.isSmartCloudStorageSupported() && currentMode == ConfigMode.SMART)
                    || viewModel.isSmartCloudStorageEnabled())
        }
        TPViewUtils.setVisibility(
            if (hideCoupon) View.GONE else View.VISIBLE,
            binding.expiredBanner
        )
    }

    /**
     * 15 in smart mode and 0 otherwise, the same split as the card style.
     */
    override fun getDefaultSourceType(): Int = if (isSmartMode()) 15 else 0

    /**
     * The page name comes from the current service info, which may be null, and the source type
     * above.
     */
    override fun getExtraParam(): String = CloudServiceHelper.getServicePageName(getServiceInfo(), getDefaultSourceType())

    /**
     * A recovered activity returns before super.onCreate, so none of the loads below start.
     * ServiceHub.ready is set before the requests go out.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        createFlag = AppRecoveryUtils.tryRecoverActivity(this)
        if (createFlag) return
        super.onCreate(savedInstanceState)
        ServiceHub.ready = true
        if (!autoOpenProbation) {
            viewModel.loadServiceInfo()
        } else {
            viewModel.tryService()
        }
        viewModel.loadCouponGroups()
        viewModel.refreshLifeTimeStatus()
        // The service-change refresh runs only when the entrance check passes and no follow-up
        // page was requested.
        if (CloudServiceHelper.shouldShowCloudEntrance(device.getCloudDeviceID(), channelId, "appServicePageTrigger") && pageType == -1) {
            viewModel.refreshOnServiceChange()
        }
    }

    /**
     * The restore check comes first. After it, ServiceHub is marked not ready and this page's
     * tagged requests are cancelled.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createFlag)) return
        ServiceHub.run {
            ready = false
            cancelJobs(requestTags)
        }
        super.onDestroy()
    }

    /**
     * setIntent makes onResume read this intent's extras. A refresh reloads service info, coupons
     * and lifetime status, hides the banner until the coupons arrive and scrolls back to the top.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(EXTRA_REFRESH, false)) {
            if (isPageVisible) setTitleBarStyleDrawable(this, binding.titleBar, ThemeMode.LIGHT, null, null)
            viewModel.loadServiceInfo()
            TPViewUtils.setVisibility(View.GONE, binding.expiredBanner)
            viewModel.loadCouponGroups()
            viewModel.refreshLifeTimeStatus()
            binding.scrollView.scrollTo(0, 0)
        }
    }

    /**
     * The redraw runs only after a first load, with no web view rebuild and no fragment switching.
     * The transfer extra is cleared on the intent, so the toast shows once.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.serviceInfoLoaded) {
            viewModel.syncServiceInfo()
            getServiceInfo()?.let { updateServiceInfo(it.state, false, false) }
        }
        if (intent.getBooleanExtra(EXTRA_SERVE_TRANS, false)) {
            intent.putExtra(EXTRA_SERVE_TRANS, false)
            showToast2(getString(R.string.serve_transfer_tips))
        }
        // pageType is reset right after use, so coming back from the opened screen does not open
        // it again.
        when (pageType) {
            1 -> openMealSelect(true)
            2 -> SmartCloudServiceUpgradeActivity.launch(this, deviceId, channelId)
        }
        pageType = -1
    }

    /**
     * Result 1 reaches the caller under the launcher's request code.
     */
    override fun onBackPressed() {
        setResult(1)
        super.onBackPressed()
    }

    /**
     * Only results under RESULT_ORDER_CODE close this page. Other request codes go only to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_ORDER_CODE) {
            finish()
        }
    }
}
