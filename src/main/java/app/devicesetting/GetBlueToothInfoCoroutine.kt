/*
 * Fetches a device's Bluetooth info with a get request. It then switches to the main thread,
 * parses the reply and hands the error code and info to the caller. When the reply parses to a
 * non-null info, the device storage's Bluetooth-enabled flag is updated after the callback has
 * run.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoRequestBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getBlueToothInfo(
    deviceId: String,
    channel: Int,
    cloudDeviceType: Int,
    refresh: Boolean,
    callback: (errorCode: Int, info: BlueToothInfo?) -> Unit
) {
    val btInfo = BlueToothInfoRequestBean(
        "get", BlueToothInfoRequestBean.BTInfo("bt_info")
    )
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId,
        channel,
        cloudDeviceType,
        btInfo,
        refresh
    )
    // The request runs in the caller's coroutine context; only parsing, the callback and the
    // storage update run on the main dispatcher.
    withContext(Dispatchers.Main) {
        if (result.error == 0) {
            val btResultBean = TPGson.fromJson(result.data, BlueToothInfoResponseBean::class.java)
            val blueToothInfo: BlueToothInfo? = btResultBean?.bluetooth?.blueToothInfo
            callback(result.error, blueToothInfo)
            // Error 0 can still give a null info when the parsed reply lacks the bluetooth
            // section; storage is then left unchanged.
            if (blueToothInfo != null) {
                TPDeviceInfoStorageContext.setBlueToothEnable(
                    deviceId,
                    channel,
                    cloudDeviceType,
                    blueToothInfo.enable
                )
            }
        } else {
            callback(result.error, null)
        }
    }
}
