/*
 * Builds the NVR region-detection request with DeviceSettingHelper, sends it through
 * TPDeviceInfoStorageContext.sendDeviceRequest on the caller's dispatcher, then hands the response
 * to detectionResultDispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Requests the NVR channel detection region and hands the result to the main thread.
suspend fun getDetectionFinishCoroutine(channelId: Int, channelType: Int, setting: DeviceForSetting, chnId:Int, callback: DevCallback, name: String, devResponse: DevResponse){
    val nvrRegionDetection = DeviceSettingHelper.getNvrRegionDetection(channelId, channelType)
    // This call suspends or blocks on the caller's dispatcher, so launch this function off the
    // main thread.
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(name, channelId, chnId, nvrRegionDetection, false)

    // The dispatcher is reached only after the send returns, so callback runs on the main thread.
    withContext(Dispatchers.Main) {
        detectionResultDispatcher(response, callback, channelType, name, channelId, chnId, devResponse)
    }
}
