/*
 * Asks a device for its Bluetooth "working_status" through the device-info storage layer, then
 * reports back on the main thread. On error code 0 the response data is parsed and the nested
 * connect info is passed on, and that value can still be null. On any other code the callback gets
 * the error with null.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothConnectInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoRequestBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBlueToothConnectInfoCoroutine(
    deviceId: String,
    channelId: Int,
    sceneType: Int,
    isStorage: Boolean,
    callback: (Int, BlueToothConnectInfo?) -> Unit
) {
    val requestBean = BlueToothInfoRequestBean(
        "get",
        BlueToothInfoRequestBean.BTInfo("working_status")
    )

    val result = TPDeviceInfoStorageContext.sendDevRequest(
        deviceId, channelId, sceneType, requestBean, isStorage
    )

    // Only the callback is moved to the main dispatcher. The request runs in the caller's context.
    withContext(Dispatchers.Main) {
        if (result.error == 0) {
            val responseBean = TPGson.fromJson(
                result.data, BlueToothInfoResponseBean::class.java
            )
            val connectInfo = responseBean?.bluetooth?.blueToothConnectInfo
            callback(result.error, connectInfo)
        } else {
            callback(result.error, null)
        }
    }
}
