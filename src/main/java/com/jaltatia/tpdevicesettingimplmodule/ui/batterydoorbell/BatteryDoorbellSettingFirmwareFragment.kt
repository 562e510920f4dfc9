/*
 * Shows the firmware screen for a battery doorbell with two rows: the first for the device
 * firmware version and the second for the weak repeater's version. initData asks the view model to
 * refresh and clears the upgrade badges for versions that need upgrading. initView then fills both
 * rows from the current LiveData values, and startObserve keeps them in step as the view model
 * posts versions, upgrade flags and progress. A row shows the new-version text and is enabled only
 * while its need-upgrade flag is true. Tapping it opens DeviceSettingModifyActivity with a bundle
 * naming the row. Tapping the title text checks for an upgrade, and progress 1 with both flags
 * false shows an already-latest toast.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingListBinding
import app.ringtone.BatteryDoorbellFirmwareViewModel
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import androidx.core.content.ContextCompat

class BatteryDoorbellSettingFirmwareFragment : BaseDeviceDetailSettingVMFragment<BatteryDoorbellFirmwareViewModel, SettingListBinding>(false), SettingItemView.OnItemViewClickListener {


    override fun initVB(inflater: LayoutInflater, root: ViewGroup?): SettingListBinding {
        return SettingListBinding.inflate(inflater, root, false)
    }

    override fun createViewModel(): BatteryDoorbellFirmwareViewModel {
        return ViewModelProvider(this).get(BatteryDoorbellFirmwareViewModel::class.java)
    }

    override fun initData() {
        viewModel.refreshFirmwareSetting()

        // When the device needs an upgrade and its badge is still due for this firmware version,
        // false is stored as the badge for that device, channel and version.
        if (deviceForSetting.needUpgrade() &&
            viewModel.deviceRepository.needShowFirmwareUpgradeBadge(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), deviceForSetting.firmwareVersion)) {
            viewModel.deviceRepository.setFirmwareUpgradeBadge(deviceForSetting.getDevID(), deviceForSetting.getChannelID(), deviceForSetting.firmwareVersion, false)
        }

        // The same badge rule applies to the weak repeater, keyed by the repeater's own firmware
        // version.
        if (deviceForSetting.batteryDoorbellWeakRepeaterNeedUpgrade() &&
            viewModel.deviceRepository.needShowRepeaterUpgradeBadge(deviceForSetting.getDevID(), deviceForSetting.getChannelID(),
                deviceForSetting.batteryDoorbellWeakRepeaterFirmwareVersion)) {
            viewModel.deviceRepository.setRepeaterUpgradeBadge(deviceForSetting.getDevID(), deviceForSetting.getChannelID(),
                deviceForSetting.batteryDoorbellWeakRepeaterFirmwareVersion, false)
        }
    }

    override fun initView() {
        initTitleBar()
        refreshFirmwareItem()
        refreshWeakRepeaterItem()
        bindUpgradeClick()
    }

    /**
     * The tapped row sets firmware_upgrade to 1 for the first row or 2 for the second. Any other
     * item leaves the bundle empty, but the modify page still opens with 14.
     */
    override fun onItemViewClicked(itemView: SettingItemView?) {
        val bundle = Bundle()
        when (itemView) {
            binding?.firstSettingItem -> { bundle.putInt("firmware_upgrade", 1) }
            binding?.secondSettingItem -> { bundle.putInt("firmware_upgrade", 2) }
        }
        openSettingModify(14, bundle)
    }

    override fun onItemSwitchClicked(itemView: SettingItemView?) {
    }

    override fun startObserve() {
        super.startObserve()
        // Version updates only replace the subtitles. The upgrade flags below redraw the
        // right-side text, the arrow and the enabled state.
        viewModel.getFirmwareVersionLive().observe(viewLifecycleOwner, { onFirmwareVersionChanged(it) })
        viewModel.getRepeaterVersionLive().observe(viewLifecycleOwner, { onWeakRepeaterVersionChanged(it) })
        // getNeedUpgradeLive drives the first row and getRepeaterNeedUpgradeLive drives the
        // second, matching refreshFirmwareItem and refreshWeakRepeaterItem.
        viewModel.getNeedUpgradeLive().observe(viewLifecycleOwner, { onWeakRepeaterEnableChanged(it) })
        viewModel.getRepeaterNeedUpgradeLive().observe(viewLifecycleOwner, { onUpgradeEnableChanged(it) })
        viewModel.getProgressLive().observe(viewLifecycleOwner, { onUpgradeStatusChanged(it) })
    }

    /**
     * Each refresh asks for the firmware settings again; the observers above then redraw the rows.
     */
    override fun refreshData() {
        super.refreshData()
        viewModel.refreshFirmwareSetting()
    }


    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.setting_firmware_upgrade))
        titleBar.updateLeftImage(ResourceIds.titlebar_back, {
            onCloseClick(it)
        })
    }

    /**
     * Show device firmware version info in setting item
     */
    private fun refreshFirmwareItem() {
        // Current LiveData values are read directly, so before anything is posted the subtitle is
        // given null and the flag counts as false.
        binding?.firstSettingItem?.let { item ->
            item.updateSubTitleTv(viewModel.getFirmwareVersionLive().value, ContextCompat.getColor(item.context, ColorRes.text_secondary))
            val show = viewModel.getNeedUpgradeLive().value == true
            if (show) {
                item.setRightTvVisible(true)
                item.setRightNextIvVisible(true)
                item.updateRightTv(getString(StringRes.setting_new_version_available), ContextCompat.getColor(settingActivity, ColorRes.theme_highlight))
            } else {
                item.setRightTvVisible(false)
                item.setRightNextIvVisible(false)
            }
            // The row is disabled while no upgrade is available for it.
            item.setEnabled(show)
            item.setOnItemViewClickListener(this)
        }
    }

    /**
     * Show repeater version info in setting item
     */
    private fun refreshWeakRepeaterItem() {
        binding?.secondSettingItem?.let { item ->
            item.updateSubTitleTv(viewModel.getRepeaterVersionLive().value, ContextCompat.getColor(item.context, ColorRes.text_secondary))
            val show = viewModel.getRepeaterNeedUpgradeLive().value == true
            if (show) {
                item.setRightTvVisible(true)
                item.setRightNextIvVisible(true)
                item.updateRightTv(getString(StringRes.setting_new_version_available), ContextCompat.getColor(settingActivity, ColorRes.theme_highlight))
            } else {
                item.setRightTvVisible(false)
                item.setRightNextIvVisible(false)
            }
            item.setEnabled(show)
            item.setOnItemViewClickListener(this)
        }
    }

    /**
     * Click to check for a device firmware upgrade
     */
    private fun bindUpgradeClick() {
        // The title text, not a row, starts the upgrade check.
        binding?.titleText?.setOnClickListener {
            onUpgradeClick(it)
        }
    }

    private fun onFirmwareVersionChanged(version: String?) {
        binding?.firstSettingItem?.updateSubTitleTv(version, ContextCompat.getColor(settingActivity, ColorRes.text_secondary))
    }

    private fun onWeakRepeaterVersionChanged(version: String?) {
        binding?.secondSettingItem?.updateSubTitleTv(version, ContextCompat.getColor(settingActivity, ColorRes.text_secondary))
    }

    /**
     * Observer of getNeedUpgradeLive that applies the first-row rules from refreshFirmwareItem.
     */
    private fun onWeakRepeaterEnableChanged(show: Boolean) {
        binding?.firstSettingItem?.let { it ->
            if (show) {
                it.setRightTvVisible(true)
                it.setRightNextIvVisible(true)
                it.updateRightTv(getString(StringRes.setting_new_version_available), ContextCompat.getColor(settingActivity, ColorRes.theme_highlight))
            } else {
                it.setRightTvVisible(false)
                it.setRightNextIvVisible(false)
            }
            it.setEnabled(show)
        }
    }

    /**
     * Observer of getRepeaterNeedUpgradeLive that applies the second-row rules from
     * refreshWeakRepeaterItem.
     */
    private fun onUpgradeEnableChanged(show: Boolean) {
        binding?.secondSettingItem?.let { it ->
            if (show) {
                it.setRightTvVisible(true)
                it.setRightNextIvVisible(true)
                it.updateRightTv(getString(StringRes.setting_new_version_available), ContextCompat.getColor(settingActivity, ColorRes.theme_highlight))
            } else {
                it.setRightTvVisible(false)
                it.setRightNextIvVisible(false)
            }
            it.setEnabled(show)
        }
    }

    private fun onUpgradeStatusChanged(upgradeStatus: Int?) {
        if (upgradeStatus == 1) {
            // The toast shows only when both flags are explicitly false. A null flag, meaning no
            // value has been posted yet, suppresses it, and so does either upgrade being
            // available.
            if (viewModel.getNeedUpgradeLive().value == false && viewModel.getRepeaterNeedUpgradeLive().value == false) {
                showToast(getString(StringRes.setting_firmware_already_latest))
            }
        }
    }

    /**
     * click item to open firmware upgrade modify view
     */
    private fun openSettingModify(resultCode: Int, bundle: Bundle?) {
        // Device id, channel and stream index come from the view model; the given code and bundle
        // are passed through unchanged.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this@BatteryDoorbellSettingFirmwareFragment,
            viewModel.selectedDeviceId,
            viewModel.channelIndex,
            viewModel.streamIndex,
            resultCode,
            bundle)
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v: View) {
        settingActivity.finish()
    }

    private fun onUpgradeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The check is requested with true.
        viewModel.checkFirmwareUpgrade(true)
    }
}
