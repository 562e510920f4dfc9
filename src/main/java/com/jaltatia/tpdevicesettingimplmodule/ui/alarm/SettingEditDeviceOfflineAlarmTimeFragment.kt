/*
 * Edits one time plan of the offline alarm and saves the whole alarm bean. initData reads the bean
 * and the plan position from the arguments set by the list page and gives that plan to the base
 * class as planBean. onSaveFinished sends the bean, by channel config for an NVR channel and by
 * device report otherwise. On success it caches the bean, flags the result for refresh and closes
 * the host activity; on failure it shows a toast and the page stays open.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseSettingEditTimePlanFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext

class SettingEditDeviceOfflineAlarmTimeFragment : BaseSettingEditTimePlanFragment() {

    companion object

    private val device: DeviceForSetting
        get() = settingActivity?.deviceForSetting ?: deviceForSetting

    private val channelId: Int
        get() = settingActivity?.channelId ?: -1

    private var alarmBean: DeviceOfflineAlarmBean? = null

    private var timePlanPosition = 0

    public override fun initData() {
        super.initData()

        alarmBean =
            arguments?.getParcelable<DeviceOfflineAlarmBean>("setting_device_offline_alarm") ?: DeviceOfflineAlarmBean.getDefault()
        timePlanPosition =
            arguments?.getInt("setting_device_offline_alarm_time_position") ?: 0
        // getOrNull gives a null planBean for a position outside the list. Example: position 5
        // with 3 plans yields null.
        val bean = alarmBean?.getTimePlans()?.getOrNull(timePlanPosition)
        planBean = bean

    }

    public override fun onSaveFinished() {
        val bean = alarmBean ?: return

        val responseHandler = object : ResponseHandler<String> {
            override fun onRequest() {
                showLoading("")
            }

            override fun onResponse(errorcode: Int, response: String, jsonError: String) {
                dismissLoading()

                if (errorcode == 0) {
                    SettingManagerContext.setDeviceOfflineAlarmBean(device.isNVR(), channelId, bean)

                    // Marks the result so the caller knows to refresh, then closes the page only
                    // after the cache has been written.
                    setNeedRefreshResult()
                    settingActivity?.finish()
                } else {
                    showToast(TPNetworkContext.getErrorMessage(errorcode))
                }
            }
        }

        if (device.isNVR() && channelId != -1) {
            deviceOfflineAlarmApi.setOfflineAlarmConfig(getMainScope(), device.getCloudDeviceID(), channelId, bean, responseHandler)
        } else {
            deviceOfflineAlarmApi.reportOfflineAlarm(device.getCloudDeviceID(), bean, responseHandler)
        }
    }

}
