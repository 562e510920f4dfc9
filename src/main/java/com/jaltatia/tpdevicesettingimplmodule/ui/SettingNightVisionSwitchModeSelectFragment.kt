/*
 * Shows a three-option picker for the night vision switch mode of the current channel, with a
 * check icon on the mode stored in LampSettings. Tapping an option row sends that mode value to
 * DeviceStatusViewModel. When the view model's request-success LiveData reports true, the check
 * marks are redrawn from LampSettings. When its online-status LiveData reports true, a tips dialog
 * is shown. initData starts the device load, while initView draws the current state and wires the
 * clicks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingNightVisionSwitchModeSelectBinding
import com.melsaro.ipc.R.id as IdRes
import app.filter.codes.LampSettings
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.showPirDetectTips
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.DeviceStatusViewModel

class SettingNightVisionSwitchModeSelectFragment : BaseDeviceDetailSettingVMFragment<DeviceStatusViewModel, SettingNightVisionSwitchModeSelectBinding>(false), View.OnClickListener {
    private fun onBackClicked(view: View?) {
        settingActivity?.finish()
    }

    private fun onSwitchModeChanged(success: Boolean) {
        if (success) {
            updateModeViews()
        }
    }

    private fun onShowWorkNextTimeDialog(show: Boolean) {
        if (show) {
            // The dialog tag is built from the fragment's tag, which may be null; the result is
            // then a tag starting with "null".
            showPirDetectTips(childFragmentManager, tag + "_work_next_time_dialog", true)
        }
    }

    /**
     * Reads the mode for channelId on every call, so it shows whatever LampSettings holds after a
     * successful request. Modes 0 and 2 check their own icon, and any other value, such as 1 or 5,
     * checks the mode-one icon, so exactly one check stays visible.
     */
    private fun updateModeViews() {
        when (LampSettings.getLampInfo(channelId).switchMode) {
            0 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.modeZeroCheckIv)
                .also { TPViewUtils.setVisibility(View.GONE, binding?.modeTwoCheckIv, binding?.modeOneCheckIv) }
            2 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.modeTwoCheckIv)
                .also { TPViewUtils.setVisibility(View.GONE, binding?.modeZeroCheckIv, binding?.modeOneCheckIv) }
            else -> TPViewUtils.setVisibility(View.VISIBLE, binding?.modeOneCheckIv)
                .also { TPViewUtils.setVisibility(View.GONE, binding?.modeZeroCheckIv, binding?.modeTwoCheckIv) }
        }

    }

    private fun initTitleBar() {
        titleBar.updateLeftImage { onBackClicked(it) }
        titleBar.updateCenterText(getString(StringRes.nightVisionSwitchModeTitle))
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingNightVisionSwitchModeSelectBinding {
        return SettingNightVisionSwitchModeSelectBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DeviceStatusViewModel {
        return ViewModelProvider(this).get(DeviceStatusViewModel::class.java)
    }

    override fun initData() {
        viewModel.loadDevice()
    }

    override fun initView() {
        initTitleBar()
        updateModeViews()
        TPViewUtils.setOnClickListenerTo(this, binding?.firstItemLayout, binding?.secondItemLayout, binding?.thirdItemLayout)
    }

    /**
     * Every click is tracked first. Other ids are tracked but send no request.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.modeZeroItem -> viewModel.requestOnlineStatus(0)
            IdRes.modeTwoItem -> viewModel.requestOnlineStatus(2)
            IdRes.modeOneItem -> viewModel.requestOnlineStatus(1)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // A false value from either LiveData leaves the screen unchanged.
        viewModel.getRequestSuccess().observe(viewLifecycleOwner) { onSwitchModeChanged(it) }
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) { onShowWorkNextTimeDialog(it) }
    }

    override fun needsTitleBar(): Boolean {
        return false
    }
}
