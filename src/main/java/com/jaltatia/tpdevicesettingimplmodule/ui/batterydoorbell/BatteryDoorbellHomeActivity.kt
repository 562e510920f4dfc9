/*
 * Runs a doorbell home screen: initData2 copies intent extras into the view model, initView5
 * builds the title bar, banner, entry views and a cloud storage card, and LiveData observers then
 * drive the battery icon or percentage, the charging tip, the Wi-Fi warning banner and whether the
 * battery entry takes taps. Taps on the preview, playback and battery entries either launch player
 * screens through ServiceLocator or, for devices with cloud connection status or shadow support,
 * first ask the view model for a status check. The outcome of a check comes back through
 * getWifiSelectedChannel to onPreviewStatusChanged, which reads getSelectedChannel to decide what
 * to open next. onResume refreshes the card fragment and requests fresh status, using hasCreated
 * to tell the first resume after onCreate from later ones. Results from child screens can close
 * this screen and pass a refresh flag back to the caller.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.doorbell.launch.BatteryDoorbellBatteryLauncher
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryDoorbellWifiStrengthBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceAddSetForcedRemovalActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.WarningBanner
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import databinding.BatteryDoorbellHomeBinding
import me.DeviceInfo2 as DeviceInfo
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R
import app.filter.codes.ServiceLocator
import shareentry.ShareEntryType
import app.track.TrackProxy
import app.utils.AppMarketUtils
import app.utils.AppRecoveryUtils
import app.utils.DeviceWakeUpType
import app.utils.MarketScoreScene
import app.utils.showWakeUpDialogByType
import app.ringtone.BatteryDoorbellHomeViewModel

/**
 * Device ids and features live in the view model; the fields below hold only state that this
 * activity itself reads.
 */
@PageRecord(name = "BatteryMain")
class BatteryDoorbellHomeActivity :
    BaseVMActivity<BatteryDoorbellHomeViewModel, BatteryDoorbellHomeBinding>(false) {

    /**
     * Last percentage received from the view model; updateLowBatteryTip reads it, so a charging
     * update that arrives before any percentage sees 0.
     */
    private var batteryLevel = 0
    /**
     * Read from the intent in initData2. Value 1 hides the settings and share buttons and turns
     * them off in the player; value 2 enables the auto-preview in onCreate and the score dialog
     * route on back.
     */
    private var jumpFrom = 0

    /**
     * True only from onCreate until the end of the next onResume, which passes it to the status
     * requests and then resets it.
     */
    private var hasCreated = false
    /**
     * Card fragment obtained from ARouter; it stays null if the route yields no Fragment, and
     * every use goes through a null-safe let.
     */
    private var cardFragment: Fragment? = null

    /**
     * Set when AppRecoveryUtils takes over creation; onCreate then returns before super.onCreate,
     * and onDestroy hands the value back to the same utility.
     */
    private var isRemovalHandled = false
    /**
     * Stays -1 until initData2 reads the extra; a value of 4 lets onCreate auto-start the preview
     * even when deviceSubType is 11.
     */
    private var lowPowerMode = -1

    override fun createBinding(): BatteryDoorbellHomeBinding {
        return BatteryDoorbellHomeBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BatteryDoorbellHomeViewModel {
        // ViewModelProvider scoped to this activity keeps the same view model across configuration
        // changes.
        return ViewModelProvider(this).get(BatteryDoorbellHomeViewModel::class.java)
    }

    /**
     * setupTitleBar and setupActionViews read jumpFrom and view model ids that initData2 fills;
     * addCloudStorageCard creates the fragment that refreshCardFragment later updates.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupWarningBanner()
        setupActionViews()
        setupStatusViews()
        addCloudStorageCard()
        showWechatCallTip()
    }

    /**
     * Every observer is tied to this activity's lifecycle. A true value from getDeviceLoading
     * opens the Wi-Fi modify screen through onOpenSettingsRequested.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getBatteryLowPowerState().observe(this) { enable ->
            onClickableChanged(enable)
        }
        viewModel.getBatteryPercent().observe(this) { batteryPercent ->
            updateBatteryLevel(batteryPercent)
        }
        viewModel.getBatteryCharging().observe(this) { isCharging ->
            updateLowBatteryTip(isCharging)
        }
        viewModel.getWifiStrength().observe(this) { wifiStrength ->
            updateWifiStrengthIcon(wifiStrength)
        }
        viewModel.getWifiSelectedChannel().observe(this) { selectedChannel ->
            onPreviewStatusChanged(selectedChannel)
        }
        viewModel.getBatteryLowPercent().observe(this) { isLow ->
            updateTextColor(isLow)
        }
        viewModel.getDeviceLoading().observe(this) { loading ->
            onOpenSettingsRequested(loading)
        }
    }

    /**
     * Only result code 1 is handled. A setting_delete_success flag from request 402, or a
     * setting_need_refresh flag from request 301, makes this screen return result 1 with
     * setting_need_refresh set and then finish, so the caller can reload. A 301 result carrying
     * only extra_to_finish closes the screen without setting a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            if (requestCode == 402 && data?.getBooleanExtra("setting_delete_success", false) == true) {
                val intent = Intent().putExtra("setting_need_refresh", true)
                setResult(1, intent)
                finish()
            } else if (requestCode == 301 && data != null) {
                if (data.getBooleanExtra("setting_need_refresh", false)) {
                    val intent = Intent().putExtra("setting_need_refresh", true)
                    setResult(1, intent)
                    finish()
                } else if (data.getBooleanExtra("extra_to_finish", false)) {
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // When the score dialog is due for the add-doorbell scene and jumpFrom is 2, back opens
        // tab 0 of the main activity instead. CLEAR_TOP with SINGLE_TOP reuses an existing
        // instance of that activity and asks it to show the score dialog.
        if (AppMarketUtils.shouldShowScoreDialog(MarketScoreScene.ADD_DOORBELL_SUCCESS) && jumpFrom == 2) {
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withInt("tab_index", 0)
                .withBoolean("is_show_app_market_socre_dialog", true)
                .withInt("device_type", 7)
                .navigation(this)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * One listener serves all three entry views; each click is tracked before it is dispatched.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.livePreviewEntryView -> {
                // With cloud connection status support, the preview waits for a status check of
                // type 0 instead of opening directly.
                if (viewModel.deviceFeatures.isSupportCloudConnStatus) {
                    viewModel.checkDeviceStatus(0)
                } else {
                    startLivePreview()
                }
            }
            binding.settingEntryView -> {
                // A set device channel whose setting is marked isDoorbellMate selects the channel
                // path. If isSupportedFeature also holds, a bottom dialog lets the user pick
                // channel or main device playback.
                if (viewModel.getDeviceChannel() != -1 && DeviceSettingManagerImpl.getDeviceSettingById(viewModel.getChannelId(), viewModel.streamIndex, -1).isDoorbellMate
                ) {
                    if (viewModel.isSupportedFeature()) {
                        showCustomDialog()
                    } else {
                        startPlayback(viewModel.channelFeatures, viewModel.getDeviceChannel())
                    }
                } else {
                    startPlayback(viewModel.deviceFeatures, viewModel.channelIndex)
                }
            }

            binding.batteryEntryView -> BatteryDoorbellBatteryLauncher.startBatteryActivity(
                this,
                viewModel.selectedDeviceId,
                viewModel.streamIndex,
                viewModel.channelIndex
            )
        }
    }

    /**
     * The recovery check runs before super.onCreate, so nothing is built when AppRecoveryUtils
     * handles the restore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isRemovalHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRemovalHandled) return
        super.onCreate(savedInstanceState)
        // Auto-preview needs jumpFrom 2, isSupportedFlag false, and a subtype other than 11 or
        // lowPowerMode 4. For example, subtype 11 with mode -1 skips it, and subtype 11 with mode
        // 4 starts it.
        if (jumpFrom == 2 && !viewModel.isSupportedFlag() && (viewModel.deviceFeatures.deviceSubType != 11 || lowPowerMode == 4)) {
            startLivePreview()
        }
        // getInstance may return null, so the forced removal screen is finished only if one is
        // still held.
        DeviceAddSetForcedRemovalActivity.getInstance()?.finish()
        hasCreated = true
    }

    override fun onDestroy() {
        // The recovery utility, given the flag set in onCreate, decides whether super.onDestroy
        // runs.
        if (AppRecoveryUtils.restoreActivityState(this, isRemovalHandled)) return
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        refreshCardFragment()
        // Battery capability takes precedence: such devices request Wi-Fi status, while
        // doorbell-only ones request battery status. Both requests receive hasCreated. Wi-Fi
        // strength is fetched only for non-standalone devices that support it.
        if (viewModel.supportsBatteryCapability()) {
            viewModel.requestWifiStatus(hasCreated)
        } else if (viewModel.supportsDoorbellCapability()) {
            viewModel.requestBatteryStatus(hasCreated)
        }
        if (!viewModel.isStandaloneDevice() && viewModel.isSupportConnectWifi2()) {
            viewModel.requestWifiStrength()
        }
        // Cleared here so that later resumes pass false.
        hasCreated = false
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra defaults to -1. A device channel of -1 means no separate channel device,
        // so the settings and playback paths fall back to the main device ids.
        viewModel.selectedDeviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.channelIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamIndex = intent.getIntExtra("extra_list_type", -1)
        jumpFrom =
            intent.getIntExtra("battery_doorbell_home_jump_from", 0)
        lowPowerMode =
            intent.getIntExtra("setting_low_power_mode", -1)
        viewModel.setChannelId(intent.getLongExtra("channel_device_id", -1))
        viewModel.setDeviceChannel(intent.getIntExtra("channel_channel_id", -1))
        viewModel.setCloudChannel(intent.getIntExtra("channel_list_type", -1))
    }

    override fun getNavigationBarColor(): Int {
        return R.color.st_color_page_background
    }

    /**
     * jumpFrom 1 drops both the settings and the share buttons; the share button also needs a
     * non-standalone device.
     */
    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage {
                onBackPressed()
            }
            updateCenterText(
                getString(R.string.battery_title),
                ContextCompat.getColor(this@BatteryDoorbellHomeActivity, R.color.st_color_title_bar)
            )
            if (jumpFrom != 1) {
                updateRightImage(R.drawable.ic_icon_setting) {
                    openDeviceSettingPage()
                }
            }
            if (!viewModel.isStandaloneDevice() && jumpFrom != 1) {
                updateAdditionalRightImage(R.drawable.ic_icon_share) {
                    openShareDevice()
                }
            }
            updateDividerVisibility(View.GONE)
            updateBackground(
                ContextCompat.getColor(this@BatteryDoorbellHomeActivity, R.color.st_color_page_background)
            )
        }
    }

    /**
     * The banner has no close button, and only updateWifiStrengthIcon shows or hides it. Its
     * button either requests a status check of type 1 or opens the Wi-Fi modify screen directly.
     */
    private fun setupWarningBanner() {
        binding.warningBanner.updateCenterTv(R.string.wifi_warning_text)
            .updateRightBtnTv(R.string.wifi_warning_button)
            .updateCloseIvVisibility(View.GONE)
            .setRightBtnClickListener(object : WarningBanner.OnRightBtnClickListener {
                override fun onRightBtnClick() {
                    if (viewModel.deviceFeatures.isSupportCloudConnStatus) {
                        viewModel.checkDeviceStatus(1)
                    } else {
                        openDeviceModifyWithWifi()
                    }
                }
            })
    }

    /**
     * The dialog type depends on isSpyholeDoorbell. The confirm action passes the same channel
     * type to startWakeUp, and the help action opens the offline help flow for this device.
     */
    private fun showWakeUpDialog(channelType: Int) {
        val deviceKind = if (viewModel.deviceFeatures.isSpyholeDoorbell) {
            DeviceWakeUpType.SPYHOLE_DOORBELL
        } else {
            DeviceWakeUpType.DRY_DOORBELL
        }
        showWakeUpDialogByType(
            supportFragmentManager,
            "BatteryDoorbellHomeActivity_wake_up_dialog",
            deviceKind,
            {
                startWakeUp(channelType)
            },
            null,
            {
                ServiceLocator.getStartDeviceAddActivity().startDeviceAddOfflineHelpActivity(
                    this,
                    viewModel.streamIndex, viewModel.deviceFeatures.deviceID
                )
            }
        )
    }

    /**
     * Devices without charge support show a stepped grey icon picked by name from a threshold
     * array; devices with charge support show a formatted percentage instead.
     */
    private fun updateBatteryLevel(batteryPercent: Int) {
        batteryLevel = batteryPercent
        if (!viewModel.supportsCharge()) {
            val batteryIconView = binding.batteryIconView
            val leftPercents =
                batteryIconView.context.resources.getIntArray(R.array.dry_battery_left_percent)
            // Icon index is the step below the first threshold the level does not exceed
            var index = 0
            // For an array 0, 25, 50, 75, 100 and a level of 60, the first i with level <=
            // threshold is 3, giving index 2 and battery_2in5_grey. A level above every threshold
            // leaves the index at 0.
            for (i in 1 until leftPercents.size) {
                if (batteryLevel <= leftPercents[i]) {
                    index = i - 1
                    break
                }
            }
            val iconSuffix =
                "battery_" + index + "in5_grey"
            // The drawable is found by name at runtime, so the name pattern must match drawables
            // in this package; getIdentifier returns 0 when none matches.
            val id = batteryIconView.resources.getIdentifier(
                iconSuffix,
                "drawable",
                batteryIconView.context.packageName
            )
            batteryIconView.setImageResource(id)
        } else {
            binding.batteryLevelText.text =
                getString(R.string.battery_level_format, batteryLevel)
        }
    }

    /**
     * The tip shows only while charging. Its text depends on batteryLevel from the latest
     * percentage update: the full text at exactly 100, the other text below that, each followed by
     * a space.
     */
    private fun updateLowBatteryTip(isCharging: Boolean) {
        val sb = if (batteryLevel == 100) {
            getString(R.string.battery_full_tip) + " "
        } else {
            getString(R.string.battery_low_tip) + " "
        }
        binding.lowBatteryTipView.apply {
            if (isCharging) {
                visibility = View.VISIBLE
                text = sb
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun updateWifiStrengthIcon(wifiStrength: BatteryDoorbellWifiStrengthBean) {
        // Levels 0 and 3 show the banner. Battery subtype devices also check the downstream level,
        // so wifi level 2 with downstream level 3 shows the banner only for that subtype.
        val visible: Boolean = if (!viewModel.isBatterySubType()) {
            (wifiStrength.wifiStrengthLevel == 0 || wifiStrength.wifiStrengthLevel == 3)
        } else {
            (wifiStrength.downStreamStrengthLevel == 0 ||
                    wifiStrength.downStreamStrengthLevel == 3 ||
            wifiStrength.wifiStrengthLevel == 0 ||
            wifiStrength.wifiStrengthLevel == 3)
        }
        binding.warningBanner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A false value does nothing.
     */
    private fun onOpenSettingsRequested(loading: Boolean) {
        when {
            loading -> openDeviceModifyWithWifi()
        }
    }

    private fun onPreviewStatusChanged(channel: Int?) {
        // Channel 1 continues the action held by getSelectedChannel: 0 opens the preview, 1 the
        // Wi-Fi modify screen, 2 playback. A null channel falls through both branches.
        if (channel == 1) {
            when (viewModel.getSelectedChannel()) {
                0 -> {
                    startLivePreview()
                }
                1 -> openDeviceModifyWithWifi()
                2 -> {
                    // needCheckStatus false skips the shadow branch in startPlayback, which would
                    // otherwise request a type 2 check again.
                    startPlayback(viewModel.deviceFeatures, viewModel.channelIndex, false)
                }
            }
        } else if (channel == 0 && !viewModel.isLowPowerCloudEnabled()) {
            if (viewModel.getSelectedChannel() == 0) {
                TipsDialog.newInstance(
                    getString(R.string.battery_preview_tip_header),
                    getString(R.string.battery_preview_tip_content),
                    false,
                    false
                ).addButton(
                    1,
                    getString(
                        R.string.preview_tip_first_button
                    )
                ).addButton(
                    2,
                    getString(
                        R.string.preview_tip_second_button
                    )
                )
                    .setOnClickListener { id, dialog ->
                        dialog.dismiss()
                        if (id == 1) {
                            BatteryDoorbellSleepHelpActivity.launch(
                                this,
                                viewModel.selectedDeviceId,
                                viewModel.channelIndex,
                                viewModel.streamIndex
                            )
                        }
                    }
                    .show(supportFragmentManager, className)
            }
            if (viewModel.getSelectedChannel() == 1 ||
                viewModel.getSelectedChannel() == 2
            ) {
                // The selected type is passed on so startWakeUp can repeat the status check for
                // the same action.
                showWakeUpDialog(viewModel.getSelectedChannel())
            }
        }
    }

    private fun onClickableChanged(clickable: Boolean) {
        // The low power state LiveData drives this: true attaches this activity as the battery
        // entry listener, and false removes it so taps do nothing.
        binding.batteryEntryView.setOnClickListener(if (clickable) this else null)
    }

    private fun updateTextColor(isLow: Boolean) {
        // Highlight color when the view model reports a low percentage, muted color otherwise.
        val color = if (isLow) {
            ContextCompat.getColor(
                binding.batteryLevelText.context,
                R.color.color_text_highlight
            )
        } else {
            ContextCompat.getColor(
                binding.batteryLevelText.context,
                R.color.color_text_muted
            )
        }
        binding.batteryLevelText.setTextColor(color)
    }

    private fun startLivePreview() {
        // A device that needs forced initialization gets a dialog instead of the preview; its
        // second button restarts the add flow by scan for this device.
        if (viewModel.needsForceInitialize()) {
            TipsDialog.newInstance(getString(
                R.string.unbind_tip_title), null, false, false)
                .addButton(1, getString(
                    R.string.unbind_tip_first_button))
                .addButton(2, getString(
                    R.string.unbind_tip_second_button))
                .setOnClickListener { id, dialog ->
                    dialog.dismiss()
                    if (id == 2) {
                        ServiceLocator.getStartDeviceAddActivity().startDeviceAddScan(
                            this,
                            viewModel.deviceFeatures.deviceID,
                            0
                        )
                    }
                }
                .show(supportFragmentManager, className)
        } else {
            // The device list for this tab is refreshed before leaving for the player.
            ServiceLocator.getDeviceListService().refreshDeviceListByTab(viewModel.streamIndex, HomeTab.BatteryDoorbellHome)
            val previewConfig = VideoConfigureBean().apply {
                isLockInSinglePage = false
                setSupportSwitchWindowNum(false)
                setUpdateDatabase(true)
                // When opened with jumpFrom 1, the player hides its share and settings entries, as
                // the title bar here does.
                if (jumpFrom == 1) {
                    setSupportShare(false)
                    setSupportSetting(false)
                }
            }
            // Dual devices open the sync preview with multi-sensor on and locked to one page.
            // Other devices pass their single device id and channel as one-element arrays.
            if (viewModel.deviceFeatures.isDoorbellDualDevice) {
                previewConfig.setSupportMultiSensor(true)
                previewConfig.isLockInSinglePage = true
                ServiceLocator.getPlayService().startPreviewSyncActivityWithTime(this,
                    viewModel.deviceFeatures.devID,
                    "0",
                    0,previewConfig, HomeTab.BatteryDoorbellHome, viewModel.getChannelId(), viewModel.getDeviceChannel(), viewModel.getCloudChannel())
            }else {
                ServiceLocator.getPlayService().startPreviewActivityWithChannel(this, arrayOf(viewModel.deviceFeatures.devID),
                    intArrayOf(viewModel.channelIndex), arrayOf("0"), 0, previewConfig, false, HomeTab.BatteryDoorbellHome, viewModel.getChannelId(), viewModel.getDeviceChannel(), viewModel.getCloudChannel())
            }

        }
    }

    /**
     * The settings entry shows when the feature flag holds or the channel device is a mate.
     * isSupportedFlag hides the live preview entry.
     */
    private fun setupActionViews() {
        val extendFlag = viewModel.getDeviceChannel() != -1 && DeviceSettingManagerImpl.getDeviceSettingById(viewModel.getChannelId(), viewModel.streamIndex, -1).isDoorbellMate
        TPViewUtils.setVisibility(
            if (viewModel.isSupportedFeature() || extendFlag) View.VISIBLE else View.GONE,
            binding.settingEntryView
        )
        if (viewModel.isSupportedFlag()) {
            TPViewUtils.setVisibility(View.GONE, binding.livePreviewEntryView)
        }
        binding.livePreviewEntryView.setOnClickListener(this)
        binding.settingEntryView.setOnClickListener(this)
    }

    /**
     * The battery entry is hidden when neither capability is present. The percentage text is
     * hidden for devices that cannot charge, which get the icon from updateBatteryLevel instead.
     * onClickableChanged later replaces the listener set here.
     */
    private fun setupStatusViews() {
        if (!viewModel.supportsBatteryCapability() && !viewModel.supportsDoorbellCapability()) {
            TPViewUtils.setVisibility(View.GONE, binding.batteryEntryView)
        }
        if (!viewModel.supportsCharge()) {
            binding.batteryLevelText.visibility = View.GONE
        }
        binding.batteryEntryView.setOnClickListener(this)
    }

    private fun startPlayback(deviceInfo: DeviceInfo, channel: Int, needCheckStatus: Boolean = true) {
        // With shadow support and needCheckStatus, this only requests a type 2 status check;
        // onPreviewStatusChanged calls back here with needCheckStatus false when channel 1 arrives
        // with type 2 selected. Otherwise it marks the channel as current and opens playback in a
        // locked single window without settings or share.
        if (deviceInfo.isSupportShadow && needCheckStatus) {
            viewModel.checkDeviceStatus(2)
        } else {
            ServiceLocator.getDeviceListService().setCurrentChannel(deviceInfo.deviceID, viewModel.streamIndex, channel)
            val histroyConfig = VideoConfigureBean()
            val mPlaybackConfig = VideoConfigureBean()
            mPlaybackConfig.isPlayHistory = true
            mPlaybackConfig.setDefaultSingleWindow(true)
            mPlaybackConfig.setSupportSetting(false)
            mPlaybackConfig.setSupportShare(false)
            mPlaybackConfig.isLockInSinglePage = true
            mPlaybackConfig.setSupportSwitchWindowNum(false)
            mPlaybackConfig.setUpdateDatabase(false)
            mPlaybackConfig.isSupportSpeed = deviceInfo.isQuickSetupDone
            // Multi-sensor detail playback needs a mate2 device or an active dual device, plus at
            // least two sensor ids. Mate2 with a set channel uses that channel's sensor list. A
            // null list or fewer than two ids falls back to the regular full playback.
            if (viewModel.isDoorbellMate2() || (deviceInfo.isDoorbellDualDevice && deviceInfo.isActive)) {
                val list = if (viewModel.isDoorbellMate2() && channel != -1) {
                    deviceInfo.getChannelSensorIDList(channel)
                } else {
                    deviceInfo.getSensorIds()
                }
                val sensors = list
                if (sensors != null && sensors.size >= 2) {
                    mPlaybackConfig.setSupportMultiSensor(true)
                    ServiceLocator.getPlayService().startPlaybackDetailActivity(
                        this,
                        deviceInfo.devID,
                        sensors,
                        "0",
                        -1,
                        0,
                        mPlaybackConfig,
                        histroyConfig,
                        false,
                        deviceInfo.isSupportFishEye, HomeTab.BatteryDoorbellHome, viewModel.getChannelId(), viewModel.getDeviceChannel(), viewModel.getCloudChannel()
                    )
                } else {
                    ServiceLocator.getPlayService().startPlaybackSyncActivityFull(
                        this,
                        arrayOf(deviceInfo.devID),
                        intArrayOf(channel), arrayOf("0"), -1, 0, true, mPlaybackConfig, histroyConfig, false,
                        deviceInfo.isSupportFishEye, HomeTab.BatteryDoorbellHome, viewModel.getChannelId(), viewModel.getDeviceChannel(), viewModel.getCloudChannel()
                    )
                }
            } else {
                ServiceLocator.getPlayService().startPlaybackSyncActivityFull(
                    this,
                    arrayOf(deviceInfo.devID),
                    intArrayOf(channel), arrayOf("0"), -1, 0, true, mPlaybackConfig, histroyConfig, false,
                    deviceInfo.isSupportFishEye, HomeTab.BatteryDoorbellHome, viewModel.getChannelId(), viewModel.getDeviceChannel(), viewModel.getCloudChannel()
                )
            }
        }
    }

    /**
     * The share record is looked up by MAC and ids through the ARouter service, and the method
     * returns without action when none is found.
     */
    private fun openShareDevice() {
        val devInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForShare")
            .navigation() as DevInfoServiceForShare
        val shareDevBean: DeviceForShare = devInfoService.findShareDevice(
            viewModel.deviceFeatures.mac, viewModel.streamIndex, viewModel.channelIndex) ?: return
        val shareInfo = ShareDeviceBeanInfo(
            shareDevBean.getCloudDeviceID(),
            shareDevBean.getDeviceID(),
            viewModel.channelIndex,
            shareDevBean.getAlias(),
            shareDevBean.getDeviceShare(),
            shareDevBean.isSupportFishEye(),
            shareDevBean.isSupportMultiSensor(),
            shareDevBean.isDoorbellDualDevice(),
            viewModel.deviceFeatures.isSupportLTE,
            viewModel.deviceFeatures.deviceSubType
        )
        ServiceLocator.getShareService().showShareDevice(this, null, ShareEntryType.SHARE_DEVICE_PREVIEW, shareInfo, false, -1)
    }


    /**
     * Own devices supported by the device use the view model's settings flow. Otherwise
     * DeviceSettingActivity opens with the channel device ids when a device channel is set, or
     * with the main device ids.
     */
    private fun openDeviceSettingPage() {
        if (viewModel.isSupportedByDevice() && !viewModel.isOthersDevice()) {
            viewModel.openDeviceSetting(this)
        } else {
            if (viewModel.getDeviceChannel() != -1) {
                DeviceSettingActivity.start(
                    this,
                    viewModel.getChannelId(),
                    viewModel.getCloudChannel(),
                    viewModel.getDeviceChannel()
                )
            } else {
                DeviceSettingActivity.start(
                    this,
                    viewModel.selectedDeviceId,
                    viewModel.streamIndex,
                    viewModel.channelIndex
                )
            }
        }
    }

    private fun openDeviceModifyWithWifi() {
        val data = Bundle().apply {
            // The SSID comes from the latest Wi-Fi strength value and is null if none has arrived
            // yet.
            putString("wifi_ssid", viewModel.getWifiStrength().value?.wifiSsid)
        }
        DeviceSettingModifyActivity.startWithBundleForResult(
            this,
            viewModel.selectedDeviceId,
            viewModel.streamIndex,
            56,
            viewModel.channelIndex,
            data
        )
    }

    /**
     * Low power devices of list type 1 open a local connection to the device IP. Shadow devices
     * repeat the status check with the same channel type, and any other device goes to the Wi-Fi
     * modify screen.
     */
    private fun startWakeUp(channelType: Int) {
        val deviceInfo = viewModel.deviceFeatures
        if (deviceInfo.isSupportLowPower && deviceInfo.listType == 1) {
            viewModel.startLocalConnection(scope, 5, deviceInfo.IP)
        } else if (deviceInfo.isSupportShadow) {
            viewModel.checkDeviceStatus(channelType)
        } else {
            openDeviceModifyWithWifi()
        }
    }

    /**
     * Both buttons dismiss the dialog first. The first button plays the channel device's
     * recordings, the second the main device's.
     */
    private fun showCustomDialog() {
        val dialog = CustomLayoutDialog.init()
        dialog.setLayoutId(R.layout.custom_dialog_layout)
        dialog.setConvertViewHolder { holder, baseCustomLayoutDialog ->
            holder.setOnClickListener(R.id.dialog_first_button) {
                baseCustomLayoutDialog.dismiss()
                startPlayback(viewModel.channelFeatures, viewModel.getDeviceChannel())
            }
            holder.setOnClickListener(R.id.dialog_second_button) {
                baseCustomLayoutDialog.dismiss()
                startPlayback(viewModel.deviceFeatures, viewModel.channelIndex)
            }
        }
        dialog.setShowBottom(true)
        dialog.setDimAmount(0.3f)
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Runs on every resume. For stream index 0 with a cloud entry or Wi-Fi support, the card's
     * cloud controller is made visible and the cloud device is set; setCardDevice is applied
     * whenever the fragment exists.
     */
    private fun refreshCardFragment() {
        cardFragment?.let {
            ServiceLocator.getFileListService().setCloudStorageFragmentControllerVisible(
                it,
                false,
                viewModel.streamIndex == 0 && (viewModel.shouldShowCloudEntry() || viewModel.isWifiSupported),
                false,
                true
            )
        }
        if (viewModel.streamIndex == 0 && (viewModel.shouldShowCloudEntry() || viewModel.isWifiSupported)) {
            cardFragment?.let {
                ServiceLocator.getFileListService().setCardCloudDevice(
                    it,
                    viewModel.deviceFeatures.cloudDeviceID, viewModel.channelIndex
                )
            }
        }
        cardFragment?.let {
            ServiceLocator.getFileListService().setCardDevice(
                it,
                viewModel.deviceFeatures.cloudDeviceID, viewModel.channelIndex
            )
        }
    }

    private fun addCloudStorageCard() {
        val fragment = ARouter.getInstance().build("/CloudStorage/CloudStorageCardFragment").navigation()
        cardFragment = fragment as? Fragment
        cardFragment?.let {
            supportFragmentManager.beginTransaction().replace(
                R.id.card_container,
                it, "info_list_card"
            ).commit()
        }
        // executePendingTransactions runs the commit at once, so the fragment is attached before
        // later calls use it.
        supportFragmentManager.executePendingTransactions()
    }

    private fun shouldShowWechatCallTip(): Boolean {
        val deviceInfo = viewModel.deviceFeatures
        // The key combines the cloud device id and channel and defaults to true, so the tip
        // appears once per device channel. It also needs an online device of the user's own, list
        // type 0, and isWechatCallSupported.
        val key = String.format("deviceId%s_channel%d_door_bell_wechat_call_new_function_tip",
            deviceInfo.cloudDeviceID, deviceInfo.channelID)
        val showTip = SPUtils.getBoolean(this, key, true)
        return showTip && deviceInfo.isOnline && !deviceInfo.isOthers && deviceInfo.listType == 0
            && DoorbellSettingManager.isWechatCallSupported()
    }

    private fun showWechatCallTip() {
        val deviceInfo = viewModel.deviceFeatures
        if (shouldShowWechatCallTip()) {
            TipsDialog.newInstance(getString(R.string.wechat_tip_title),
                getString(R.string.wechat_tip_content),
                false, false)
                .addButton(1, getString(R.string.wechat_tip_first_button))
                .addButton(2, getString(R.string.wechat_tip_second_button))
                .setOnClickListener { id, dialog ->
                    dialog.dismiss()
                    // The second button opens the modify screen with code 210 for this device's
                    // id, list type and channel.
                    if (id == 2) {
                        DeviceSettingModifyActivity.startWithBundleForResult(
                            this,
                            deviceInfo.deviceID, deviceInfo.listType,
                            210, deviceInfo.channelID, null)
                    }
                }
                .show(supportFragmentManager, className)
            val key = String.format(
                "deviceId%s_channel%d_door_bell_wechat_call_new_function_tip",
                deviceInfo.cloudDeviceID,
                deviceInfo.channelID
            )
            // The flag is written false right after the dialog is shown, whichever button is
            // pressed, so the tip does not come back.
            SPUtils.putBoolean(this, key, false)
        }
    }
}
