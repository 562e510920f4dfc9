/*
 * Shows a robot's firmware details and runs its upgrade flow on top of RobotFirmwareViewModel.
 * startObserve ties each LiveData from the view model to one update method, which writes versions,
 * the release log, timing-upgrade settings and upgrade progress into the binding's views. Integer
 * work states, upgrade states and error codes select button styling or one of several TipsDialog
 * prompts. Clicks, the switch row and the result from the timing-upgrade screen all call back into
 * the view model. The upgrade listener is registered in onViewCreated and released in onDestroy.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean
import com.jaltatia.tprobotimplmodule.ui.RobotCaptureGuideActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapHomeActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding.device.FirmwareFragmentBinding
import app.robot.manager.RobotDialogs
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import androidx.core.content.ContextCompat
import app.robot.RobotFirmwareViewModel

/**
 * Passes false to the base constructor and implements both SettingItemView.OnItemViewClickListener
 * and View.OnClickListener, so this one instance handles the rows and views it registers itself on
 * in initSettingItems, initDescriptionView and initUpgradeButton.
 */
class RobotSettingFirmwareFragment :
    RobotSettingBaseVMFragment<RobotFirmwareViewModel, FirmwareFragmentBinding>(false),
    SettingItemView.OnItemViewClickListener, View.OnClickListener
{
    companion object {
        /**
         * Sent when the timing-upgrade screen is launched from onItemViewClicked, so that
         * onActivityResult only reacts to results from that launch.
         */
        private const val REQUEST_CODE_TIMER_UPGRADE = 1301
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FirmwareFragmentBinding {
        return FirmwareFragmentBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotFirmwareViewModel {
        return ViewModelProvider(this).get(RobotFirmwareViewModel::class.java)
    }

    override fun initData() {
        viewModel.initialize()
    }

    override fun initView() {
        initTitle()
        initSettingItems()
        initDescriptionView()
        initUpgradeButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregisterUpgradeListener in onDestroy.
        viewModel.registerUpgradeListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a resultCode of exactly 1 starts the upgrade. Activity.RESULT_OK is -1, so a
        // standard OK result from that screen does not trigger it.
        if (resultCode == 1 && requestCode == REQUEST_CODE_TIMER_UPGRADE) {
            viewModel.startUpgrade()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterUpgradeListener()
    }

    override fun onBasicStateChanged(devID: String) {
        // Reloads the basic state for the given device; handleStateConflictDialog later reads that
        // state through getBasicState.
        viewModel.loadBasicState(devID)
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are attached only when binding is non-null, and all of them are scoped to
        // viewLifecycleOwner. Each lambda writes into the itemBinding captured at this point.
        binding?.let { itemBinding ->
            viewModel.getTimingUpgrade().observe(viewLifecycleOwner) { timingUpgrade ->
                updateTimingUpgrade(itemBinding, timingUpgrade)
            }
            viewModel.getFirmwareVersion().observe(viewLifecycleOwner) { firmwareVersion2 ->
                updateFirmwareVersion(itemBinding, firmwareVersion2)
            }
            viewModel.getNeedUpgrade().observe(viewLifecycleOwner) { needUpgrade ->
                updateNeedUpgrade(itemBinding, needUpgrade)
            }
            viewModel.getNewFirmwareVersion().observe(viewLifecycleOwner) { newFirmwareVersion2 ->
                updateLatestVersion(itemBinding, newFirmwareVersion2)
            }
            viewModel.getReleaseLog().observe(viewLifecycleOwner) { releaseLog2 ->
                updateReleaseLog(itemBinding, releaseLog2)
            }
            // Work state and error code are routed to dialogs rather than to view fields. A value
            // with no matching branch, null included, shows nothing.
            viewModel.getWorkState().observe(viewLifecycleOwner) { workState ->
                dispatchCheckState(workState)
            }
            viewModel.getUpgradeState().observe(viewLifecycleOwner) { upgradeState ->
                handleUpgradeState(itemBinding, upgradeState)
            }
            viewModel.getUpgradeProgress().observe(viewLifecycleOwner) { upgradeProgress ->
                updateUpgradeProgress(itemBinding, upgradeProgress)
            }
            viewModel.getErrorCode().observe(viewLifecycleOwner) { errorCode ->
                handleBatteryResult(errorCode)
            }
        }
    }

    // Leaving the settings screen calls startUpgrade(true), while the button and activity-result
    // paths call startUpgrade with no argument.
    override fun onLeaveSetting() {
        viewModel.startUpgrade(true)
    }

    override fun onItemViewClicked(v: SettingItemView?) {
        // Only the l row reacts to a row click. It opens the setting activity for this device,
        // channel and map with REQUEST_CODE_TIMER_UPGRADE and null as the last argument, so the
        // result comes back to onActivityResult.
        if (v == binding?.l) {
            settingActivity?.let { activity ->
                RobotSettingBaseActivity.startFromFragment(activity,
                    this,
                    viewModel.devId,
                    viewModel.channelId,
                    viewModel.mapId,
                    REQUEST_CODE_TIMER_UPGRADE,
                    null)
            }
        }
    }

    override fun onItemSwitchClicked(v: SettingItemView?) {
        if (v == binding?.m) {
            // If no value has been observed yet, a new bean with timePeriod 0 is used. Otherwise
            // the bean held by the LiveData is mutated in place. Either way isEnabled is flipped
            // before saving, and the rows are redrawn only when updateTimingUpgrade receives a new
            // value.
            val timingUpgrade =
                viewModel.getTimingUpgrade().value ?: RobotTimingUpgradeBean().apply {
                    timePeriod = 0
                }
            timingUpgrade.isEnabled = !timingUpgrade.isEnabled
            viewModel.saveTimingUpgrade(timingUpgrade)
        }
    }

    override fun onClick(v: View?) {
        // Every click is tracked first, including clicks that match no branch below.
        TrackProxy.trackClick(v);
        binding?.also {
            when (v) {
                it.h -> {
                    // The toggle is keyed on h's current text. The "more" label expands g to
                    // unlimited lines and swaps in the other label; the other label collapses g
                    // back to 3 lines. Any other text leaves both views unchanged.
                    if (it.h.text == getString(StringRes.tprobot_scene_desc_more)) {
                        it.h.text = getString(StringRes.tprobot_setting_item_check_policy)
                        it.g.maxLines = Int.MAX_VALUE
                    } else if (it.h.text == getString(StringRes.tprobot_setting_item_check_policy)) {
                        it.h.text = getString(StringRes.tprobot_scene_desc_more)
                        it.g.maxLines = 3
                    }
                }
                it.j -> {
                    // When an upgrade is needed, the click only asks for a work-state update, and
                    // the outcome returns through getWorkState and dispatchCheckState. Otherwise
                    // the progress is reset to 0 and startUpgrade runs directly.
                    if (viewModel.getNeedUpgrade().value == true) {
                        viewModel.updateWorkState()
                    } else {
                        it.j.setProgress(0F, true)
                        viewModel.startUpgrade()
                    }
                }
            }
        }
    }

    fun initTitle() {
        titleBar?.let { bar ->
            bar.updateCenterText(getString(StringRes.tprobot_setting_item_title_firmware),
                true,
                ContextCompat.getColor(bar.context, ColorRes.primaryText),
                null)
        }
    }

    fun initSettingItems() {
        binding?.also {
            // m starts as a switch row turned off and l as a right-text row with empty text;
            // updateTimingUpgrade later sets both from the observed bean.
            it.m.setSingleLineWithSwitchStyle(false)
                .setOnItemViewClickListener(this)
            it.l.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this)
        }
    }

    fun initDescriptionView() {
        binding?.also { itemBinding ->
            itemBinding.g.maxLines = Int.MAX_VALUE
            itemBinding.g.post {
                if (itemBinding.g.lineCount > 3) {
                    itemBinding.g.maxLines = 3
                    itemBinding.h.visibility = View.VISIBLE
                    itemBinding.h.text = getString(StringRes.tprobot_scene_desc_more)
                } else {
                    itemBinding.h.visibility = View.GONE
                }
            }
            itemBinding.h.setOnClickListener(this)
        }
    }

    fun initUpgradeButton() {
        binding?.j?.setOnClickListener(this)
    }

    private fun updateTimingUpgrade(itemBinding: FirmwareFragmentBinding, bean: RobotTimingUpgradeBean) {
        // When timing upgrade is off, l is GONE, so the l branch in onItemViewClicked can only be
        // reached while it is on.
        if (bean.isEnabled) {
            itemBinding.m.initSwitchStatus(true)
            itemBinding.l.visibility = View.VISIBLE
            itemBinding.l.updateRightTv(bean.getPlanTimeDesc())
        } else {
            itemBinding.m.initSwitchStatus(false)
            itemBinding.l.visibility = View.GONE
        }
    }

    private fun updateFirmwareVersion(itemBinding: FirmwareFragmentBinding, firmwareVersion: String?) {
        itemBinding.d.text = firmwareVersion
    }

    // Both branches go through setUpgradeButtonState, so the button is reset either way; only e's
    // visibility and the button label differ.
    private fun updateNeedUpgrade(itemBinding: FirmwareFragmentBinding, needUpgrade: Boolean) {
        if (needUpgrade) {
            itemBinding.e.visibility = View.VISIBLE
            setUpgradeButtonState(true)
        } else {
            itemBinding.e.visibility = View.GONE
            setUpgradeButtonState(false)
        }
    }

    private fun updateLatestVersion(itemBinding: FirmwareFragmentBinding, newFirmwareVersion: String?) {
        itemBinding.i.text = newFirmwareVersion
    }

    private fun updateReleaseLog(itemBinding: FirmwareFragmentBinding, releaseLog: String?) {
        itemBinding.g.text = releaseLog
    }

    private fun dispatchCheckState(workState: Int?) {
        // Codes 0 to 3 each open a different prompt; any other value or null does nothing.
        when (workState) {
            0 -> showLeaveConfirmDialog()
            1 -> showBatteryNoticeDialog()
            2 -> showUpgradeNoticeDialog()
            3 -> showUpgradeRiskDialog()
        }
    }

    private fun handleUpgradeState(
        itemBinding: FirmwareFragmentBinding,
        upgradeState: Int?,
    ) {
        // Each upgrade state sets j's color, progress, text and clickability, decides whether
        // refresh is enabled through setActivityLoading, and sets n's visibility. Code 0 only
        // shows loading. Codes 1 and 3 leave j unclickable with a failure label. Codes 2 and 4
        // differ only in color. Unlisted codes and null change nothing.
        when (upgradeState) {
            0 -> {
                showLoading("")
            }
            1 -> {
                dismissLoading()
                itemBinding.j.also {
                    it.isClickable = false
                    it.setProgressManually(0)
                    it.text = getString(StringRes.tprobot_setting_item_check_fail)
                }
                setActivityLoading(false)
                itemBinding.n.visibility = View.VISIBLE
            }
            2 -> {
                itemBinding.j.setActiveColor(ColorRes.highlight)
                setActivityLoading(false)
            }
            4 -> {
                itemBinding.j.setActiveColor(ColorRes.lightHighlight)
                setActivityLoading(false)
            }
            3 -> {
                itemBinding.j.also {
                    it.progressComplete()
                    it.setProgress(0f, true)
                    it.text = getString(StringRes.tprobot_setting_item_download_fail)
                    it.isClickable = false
                }
                setActivityLoading(false)
            }
            5 -> {
                itemBinding.j.also {
                    // Progress animates to 100 over 1000 ms, and finishUpgradeAnimation runs after
                    // the same 1000 ms delay. The isAdded check skips it if the fragment was
                    // detached in the meantime, because it calls getString and shows a dialog.
                    it.animateProgress(100, 1000)
                    it.postDelayed( {
                        if (isAdded) {
                            finishUpgradeAnimation(itemBinding)
                        }
                    }, 1000)
                }
                setActivityLoading(true)
                itemBinding.n.visibility = View.GONE
            }
            // This is the only state that makes j clickable again, with the go-upgrade label.
            6 -> {
                dismissLoading()
                itemBinding.j.also {
                    it.setActiveColor(ColorRes.highlight)
                    it.progressComplete()
                    it.text = getString(StringRes.tprobot_setting_item_go_upgrade)
                    it.isClickable = true
                }
                setActivityLoading(true)
                itemBinding.n.visibility = View.GONE
            }
        }
    }

    private fun updateUpgradeProgress(itemBinding: FirmwareFragmentBinding, upgradeProgress: Int) {
        // Values outside 0..100 are ignored. For values in range, the label depends on the upgrade
        // state read at that moment: 2 sets the check-fail text, 4 sets a loading progress string,
        // and any other state keeps the current text.
        if (upgradeProgress in 0..100) {
            itemBinding.j.also {
                it.setProgress(upgradeProgress.toFloat(), false)
                it.isClickable = false
                if (viewModel.getUpgradeState().value == 2) {
                    it.text = getString(StringRes.tprobot_setting_item_check_fail)
                } else if (viewModel.getUpgradeState().value == 4) {
                    it.setProgressString(getString(StringRes.app_loading))
                }
            }
        }
    }

    private fun handleBatteryResult(errorCode: Int?) {
        // The threshold is read from the control capability even when errorCode matches no branch.
        // Only these three codes are handled; anything else, null included, does nothing.
        val threshold = viewModel.getRobotControlCapability().upgradeBatteryThreshold
        when (errorCode) {
            -69440 -> {
                showBatteryLowDialog(threshold)
            }
            -69446 -> {
                settingActivity?.let { activity ->
                    RobotDialogs.showFirmwareLowBatteryDialog(activity, childFragmentManager, threshold)
                }
            }
            -69436 -> {
                showLeaveConfirmDialog()
            }
        }
    }

    fun setUpgradeButtonState(needUpgrade: Boolean) {
        // Sets progress to 100 and makes j clickable whatever needUpgrade is; the flag only picks
        // the label. Because updateNeedUpgrade calls this, each needUpgrade emission overwrites
        // the button state left by handleUpgradeState.
        binding?.j?.also {
            it.setProgress(100f, false)
            it.visibility = View.VISIBLE
            it.isClickable = true
            it.text = if (needUpgrade) {
                getString(StringRes.tprobot_setting_item_go_upgrade)
            } else {
                getString(StringRes.tprobot_setting_item_latest_version)
            }
            it.setActiveColor(ColorRes.highlight)
        }
    }

    fun showBatteryLowDialog(batteryThreshold: Int) {
        // The message is formatted with the battery threshold. Button ids are 1 for cancel and 2
        // for charging, and the handler acts only on 2. Like every dialog here, it is shown only
        // when fragmentManager is non-null.
        val dialog = TipsDialog.newInstance(
            getString(StringRes.tprobot_firmware_battery_low, batteryThreshold),
            null,
            false,
            false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.primaryText)
            .addButton(2, getString(StringRes.tprobot_firmware_battery_charging), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                handleStateConflictDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    private fun handleStateConflictDialog(exitValue: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Only button 2 acts, and the checks stop at the first match. The assign-location,
        // remote-control and exit-station main states only show a toast. A non-zero cleanSinkState
        // shows a toast and still calls setTimingMode(0). Any other state calls setTimingMode(0)
        // with no toast.
        if (exitValue == 2) {
            val bean = viewModel.getBasicState()
            if (bean.isMainStateAssignLocation()) {
                showToast(getString(StringRes.tprobot_operator_conflict_assign_location))
            } else if (bean.isMainStateRemoteControl()) {
                showToast(getString(StringRes.tprobot_operator_conflict_remote_control))
            } else if (bean.isMainStateExitStation()) {
                showToast(getString(StringRes.tprobot_operator_conflict_exit_station))
            } else if (bean.cleanSinkState != 0) {
                showToast(getString(StringRes.tprobot_operator_conflict_exit_station))
                viewModel.setTimingMode(0)
            } else {
                viewModel.setTimingMode(0)
            }
        }
    }

    private fun finishUpgradeAnimation(itemBinding: FirmwareFragmentBinding) {
        itemBinding.j.also {
            // Clears the label once progress is complete, shows b, then opens the finish dialog;
            // handleUpgradeCompleteDialog hides b again.
            it.progressComplete()
            it.text = ""
        }
        itemBinding.b.visibility = View.VISIBLE
        showUpgradeConfirmDialog()
    }

    fun showUpgradeConfirmDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.tprobot_setting_item_upgrade_finish), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(2, getString(StringRes.tprobot_setting_item_know), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                handleUpgradeCompleteDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    private fun handleUpgradeCompleteDialog(exitValue: Int, dialog: TipsDialog) {
        // Any button closes the dialog and reloads the data, calling loadDevice before refreshAll.
        // New values arrive through the observers set up in startObserve.
        dialog.dismiss()
        binding?.b?.also {
            it.visibility = View.GONE
        }
        viewModel.loadDevice()
        viewModel.refreshAll()
    }

    fun showUpgradeRiskDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.tprobot_setting_item_upgrade_risk), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.primaryText)
            .addButton(2, getString(StringRes.tprobot_setting_item_go_retry), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                handleRetryDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    private fun handleRetryDialog(exitValue: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Only button 2 asks the view model for the upgrade download; cancel just closes the
        // dialog.
        if (exitValue == 2) {
            viewModel.requestUpgradeDownload()
        }
    }

    fun showBatteryNoticeDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.tprobot_setting_item_battery_charging), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(2, getString(StringRes.common_confirm), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                dismissNoticeDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    // Ignores exitValue; the single button only closes the dialog.
    private fun dismissNoticeDialog(exitValue: Int, dialog: TipsDialog) {
        dialog.dismiss()
    }

    fun showUpgradeNoticeDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.tprobot_setting_item_check_fail_cleaning), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(2, getString(StringRes.common_known), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                dismissInfoDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    // Ignores exitValue, like dismissNoticeDialog.
    private fun dismissInfoDialog(exitValue: Int, dialog: TipsDialog) {
        dialog.dismiss()
    }

    fun showLeaveConfirmDialog() {
        val dialog = TipsDialog.newInstance(getString(StringRes.tprobot_setting_item_exit_cleaning), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.primaryText)
            .addButton(2, getString(StringRes.tprobot_setting_item_go_on), ColorRes.highlight)
            .setOnClickListener { exitValue, dialog ->
                handleFinishDialog(exitValue, dialog)
            }
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    private fun handleFinishDialog(exitValue: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Button 2 finishes the hosting setting activity and then launches the next screen from
        // this fragment.
        if (exitValue == 2) {
            settingActivity?.finish()
            launchCaptureGuideOrMap()
        }
    }

    fun launchCaptureGuideOrMap() {
        val application = BaseApplication.instance()
        // Builds a per-device preference key; for example, devId "abc" gives
        // "deviceIDabc_robot_capture_guide". The capture guide opens only when that flag is false
        // or absent, the device is not shared from others, and it is online; otherwise the map
        // home opens. This method reads the flag but never writes it.
        val key = String.format("deviceID%s_robot_capture_guide", viewModel.devId)
        if (!SPUtils.getBoolean(application, key, false) && !viewModel.device.isShareFromOthers() && viewModel.device.isOnline()) {
            RobotCaptureGuideActivity.start(this, viewModel.devId, viewModel.channelId, viewModel.mapId);
        } else {
            RobotMapHomeActivity.startFromFragment(this,
                viewModel.devId,
                viewModel.channelId,
                viewModel.mapId)
        }
    }

    fun setActivityLoading(loading: Boolean) {
        // Passes the flag unchanged to setRefreshEnabled. Upgrade states 5 and 6 pass true; states
        // 1 to 4 pass false.
        settingActivity?.setRefreshEnabled(loading)
    }
}
