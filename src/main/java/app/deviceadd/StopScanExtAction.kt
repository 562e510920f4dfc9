/*
 * Sends a Hyfi request whose stopScanExt field is set, and returns the result of
 * sendDeviceRequest.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Hyfi
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.HyfiBean

/**
 * stopScanExt holds the four-character string "null", not a Kotlin null reference.
 */
suspend fun stopScanExtAction(deviceId: String, channelId: Int) =
    TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId, -1, channelId,
        Hyfi(HyfiBean(stopScanExt = "null")), false
    )
