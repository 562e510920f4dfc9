/*
 * Shows the offline-alarm switch for a device or an NVR channel, and when the alarm is on, an
 * entry to its time-plan list with a plan count. initData passes a device-type mode from the host
 * activity's intent to the view model, and initView draws the switch and the entry from the view
 * model's alarm bean. onViewCreated then asks the view model to fetch the enable state. The
 * observers redraw the switch when an enable result arrives and redraw the whole section when a
 * save result arrives. Coming back from the list page re-reads the bean before redrawing.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import app.devicesetting.DeviceSettingManagerImpl
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingDeviceOfflineAlarmBinding
import com.melsaro.ipc.R.id as ViewIds
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as Strings
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.OfflineAlarmViewModel
import androidx.core.content.ContextCompat

final class SettingDeviceOfflineAlarmFragment : BaseDeviceDetailSettingVMFragment<OfflineAlarmViewModel, SettingDeviceOfflineAlarmBinding>(false), SettingItemView.OnItemViewClickListener, View.OnClickListener {

    /**
     * Uses the device held by the base class, or the manager's current device when there is none.
     */
    private val device: DeviceForSetting
        get() = deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()

    /**
     * The host's pull-to-refresh: reads the alarm again as dispatchEnable(true) in onViewCreated
     * does, with the refresh indicator instead of the loading dialog.
     */
    public override fun refreshData() {
        viewModel.dispatchEnable(false)
    }

    public override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceOfflineAlarmBinding {
        return SettingDeviceOfflineAlarmBinding.inflate(inflater, container, false)
    }

    public override fun createViewModel(): OfflineAlarmViewModel {
        return ViewModelProvider(this).get(OfflineAlarmViewModel::class.java)
    }

    public override fun initData() {
        // initTitleBar and openTimeListPage both read settingActivity; under any other host the
        // cast gives null, so back does nothing and the list never opens. The mode defaults to 0
        // when the bundle lacks the key, and is null when there is no bundle.
        settingActivity = activity as? DeviceSettingModifyActivity?
        viewModel.setMode(settingActivity?.intent?.getBundleExtra("setting_device_bundle")?.getInt("setting_device_offline_alarm_device_type", 0))
    }

    public override fun initView() {
        initTitleBar()
        // Only an NVR with a real channel gets the channel subtitle; with channelIndex -1 an NVR
        // shows the same text as a single device.
        val titleContent = if (device.isNVR() && viewModel.channelIndex != -1) getString(
            Strings.offlineAlarmNvrSubTitle
        ) else getString(Strings.offlineAlarmSubTitle)
        binding?.switchItem?.also {
            it.setOnItemViewClickListener(this)
            it.setTwoLineWithSwitchStyle()
            it.updateSubTitleTv(titleContent)
            it.setSubTitleTvSingleLine(false)
            it.context?.also { context ->
                it.setBackground(ContextCompat.getDrawable(context, ResourceIds.itemBackground))
            }
            // This is only the starting state; the enable result requested in onViewCreated
            // updates it through the observer.
            it.updateSwitchStatus(viewModel.isAlarmOn())
        }
        TPViewUtils.setOnClickListenerTo(this, binding?.timeListEntry)
        // A null bean counts as disabled, so the time entry stays hidden until a bean with the
        // alarm on exists.
        TPViewUtils.setVisibility(if(viewModel.getAlarmBean()?.isEnable() == true) View.VISIBLE else View.GONE, binding?.timeListEntry)

        // When the alarm is off the count text is left as it is, since the entry holding it is
        // hidden.
        if(viewModel.getAlarmBean()?.isEnable() == true){
            viewModel.getAlarmBean()?.getTimePlans()?.size?.also {
                TPViewUtils.setText(binding?.planCountText, getString(Strings.timePlanCount, it))
            }
        }
    }

    public override fun startObserve() {
        super.startObserve()
        viewModel.getEnableResult().observe(viewLifecycleOwner) {
            binding?.switchItem?.updateSwitchStatus(it)
        }
        // The save result value is not read; the view is rebuilt from the view model's current
        // bean.
        viewModel.getSaveResult().observe(viewLifecycleOwner) {
            refreshOfflineAlarmView()
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes true here, while refreshData passes false for the same fetch.
        viewModel.dispatchEnable(true)
    }

    private fun initTitleBar() {
        titleBar?.updateCenterText(getString(Strings.offlineAlarmTitle))?.updateLeftImage(
            ResourceIds.titleBarBack
        ) { settingActivity?.finish() }
    }

    /**
     * Does the same as the switch and entry part of initView, but for the current bean; a null
     * bean leaves the view unchanged.
     */
    private fun refreshOfflineAlarmView() {
        viewModel.getAlarmBean()?.also {
            binding?.switchItem?.updateSwitchStatus(it.isEnable())
            TPViewUtils.setVisibility(if(it.isEnable()) View.VISIBLE else View.GONE, binding?.timeListEntry)

            if(it.isEnable()){
                TPViewUtils.setText(binding?.planCountText, getString(Strings.timePlanCount, it.getTimePlans().size))
            }
        }
    }

    private fun openTimeListPage() {
        settingActivity?.also {
            // 4701: request code of the time list page
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it,
                this,
                device.deviceID, viewModel.channelIndex, viewModel.streamIndex,
                4701,
                null
            )
        }
    }

    /**
     * Runs for any request and result code, so backing out of the list page without changes still
     * reloads the bean and redraws.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.refreshAlarmBean()
        refreshOfflineAlarmView()
    }

    public override fun onClick(view: View?) {
        TrackProxy.trackClick(view)

        when (view?.id) {
            ViewIds.offlineAlarmTimeEntry -> {
                openTimeListPage()
            }
        }
    }

    public override fun onItemSwitchClicked(itemView: SettingItemView?) {
        when (itemView?.id) {
            ViewIds.offlineAlarmSwitch -> {
                // Asks for the opposite of the bean's state, so a null bean leads to a request to
                // turn the alarm on. The switch itself changes only when the enable or save
                // observers fire.
                viewModel.saveEnable(viewModel.getAlarmBean()?.isEnable() != true)
            }
        }
    }

    /**
     * Only the switch toggle is handled; a tap on the row does nothing.
     */
    public override fun onItemViewClicked(itemView: SettingItemView?) {
    }
}
