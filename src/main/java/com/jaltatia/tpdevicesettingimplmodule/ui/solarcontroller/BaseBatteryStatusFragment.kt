/*
 * Base for the battery statistics fragments. When data is initialised, it copies the device id,
 * channel id and list type from a hosting BatteryStatisticsDetailsActivity into the view model,
 * then clears the view model's data.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import app.solar.SolarControllerViewModel

abstract class BaseBatteryStatusFragment<VM: SolarControllerViewModel, VB: ViewBinding>: BaseVMFragment<VM, VB>(true) {
    companion object {
        val TAG: String = BaseBatteryStatusFragment::class.java.simpleName
    }

    var statusActivity: BatteryStatisticsDetailsActivity? = null

    override fun initData(savedInstanceState: Bundle?) {
        statusActivity = if (activity is BatteryStatisticsDetailsActivity) {
            activity as BatteryStatisticsDetailsActivity
        } else {
            null
        }
        statusActivity?.let { activity ->
            viewModel.deviceId = activity.getSettingDeviceId()
            viewModel.loadIndex = activity.getChannelId()
            viewModel.sourceType = activity.getListType()
        }

        // Runs whatever the host is, so a host of another type still gets cleared data, with the
        // ids left unchanged.
        viewModel.clearData()
    }
}
