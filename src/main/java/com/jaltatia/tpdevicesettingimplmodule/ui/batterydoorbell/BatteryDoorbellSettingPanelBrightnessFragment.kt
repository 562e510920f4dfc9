/*
 * Lets the user set a battery doorbell's panel brightness on a five-step seek bar labelled "1" to
 * "5". The starting level comes from the hosting activity's intent bundle, and later values come
 * from the view model's brightness LiveData. Each touch on the bar is saved through
 * savePanelConfig with one subtracted. refreshData reloads the panel config, and a true online
 * value shows the next-time tips dialog.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import androidx.lifecycle.ViewModelProvider
import app.binding5.PanelBrightnessBinding
import app.ringtone.PanelSettingViewModel
import app.utils.showPirDetectTips
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class BatteryDoorbellSettingPanelBrightnessFragment : BaseDeviceDetailSettingVMFragment<PanelSettingViewModel, PanelBrightnessBinding>(false), CustomSeekBar.ResponseOnTouch {

    /**
     * Seek bar level label to select; it falls back to 1 when the intent has no bundle or no
     * value.
     */
    var panelBrightnessNum = 1

    override fun initVB(inflater: LayoutInflater, root: ViewGroup?): PanelBrightnessBinding =
        PanelBrightnessBinding.inflate(inflater, root, false)

    override fun createViewModel(): PanelSettingViewModel =
        ViewModelProvider(this).get(PanelSettingViewModel::class.java)

    override fun initData() {
        panelBrightnessNum = settingActivity?.intent?.getBundleExtra("setting_device_bundle")?.getInt(
            "setting_panel_brightness_num", 1) ?: 1
    }

    override fun initView() {
        titleBar.updateCenterText(getString(StringRes.setting_panel_brightness))
        titleBar.updateLeftImage(ResourceIds.titlebar_back, { onBackClick(it) })
        binding?.brightnessSeekBar?.apply {
            val data: ArrayList<String> = brightnessLevels
            initData(data)
            setResponseOnTouch(this@BatteryDoorbellSettingPanelBrightnessFragment)
            // The level's label is looked up in brightnessLevels. For example, 3 selects index 2,
            // and a level outside "1".."5" gives -1.
            setChecked(data.indexOf(panelBrightnessNum.toString()))
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getBrightness().observe(viewLifecycleOwner, { onBrightnessChanged(it) })
        viewModel.getOnline().observe(viewLifecycleOwner, { onShowNextTimeDialog(it) })
    }


    override fun refreshData() {
        super.refreshData()
        // The reload is requested with false.
        viewModel.refreshPanelConfig(false)
    }


    private fun onBackClick(@Suppress("UNUSED_PARAMETER") v: View?) {
        settingActivity.finish()
    }

    private fun onBrightnessChanged(brightness: Int?) {
        // The brightness is matched as a label, so 4 selects index 3. A null value becomes the
        // string "null", which gives -1.
        binding?.brightnessSeekBar?.setChecked(brightnessLevels.indexOf(brightness.toString()))
    }

    private fun onShowNextTimeDialog(online: Boolean) {
        if (online) {
            // The dialog tag is built from TAG, and PIR detection support is passed along.
            showPirDetectTips(requireFragmentManager(), TAG + "_work_next_time_dialog",
                viewModel.isPirDetectionSupported())
        }
    }

    /**
     * For example, touching "3" saves brightness 2; orientation is not used.
     */
    override fun onTouchResponse(orientation: Int, result: String) {
        // seek bar levels start at "1", the saved brightness starts at 0
        viewModel.savePanelConfig(brightness = result.toIntSafe() - 1)
    }

    companion object {
        val TAG: String = BatteryDoorbellSettingPanelBrightnessFragment::class.java.simpleName
        /**
         * The order matters: each label's index here is the seek bar position passed to
         * setChecked.
         */
        val brightnessLevels: ArrayList<String> = arrayListOf("1", "2", "3", "4", "5")
    }

}
