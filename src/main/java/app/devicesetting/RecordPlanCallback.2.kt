package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

class RecordPlanCallback(private val callback: DevCallback,
                         private val channelID: Int,
                         private val recordPlans: ArrayList<RecordPlanBean>,
                         private val deviceSetting: DeviceForSetting,
                         private val scope: CoroutineScope,
                         private val detectionType: Int,
                         private val detectionOption: Int) : DevCallback {
    override fun onResponse(response: DevResponse) {
        // On success only, the new plans are cached for this channel and NVR devices also get the
        // detection option applied.
        if (response.error == 0) {
            SettingManagerContext.getRecordPlans()?.put(channelID, recordPlans)
            if (deviceSetting.isNVR) {
                SettingMsgDetectionImp.applyDetectionOption(scope, deviceSetting.cloudDeviceID, detectionType, detectionOption, channelID)
            }
        }
        // Forwarded on success and failure alike, after any cache update.
        callback.onResponse(response)
    }

    override fun onLoading() = callback.onLoading()
}
