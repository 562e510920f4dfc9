/*
 * Shows one switch that toggles the device between power mode 7 and mode 1, plus a line of text
 * listing zoom ranges from the PTZ capability. initData loads the low-power info, and the view
 * model's power-mode live data then drives the switch state. refreshData repeats the load without
 * a loading indicator, and the back arrow finishes the host activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.string as StringRes
import app.binding5.SettingTextBinding
import com.jaltatia.uifoundation.view.SettingItemView
import devicesetting.viewmodel.SettingLowPowerModeViewModel

class SettingLowPowerNightVisionModeFragment: BaseDeviceDetailSettingVMFragment<SettingLowPowerModeViewModel, SettingTextBinding>(false), SettingItemView.OnItemViewClickListener{
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingTextBinding? {
        return SettingTextBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SettingLowPowerModeViewModel {
        return ViewModelProvider(this).get(SettingLowPowerModeViewModel::class.java)
    }

    override fun initData() {
        viewModel.fetchLowPowerInfo()
    }

    override fun initView() {
        initNightVisionTitleBar()
        initSwitchItem()
        updateZoomRangeText()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getPowerModeLive().observe(viewLifecycleOwner){
            onNightVisionModeChanged(it)
        }
    }

    override fun refreshData() {
        viewModel.fetchLowPowerInfo(loading = false)
    }

    private fun initSwitchItem(){
        binding?.itemView?.run {
            setTwoLineWithSwitchStyle()
            setSubTitleTvSingleLine(false)
            setOnItemViewClickListener(this@SettingLowPowerNightVisionModeFragment)
        }
    }

    private fun updateZoomRangeText(){
        // Asserts that the PTZ capability exists. The text is set only when both ranges (arguments
        // 1 and 0) hold exactly two values; for example, [1,4] and [1,8] fill the four format
        // arguments in that order. Otherwise the text stays as inflated.
        val ptzCapability = viewModel.deviceCapability.getPTZCapability()!!
        val autoControlRange = ptzCapability.getDynamicZoomMultipleRange(1)
        val manualControlRange = ptzCapability.getDynamicZoomMultipleRange(0)
        if(autoControlRange.size == 2 && manualControlRange.size == 2){
            binding?.textView?.run {
                text = getString(StringRes.night_vision_mode_zoom_range,
                    autoControlRange[0], autoControlRange[1],
                    manualControlRange[0], manualControlRange[1])
            }
        }
    }

    override fun onItemSwitchClicked(item: SettingItemView?) {
        if(item == binding?.itemView){
            // Any mode other than 7 switches to 7, and mode 7 always switches to 1, so turning the
            // switch off never restores an earlier mode other than 1.
            if(viewModel.getPowerMode() != 7){
                viewModel.setPowerModeOrShadow(7)
            }else{
                viewModel.setPowerModeOrShadow(1)
            }
        }
    }

    override fun onItemViewClicked(item: SettingItemView?) {

    }

    private fun initNightVisionTitleBar(){
        titleBar.updateCenterText(getString(StringRes.night_vision_mode_title))
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage(this::closeOnBackClick)
    }

    private fun closeOnBackClick(@Suppress("UNUSED_PARAMETER")v: View?){
        settingActivity.finish()
    }

    private fun onNightVisionModeChanged(lowPowerMode: Int?){
        // The switch is on only for mode 7; null counts as off.
        binding?.itemView?.updateSwitchStatus(lowPowerMode == 7)
    }
}
