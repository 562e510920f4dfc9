/*
 * Shows the PIR detection distance as a seek bar of levels and keeps it in step with
 * InfraredDetectionViewModel2. initData asks the view model to refresh the sensitivity. initView
 * fills the bar with the level names and sends each touched position to setSensitivityLevel.
 * startObserve moves the checked position whenever the sensitivity index changes, and shows a tips
 * dialog when the online status reports true. The tip text under the bar depends on the device's
 * low-power support.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.string as StringRes
import databinding.PirDetectionDistanceBinding
import app.utils.showPirDetectTips as showNextTimeDialog
import devicesetting.viewmodel.InfraredDetectionViewModel2

class SettingPirDetectionDistanceFragment :
    BaseDeviceDetailSettingVMFragment<InfraredDetectionViewModel2, PirDetectionDistanceBinding>() {

    companion object {
        private val TAG = SettingPirDetectionDistanceFragment::class.java.simpleName
        /**
         * Tag handed to the tips dialog helper, built from the class simple name plus
         * "_work_next_time_dialog".
         */
        private val WORK_NEXT_TIME_DIALOG_TAG = TAG + "_work_next_time_dialog"
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): PirDetectionDistanceBinding {
        return PirDetectionDistanceBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): InfraredDetectionViewModel2 {
        return ViewModelProvider(this)[InfraredDetectionViewModel2::class.java]
    }


    override fun initData() {
        viewModel.refreshSensitivity()
    }

    override fun initView() {
        binding?.model = viewModel
        titleBar.updateLeftImage { onBackClicked(it) }
            .updateCenterText(getString(StringRes.pir_detection_distance))
        // A bar position is used as the sensitivity index in both directions, so the order of
        // these names must match the view model's level order.
        binding?.seekBar?.initData(ArrayList(viewModel.getLevelNames()))
        binding?.seekBar?.setResponseOnTouch { position, _ ->
            onDistanceSelected(position)
        }
        // Low-power devices get their own tip string; all others get the default one.
        binding?.tipText?.setText(
            if (deviceForSetting.isSupportLowPower) {
                StringRes.pir_detection_distance_tip_low_power
            } else {
                StringRes.pir_detection_distance_tip
            }
        )
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getSensitivityIndexLive().observe(viewLifecycleOwner) { index ->
            updateSeekBarChecked(index)
        }
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) { isOnline ->
            showWorkNextTimeDialog(isOnline)
        }
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    /**
     * 回退
     */
    fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    /**
     * 选择距离
     */
    private fun onDistanceSelected(index: Int) {
        viewModel.setSensitivityLevel(index)
    }

    /**
     * 更新距离
     */
    private fun updateSeekBarChecked(selectedIndex: Int) {
        binding?.seekBar?.setChecked(selectedIndex)
    }

    private fun showWorkNextTimeDialog(isOnline: Boolean) {
        // A false status shows nothing, and no dialog is closed.
        if (isOnline) {
            showNextTimeDialog(requireFragmentManager(), WORK_NEXT_TIME_DIALOG_TAG)
        }
    }
}
