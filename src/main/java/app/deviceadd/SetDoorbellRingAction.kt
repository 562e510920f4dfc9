/*
 * Turns the doorbell ring on or off by sending a single ReqSetDoorBellRing request.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DoorbellRingInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.EssentialInitializeInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqSetDoorBellRing

/**
 * isOpen is sent as the string "1" or "0", not as a boolean, and the result of sendDeviceRequest
 * is returned.
 */
suspend fun setDoorbellRingAction(isOpen: Boolean, deviceId: String, channelId: Int) =
    TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId, -1, channelId,
        ReqSetDoorBellRing(
            DoorbellRingInfo(
                EssentialInitializeInfo(if (isOpen) "1" else "0")
            )
        ), false
    )
