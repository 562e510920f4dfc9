/*
 * Sends an image-setting request for one device sensor, then passes its error code and data to the
 * callback on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun supplementLampSetJob(deviceID: String, channelID: Int, sensorID: Int, imageSet: ImageSet, callback: (Int, String) -> Unit) {
    val resp = TPDeviceInfoStorageContext.sendDevRequest(deviceID, channelID, sensorID, imageSet)
    withContext(Dispatchers.Main) {
        callback(resp.error, resp.data)
    }
}
