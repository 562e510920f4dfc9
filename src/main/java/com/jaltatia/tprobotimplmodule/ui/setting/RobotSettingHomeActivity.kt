/*
 * Runs the robot settings home screen. initData2 copies the device id, list type and channel id
 * from the launching intent into RobotSettingHomeViewModel. It then loads the device and, only
 * when it is online, asks for fresh settings. refreshSettingsUi shows or hides setting rows from
 * online state, sharing, mapId and control capability. View-model LiveData results come back
 * through observeViewModel into small handlers that either redraw rows or finish with result code
 * 1. Row taps open sub-setting screens or confirm through TipsDialog before calling a view-model
 * action, and their results come back through onActivityResult.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import databinding.RobotSettingHomeBinding
import app.robot.manager.RobotDialogs
import java.util.ArrayList
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import robotmodule.R
import app.res3.ServiceLocator
import shareentry.ShareEntryType
import app.track.TrackProxy
import app.robot.RobotSettingHomeViewModel

/**
 * 机器人设置首页
 */
class RobotSettingHomeActivity : RobotBaseVMActivity<RobotSettingHomeViewModel, RobotSettingHomeBinding>(), SettingItemView.OnItemViewClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both launchers put the same three extras that initData2 reads back. Both start for result
     * with request code 3203, so the caller receives the setResult(1, ...) this screen sets before
     * finishing.
     */
    companion object {
        // 启动activity
        fun start(activity: Activity, devID: String, listType: Int, channelId: Int) {
            val intent = Intent(activity, RobotSettingHomeActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            activity.startActivityForResult(intent, 3203)
        }

        /**
         * Same as start, but Android delivers the result to the fragment's onActivityResult
         * instead of the activity's.
         */
        fun startFromFragment(fragment: Fragment, devID: String, listType: Int, channelId: Int) {
            val intent = Intent(fragment.activity, RobotSettingHomeActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            fragment.startActivityForResult(intent, 3203)
        }
    }

    // 设置项视图分组
    private var alwaysVisibleViews = ArrayList<View>()
    /**
     * Rows that refreshSettingsUi hides while the device is offline, filled by
     * collectSettingViews. The unnumbered alwaysVisibleViews above holds the union of both hide
     * lists plus statusHint, and each pass first makes all of them visible.
     */
    private var offlineHiddenViews = ArrayList<View>()
    /**
     * Rows hidden when device.isShareFromOthers() is true. Some rows, such as wifiItem and
     * shareItem, sit in both lists and are hidden by either condition.
     */
    private var sharedHiddenViews = ArrayList<View>()

    /**
     * Holds what the recovery helper decided in onCreate, so onDestroy can hand the same flag back
     * and tear down along the same path.
     */
    private var recovered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper takes over, super.onCreate is skipped, so nothing that the base
        // class's onCreate sets up runs for this instance.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the helper reports that it handled teardown, super.onDestroy is skipped to match the
        // skipped onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) return
        super.onDestroy()
    }

    override fun createBinding(): RobotSettingHomeBinding = RobotSettingHomeBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider scopes the view model to this activity, so it outlives configuration
     * changes and keeps the ids set in initData2.
     */
    override fun createViewModel(): RobotSettingHomeViewModel = ViewModelProvider(this).get(RobotSettingHomeViewModel::class.java)

    fun initVariables() {

    }

    /**
     * Missing extras become an empty device id and -1 for both list type and channel, and later
     * branches treat -1 like any mapId other than 0 or 1.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        // 给ViewModel中的变量赋值
        viewModelOf(this).devId = intent.getStringExtra("extra_device_id") ?: ""
        // The list-type extra is stored as mapId. Later code branches on it: 0 keeps the message
        // and share rows and picks verifyThenShare on delete, while 1 changes the delete dialog
        // text.
        viewModelOf(this).mapId = intent.getIntExtra("extra_list_type", -1)
        viewModelOf(this).channelId = intent.getIntExtra("extra_channel_id", -1)
        // 加载设备信息
        viewModelOf(this).loadDevice()
        // An offline device sends none of the three requests, so the rows are drawn only from what
        // the view model already holds.
        if (viewModelOf(this).device.isOnline()) {
            viewModelOf(this).reportSettingsChange()
            viewModelOf(this).resetRobotSettings()
            // 刷新设置项信息
            viewModelOf(this).refreshSettings()
        }
    }

    /**
     * Order matters: collectSettingViews must fill the view lists before refreshSettingsUi walks
     * them, or the first draw would show and hide nothing.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupClickListeners()
        collectSettingViews()
        setupSwipeRefresh()
        refreshSettingsUi()
    }

    /**
     * Each LiveData feeds one handler, and most handlers act only on true. powerLiveData is
     * observed twice, so a true emission both refreshes the device-info texts and redraws the
     * Wi-Fi row.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModelOf(this).controlResultLiveData.observe(this) {
            onSettingsChanged(it)
        }
        viewModelOf(this).loadingState.observe(this) {
            onRefreshingChanged(it)
        }
        viewModelOf(this).unsharedLiveData.observe(this) {
            onUnshareResult(it)
        }
        viewModelOf(this).shareUpdateLiveData.observe(this) {
            onSettingsChangedSuccess(it)
        }
        // factoryResetLiveData and cloudSyncLiveData both end the screen with result code 1, but
        // each tags the result with a different extra.
        viewModelOf(this).factoryResetLiveData.observe(this) {
            onRebootSuccess(it)
        }
        viewModelOf(this).cloudSyncLiveData.observe(this) {
            onDeleteSuccess(it)
        }
        viewModelOf(this).verifyRequiredLiveData.observe(this) {
            onNeedRebootChanged(it)
        }
        // Despite its name, this LiveData drives the device-password flow: true opens the password
        // editor and false opens the add-device options.
        viewModelOf(this).robotOfflineLiveData.observe(this) {
            onOnlineStateChanged(it)
        }
        viewModelOf(this).powerLiveData.observe(this) {
            onSettingsChanged(it)
        }
        viewModelOf(this).powerLiveData.observe(this) {
            onWifiChanged(it)
        }
        viewModelOf(this).messagePushLiveData.observe(this) {
            onMessageNotificationChanged(it)
        }
        viewModelOf(this).controlSuccess.observe(this) {
            onSettingsUpdated(it)
        }
    }

    /**
     * Only resultCode 1 updates a specific row. Any other result, including a cancel, still
     * reaches the basic-state reload at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            when (requestCode) {
                1 -> {
                    updateDeviceName()
                }
                2 -> {
                    viewModelOf(this).refreshSettings(showLoading = false)
                }
                5 -> {
                    updateCodText()
                }
                9 -> {
                    updateCaptureState()
                }
                205 -> {
                    // A missing data intent or extra yields -1, so only an explicit 3 sends the
                    // cloud status request.
                    val needUnbindOldRobot = data?.getIntExtra("extra_terminal_bind_verify_type", -1) == 3
                    if (needUnbindOldRobot) {
                        viewModelOf(this).requestCloudStatus()
                    }
                }
                818 -> {
                    // The device is reloaded before isSharing is read, so the sharing tag reflects
                    // changes made on the screen that just returned.
                    viewModelOf(this).loadDevice()
                    updateShareVisibility()
                }
            }
        }
        // 返回时刷新一次基本状态
        viewModelOf(this).loadBasicState(viewModelOf(this).devId)
    }

    /**
     * Handles the three plain views wired in setupClickListeners, while SettingItemView rows go to
     * onItemViewClicked.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.unbind_item -> {
                val state: RobotBasicStateBean = viewModelOf(this).basicState
                // Deletion is blocked only while the device is online and its clean is unfinished.
                // For example, online with isCleanFinish false and isFastMap true shows the
                // fast-map toast. An offline device always reaches the confirm dialog.
                if (viewModelOf(this).device.isOnline() && !state.isCleanFinish) {
                    if (state.isFastMap) {
                        showToast(getString(R.string.robot_all_map_fast_map_not_support_setting))
                    } else {
                        showToast(getString(R.string.robot_not_support_setting_when_running))
                    }
                } else {
                    showDeleteDeviceDialog()
                }
            }
            R.id.sharing_tag -> showShareDialog()
            R.id.unshare_button -> showUnshareDialog()
        }
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {

    }

    /**
     * Most rows open RobotSettingBaseActivity with the same ids and a row-specific number as the
     * fifth argument. The message, password, factory reset and share rows take their own paths.
     */
    override fun onItemViewClicked(itemView: SettingItemView) {
        val binding = binding
        when (itemView) {
            // 消息提醒
            binding.robotSettingMessageNotificationItem -> {
                // This row goes through the device-setting service and passes the DeviceForRobot's
                // own device id rather than the intent's devId.
                ServiceLocator.deviceSettingService.startDeviceSettingModifyByType(this, viewModelOf(this).device.getDeviceID(), viewModelOf(this).mapId, 2, viewModelOf(this).channelId)
            }
            // 预约
            binding.robotSettingAppointmentItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 2, null)
            //免打扰
            binding.robotSettingDndItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 3, null)
            // 清扫日志
            binding.robotSettingCleanLogItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 4, null)
            // COD
            binding.robotSettingCodItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 5, null)
            // 拖布清洗
            binding.robotSettingMopWashItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 17, null)
            // 智能清扫
            binding.robotSettingIntelligentCleanItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 20, null)
            // 机器人维护
            binding.robotSettingMaintainItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 6, null)
            // 语音
            binding.robotSettingVoiceItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 7, null)
            // 实体按键
            binding.robotSettingEntityButtonItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 18, null)
            // 画面保存设置
            binding.robotSettingCaptureItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 9, null)
            // 联网
            binding.wifiItem -> {
                // Without online re-onboarding support the tap does nothing, and
                // updateConnectionItem hides the row's right-side signal icon in the same case.
                if (viewModelOf(this).device.isSupportOnlineReonboarding()) {
                    RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 10, null)
                }
            }
            // 设备密码
            binding.robotSettingDevicePasswordItem -> viewModelOf(this).checkRobotStatus()
            // 关于机器人
            binding.robotSettingAboutItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 11, null)
            // 售后
            binding.robotSettingAfterSaleItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 12, null)
            // 设备固件
            binding.robotSettingFirmwareItem -> RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 13, null)
            // 恢复出厂设置
            binding.factoryResetItem -> {
                // Unlike unbind, factory reset does not check online state: any unfinished clean
                // blocks it, even on an offline device.
                val state: RobotBasicStateBean = viewModelOf(this).basicState
                if (state.isCleanFinish) {
                    showFactoryResetDialog()
                } else {
                    if (state.isFastMap) {
                        showToast(getString(R.string.robot_all_map_fast_map_not_support_setting))
                    } else {
                        showToast(getString(R.string.robot_not_support_setting_when_running))
                    }
                }
            }
            // 共享
            binding.shareItem -> openShareSettings()
        }
    }

    /**
     * Redraws from the freshly loaded device first, so row visibility follows the latest online
     * and sharing state even when no request is sent.
     */
    override fun onRefresh() {
        viewModelOf(this).loadDevice()
        refreshSettingsUi()
        // Offline, no request is made to end the spinner, so it is stopped here. Online, it stays
        // until the load's end reports through loadingState and onRefreshingChanged.
        if (viewModelOf(this).device.isOnline()) {
            // Positional form of showLoading = false. The pull spinner is already showing and is
            // stopped through loadingState.
            viewModelOf(this).refreshSettings(false)
        } else {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Each basic-state push reloads that device's basicState, which the unbind and factory reset
     * checks read on the next tap.
     */
    override fun onBasicStateChanged(devID: String) {
        viewModelOf(this).loadBasicState(devID)
    }

    private fun onLeftImageClick() {
        finish()
    }

    private fun showFactoryResetDialog() {
        // The reset request is sent only from the dialog's confirm callback. Success returns
        // through factoryResetLiveData and finishes the screen in onRebootSuccess.
        RobotDialogs.showRebootDialog(this, supportFragmentManager) {
            viewModelOf(this).factoryReset()
        }
    }

    private fun openDeviceInfoPage() {
        RobotSettingBaseActivity.startFromActivity(this, viewModelOf(this).devId, viewModelOf(this).channelId, viewModelOf(this).mapId, 1, null)
    }

    /**
     * Every view-model access in this class goes through this helper, which returns the base
     * class's viewModel property.
     */
    private fun viewModelOf(activity: RobotSettingHomeActivity): RobotSettingHomeViewModel {
        return activity.viewModel
    }

    private fun openShareSettings() {
        val deviceForRobot: DeviceForRobot = viewModelOf(this).device
        // A negative channel id is clamped to 0 for the cloud storage lookup, so the -1 default
        // asks about channel 0. When no info comes back, serviceType falls back to 1.
        val cloudStorageServiceInfo = ServiceLocator.serviceService.getCloudStorageInfo(deviceForRobot.getCloudDeviceID(), deviceForRobot.getChannelID().coerceAtLeast(0))
        val serviceType = cloudStorageServiceInfo?.serviceType ?: 1
        // The bean takes the intent's channelId, not the device's own channel, and a fixed false
        // in its eighth argument.
        val shareDeviceBeanInfo = ShareDeviceBeanInfo(deviceForRobot.getCloudDeviceID(), deviceForRobot.getDeviceID(), viewModelOf(this).channelId,
            deviceForRobot.getAlias(), deviceForRobot.getDeviceShare(), deviceForRobot.isSupportFishEye(), deviceForRobot.isSupportMultiSensor(),
            false, deviceForRobot.isSupportLTE(), deviceForRobot.getSubType())
        ServiceLocator.shareService.startShareSetting(this, ShareEntryType.SHARE_GENERAL_SETTING, shareDeviceBeanInfo, serviceType)
    }

    /**
     * Redraws the four device-info displays from view-model state. updateDeviceName reloads the
     * device first, so the later updateShareVisibility reads the reloaded copy.
     */
    private fun refreshDeviceInfo() {
        // 刷新设备名称
        updateDeviceName()
        // 刷新COD状态文本
        updateCodText()
        // 刷新画面保存状态文本
        updateCaptureState()
        // 刷新共享标识
        updateShareVisibility()
    }

    private fun showShareDialog() {
        // Cancel is button id 1 and confirm is id 2; the confirm button reuses the title string
        // and is tinted red.
        TipsDialog.newInstance(
            getString(R.string.robot_setting_share_dialog_title),
            getString(R.string.robot_setting_share_dialog_content),
            false, false
        )
            .addButton(1, getString(R.string.robot_setting_share_dialog_cancel))
            .addButton(2, getString(R.string.robot_setting_share_dialog_title), R.color.common_btn_red)
            .setOnClickListener { which, dialog -> onShareDialogClicked(which, dialog) }
            .show(supportFragmentManager, className)

    }

    /**
     * Any button dismisses the dialog, and only id 2 calls shareDevice.
     */
    private fun onShareDialogClicked(which: Int, dialog: TipsDialog) {
        if (which == 2) {
            viewModelOf(this).shareDevice()
        }
        dialog.dismiss()
    }

    private fun showDeleteDeviceDialog() {
        val title: String
        val content: String
        // mapId 1 gets the local-device title with an empty body. Every other mapId gets the
        // generic delete title, with the device name filled into the tips text.
        if (viewModelOf(this).mapId == 1) {
            title = getString(R.string.setting_sure_to_delete_local_device)
            content = ""
        } else {
            title = getString(R.string.setting_delete_device)
            content = getString(R.string.robot_setting_delete_device_tips, viewModelOf(this).device.getDeviceName())
        }
        // In this dialog delete is id 0 and cancel is id 1, unlike the share dialogs, where
        // confirm is 2.
        TipsDialog.newInstance(title, content, false, false)
            .setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(R.string.common_cancel), R.color.common_btn_default_text)
            .addButton(0, getString(R.string.common_delete), R.color.robot_delete_button_text)
            .setOnClickListener { which, dialog -> onDeleteDeviceClicked(which, dialog) }
            .show(supportFragmentManager, className)
    }

    private fun onDeleteDeviceClicked(which: Int, dialog: TipsDialog) {
        // The dialog is dismissed first. For id 0, mapId 0 calls verifyThenShare, while every
        // other mapId, including 1 and the -1 default, requests cloud status.
        dialog.dismiss()
        if (which == 0) {
            if (viewModelOf(this).mapId == 0) {
                viewModelOf(this).verifyThenShare()
            } else {
                viewModelOf(this).requestCloudStatus()
            }
        }
    }

    /**
     * Same button layout as the share dialog: 1 cancels and 2, tinted red, confirms.
     */
    private fun showUnshareDialog() {
        TipsDialog.newInstance(
            getString(R.string.robot_setting_unshare_dialog_title),
            getString(R.string.robot_setting_unshare_dialog_content),
            false, false
        )
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.robot_setting_unshare_dialog_title), R.color.common_btn_red)
            .setOnClickListener { which, dialog -> onUnshareDialogClicked(which, dialog) }
            .show(supportFragmentManager, className)
    }

    /**
     * Any button dismisses the dialog, and only id 2 calls unshareDevice.
     */
    private fun onUnshareDialogClicked(which: Int, dialog: TipsDialog) {
        if (which == 2) {
            viewModelOf(this).unshareDevice()
        }
        dialog.dismiss()
    }

    /**
     * Mirrors the view model's loading state onto the pull spinner, which is how an online
     * onRefresh spinner gets stopped.
     */
    private fun onRefreshingChanged(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    /**
     * Reloads the device before reading its name, so a name edited on the returning screen shows
     * up.
     */
    private fun updateDeviceName() {
        viewModelOf(this).loadDevice()
        binding.deviceNameText.text = viewModelOf(this).device.getDeviceName()
    }

    private fun updateShareVisibility() {
        val hasShared = viewModelOf(this).device.isSharing()
        // GONE rather than INVISIBLE, so the tag takes no space when the device is not shared.
        TPViewUtils.setVisibility(if (hasShared) View.VISIBLE else View.GONE, binding.sharingTag)
    }

    private fun updateCaptureState() {
        // The capture row's text follows isCapabilitySupported: true shows the open label and
        // false shows the closed label.
        val isOn = viewModelOf(this).isCapabilitySupported
        if (isOn) {
            binding.robotSettingCaptureItem.updateRightTv(getString(R.string.robot_open))
        } else {
            binding.robotSettingCaptureItem.updateRightTv(getString(R.string.robot_close))
        }
    }

    private fun updateCodText() {
        val codModeBean: RobotCodModeBean = viewModelOf(this).codMode
        // A disabled mode always shows the closed label. When enabled, frequencies 1, 2 and 3 map
        // to three labels, and any other value leaves the right text empty.
        val rightText: String = if (!codModeBean.isEnabled) {
            getString(R.string.robot_setting_cod_title_close)
        } else {
            when (codModeBean.codFreq) {
                1 -> getString(R.string.robot_setting_cod_title_20s)
                2 -> getString(R.string.robot_setting_cod_title_60s)
                3 -> getString(R.string.robot_setting_cod_title_120s)
                else -> ""
            }
        }
        binding.robotSettingCodItem.updateRightTv(rightText)
    }

    /**
     * Each group header and divider stays visible only while at least one of its rows is visible,
     * so this must run after the row visibility is set. isVisible counts INVISIBLE as hidden. For
     * example, an offline device hides all six cleaning rows, so cleanLogSection and its divider
     * go too.
     */
    private fun updateSectionVisibility() {
        // 消息提醒设置项组
        TPViewUtils.setVisibility(
            if (binding.robotSettingMessageNotificationItem.isVisible) View.VISIBLE else View.GONE,
            binding.messageNotificationSection,
            binding.messageNotificationDivider
        )
        // 清扫相关设置项组
        TPViewUtils.setVisibility(
            if (binding.robotSettingAppointmentItem.isVisible ||
                binding.robotSettingDndItem.isVisible ||
                binding.robotSettingCleanLogItem.isVisible ||
                binding.robotSettingCodItem.isVisible ||
                binding.robotSettingMopWashItem.isVisible ||
                binding.robotSettingIntelligentCleanItem.isVisible
            ) View.VISIBLE else View.GONE,
            binding.cleanLogSection,
            binding.cleanLogDivider
        )
        // 机器人维护、语音、实体按键设置项组
        TPViewUtils.setVisibility(
            if (binding.robotSettingMaintainItem.isVisible ||
                binding.robotSettingVoiceItem.isVisible ||
                binding.robotSettingEntityButtonItem.isVisible
            ) View.VISIBLE else View.GONE,
            binding.maintainSection,
            binding.maintainDivider
        )

        // 画面保存设置组
        TPViewUtils.setVisibility(
            if (binding.robotSettingCaptureItem.isVisible) View.VISIBLE else View.GONE,
            binding.captureSection,
            binding.captureDivider
        )
        // The extra capture section and its divider follow the same capture row as the section
        // above.
        TPViewUtils.setVisibility(
            if (binding.robotSettingCaptureItem.isVisible) View.VISIBLE else View.GONE,
            binding.captureExtraSection,
            binding.captureExtraDivider
        )
        // 设备密码设置项组
        TPViewUtils.setVisibility(
            if (binding.robotSettingDevicePasswordItem.isVisible) View.VISIBLE else View.GONE,
            binding.passwordSection,
            binding.passwordDivider
        )
        // 设备固件设置项组
        TPViewUtils.setVisibility(
            if (binding.robotSettingAboutItem.isVisible ||
                binding.robotSettingAfterSaleItem.isVisible ||
                binding.robotSettingFirmwareItem.isVisible
            ) View.VISIBLE else View.GONE,
            binding.firmwareSection,
            binding.firmwareDivider
        )
    }

    /**
     * On failure nothing changes, and the texts keep their previous values.
     */
    private fun onSettingsChanged(success: Boolean) {
        if (success) {
            refreshDeviceInfo()
        }
    }

    /**
     * On true the screen ends with result code 1 and the same delete-success extra that
     * onDeleteSuccess sets, so the caller sees unsharing as a deletion.
     */
    private fun onUnshareResult(needFinish: Boolean) {
        if (needFinish) {
            mutableListOf(viewModelOf(this).device.getDevID()).let {
                setResult(1, Intent().apply {
                    putExtra("setting_delete_success", true)
                })
                finish()
            }
        }
    }

    /**
     * Same redraw as onSettingsChanged, fed by shareUpdateLiveData.
     */
    private fun onSettingsChangedSuccess(success: Boolean) {
        if (success) {
            refreshDeviceInfo()
        }
    }

    private fun onDeleteSuccess(success: Boolean) {
        if (success) {
            setResult(1, Intent().apply {
                putExtra("setting_delete_success", true)
            })
            finish()
        }
    }

    /**
     * On true the account service's bind flow starts with this activity's scope and class name;
     * false does nothing.
     */
    private fun onNeedRebootChanged(verifyRequired: Boolean) {
        if (verifyRequired) {
            ServiceLocator.accountService.bindAccountInActivity(scope, this, className)
        }
    }

    /**
     * A reset returns code 1 with the reboot extra instead of the delete extra, so the caller can
     * tell the two outcomes apart.
     */
    private fun onRebootSuccess(success: Boolean) {
        if (success) {
            setResult(1, Intent().apply {
                putExtra("setting_reboot_success", true)
            })
            finish()
        }
    }

    /**
     * Both values start a screen: true opens the device-password editor for this device, and false
     * opens the add-device options.
     */
    private fun onOnlineStateChanged(success: Boolean) {
        if (success) {
            ServiceLocator.deviceSettingService.startDeviceModifyPwd(this, viewModelOf(this).device.getDeviceID(),
                viewModelOf(this).mapId,
                viewModelOf(this).channelId)
        } else {
            ServiceLocator.deviceAddService.openDeviceAddOptions(this, 1, viewModelOf(this).device.getDeviceID(), viewModelOf(this).mapId, false)
        }
    }

    /**
     * Only a true emission redraws the Wi-Fi row from the view model's connectionType.
     */
    private fun onWifiChanged(success: Boolean) {
        if (success) {
            updateConnectionItem()
        }
    }

    private fun onMessageNotificationChanged(enabled: Boolean) {
        // Both values write a label, so this row always mirrors the latest emission.
        binding.robotSettingMessageNotificationItem.updateRightTv(getString(if (enabled) R.string.robot_open else R.string.robot_close))
    }

    /**
     * On success the whole visibility pass reruns, not just the device-info texts.
     */
    private fun onSettingsUpdated(success: Boolean) {
        if (success) {
            refreshSettingsUi()
        }
    }

    /**
     * Shows every collected row, then hides rows by rule in a fixed order: capability, mapId,
     * offline, then shared-from-others. Every step after the first only hides, so a row hidden
     * earlier in the pass never comes back. For example, an offline device shared by others loses
     * offlineHiddenViews and then unbindItem as well.
     */
    private fun refreshSettingsUi() {
        val binding = binding
        binding.deviceNameText.text = viewModelOf(this).device.getDeviceName()
        binding.deviceCardView.isClickable = true
        // 先显示全部设置项
        alwaysVisibleViews.forEach { it?.visibility = View.VISIBLE }
        val controlCapability: RobotControlCapability = viewModelOf(this).controlCapability
        val showMoreCleanSetting = controlCapability.isSupportCornerDetailClean ||
                controlCapability.isSupportIntelligentResweep ||
                controlCapability.isSupportDustDetect ||
                controlCapability.isSupportCarpetAvoid ||
                controlCapability.isSupportCarpetPressurize ||
                controlCapability.isSupportCarpetMopRaise
        TPViewUtils.setVisibility(if (showMoreCleanSetting) View.VISIBLE else View.GONE, binding.robotSettingIntelligentCleanItem)
        // The mop-wash title switches to the second label when either intelligent rewash or
        // hot-water wash is supported.
        TPViewUtils.setText(binding.robotSettingMopWashItem.getTitleTv(), getString(if (controlCapability.isSupportIntelligentRewash || controlCapability.isSupportHotWaterWashMode) R.string.robot_wash_mode_setting_title2 else R.string.robot_wash_mode_setting_title))
        // Any mapId other than 0, including the -1 default, hides the message and share rows.
        if (viewModelOf(this).mapId != 0) {
            TPViewUtils.setVisibility(View.GONE, binding.robotSettingMessageNotificationItem, binding.shareItem)
        }

        val device: DeviceForRobot = viewModelOf(this).device
        if (!device.isOnline()) {
            // 离线时隐藏设置项
            binding.deviceCardView.isClickable = false
            offlineHiddenViews.forEach { it?.visibility = View.GONE }
            // INVISIBLE keeps the status hint's space in the layout, unlike the rows set to GONE.
            TPViewUtils.setVisibility(View.INVISIBLE, binding.statusHint)
        }
        // 他人分享的设备
        with(binding) {
            if (device.isShareFromOthers()) {
                deviceCardView.isClickable = false
                ownerItem.isClickable = false
                // The owner row shows the sharer's ID from shareInfo. this@ is needed because
                // inside with(binding) a plain this refers to the binding, not the activity.
                ownerItem.setSingleLineWithRightTextStyle(viewModelOf(this@RobotSettingHomeActivity).shareInfo.ownerTPLinkID)
                sharedHiddenViews.forEach { it?.visibility = View.GONE }
                TPViewUtils.setVisibility(View.INVISIBLE, statusHint, ownerItem.getRightNextIv())
                TPViewUtils.setVisibility(View.VISIBLE, unshareContainer, unshareButton)
            } else {
                TPViewUtils.setVisibility(View.GONE, unshareContainer, unshareButton)
            }
        }
        // 分享标识
        updateShareVisibility()
        // 设置组可见性
        updateSectionVisibility()
    }

    /**
     * Signal levels 1 to 4 pick matching icons. Any other value, such as 0, a negative number or
     * 5, falls back to the level-0 icon.
     */
    private fun updateConnectionItem() {
        val connectionType: RobotConnectionTypeBean = viewModelOf(this).connectionType
        val supportOnlineOnboarding: Boolean = viewModelOf(this).device.isSupportOnlineReonboarding()
        val iconRes = when (connectionType.rssi) {
            1 -> R.drawable.robot_setting_wifi_1
            2 -> R.drawable.robot_setting_wifi_2
            3 -> R.drawable.robot_setting_wifi_3
            4 -> R.drawable.robot_setting_wifi_4
            else -> R.drawable.robot_setting_wifi_0
        }
        // The SSID text, icon choice and icon visibility are set in one chain. The icon is hidden
        // when online re-onboarding is unsupported.
        binding.wifiItem.updateRightTv(connectionType.ssid).updateRightDynamicIv(iconRes).updateRightDynamicIvVisibility(supportOnlineOnboarding)
    }

    private fun setupTitleBar() {
        with(binding.titleBar) {
            // The back arrow simply finishes the activity, without setting a result.
            updateLeftImage { onLeftImageClick() }
            updateCenterText(getString(R.string.robot_setting_text_title), true, ContextCompat.getColor(context, R.color.common_black), null)
        }
    }

    /**
     * Every row that onItemViewClicked handles is registered here with the item listener. The
     * three plain views use the View listener and reach onClick.
     */
    private fun setupClickListeners() {
        // 设备卡片点击事件
        binding.deviceCardView.setOnClickListener { openDeviceInfoPage() }
        // 消息提醒设置项点击事件
        binding.robotSettingMessageNotificationItem.setOnItemViewClickListener(this)
        // 预约设置项点击事件
        binding.robotSettingAppointmentItem.setOnItemViewClickListener(this)
        // 免打扰设置项点击事件
        binding.robotSettingDndItem.setOnItemViewClickListener(this)
        // 清扫日志设置项点击事件
        binding.robotSettingCleanLogItem.setOnItemViewClickListener(this)
        // COD设置项点击事件
        binding.robotSettingCodItem.setOnItemViewClickListener(this)
        // 拖布清洗设置项点击事件
        binding.robotSettingMopWashItem.setOnItemViewClickListener(this)
        // 智能清扫
        binding.robotSettingIntelligentCleanItem.setOnItemViewClickListener(this)
        // 机器人维护设置项点击事件
        binding.robotSettingMaintainItem.setOnItemViewClickListener(this)
        // 语音设置项点击事件
        binding.robotSettingVoiceItem.setOnItemViewClickListener(this)
        // 实体按键设置项点击事件
        binding.robotSettingEntityButtonItem.setOnItemViewClickListener(this)
        // 画面保存设置项点击事件
        binding.robotSettingCaptureItem.setOnItemViewClickListener(this)
        // 联网设置项点击事件
        binding.wifiItem.setOnItemViewClickListener(this)
        // 设备密码设置项点击事件
        binding.robotSettingDevicePasswordItem.setOnItemViewClickListener(this)
        // 机器人固件设置项点击事件
        binding.robotSettingFirmwareItem.setOnItemViewClickListener(this)
        // 恢复出厂设置项点击事件
        binding.factoryResetItem.setOnItemViewClickListener(this)
        // 共享项点击事件
        binding.shareItem.setOnItemViewClickListener(this)
        // 关于设置项点击事件
        binding.robotSettingAboutItem.setOnItemViewClickListener(this)
        // 售后设置项点击事件
        binding.robotSettingAfterSaleItem.setOnItemViewClickListener(this)
        // 删除设备按钮
        binding.unbindItem.setOnClickListener(this)
        // 共享标识
        binding.sharingTag.setOnClickListener(this)
        // 取消共享按钮
        binding.unshareButton.setOnClickListener(this)
    }

    /**
     * Builds the hide lists from the current binding. unbindItem appears only in
     * sharedHiddenViews, so offline devices keep the delete row.
     */
    private fun collectSettingViews() {
        with(binding) {
            offlineHiddenViews = arrayListOf<View>(
                robotSettingMessageNotificationItem,
                robotSettingAppointmentItem,
                robotSettingDndItem,
                robotSettingCleanLogItem,
                robotSettingCodItem,
                robotSettingMopWashItem,
                robotSettingIntelligentCleanItem,
                robotSettingMaintainItem,
                robotSettingVoiceItem,
                robotSettingCaptureItem,
                wifiItem,
                robotSettingDevicePasswordItem,
                robotSettingFirmwareItem,
                factoryResetItem,
                shareItem
            )
            sharedHiddenViews = arrayListOf<View>(
                wifiItem,
                robotSettingDevicePasswordItem,
                robotSettingFirmwareItem,
                unbindItem,
                factoryResetItem,
                robotSettingCaptureItem,
                shareItem
            )
            // Adds statusHint plus both lists, so a row in both lists is added twice. Making it
            // visible twice writes the same value again.
            alwaysVisibleViews.run {
                add(statusHint)
                addAll(offlineHiddenViews)
                addAll(sharedHiddenViews)
            }
            alwaysVisibleViews.distinct()
        }
    }

    /**
     * Registers this activity as the pull-to-refresh listener, so a pull calls onRefresh.
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeResources(R.color.theme_primary_color)
        binding.swipeRefresh.setOnRefreshListener(this)
    }
}
