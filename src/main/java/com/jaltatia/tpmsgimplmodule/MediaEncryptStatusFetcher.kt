/*
 * Asks a device channel for its media encryption setting, stores the on/off state it reports
 * through the device setting service, and reports a status code to the callback on the main
 * dispatcher. A failed request passes the device's error code through. A missing or unparsable
 * field yields -1. Success yields 0.
 */
package com.jaltatia.tpmsgimplmodule

import app.res2.ServiceLocator
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpmsgimplmodule.bean.CetGet
import com.jaltatia.tpmsgimplmodule.bean.CetInfo
import com.jaltatia.tpmsgimplmodule.bean.CetInfoGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mediaEncryptStatusFetcher(deviceId: String, channelID: Int, channelType: Int, callback: (Int) -> Unit) {
    val request = CetGet(CetInfoGet("media_encrypt"))
    val response = TPDeviceInfoStorageContext.requestDeviceInfo(
        deviceID = deviceId,
        channelID = channelID,
        channelType = channelType,
        requestBody = request
    )
    // A nonzero error skips parsing and storage entirely, so the stored setting keeps its previous
    // value.
    if (response.error != 0) {
        withContext(Dispatchers.Main) { callback(response.error) }
        return
    }
    val cetInfo = TPGson.fromJson(response.data, CetInfo::class.java)
    val status = cetInfo?.cet?.mediaEncrypt?.enabled
    if (status == null) {
        withContext(Dispatchers.Main) { callback(-1) }
        return
    }
    // The device reports the switch state as "on" / "off"
    val switch = status == "on"
    val deviceSettingService = ServiceLocator.getDeviceSettingService()
    // switch is true only for the exact string "on"; "off" or any other value is stored as false.
    deviceSettingService.setMediaEncryptEnabled(deviceId, channelID, channelType, switch)
    // response.error is always 0 here, because nonzero errors returned earlier.
    withContext(Dispatchers.Main) { callback(response.error) }
}
