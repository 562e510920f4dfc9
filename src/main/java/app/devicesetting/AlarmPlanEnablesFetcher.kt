/*
 * Queries a channel's detection settings as a chain of device requests that stops at the first
 * negative error code, then hands the last response obtained to the callback on the main thread.
 * Devices with separate alarm support go on to query config and then status; other devices query
 * the schedule instead.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询报警计划生效状态
 */
suspend fun fetchAlarmPlanEnables(
    devId: String, channel: Int, resourceType: Int,
    deviceForSetting: DeviceForSetting, callback: DevCallback
) {
    var response = DeviceSettingHelper.queryDetectionRegion(devId, channel, resourceType)
    if (response.error >= 0) {
        response = if (deviceForSetting.isSupportSeparateAlarm) {
            DeviceSettingHelper.queryDetectionConfig(devId, channel, resourceType)
        } else {
            DeviceSettingHelper.queryDetectionSchedule(devId, channel, resourceType)
        }
        // A positive error code still counts as success here, so the chain goes on.
        if (response.error >= 0) {
            if (deviceForSetting.isSupportSeparateAlarm) {
                response =
                    DeviceSettingHelper.queryDetectionStatus(devId, channel, resourceType)
            }
        }
    }
    withContext(Dispatchers.Main) {
        callback.onResponse(response)
    }
}
