/*
 * Shows the on-screen-display settings for one device channel or, in multi-channel edit, for a set
 * of channels, all backed by an OsdInfoViewModel. initData copies parameters from the host
 * SettingOsdInfoActivity, then initView binds switches, clocks and setting rows to the view
 * model's observable fields and calls loadOSDCapability(true). Switch taps go straight to
 * view-model toggle methods. Row taps open DeviceSettingModifyActivity with request codes 5001,
 * 5002 or 5003, and every activity result re-runs refreshState and pushes the save state back to
 * the host. Observers set up in startObserve turn view-model LiveData events into host refreshing,
 * closing, state refreshes and a confirm dialog.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.melsaro.ipc.R
import app.utils.showConfirmDialog
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding5.SwitchClockBinding
import app.devicesetting.DeviceSettingManagerImpl
import devicesetting.viewmodel.OsdInfoViewModel

/**
 * The fragment is its own SettingItemView listener and tells rows apart by comparing the clicked
 * view with the binding's items.
 */
class SettingOsdInfoFragment : BaseVMFragment<OsdInfoViewModel, SwitchClockBinding>(true), SettingItemView.OnItemViewClickListener {

    override fun initVM(): OsdInfoViewModel {
        return ViewModelProvider(this).get(OsdInfoViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SwitchClockBinding {
        return SwitchClockBinding.inflate(inflater, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        (activity as? SettingOsdInfoActivity)?.let { activity ->
            viewModel.selectedDeviceId = activity.deviceId
            viewModel.streamIndex = activity.listType
            viewModel.channelIndex = activity.channelId
            viewModel.multiChannel = activity.isExportFromEdit
            if (viewModel.multiChannel) {
                // This call must come after the assignments above, because getSelectedChannelIds
                // reads selectedDeviceId, streamIndex and multiChannel from the view model.
                viewModel.channelIds = getSelectedChannelIds()
            }
        }
        viewModel.refreshState()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.presenter = viewModel

        binding?.firstSwitch?.apply {
            // A null observable value counts as off, because of the == true comparison.
            initAnimationSwitch(viewModel.hasDateLabel.get() == true)
            setOnClickListener { onDateSwitchClicked() }
        }

        binding?.secondSwitch?.apply {
            initAnimationSwitch(viewModel.hasWeekLabel.get() == true)
            setOnClickListener { onWeekSwitchClicked() }
        }

        binding?.firstSettingItem?.apply {
            setTwoLineWithSwitchStyle(viewModel.hasBatteryLabel.get() == true)
            updateSubTitleTv(viewModel.batteryInfo.get())
            setOnItemViewClickListener(this@SettingOsdInfoFragment)
        }

        var timeZone = viewModel.device?.timeZone
        // When the device has no time zone or an empty one, both clocks fall back to "GMT+08:00";
        // the sixth row's subtitle below still shows the raw value, or "" when it is null.
        if (timeZone.isNullOrEmpty()) {
            timeZone = "GMT+08:00"
        }
        binding?.firstClock?.setTimeZone(timeZone)
        binding?.secondClock?.setTimeZone(timeZone)

        binding?.sixthSettingItem?.apply {
            setTwoLineWithSwitchStyle(viewModel.timeZoneEnabled.get() == true)
                .updateSubTitleTv(viewModel.device?.timeZone ?: "")
                .setOnItemViewClickListener(this@SettingOsdInfoFragment)
        }

        binding?.thirdSettingItem?.apply {
            setSingleLineWithSwitchStyle(viewModel.hasCustomLabel.get() == true)
                .setOnItemViewClickListener(this@SettingOsdInfoFragment)
        }

        binding?.secondSettingItem?.apply {
            val tvClick = setSingleLineWithRightTextStyle(viewModel.customLabelDes.get())
                .setOnItemViewClickListener(this@SettingOsdInfoFragment)
            // The label-edit row appears only when the custom label is on and the screen is not in
            // multi-channel mode.
            tvClick.visibility = if (viewModel.hasCustomLabel.get() == true && !viewModel.multiChannel) View.VISIBLE else View.GONE
        }

        binding?.fourthSettingItem?.apply {
            setSingleLineWithRightTextStyle("")
                .setOnItemViewClickListener(this@SettingOsdInfoFragment)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_background))
        }


        binding?.fifthSettingItem?.apply {
            setSingleLineWithRightTextStyle(viewModel.displayMode.get())
                .setOnItemViewClickListener(this@SettingOsdInfoFragment)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_background))
        }

        // This is the same call that enterEditMode makes.
        viewModel.loadOSDCapability(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshOsdStatus()
        // Only result 1 from the label-edit request (5002) is passed on as the host's result;
        // every result still refreshes the state first.
        if (resultCode == 1 && requestCode == 5002) {
            activity?.setResult(1)
        }
    }

    override fun onItemSwitchClicked(v: SettingItemView) {
        // The binding properties are nullable, so when the binding is null no branch matches and
        // the tap is ignored.
        when (v) {
            binding?.thirdSettingItem -> {
                // Index 0 here matches the "extra_osd_label_index" value of 0 that
                // startOsdLabelEdit sends.
                viewModel.toggleCustomLabelLayout(0)
            }

            binding?.firstSettingItem -> {
                viewModel.toggleBatteryLabelLayout()
            }

            binding?.sixthSettingItem -> {
                viewModel.toggleTimeZoneLayout()
            }
        }
    }

    override fun onItemViewClicked(v: SettingItemView) {
        when (v) {
            binding?.secondSettingItem -> {
                startOsdLabelEdit()
            }

            binding?.fourthSettingItem -> {
                startModifyActivity(5001)
            }

            binding?.fifthSettingItem -> {
                startModifyActivity(5003)
            }
        }
    }

    /**
     * 多通道编辑时，按 tester IPC 列表筛选已勾选的活动通道并返回其通道号。
     */
    fun getSelectedChannelIds(): IntArray {
        // Keeps the device's active channels, then, in multi-channel mode, picks those whose
        // position in the active list has the value 1 in the host's testerIpcList. For example,
        // active IDs [3,5,7] with testerIpcList [1,0,1] give [3,7]. Outside multi-channel mode,
        // every active ID is returned.
        val channelList = ArrayList<ChannelForSetting>()
        val selectedChannelList = ArrayList<ChannelForSetting>()
        DeviceSettingManagerImpl.getDeviceById(viewModel.selectedDeviceId, viewModel.streamIndex)
            .channelList.forEach {
                if (it.isActive()) {
                    channelList.add(it)
                }
            }
        if (viewModel.multiChannel) {
            channelList.forEachIndexed { index, channelForSetting ->
                val activity = (activity as? SettingOsdInfoActivity)
                val selected = activity?.testerIpcList?.get(index) == 1
                if (selected) {
                    selectedChannelList.add(channelForSetting)
                }
            }
        } else {
            selectedChannelList.addAll(channelList)
        }
        val channelIds = ArrayList<Int>(selectedChannelList.size)
        selectedChannelList.forEach {
            channelIds.add(it.getChannelID())
        }
        return channelIds.toIntArray()
    }

    fun startModifyActivity(resultCode: Int) {
        val bundleExtra = Bundle().also {
            // SettingOsdTextDisplayEffectFragment reads these two extras back under the same keys;
            // a null channelIds arrives there as an empty array.
            it.putBoolean("extra_edit_type", viewModel.multiChannel)
            it.putIntArray("extra_tester_ipc_list", viewModel.channelIds)
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(), this, viewModel.selectedDeviceId, viewModel.channelIndex, viewModel.streamIndex, resultCode, bundleExtra
        )
    }

    fun startOsdLabelEdit() {
        val bundle = bundleOf("extra_osd_label_index" to 0)
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(), this, viewModel.selectedDeviceId, viewModel.channelIndex, viewModel.streamIndex, 5002, bundle
        )
    }

    /**
     * 刷新OSD状态，并同步到宿主页面
     */
    fun refreshOsdStatus() {
        // The host's edit control is enabled only when saveEnable is exactly false, so a null
        // value also disables it.
        viewModel.refreshState()
        (activity as? SettingOsdInfoActivity)?.setEditEnabled(viewModel.saveEnable.get() == false)
    }

    private fun onDateSwitchClicked() {
        viewModel.toggleDateLabelLayout()
    }

    private fun onWeekSwitchClicked() {
        viewModel.toggleWeekLabelLayout()
    }

    /**
     * Passes the enabled LiveData value straight to the host's refreshing indicator.
     */
    private fun onShowOsdChanged(show: Boolean) {
        (activity as? SettingOsdInfoActivity)?.setRefreshing(show)
    }

    private fun onCloseRequested(close: Boolean) {
        if (close) {
            activity?.finish()
        }
    }

    /**
     * A true loadingStatus or saveStatus triggers the same refresh, and false values are ignored.
     */
    private fun onSaveRefresh(show: Boolean) {
        if (show) {
            refreshOsdStatus()
        }
    }

    private fun onUpdateRefresh(show: Boolean) {
        if (show) {
            refreshOsdStatus()
        }
    }

    fun enterEditMode() {
        viewModel.loadOSDCapability(true)
    }

    fun exitEditMode() {
        // Differs from enterEditMode only in the flag passed to loadOSDCapability.
        viewModel.loadOSDCapability(false)
    }

    private fun showTipDialog(show: Boolean) {
        if (show) {
            showConfirmDialog(childFragmentManager, TAG)
        }
    }

    override fun startObserve() {
        // The observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        super.startObserve()
        viewModel.apply {
            getEnabledLiveData().observe(viewLifecycleOwner, Observer(::onShowOsdChanged))
            getFlagLiveData().observe(viewLifecycleOwner, Observer(::onCloseRequested))
            loadingStatus.observe(viewLifecycleOwner, Observer(::onSaveRefresh))
            saveStatus.observe(viewLifecycleOwner, Observer(::onUpdateRefresh))
            multiSensorFailed.observe(viewLifecycleOwner, Observer(::showTipDialog))
        }
    }
}
