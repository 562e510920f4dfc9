/*
 * Turns one image setting on or off for a device channel. It builds an image bean with only its
 * last field set and sends it under the channel's multi-sensor "common" key. On success it records
 * the new state in the shared switchStates array. It then always passes the response's error code
 * to the caller's callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AutoExposureLimitTask(
    private val enable: Boolean,
    private val devId: String,
    private val channel: Int,
    private val type: Int,
    private val callback: Function1<Int, Unit>
) {
    
    suspend fun execute() {
        // Every other constructor argument is null, so only the last field is sent: enable=true
        // gives "on" and false gives "off".
        val commonBean = ImageCommonBean(
            null, null, null, null,
            null, null, null, null, null, null,
            null, null,
            null, null, null, null, null, null,
            if (enable) "on" else "off"
        )
        val req = HashMap<String, ImageCommonBean>()
        req[TPDeviceInfoStorageContext.buildMultiSensorName(
            devId,
            channel, type, false, "common"
        )] = commonBean
        val commonSet = ImageCommonSet(req)
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            channel, type, commonSet
        )
        if (response.error == 0) {
            // switchStates may be null, and then the cached state is not updated; a non-zero error
            // also leaves it unchanged.
            val array = SettingManagerContext.switchStates
            array?.put(channel, enable)
        }
        // The callback runs on Main whether or not the request succeeded.
        withContext(Dispatchers.Main) {
            ExposureLimitCallback(callback, response).execute()
        }
    }
}
